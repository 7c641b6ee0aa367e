/*
 * Base fragment that sets up a RecyclerView and swipe-to-refresh after its view is created, and
 * turns each pull-down gesture into a call to the subclass's refreshData.
 */
package com.nortator.funpin.Main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import com.nortator.funpin.R;
import com.nortator.funpin.fragment.BaseFragment;

public abstract class RecyclerViewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    protected AutoLoadRecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    public ScrollYLayoutManager scrollYLayoutManager;
    public RecyclerViewFragment(){
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View view){
        // The layout must contain views with the ids recyclerview and swiperefreshlayout, castable
        // to AutoLoadRecyclerView and SwipeRefreshLayout.
        mRecyclerView = (AutoLoadRecyclerView)view.findViewById(R.id.recyclerview);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells RecyclerView that item changes don't alter its own size, so it can skip
        // a full relayout.
        mRecyclerView.setHasFixedSize(true);
        // A layout manager serves one list, so each new view gets its own.
        scrollYLayoutManager= new ScrollYLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(scrollYLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swiperefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Nothing here stops the refresh spinner; that is left to refreshData's implementation.
        refreshData();
    }

    protected abstract void refreshData();
}
