package com.nortator.funpin.search;

import android.view.View;
import android.view.ViewGroup;

/**
 * Callback for a long press on a child view; return true when consumed.
 */
public interface BGAOnItemChildLongClickListener {
    /**
     * RecyclerView子控件长按事件
     *
     * @param parent
     * @param childView 被长按的子控件
     * @param position  item所在的位置
     * @return 是否处理了该次事件
     */
    boolean onItemChildLongClick(ViewGroup parent, View childView, int position);
}
