/*
 * Adds the same pixel spacing on the left, top and right of every row and none below, so two rows
 * are separated only by the lower row's top space.
 */
package com.nortator.funpin.Clipboard;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given space in pixels around each clip row.
 */
public class ClipboardItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public ClipboardItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, 0);
    }
}
