package com.nortator.funpin.search;

import android.view.View;
import android.view.ViewGroup;

/**
 * Callback for a click on a child view inside a RecyclerView item.
 */
public interface BGAOnItemChildClickListener {
    /**
     * RecyclerView子控件点击事件
     *
     * @param parent
     * @param childView 被点击的子控件
     * @param position  item所在的位置
     */
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
