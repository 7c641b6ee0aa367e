package com.nortator.funpin.search;

import android.view.View;
import android.view.ViewGroup;

/**
 * Callback for a click on a whole RecyclerView item.
 */
public interface BGAOnRVItemClickListener {
    /**
     * RecyclerView的Item点击事件
     *
     * @param parent
     * @param itemView     被点击的条目
     * @param itemPosition 被点击的位置
     */
    void onRVItemClick(ViewGroup parent, View itemView, int itemPosition);
}
