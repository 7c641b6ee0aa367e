/*
 * Acts as the note list view for the home screen. onCreateView inflates the list and the
 * pull-to-refresh layout and attaches an adapter and a layout manager. onActivityCreated then
 * finds the bottom buttons in the host activity's layout, and onResume asks the presenter to
 * start. The presenter must be set through setPresenter before the fragment resumes, because
 * onResume calls it without a check; the presenter then drives this view by showing the refresh
 * indicator and toggling button visibility.
 */
package com.nortator.funpin.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.base.Preconditions;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;
import com.nortator.funpin.home.ViewHelper.NoteListRecyclerViewAdapter;

/**
 * Main UI for the home note list.
 */
public class HomeFragment extends Fragment implements HomeContract.View {

    private Context mContext;

    private ImageView mClipboard;
    private ImageView mMenuOrLogin;
    private ImageView mAddNote;
    private ImageView mReturnListTop;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set by setPresenter, which HomePresenter's constructor calls on the view it is given.
     */
    private HomeContract.Presenter mPresenter;

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        // checkNotNull throws NullPointerException for a null presenter, so this method never
        // stores null.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so one must exist.
     */
    public HomeFragment() {
        Logger.e("homeFragment 空构造");
        mContext = getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These buttons are looked up in the activity's layout, not in the fragment's root, so the
        // host activity's content must contain these ids; this runs after onCreateView, once the
        // activity's view exists.
        mClipboard = (ImageView) getActivity().findViewById(R.id.iv_clipboard);
        mClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mMenuOrLogin = (ImageView) getActivity().findViewById(R.id.iv_menu_or_login);
        mMenuOrLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mAddNote = (ImageView) getActivity().findViewById(R.id.iv_add_note);
        mAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The return-to-top button gets no click listener here; only its visibility changes,
        // through setRetunListTopVisibility.
        mReturnListTop = (ImageView) getActivity().findViewById(R.id.iv_return_list_top);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.home_frag, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rv_note_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swiperefreshlayout);
        NoteListRecyclerViewAdapter noteListRecyclerViewAdapter = new NoteListRecyclerViewAdapter();
        mRecyclerView.setAdapter(noteListRecyclerViewAdapter);
        // The fragment has no context while it is constructed; it has one by now.
        mContext = getContext();
        ScrollYLayoutManager linearLayoutManager = new ScrollYLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return root;
    }

    //startActivityForResult之后的返回接收结果的监听
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is logged and not otherwise acted on.
        Logger.e("MainFragment_OnActivity_RresultCode" + Integer.toString(requestCode));
    }

    @Override
    public void setRetunListTopVisibility(int visibility) {
        mReturnListTop.setVisibility(visibility);
    }

    @Override
    public void setBottomThreeBuoonVisibility(int visibility) {
        // Shows or hides the three bottom buttons together with one visibility value.
        mMenuOrLogin.setVisibility(visibility);
        mAddNote.setVisibility(visibility);
        mClipboard.setVisibility(visibility);
    }

    @Override
    public void showSearchItemView() {

    }

    @Override
    public void showLoadMoreItemView() {

    }

    @Override
    public void showLoading() {
        // Shows the refresh indicator without a user swipe; HomePresenter.start calls this before
        // pulling notes.
        mSwipeRefreshLayout.setRefreshing(true);
    }

}
