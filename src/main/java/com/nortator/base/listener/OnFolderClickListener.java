/*
 * Callback for a tap on one folder, with its data and the tapped view.
 */
package com.nortator.base.listener;

import android.view.View;

public interface OnFolderClickListener<T> {
    void onFolderClick(T data, View view);
}
