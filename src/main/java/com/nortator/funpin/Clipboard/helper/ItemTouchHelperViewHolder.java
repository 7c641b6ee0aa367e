/*
 * Callback pair a view holder implements for entering and leaving selection.
 */
package com.nortator.funpin.Clipboard.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}
