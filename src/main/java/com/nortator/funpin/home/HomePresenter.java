/*
 * Loads the home note list from the server when asked and from the local Realm store otherwise.
 * start shows the loading indicator and pulls from the network with deadline 0. A response with
 * status 1 stores the returned deadline in default preferences, syncs any returned notes into
 * Realm and then queries Realm from sort value 0. Any other status shows the server message as a
 * toast before running the same query. A failed request, or isNet false, falls back to the local
 * query.
 */
package com.nortator.funpin.home;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.data.local.SharePreferenceInfo;
import com.nortator.okmemo.net.NoteNetHelper;
import com.nortator.okmemo.net.data.CommData;
import com.nortator.okmemo.noterealm.helper.NoteRealmHelper;
import com.nortator.okmemo.noterealm.helper.TransactionCallBack;
import com.nortator.okmemo.noterealm.models.Note;

import java.util.List;

import nortator.com.utilslibrary.ToastUtil;

public class HomePresenter implements HomeContract.Presenter {

    @NonNull
    private final HomeContract.View mHomeView;
    @NonNull
    private final NoteNetHelper mNoteNetHelper;
    @NonNull
    private final NoteRealmHelper mNoteRealmHelper;
    @NonNull
    private final Context mContext;

    /**
     * Calls setPresenter on the view, so constructing the presenter also connects the two; the
     * Realm helper is tied to the user id stored at that moment.
     */
    public HomePresenter(@NonNull HomeContract.View homeView, Context context) {
        mHomeView = Preconditions.checkNotNull(homeView);
        mHomeView.setPresenter(this);
        mNoteNetHelper = new NoteNetHelper(context);
        String uid = SharePreferenceInfo.getUserId(context);
        mNoteRealmHelper = new NoteRealmHelper(context, uid);
        mContext = context;
    }


    @Override
    public void pullNotes(int deadline, boolean isNet) {
        if (isNet) {
            mNoteNetHelper.pullNotes(deadline, new JsonHttpRequestCallback() {
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    // The response is turned back into text and parsed into CommData, which
                    // supplies the status, the message and the data object.
                    CommData commData = JSON.parseObject(jsonObject.toString(), CommData.class);
                    // Status 1 marks success; any other value is handled as a server-side error.
                    if (commData.getStatus() == 1) {
                        JSONObject dataJsonObject = commData.getData();
                        List<Note> noteList = JSON.parseArray(dataJsonObject.getString("list"), Note.class);
                        // Saved before the sync starts, so the deadline is kept even if the Realm
                        // sync fails; BaseFragment opens these same default preferences as
                        // mDefaultSP.
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("deadline", dataJsonObject.getInteger("deadline")).apply();
                        if (!noteList.isEmpty()) {
                            // The sync runs as a Realm transaction, and the list is queried again
                            // from sort value 0 whether it succeeds or fails.
                            mNoteRealmHelper.SyncNotes(noteList, new TransactionCallBack() {
                                @Override
                                public void onSuccess() {
                                    mNoteRealmHelper.queryNoteForSortby(0);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    mNoteRealmHelper.queryNoteForSortby(0);
                                }
                            });
                        } else {
                            mNoteRealmHelper.queryNoteForSortby(0);
                        }
                    } else {
                        ToastUtil.showToastShort(mContext, commData.getMessage());
                        mNoteRealmHelper.queryNoteForSortby(0);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    Logger.e("拉取贴子---服务器连接失败");
                    // A connection failure falls back to local notes, starting at sort value 0.
                    queryLocalNote(0, NoteRealmHelper.PAGE_LIMIT);
                }
            });
        } else {
            queryLocalNote(0, NoteRealmHelper.PAGE_LIMIT);
        }
    }

    @Override
    public void LoadMoreNotes(int sorty, int num) {

    }

    @Override
    public void AddItemNote(Note note) {

    }

    @Override
    public void DeleteItemNOte(Note note) {

    }

    @Override
    public void EditItemNote(Note note) {

    }

    @Override
    public void ShareNote(Note mEditNote) {

    }

    /**
     * Only lastSortby reaches the Realm query, as its sort value.
     */
    private List<Note> queryLocalNote(int lastSortby, int num) {
        return mNoteRealmHelper.queryNoteForSortby(lastSortby);
    }

    @Override
    public void start() {
        // HomeFragment calls this on every onResume, so each return to the screen starts a fresh
        // network pull.
        mHomeView.showLoading();
        pullNotes(0, true);
    }
}
