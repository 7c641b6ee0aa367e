/*
 * Callback reporting a click on a child view inside a list item, with the item position.
 */
package com.nortator.funpin.Main;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {

    void onItemChildClick(ViewGroup parent, View childView, int position);
}
