/*
 * Fragment that lists saved clipboard entries and turns a swipe into a callback. onCreateView
 * builds the views and listeners, loads every entry through ClipboardPresenter, and shares that
 * list with ClipboardAdapter. A subclass of ItemTouchHelperCallback records the swipe direction in
 * mPrivacy. When the swipe finishes, it hands the entry and its privacy to OnSwipListener, then
 * removes the entry from both the list and the database. The clear button shows a confirmation
 * panel, and confirming empties both list and database. The host must call setOnSwipListener
 * before any swipe.
 */
package com.nortator.funpin.Clipboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;
import com.nortator.okmemo.noterealm.models.Clipboard;
import com.nortator.okmemo.noterealm.models.Note;

import java.util.List;

import nortator.com.utilslibrary.DesiginerUtils;

public class ClipboardFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private List<Clipboard> mData;
    private ClipboardPresenter mClipboardPresenter;
    /**
     * Receives swiped entries; it stays null until setOnSwipListener is called.
     */
    private OnSwipListener onSwipListener;
    private ClipboardAdapter mClipboardAdapter;
    /**
     * Privacy for the swipe in progress; swipeLeft or swipeRight sets it just before swipeFinish
     * reads it.
     */
    private int mPrivacy;
    private ImageView mClose;
    private ImageView mClear;
    private ImageView mBackgroud;
    private LinearLayout mSureClearDialog;
    private AppCompatButton mSureClearDialogCancel;
    private AppCompatButton mSureClearDialogClear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.e("onCreateView");
        View view = inflater.inflate(R.layout.fragment_clipboard, container, false);
        mClipboardPresenter = new ClipboardPresenter(getContext());

        initView(view);
        initListener();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row spacing is 14dp converted to pixels for the screen density.
        mRecyclerView.addItemDecoration(new ClipboardItemDecoration(DesiginerUtils.dip2px(getContext(), 14f)));

        // The adapter edits this same list object, so the fragment and the adapter stay in step.
        mData = mClipboardPresenter.getALLData();
        mClipboardAdapter = new ClipboardAdapter(mData, mClipboardPresenter);
        mRecyclerView.setAdapter(mClipboardAdapter);

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback() {
            @Override
            public void swipeLeft() {
                // In a left-to-right layout START is a left swipe, which files the entry as
                // public.
                mPrivacy = Note.PUBLYC_PUBLIC;
            }

            @Override
            public void swipeRight() {
                // A right swipe files the entry as private.
                mPrivacy = Note.PUBLYC_PRIVACY;
            }

            @Override
            public void swipeFinish(int position) {
                Logger.e(Integer.toString(position));
                // The entry is read before removal, because removeItem shifts later rows up one
                // place.
                Clipboard clipboard = mClipboardAdapter.getItem(position);
                onSwipListener.onSwipe(clipboard, mPrivacy);
                Logger.e("ClipboardFragment--回掉 onSwipe");
                mClipboardAdapter.removeItem(position);
                // Passes the same position on to the database helper.
                mClipboardPresenter.removeItem(position);
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Returning true consumes every touch, so none reaches views beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    public void setOnSwipListener(OnSwipListener onSwipListener) {
        this.onSwipListener = onSwipListener;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_clipboard);
        mBackgroud = (ImageView) view.findViewById(R.id.clicpboard_background);
        mClear = (ImageView) view.findViewById(R.id.clicpboard_clear);
        mClose = (ImageView) view.findViewById(R.id.clicpboard_close);
        mSureClearDialog = (LinearLayout) view.findViewById(R.id.clipboard_sureDialog);
        mSureClearDialogCancel = (AppCompatButton) view.findViewById(R.id.sureDialog_cancel);
        mSureClearDialogClear = (AppCompatButton) view.findViewById(R.id.sureDialog_clear);
    }

    private void initListener() {
        mBackgroud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop or the close button pops this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation panel replaces the clear and close buttons until it is
                // cancelled or confirmed.
                mSureClearDialog.setVisibility(View.VISIBLE);
                mClear.setVisibility(View.GONE);
                mClose.setVisibility(View.GONE);
            }
        });

        mSureClearDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSureClearDialog.setVisibility(View.GONE);
                mClear.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.VISIBLE);
            }
        });

        mSureClearDialogClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared list and the database, then restores the buttons.
                mClipboardAdapter.removeAllItem();
                mSureClearDialog.setVisibility(View.GONE);
                mClear.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Callback for a finished swipe, carrying the entry and a Note privacy constant.
     */
    public interface OnSwipListener {
        void onSwipe(Clipboard clipboard, int privacy);
    }

}
