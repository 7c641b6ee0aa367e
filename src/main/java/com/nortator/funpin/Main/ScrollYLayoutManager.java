package com.nortator.funpin.Main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that keeps the distance scrolled from the top, in pixels.
 */
public class ScrollYLayoutManager extends LinearLayoutManager {
    private int mScrollY;

    public ScrollYLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        mScrollY += scrolled;
        return scrolled;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // A jump to the first row (scrollToPosition) does not pass through scrollVerticallyBy.
        if (findFirstCompletelyVisibleItemPosition() == 0) mScrollY = 0;
    }

    public int getScrollY() {
        return mScrollY;
    }
}
