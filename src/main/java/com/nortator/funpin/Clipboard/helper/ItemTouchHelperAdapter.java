/*
 * Callback contract for reacting to an item being moved or dismissed by position.
 */
package com.nortator.funpin.Clipboard.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
