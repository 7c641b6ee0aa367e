/*
 * Triggers paging for a RecyclerView. A downward scroll that reaches the bottom calls the listener
 * and sets a loading flag, and no further call is made until loadFinish clears it.
 */
package com.nortator.funpin.Main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nortator.funpin.Main.callback.LoadFinishCallBack;
import com.nortator.funpin.Main.callback.LoadMoreListener;

/**
 * RecyclerView that asks its LoadMoreListener for more rows once it is scrolled to the bottom,
 * and not again until loadFinish.
 */
public class AutoLoadRecyclerView extends RecyclerView implements LoadFinishCallBack {
    private LoadMoreListener mLoadMoreListener;
    private boolean mLoading;

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false only
                // when nothing lies below. If loadFinish never follows a load, no later load
                // starts.
                if (dy > 0 && !mLoading && mLoadMoreListener != null && !canScrollVertically(1)) {
                    mLoading = true;
                    mLoadMoreListener.loadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    @Override
    public void loadFinish() {
        mLoading = false;
    }
}
