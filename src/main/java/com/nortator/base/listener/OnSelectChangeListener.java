package com.nortator.base.listener;

import android.view.View;

/**
 * Code 10: the selection changed, count is the selected count; code 20: the limit was hit, count
 * is the limit.
 */
public interface OnSelectChangeListener {
    void onSelectChanged(int code, int count, View view);
}
