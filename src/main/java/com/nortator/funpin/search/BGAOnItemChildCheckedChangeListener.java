package com.nortator.funpin.search;

import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * Callback for a checkable child view inside a RecyclerView item changing its checked state.
 */
public interface BGAOnItemChildCheckedChangeListener {
    /**
     * RecyclerView子控件选中状态改变
     *
     * @param parent
     * @param childView  变化状态被改变的子控件
     * @param position  item所在的位置
     * @param isChecked 是否选中
     */
    void onItemChildCheckedChanged(ViewGroup parent, CompoundButton childView, int position, boolean isChecked);
}
