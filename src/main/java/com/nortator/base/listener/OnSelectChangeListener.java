package com.nortator.base.listener;

import android.view.View;

/**
 * Code 10: the selection changed, index is the selected count; code 20: the limit was hit, index
 * is the limit.
 */
public interface OnSelectChangeListener {
    void onSelectChanged(int code, int index, View view);
}
