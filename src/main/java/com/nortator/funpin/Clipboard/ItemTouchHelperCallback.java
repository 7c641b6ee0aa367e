/*
 * Swipe handling for clipboard rows: a horizontal swipe becomes a direction callback, followed by
 * a finishing call with the row's position. Subclasses implement swipeLeft, swipeRight and
 * swipeFinish. onSwiped calls the direction callback first, so any state it sets is ready in
 * swipeFinish. While a row is swiped only its content text slides, and one of the two row buttons
 * appears to mark the direction.
 */
package com.nortator.funpin.Clipboard;

import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;

/**
 * 剪切板条目左右滑动的ItemTouchHelper.Callback回调
 */

public abstract class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    @Override
    public boolean isLongPressDragEnabled() {
        // Rows cannot be dragged; only swiping is enabled.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        Logger.e("getMovementFlags");
        // No drag flags; swiping toward start or end is allowed.
        return makeMovementFlags(0, swipeFlags);

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Logger.e("onMove");
        return viewHolder.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        Logger.e("onSwiped");
        if (direction == ItemTouchHelper.START) {
            swipeLeft();
        } else if (direction == ItemTouchHelper.END) {
            swipeRight();
        }
        // getAdapterPosition gives the row's place in the adapter list at the moment of the swipe.
        swipeFinish(viewHolder.getAdapterPosition());

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        TextView textViewClipboard = ((TextView) viewHolder.itemView.findViewById(R.id.textview_item_clipboard_content));
        AppCompatImageButton textViewPrivate = ((AppCompatImageButton) viewHolder.itemView.findViewById(R.id.textview_item_clipboard_private));
        AppCompatImageButton textViewPublic = ((AppCompatImageButton) viewHolder.itemView.findViewById(R.id.textview_item_clipboard_public));
        Logger.e("onChildDraw");
        // Only the content view gets the swipe offset, so the row and its buttons stay in place;
        // super is not called, so the whole row does not move.
        getDefaultUIUtil().onDraw(c, recyclerView, textViewClipboard, dX, dY, actionState, isCurrentlyActive);
        // A right swipe (dX > 0) shows the private button, a left swipe shows the public one, and
        // zero offset hides both.
        if (dX > 0) {
            textViewPublic.setVisibility(View.INVISIBLE);
            textViewPrivate.setVisibility(View.VISIBLE);
        } else if (dX < 0) {
            textViewPublic.setVisibility(View.VISIBLE);
            textViewPrivate.setVisibility(View.INVISIBLE);
        } else if (dX == 0) {
            textViewPublic.setVisibility(View.INVISIBLE);
            textViewPrivate.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The base call resets the row; this resets the content view that onChildDraw moved.
        getDefaultUIUtil().clearView(viewHolder.itemView.findViewById(R.id.textview_item_clipboard_content));
        Logger.e("learView");
    }

    public abstract void swipeLeft();

    public abstract void swipeRight();

    public abstract void swipeFinish(int position);
}
