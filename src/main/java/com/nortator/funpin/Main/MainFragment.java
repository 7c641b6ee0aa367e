/*
 * Shows the note list with a search header and three floating buttons, and keeps it in step with
 * NotePresenter, which reports back through this fragment's overridden callbacks. After the view
 * is created it builds the adapter, the presenter, the views and their listeners in that order,
 * then asks for the first notes. Clicks record the note's data index in position, and results
 * arriving through onActivityResult or the presenter callbacks use that index to remove or redraw
 * the row. Local edits are pushed through the presenter only when canNet() is true, while a SYNC
 * local broadcast pushes all three change lists unconditionally.
 */
package com.nortator.funpin.Main;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.Clipboard.ClipBroadService;
import com.nortator.funpin.Clipboard.ClipboardFragment;
import com.nortator.funpin.Main.callback.LoadMoreListener;
import com.nortator.funpin.Menu.MemuActivity;
import com.nortator.funpin.Note.NoteReadActivity;
import com.nortator.funpin.Note.NoteReadFragment;
import com.nortator.funpin.Note.NoteRichEditActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.RegLogTestActivity;
import com.nortator.funpin.data.local.SharePreferenceInfo;
import com.nortator.funpin.search.SearchActivity;
import com.nortator.okmemo.noterealm.models.Clipboard;
import com.nortator.okmemo.noterealm.models.Note;

import java.util.List;

import nortator.com.utilslibrary.ToastUtil;
import nortator.com.utilslibrary.tangxin_package.DeviceUtils;

public class MainFragment extends RecyclerViewFragment {

    private NoteRecyclerViewAdapter mRealmRecyclerViewAdapter;
    private NotePresenter mNotePresenter;
    /**
     * Shared by the login, menu and search screens; every return with this code re-checks the
     * login state, switches the Realm and syncs.
     */
    public static final int REQUEST_CODE_ACCOUNT = 0;
    private static final int REQUEST_CODE_NOTE_ADD_LOCAL = 1;
    private static final int REQUEST_CODE_NOTE_READ = 2;
    /**
     * Public, unlike the other codes, and handled by just redrawing the clicked row.
     */
    public static final int REQUEST_CODE_NOTE_EDIT = 3;

    //三个按钮
    private ImageView mImageViewCenter;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private ImageView mImageViewReturnTop;

    //SearchLinearLayout
    private LinearLayout mSerachLinearLayout;
    /**
     * Data index of the last clicked note, set by both click listeners; row updates add one
     * because the header occupies adapter row 0, so the third note (index 2) is redrawn at row 3.
     */
    private int position;
    private static final int STATUS_SCROLLTOP_SHOWSEARCH = 1;
    private static final int STASTUS_SCROLLTOP_HINESEARCH = 0;
    private int mScrollTopStatus = 0;
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_main;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so SYNC broadcasts are received for the
        // fragment's whole lifetime from onCreate to onDestroy.
        resiterSyncBroadcastReceiver();
    }

    private MainBroadcastReceiver mMainBroadcastReceiver;

    private void resiterSyncBroadcastReceiver(){
        mMainBroadcastReceiver = new MainBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SYNC");
        // LocalBroadcastManager only delivers intents sent inside this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMainBroadcastReceiver,intentFilter);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built first and needs mRecyclerView to be set once super.onViewCreated
        // returns; initView must come before initListener because the listeners are attached to
        // the views it looks up.
        initAdapter();
        // The fragment fills both listener arguments; the user id given here is replaced through
        // changeRealm whenever an account screen returns.
        mNotePresenter = new NotePresenter(getActivity(),this,this,getUserId());
        initView(view);
        initListener();
        mNotePresenter.queryNoteForsortby(0);
    }

    //管理各个view的事件的事件
    @TargetApi(23)
    private void initListener(){
        mImageViewReturnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
                // Shows the return-to-top button once the list has scrolled more than one screen
                // height; on a 1920 px tall screen an offset of 2000 shows it and 1500 hides it.
                int currentScrollY = scrollYLayoutManager.getScrollY();
                int deviceheight = DeviceUtils.getDeviceWidthHeight(getActivity()).heightPixels;
                if(currentScrollY > deviceheight){
                    mImageViewReturnTop.setVisibility(View.VISIBLE);
                }else {
                    mImageViewReturnTop.setVisibility(View.GONE);
                }
            }
        });

        mImageViewCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NoteRichEditActivity.class);
                startActivityForResultAnimated(intent, REQUEST_CODE_NOTE_ADD_LOCAL);
            }
        });
        mImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty user id means logged in, so the menu opens; otherwise the login
                // screen opens, and both come back through the account branch of onActivityResult.
                if(!TextUtils.isEmpty(getUserId())) {
                    startActivityForResultAnimated(new Intent(getActivity(),MemuActivity.class), REQUEST_CODE_ACCOUNT);
                }else{
                    startActivityForResultAnimated(new Intent(getActivity(), RegLogTestActivity.class), REQUEST_CODE_ACCOUNT);
                }
            }
        });
        mImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openClipboardFragment();
            }
        });
    }


    @Override
    public void onDestroy() {

        //取消注册监听
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMainBroadcastReceiver);

        super.onDestroy();
        getActivity();
    }

    private void initView(View view){
        Logger.e("initView");
        mImageViewCenter = (ImageView) view.findViewById(R.id.floatingactionbutton_main_center);
        mImageViewLeft = (ImageView) view.findViewById(R.id.floatingactionbutton_main_left);
        mImageViewRight = (ImageView) view.findViewById(R.id.floatingactionbutton_main_right);

        mImageViewReturnTop = (ImageView)view.findViewById(R.id.imageview_returnTop);


        // The icon reflects the login state; the same choice is made again in onActivityResult
        // after an account screen returns.
        if(!TextUtils.isEmpty(getUserId()))
            mImageViewLeft.setImageResource(R.mipmap.main_menu);
        else
            mImageViewLeft.setImageResource(R.mipmap.main_cloud);




        // changeViewEmptyStatus needs the buttons looked up above, so it runs last.
        initRecyclerView();
        changeViewEmptyStatus();
    }


    private BGAOnItemChildClickListener mOnItemChildClickListener = new BGAOnItemChildClickListener() {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Stored so that presenter callbacks such as removeNote and updateNoteLocal later act
            // on this note's row.
            MainFragment.this.position = position;
            Note note = mRealmRecyclerViewAdapter.getItem(position);
            // Only the menu icon is handled; clicks on any other child view are ignored.
            switch (childView.getId()){

                case R.id.imageview_item_note_menu:
                    NoteMenuPopWindow mNoteMenuPopWindow = new NoteMenuPopWindow(MainFragment.this,childView, note, mNotePresenter);
                    mNoteMenuPopWindow.showPopupWindow(childView);
                    break;
            }

        }
    };


    private BGAOnRVItemClickListener onItemClickListener = new BGAOnRVItemClickListener() {
        @Override
        public void onRVItemClick(ViewGroup viewGroup, View itemView, int position) {
            MainFragment.this.position = position;           //todo :这样存在一个隐患。例如：在点击阅读笔记之后，在onActivityResult是否修改位置之前有用户主动刷新了数据导致原有数据被破坏，位置发送变化以至于Note对象造成出错。
            Intent intent = new Intent(getActivity(), NoteReadActivity.class);
            // Only the note's gnid travels to the reading screen, not the note object.
            intent.putExtra("gnid",mRealmRecyclerViewAdapter.getItem(position).getGnid());
            startActivityForResultAnimated(intent,REQUEST_CODE_NOTE_READ);

        }
    };


    private void initAdapter(){
        // An anonymous subclass makes a header tap open search; it reuses REQUEST_CODE_ACCOUNT, so
        // returning from search runs the account branch as well.
        mRealmRecyclerViewAdapter = new NoteRecyclerViewAdapter(mRecyclerView) {
            @Override
            protected void headerOnClick() {
                startActivityForResultAnimated(new Intent(getActivity(), SearchActivity.class), REQUEST_CODE_ACCOUNT);
            }
        };
        mRealmRecyclerViewAdapter.setOnItemChildClickListener(mOnItemChildClickListener);
        mRealmRecyclerViewAdapter.setOnRVItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(mRealmRecyclerViewAdapter);
    }


    private void initRecyclerView(){
        mRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                Logger.e("加载更多。。。");
                // Paging continues from the sortby of the last loaded note, so this needs a
                // non-empty list.
                Note lastNote = mRealmRecyclerViewAdapter.getDatas().get(mRealmRecyclerViewAdapter.getDatas().size() - 1);
                mNotePresenter.pullMoreNotes(lastNote.getSortby(),canNet());
            }
        });
    }


    @Override
    public void refreshNoteList(List<Note> noteList) {
        // Replaces the whole list and ends the swipe refresh indicator.
        mRealmRecyclerViewAdapter.setDatas(noteList);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreNotes(List<Note> noteList) {
        // An empty page means nothing more was found, so a toast is shown instead; loadFinish runs
        // in both cases to end the loading state.
        if(noteList.isEmpty()) {
            ToastUtil.showToastShort(getActivity(),R.string.no_more_note);
        }else{
            mRealmRecyclerViewAdapter.addMoreDatas(noteList);
        }
        mRecyclerView.loadFinish();
    }

    @Override
    public void addNoteLocal(String gnid) {
        // Reads the note back by gnid, inserts it at the top and scrolls there so it is visible;
        // the addition is pushed only when online.
        mRealmRecyclerViewAdapter.addFirstItem(mNotePresenter.queryNoteForId(gnid));
        mRecyclerView.scrollToPosition(0);
        if(canNet())
            mNotePresenter.pushAddList();
    }

    @Override
    public void removeNote() {
        // Relies on position still pointing at the note whose menu was opened.
        mRealmRecyclerViewAdapter.removeItem(position);
        if(canNet())
            mNotePresenter.pushRemoveList();
        ToastUtil.showToastShort(getActivity(),R.string.note_remove_success);
    }

    @Override
    public void updateNoteLocal(String gnid) {
        mRealmRecyclerViewAdapter.notifyItemChanged(position+1);//加一是因为列表头部占了一个位置
    }

    @Override
    public void updateNoteLocalPrivacy(int privacy) {
        // Unlike updateNoteLocal, a privacy change also pushes pending updates when online and
        // shows a toast; the privacy argument itself is not used here.
        mRealmRecyclerViewAdapter.notifyItemChanged(position+1);
        if(canNet())
            mNotePresenter.pushUpdateList();
        Logger.e("updateNoteLocalPrivacy-------------------------------------");
        ToastUtil.showToastShort(getActivity(),R.string.note_update_success);
    }

    private void pullNoteList(){
        Logger.e("上拉同步");
        // The pull starts from the stored deadline value, 0 when none has been saved, and is told
        // whether the network can be used.
        mNotePresenter.pullNotes(mDefaultSP.getInt("deadline", 0), canNet());
    }

    private void openClipboardFragment(){
        ClipboardFragment clipboardFragment = new ClipboardFragment();
        // A swiped clipboard entry becomes a new local note built from its title and content, the
        // chosen privacy and the current user name.
        clipboardFragment.setOnSwipListener(new ClipboardFragment.OnSwipListener() {
            @Override
            public void onSwipe(Clipboard clipboard,int privacy) {
                Logger.e("MainFragmet--onSwipe 回掉实践类");
                String clipboardTitle = clipboard.getTitle();
                String clipboardContent = clipboard.getContent();
                String username = getUserName();
                mNotePresenter.addNoteLocal(clipboardTitle, clipboardContent, privacy, username);
            }
        });
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding rather than replacing keeps this fragment alive underneath, and the back stack
        // entry lets Back remove the clipboard screen and return here.
        fragmentTransaction.add(R.id.framelayout_fragment, clipboardFragment);
        fragmentTransaction.addToBackStack(ClipboardFragment.class.getCanonicalName());
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("onActivityResult");
        // Dispatches on the request code alone; resultCode is never checked, so a cancelled screen
        // takes the same branch.
        switch (requestCode){
            case REQUEST_CODE_ACCOUNT:
                Logger.e("登陆成功");
                if(TextUtils.isEmpty(getUserId()))
                    mImageViewLeft.setImageResource(R.mipmap.main_cloud);
                else
                    mImageViewLeft.setImageResource(R.mipmap.main_menu);
                // Runs before the pull and pushes below, so those happen after the switch to the
                // user id now stored.
                mNotePresenter.changeRealm(getActivity(), getUserId());     //切换Realm数据库
                pullNoteList();
                Logger.e("登度成功后自动刷新");
                if(canNet()){
                    mNotePresenter.pushAddList();
                    mNotePresenter.pushUpdateList();
                    mNotePresenter.pushRemoveList();
                }
                break;
            case REQUEST_CODE_NOTE_ADD_LOCAL:

                // Only acts when the editor returned a gnid; otherwise nothing happens.
                if(data != null && data.getStringExtra("gnid") != null){
                    Logger.e("scrollto position1");

                    mRecyclerView.scrollToPosition(0);
                    mRealmRecyclerViewAdapter.addFirstItem(mNotePresenter.queryNoteForId(data.getStringExtra("gnid")));
                    // Clears the first-add flag and re-evaluates visibility, so the hidden buttons
                    // and list appear once the first note exists.
                    SharePreferenceInfo.setFirstAddNote(false,getContext());
                    changeViewEmptyStatus();

                    ToastUtil.showToastShort(getActivity(),R.string.note_add_success);
                    if(canNet()){
                        mNotePresenter.pushAddList();
                    }
                }
                    break;

            case REQUEST_CODE_NOTE_READ:
                // A true boolean stored under NoteReadFragment's canonical name removes the row at
                // position; any other return, including no data, redraws that row instead.
                if(data != null && data.getBooleanExtra(NoteReadFragment.class.getCanonicalName(), false)){
                    mRealmRecyclerViewAdapter.removeItem(position);
                    ToastUtil.showToastShort(getActivity(),R.string.note_remove_success);
                    if(canNet()){
                        mNotePresenter.pushRemoveList();
                    }
                }else {
                    mRealmRecyclerViewAdapter.notifyItemChanged(position + 1);
                }
                break;
            case REQUEST_CODE_NOTE_EDIT:
                mRealmRecyclerViewAdapter.notifyItemChanged(position+1);
                break;

            default:
                break;
        }
        Logger.e("MainFragment_OnActivity_RresultCode"+Integer.toString(requestCode));


    }

    @Override
    protected void refreshData() {
        // Refresh requests take the same pull path used after login and on reconnection.
        pullNoteList();
    }

    @Override
    public void networkReceiver(boolean isConnected) {
        // Only a regained connection triggers a pull; losing the connection does nothing.
        if(isConnected) {
            pullNoteList();
        }
    }


    private void changeViewEmptyStatus(){
        Logger.e("changeViewEmptyStatus");
        // Despite the variable name, this reads the first-add-note flag, which is cleared in the
        // add-note result branch.
        boolean isFirstEnterApp = SharePreferenceInfo.isFirstAddNote(getContext());
        if(isFirstEnterApp){
            // Hides everything except the center button, whose visibility this method never
            // changes.
            mImageViewLeft.setVisibility(View.GONE);
            mImageViewRight.setVisibility(View.GONE);
            mImageViewReturnTop.setVisibility(View.GONE);

            mSwipeRefreshLayout.setVisibility(View.GONE);

        }else {
            // The return-to-top button is left to the scroll listener rather than shown here.
            mImageViewLeft.setVisibility(View.VISIBLE);
            mImageViewRight.setVisibility(View.VISIBLE);

            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    class MainBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only SYNC is registered, and its three pushes run without a canNet() check, unlike
            // the local edit paths.
            switch (intent.getAction()) {
                case "SYNC":
                    Logger.e("同步");
                    mNotePresenter.pushAddList();
                    mNotePresenter.pushUpdateList();
                    mNotePresenter.pushRemoveList();
                    break;
            }
            Logger.e("MainBroadcast");
            if(ClipBroadService.class.getCanonicalName().endsWith(intent.getAction())){
                Logger.e("MainBroadcast2");
            }
        }
    }
}
