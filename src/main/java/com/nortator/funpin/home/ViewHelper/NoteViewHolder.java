/*
 * Wraps one RecyclerView row view, handing it to the base holder, and offers a public title
 * TextView field.
 */
package com.nortator.funpin.home.ViewHelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class NoteViewHolder extends RecyclerView.ViewHolder {
    public TextView mTitle;

    public NoteViewHolder(View itemView) {
        super(itemView);
    }
}
