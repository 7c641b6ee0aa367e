/*
 * Drives the note search screen. Each text change runs a local keyword query through
 * SearchPresenter, fills the adapter, sets the highlight key, and picks the online-search entry:
 * the list footer when there are matches, or a standalone prompt when there are none. Online
 * search needs the stored "login" flag; otherwise RegLogTestActivity opens. Replies come back
 * through mHandler, which appends the page and restores the entry that mPageFlag points at. Row
 * taps and menu taps record the row index in position, and the later privacy, removal and
 * activity-result callbacks use it to redraw or drop that row, pushing changes to the server when
 * canNet() allows.
 */
package com.nortator.funpin.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.Main.AutoLoadRecyclerView;
import com.nortator.funpin.Main.NoteMenuPopWindow;
import com.nortator.funpin.Main.NotePresenter;
import com.nortator.funpin.Main.RecyclerViewFragment;
import com.nortator.funpin.Main.ScrollYLayoutManager;
import com.nortator.funpin.Note.NoteReadActivity;
import com.nortator.funpin.Note.NoteReadFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.RegLogTestActivity;
import com.nortator.okmemo.noterealm.models.Note;

import java.util.List;

import nortator.com.utilslibrary.ToastUtil;
import nortator.com.utilslibrary.tangxin_package.PrefUtils;

public class SearchFragment extends RecyclerViewFragment {
    private static final int REQUEST_CODE_NOTE_ADD_LOCAL = 1;
    /**
     * Request code for opening a note in NoteReadActivity; onActivityResult uses it to either
     * remove or redraw the row at position.
     */
    private static final int REQUEST_CODE_NOTE_READ = 2;
    public static final int REQUEST_CODE_ACCOUNT = 0;
    /**
     * onActivityResult handles a RESULT_OK with this code by redrawing the row at position.
     */
    public static final int REQUEST_CODE_NOTE_EDIT = 3;
    private AutoLoadRecyclerView mAutoLoadRecyclerView;
    private Button mCancelSearch;
    private ImageView mCancelTextImageView;
    private AppCompatEditText mSearchEditText;
    private SearchRecyclerAdapber mSearchRecyclerAdapber;
    private SearchPresenter mSearchPresenter;
    /**
     * These three footer views are looked up only in footerClick, so they stay null until the
     * footer has been tapped once.
     */
    private ProgressBar mSearchOnLineProgressBar;
    private AppCompatTextView mSearchOnLineTextView;
    private RelativeLayout mLoalWithoutNote_RelativeLayout;
    private ScrollYLayoutManager mScrollYLayoutManager;
    private View mSearchOnlineView;
    /**
     * 1 means the local query found notes, so online search is reached from the list footer (a
     * footer tap sets it too). 2 means nothing matched, so the standalone view2 prompt is used.
     * mHandler reads it to decide which progress bar to hide.
     */
    private int mPageFlag;
    /**
     * Standalone online-search prompt with its progress bar and companion view, plus the "no such
     * note" text, all used when the local query returns nothing (mPageFlag 2).
     */
    private AppCompatTextView mSearchOnLineTextView2;
    private ProgressBar mSearchOnLineProgressBar2;
    private View mSearchOnlineView2;
    private AppCompatTextView mNoThisNoteTextView;
    /**
     * Receives the single Message from SearchPresenter.searchNet. On success obj holds the fetched
     * page; on failure obj is null and what is NOMORE_DATAS.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the screen was left has nothing to show.
            if (!isAdded()) return;


            // obj is null on failure, so a non-null datas also marks a successful reply.
            List<Note> datas = (List<Note>) msg.obj;
            if (datas != null) {
                mSearchRecyclerAdapber.addMoreDatas(datas);
                if (datas.size() == 0) {
                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    // mSearchOnlineView is null when no footer tap has happened, as when the
                    // request came from the standalone prompt, so the check keeps this branch from
                    // dereferencing it.
                    if (mSearchOnlineView != null) {
                        mSearchOnLineTextView.setVisibility(View.GONE);
                        mSearchOnlineView.setVisibility(View.GONE);
                    }

                }
            }
            // SearchPresenter.NOMORE_DATAS is sent when the request fails.
            switch (msg.what) {
                case SearchPresenter.NOMORE_DATAS:
                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
            // Restore whichever entry point started the request, chosen by mPageFlag; the footer's
            // entry stays hidden after an empty page.
            if (mPageFlag == 1) {
                mSearchOnLineProgressBar.setVisibility(View.GONE);
                // Worked case: a failed request (datas null) or a full page re-shows the footer
                // entry, but an empty page keeps it hidden, so no further page can be asked for.
                if (datas == null || datas.size() != 0) {
                    mSearchOnLineTextView.setVisibility(View.VISIBLE);
                    mSearchOnlineView.setVisibility(View.VISIBLE);
                }
            } else if (mPageFlag == 2) {
                // Only the spinner is hidden here; the prompt views hidden when the request
                // started stay hidden.
                mSearchOnLineProgressBar2.setVisibility(View.GONE);
            }


        }
    };
    /**
     * Result of the latest local query, null until text is first entered. footerClick reads the
     * sortby of its last note as the online cursor.
     */
    private List<Note> mLocalNoteList;
    /**
     * Last text read from the search box; footerClick tests it before re-reading the box.
     */
    private String mKeyWord;
    /**
     * Opens the tapped note by its gnid and first stores the row index, so the result can update
     * that same row.
     */
    private BGAOnRVItemClickListener onItemClickListener = new BGAOnRVItemClickListener() {
        @Override
        public void onRVItemClick(ViewGroup parent, View itemView, int itemPosition) {
            position = itemPosition;
            Intent intent = new Intent(getActivity(), NoteReadActivity.class);
            intent.putExtra("gnid", mSearchRecyclerAdapber.getItem(itemPosition).getGnid());//传一个唯一的id;
            startActivityForResult(intent, REQUEST_CODE_NOTE_READ);
        }

    };
    /**
     * Index of the last row tapped or whose menu was opened. Every later redraw or removal targets
     * this index, so a change in the list before the reader or popup returns would hit a different
     * row.
     */
    private int position;
    /**
     * Only taps on the menu icon are handled; any other child id does nothing.
     */
    private BGAOnItemChildClickListener mOnItemChildClickListener = new BGAOnItemChildClickListener() {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int itemPosition) {
            position = itemPosition;
            final Note note = mSearchRecyclerAdapber.getItem(itemPosition);

            switch (childView.getId()) {
                case R.id.imageview_item_note_menu:
                    // The popup gets this fragment and the mNotePresenter built in initViews, so
                    // that presenter must exist before any menu tap.
                    NoteMenuPopWindow mNoteMenuPopWindow = new NoteMenuPopWindow(SearchFragment.this, childView, note, mNotePresenter);
                    mNoteMenuPopWindow.showPopupWindow(childView);
                    break;
            }
        }
    };
    NotePresenter mNotePresenter;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_search;
    }

    /**
     * Sets up the cancel, clear, text-change and standalone online-search handlers. It is called
     * from initViews after every view it uses has been found.
     */
    private void initListener() {
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK to whoever started the hosting activity, then closes it.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        mCancelTextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged with an empty string, which hides
                // the clear icon; the list keeps its last contents.
                mSearchEditText.setText("");
                mNoThisNoteTextView.setVisibility(View.GONE);
                mSearchOnLineTextView2.setVisibility(View.GONE);
                mSearchOnLineTextView2.setVisibility(View.GONE);
                mSearchOnlineView2.setVisibility(View.GONE);

            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the local query is repeated on each keystroke.
                mKeyWord = mSearchEditText.getText().toString();
                if (!TextUtils.isEmpty(mKeyWord)) {
                    mLocalNoteList = mSearchPresenter.searchLocal(mKeyWord);
                    mSearchRecyclerAdapber.setDatas(mLocalNoteList);
                    mSearchRecyclerAdapber.notifyhightLight(mSearchEditText.getText().toString());

                    mCancelTextImageView.setVisibility(View.VISIBLE);

                    // searchLocal must return a non-null list, because its size is read directly.
                    if (mLocalNoteList.size() != 0) {

                        mLoalWithoutNote_RelativeLayout.setVisibility(View.GONE);
                        mPageFlag = 1;

                    } else {

                        mLoalWithoutNote_RelativeLayout.setVisibility(View.VISIBLE);
                        mNoThisNoteTextView.setVisibility(View.VISIBLE);
                        mSearchOnLineTextView2.setVisibility(View.VISIBLE);
                        mSearchOnlineView2.setVisibility(View.VISIBLE);
                        mPageFlag = 2;
                    }
                } else {
                    // Empty text hides only the clear icon and the no-note text; the list, the
                    // no-note layout and the prompt stay as they were.
                    mCancelTextImageView.setVisibility(View.GONE);
                    mNoThisNoteTextView.setVisibility(View.GONE);
                }
            }
        });
        mSearchOnLineTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the stored login flag, RegLogTestActivity opens and no request is sent.
                boolean isLogin = PrefUtils.getBoolean("login", false, getContext());
                if (!isLogin) {
                    startActivity(new Intent(getActivity(), RegLogTestActivity.class));
                } else {
                    // Cursor 0 asks for the first page, since no local note matched to continue
                    // from.
                    int sortby = 0;
                    mKeyWord = mSearchEditText.getText().toString();
                    Logger.e("mKeyword:  " + mKeyWord);
                    mSearchPresenter.searchNet(mKeyWord, sortby, mHandler);
                    // The spinner shows and the prompt hides until mHandler handles the reply.
                    mSearchOnLineProgressBar2.setVisibility(View.VISIBLE);
                    mSearchOnLineTextView2.setVisibility(View.GONE);
                    mSearchOnlineView2.setVisibility(View.GONE);
                    mNoThisNoteTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        // The footer's online-search views are not looked up here; footerClick finds them in the
        // holder of the footer that was tapped.
        mAutoLoadRecyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.autorecyclerview_search);
        mCancelTextImageView = (ImageView) view.findViewById(R.id.imageview_canceltext);
        mCancelSearch = (Button) view.findViewById(R.id.button_cancelsearch);
        mSearchEditText = (AppCompatEditText) view.findViewById(R.id.edittext_search);
        mLoalWithoutNote_RelativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_no_note);
        mSearchOnLineProgressBar2 = (ProgressBar) view.findViewById(R.id.search_online_progressbar2);
        mSearchOnlineView2 = view.findViewById(R.id.serach_online_view2);
        mSearchOnLineTextView2 = (AppCompatTextView) view.findViewById(R.id.search_online_textview2);
        mNoThisNoteTextView = (AppCompatTextView) view.findViewById(R.id.textView_no_this_note);

        // The user id is read once here and fixed into both presenters, so a later login changes
        // neither of them until initViews runs again.
        final String uid = PrefUtils.getString("user_info_uid", "",getActivity());

        mSearchPresenter = new SearchPresenter(getContext(), uid);
        mNotePresenter = new NotePresenter(getContext(), this, this, uid);

        initListener();

        mSearchRecyclerAdapber = new SearchRecyclerAdapber(mAutoLoadRecyclerView, R.layout.item_note) {
            @Override
            protected void footerClick(BGARecyclerViewHolder viewHolder) {
                boolean isLogin = PrefUtils.getBoolean("login", false, getContext());
                if (!isLogin) {
                    startActivity(new Intent(getActivity(), RegLogTestActivity.class));
                } else {

                    // The tapped footer's views are kept in fields, so mHandler can restore them
                    // when the reply arrives.
                    mSearchOnLineProgressBar = (ProgressBar) viewHolder.itemView.findViewById(R.id.search_online_progressbar);
                    mSearchOnlineView = viewHolder.itemView.findViewById(R.id.serach_online_view);
                    mSearchOnLineTextView = (AppCompatTextView) viewHolder.itemView.findViewById(R.id.search_online_textview);
                    mPageFlag = 1;
                    mSearchOnLineProgressBar.setVisibility(View.VISIBLE);
                    mSearchOnLineTextView.setVisibility(View.GONE);
                    mSearchOnlineView.setVisibility(View.GONE);

                    int sortby;
                    // Worked case: local matches whose last note has sortby 120 send 120 as the
                    // cursor; with no keyword or no matches the cursor is 0.
                    if (!TextUtils.isEmpty(mKeyWord) && mLocalNoteList.size() != 0) {
                        sortby = mLocalNoteList.get(mLocalNoteList.size() - 1).getSortby();
                    } else {
                        sortby = 0;
                    }
                    Logger.e("本地最后一条的sortby" + Integer.toString(sortby));

                    // mKeyWord is refreshed only after the cursor is chosen, so the test above
                    // used the value from the last text change.
                    mKeyWord = mSearchEditText.getText().toString();
                    Logger.e("keyWord:  " + mKeyWord);

                    mSearchPresenter.searchNet(mKeyWord, sortby, mHandler);
                }
            }
        };


        // Both listeners are set before the adapter is attached to the list.
        mSearchRecyclerAdapber.setOnItemChildClickListener(mOnItemChildClickListener);
        mSearchRecyclerAdapber.setOnRVItemClickListener(onItemClickListener);
        mAutoLoadRecyclerView.setAdapter(mSearchRecyclerAdapber);
        mScrollYLayoutManager = new ScrollYLayoutManager(getContext());
        mAutoLoadRecyclerView.setLayoutManager(mScrollYLayoutManager);
        mAutoLoadRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAutoLoadRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void refreshData() {

    }

    /**
     * Redraws the row at position after a privacy change and, when canNet() allows, pushes the
     * pending update list before confirming with a toast.
     */
    @Override
    public void updateNoteLocalPrivacy(int privacy) {
        mSearchRecyclerAdapber.notifyItemChanged(position);

        if (canNet()) {
            mNotePresenter.pushUpdateList();
        }

        ToastUtil.showToastShort(getActivity(), R.string.note_update_success);

    }

    /**
     * Drops the row at position, so position must still point at the note that was acted on.
     */
    @Override
    public void removeNote() {
        mSearchRecyclerAdapber.removeItem(position);


        if (canNet()) {
            mNotePresenter.pushRemoveList();
        }

        ToastUtil.showToastShort(getActivity(), R.string.note_remove_success);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled read or edit leaves the row untouched. The if has
        // no braces, so the log line below runs for every result.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {


                case REQUEST_CODE_NOTE_READ:
                    // data must be non-null on a RESULT_OK for this request. A true extra under
                    // NoteReadFragment's canonical name makes the fragment remove the row and push
                    // the removal.
                    boolean noteRemoved = data.getBooleanExtra(NoteReadFragment.class.getCanonicalName(), false);
                    if (noteRemoved) {
                        mSearchRecyclerAdapber.removeItem(position);

                        ToastUtil.showToastShort(getActivity(), R.string.note_remove_success);

                        if (canNet()) {
                            mNotePresenter.pushRemoveList();
                        }

                    } else {
                        // Any other outcome just redraws the row, which picks up changes made in
                        // the reader.
                        mSearchRecyclerAdapber.notifyItemChanged(position);
                    }
                    break;


                case REQUEST_CODE_NOTE_EDIT:
                    mSearchRecyclerAdapber.notifyItemChanged(position);
                    break;
            }
        Logger.e("ClipboardFragment_OnActivity_RresultCode" + Integer.toString(requestCode));
    }
}
