/*
 * Callback for a selection change, carrying a type, a count and the view.
 */
package com.nortator.base.callback;

import android.view.View;

public interface OnSelectChangeListener {
    void onSelectChange(int type, int count, View view);
}
