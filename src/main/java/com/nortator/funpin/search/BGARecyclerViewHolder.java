package com.nortator.funpin.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortator.funpin.Main.BGAViewHolderHelper;

/**
 * Row holder of the BGA adapters (Main and search); helper is null on a header or footer row.
 */
public class BGARecyclerViewHolder extends RecyclerView.ViewHolder {
    public BGAViewHolderHelper helper;

    public BGARecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
