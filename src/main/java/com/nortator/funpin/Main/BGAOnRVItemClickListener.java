/*
 * Callback reporting a click on a whole list item view and its position.
 */
package com.nortator.funpin.Main;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {

    void onRVItemClick(ViewGroup parent,View itemView,int position);
}
