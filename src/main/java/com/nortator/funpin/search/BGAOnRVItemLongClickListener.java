package com.nortator.funpin.search;

import android.view.View;
import android.view.ViewGroup;

/**
 * Callback for a long press on a whole item; return true when handled.
 */
public interface BGAOnRVItemLongClickListener {
    /**
     * RecyclerView的Item长按事件
     *
     * @param parent
     * @param itemView     被长按的条目
     * @param itemPosition 被长按的条目位置
     * @return 是否处理了该事件
     */
    boolean onRVItemLongClick(ViewGroup parent, View itemView, int itemPosition);
}
