/*
 * Sits between NoteView, the Realm-backed NoteRealmHelper and the network NoteNetHelper. Local
 * operations call the Realm helper and hand its return value straight to the matching NoteView
 * callback. The push methods serialize the notes queued under a channel name, send them, and only
 * on a status of 1 mark that same channel as sent. The pull methods fetch from the server and
 * merge the results into Realm. On every path, including failure and no network, they finish by
 * reading the local database into the view, so the list shows local data even offline.
 */
package com.nortator.funpin.Main;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;
import com.nortator.okmemo.net.NoteNetHelper;
import com.nortator.okmemo.net.data.CommData;
import com.nortator.okmemo.noterealm.helper.NoteRealmHelper;
import com.nortator.okmemo.noterealm.helper.TransactionCallBack;
import com.nortator.okmemo.noterealm.models.Image;
import com.nortator.okmemo.noterealm.models.Note;

import java.util.List;

import nortator.com.utilslibrary.ToastUtil;

public class NotePresenter {
    private Context mContext;
    private NoteRealmHelper mNoteRealmHelper;
    private NoteNetHelper mNoteNetHelper;
    private NoteView mNoteView;

    /**
     * userId goes only to the Realm helper and can be swapped later through changeRealm; the
     * network helper keeps this httpCycleContext.
     */
    public NotePresenter(Context context, HttpCycleContext httpCycleContext,  NoteView view,String userId){
        mContext=context;
        mNoteView=view;
        mNoteRealmHelper=new NoteRealmHelper(context,userId);
        mNoteNetHelper=new NoteNetHelper(context,httpCycleContext);
    }
    public void changeRealm(Context context,String userId){
        // Replaces only the local helper, so later reads and writes go through the new userId
        // while the network helper is kept.
        mNoteRealmHelper=new NoteRealmHelper(context,userId);
    }

    /*
    添加一条贴纸到数据库
     */
    public void addNoteLocal(String title, String content, int privacy, String author){
        Logger.e("NotePresenter--添加一条贴纸到数据库");
        // The helper returns a String, which the view receives as the new note's localId.
        mNoteView.addNoteLocal(mNoteRealmHelper.addNoteLocal(title, content, privacy, author));
    }

    /*
    逻辑删除数据库中的一条贴纸
     */
    public void removeNoteLocal(String localId){
        mNoteRealmHelper.removeNoteLocalToTrash(localId);
        // removeNote carries no id, so the view decides for itself what to refresh.
        mNoteView.removeNote();
    }

    /*
    更新一条数据库中的贴纸
     */
    public void updateNoteLocal(String gnid,String title, String content, int isPublic, Image gif){
        mNoteView.updateNoteLocal(mNoteRealmHelper.updateNoteLocal(gnid,title, content,isPublic,gif));
    }

    /*
    更新一条数据库中的贴纸隐私性
     */
    public void updateNoteLocalPrivacy(String localId,int privacy){
        // The helper's int result is handed to the view as the new publyc value.
        mNoteView.updateNoteLocalPrivacy(mNoteRealmHelper.updateNoteLocalPrivacy(localId,privacy));
    }

    /*
    通过ID查询数据库中的一条贴纸
     */
    public Note queryNoteForId(String localId){
        return mNoteRealmHelper.queryNoteForId(localId);
    }

    /*
    从数据库通过排序字段读取贴纸
     */
    public void queryNoteForsortby(int sortby){
        // Replaces the whole list; the pull methods in this class call it with sortby 0.
        mNoteView.refreshNoteList(mNoteRealmHelper.queryNoteForSortby(sortby));
    }
    /*
     从数据库通过排序字段读取更多贴纸
      */
    public void queryLocalMoreNotes(int sortby){
        // Runs the same query as queryNoteForsortby, but hands the result to loadMoreNotes instead
        // of refreshNoteList.
        mNoteView.loadMoreNotes(mNoteRealmHelper.queryNoteForSortby(sortby));
    }

    public void pushAddList() {
        // The channel string selects which queued local notes are sent, and it is passed again to
        // updateLocalNoteToNet, so both must match.
        List<Note> notes = mNoteRealmHelper.queryLocalList("addChannel");
        String jsonNote = JSON.toJSONString(notes);
        mNoteNetHelper.pushAddList(jsonNote, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                CommData commData= JSON.parseObject(jsonObject.toString(),CommData.class);
                // Only status 1 marks the notes as sent; any other status, or a failure, leaves
                // the local records untouched here.
                if (commData.getStatus() == 1) {
                    mNoteRealmHelper.updateLocalNoteToNet("addChannel");
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    public void pushRemoveList() {
        List<Note> notes = mNoteRealmHelper.queryLocalList("removeChannel");

        String jsonNote = JSON.toJSONString(notes);
        mNoteNetHelper.pushRemoveList(jsonNote, new JsonHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                CommData commData= JSON.parseObject(jsonObject.toString(),CommData.class);
                // The same status check as pushAddList, applied to the removeChannel queue.
                if (commData.getStatus() == 1) {
                    mNoteRealmHelper.updateLocalNoteToNet("removeChannel");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Failures are only logged; nothing is retried here.
                Logger.e("errorCode = " + errorCode);
                Logger.e("msg = " + msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void pushUpdateList() {
        List<Note> notes = mNoteRealmHelper.queryLocalList("updateChannel");
        String jsonNote = JSON.toJSONString(notes);
        mNoteNetHelper.pushUpdateList(jsonNote, new JsonHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                Logger.e("pushUpdateList >>>>> onSuccess>>>>>jsonObject = " + jsonObject.toString());
                CommData commData= JSON.parseObject(jsonObject.toString(),CommData.class);
                if (commData.getStatus() == 1) {
                    // Unlike the add and remove pushes, a successful update also shows a short
                    // toast, using the application context.
                    ToastUtil.showToastShort(mContext.getApplicationContext(), R.string.note_update_success);
                    mNoteRealmHelper.updateLocalNoteToNet("updateChannel");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void pullNotes(int deadline, boolean canPullNetNote) {
        // canPullNetNote comes from the caller; when it is false the server is skipped and only
        // local data is shown.
        if (canPullNetNote) {
            mNoteNetHelper.pullNotes(deadline, new JsonHttpRequestCallback(){
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    CommData commData= JSON.parseObject(jsonObject.toString(),CommData.class);
                    if (commData.getStatus()==1){
                        JSONObject dataJsonObject = commData.getData();
                        // The data object holds the note array under list and the next deadline
                        // under deadline. The deadline is saved before the merge starts, so it is
                        // stored even if the Realm sync later fails.
                        List<Note> result= JSON.parseArray(dataJsonObject.getString("list"), Note.class);
                        //  deadline
                        PreferenceManager.getDefaultSharedPreferences(mContext).
                                edit().putInt("deadline", dataJsonObject.getInteger("deadline")).apply();
                        if (!result.isEmpty()){
                            // Both onSuccess and onError reload with sortby 0, so a failed merge
                            // still shows the existing local notes.
                            mNoteRealmHelper.SyncNotes(result, new TransactionCallBack(){
                                @Override
                                public void onSuccess() {
                                    queryNoteForsortby(0);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    queryNoteForsortby(0);
                                }
                            });
                        }else{
                            queryNoteForsortby(0);
                        }

                    }else{
                        // A status other than 1 shows the server's message and then falls back to
                        // local data.
                        ToastUtil.showToastShort(mContext,commData.getMessage());
                        queryNoteForsortby(0);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    Logger.e("SyncNotes  errorCode = "+ errorCode);
                    Logger.e("SyncNotes  msg = "+ msg);
                    Logger.e("拉取贴子---服务器连接失败");
                    queryNoteForsortby(0);
                }
            });
        } else {
            Logger.e("没网");
            queryNoteForsortby(0);
        }
    }

    public void pullMoreNotes(int sortby, boolean canPullNet) {
        if (canPullNet) {
            // sortby is read inside the anonymous callbacks, so it must stay effectively final.
            mNoteNetHelper.pullMoreNotes(sortby,new JsonHttpRequestCallback(){
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    CommData commData= JSON.parseObject(jsonObject.toString(),CommData.class);
                    // Mirrors pullNotes but stores no deadline, and every branch ends in
                    // queryLocalMoreNotes, so the view appends local results.
                    if (commData.getStatus()==1){
                        JSONObject dataJsonObject = commData.getData();
                        List<Note> result= JSON.parseArray(dataJsonObject.getString("list"), Note.class);
                        if (!result.isEmpty()){
                            mNoteRealmHelper.SyncNotes(result, new TransactionCallBack(){
                                @Override
                                public void onSuccess() {
                                    queryLocalMoreNotes(sortby);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    queryLocalMoreNotes(sortby);
                                }
                            });
                        }else{
                            queryLocalMoreNotes(sortby);
                        }

                    }else{
                        queryLocalMoreNotes(sortby);
                    }

                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Logger.e("SyncNotes  errorCode = "+ errorCode);
                    Logger.e("SyncNotes  msg = "+ msg);
                    queryLocalMoreNotes(sortby);
                }
            });
        } else {
            queryLocalMoreNotes(sortby);
        }
    }
    /*
    从服务器拉取贴子详细
     */
    public void pullNoteInfo(String gnid, boolean canNet){
        Logger.e("PullNoteInfo   gnid="+gnid);
        if (canNet){
            mNoteNetHelper.pullNoteInfo(gnid, new JsonHttpRequestCallback(){
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    Logger.e("pullNoteInfo >>>>> onSuccess>>>>>jsonObject = " + jsonObject.toString());
                    CommData commData= JSON.parseObject(jsonObject.toString(),CommData.class);
                    if (commData.getStatus()==1){
                        JSONObject dataJsonObject= commData.getData();
                        Logger.e("dataJsonObject="+dataJsonObject);
                        // A missing or empty data object skips the local write but still notifies
                        // the view.
                        if (dataJsonObject!=null&&!dataJsonObject.isEmpty()){
                            Note note= JSON.parseObject(dataJsonObject.toJSONString(), Note.class);
                            // The fetched note is written only when it differs from the local copy
                            // by equals, and only its title, author, content, publyc, source and
                            // gif are copied.
                            if (!queryNoteForId(gnid).equals(note)) {

                                mNoteRealmHelper.updateNoteNet(gnid, note.getTitle(), note.getAuthor(),
                                        note.getContent(), note.getPublyc(), note.getSource(), note.getGif());
                            }
                        }
                        // The view is told the fetch finished whether or not data came back or
                        // the local note changed.
                        mNoteView.pullNoteInfo();
                    }else{
                        mNoteView.pullNoteInfo();
                    }
                }
                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    mNoteView.pullNoteInfo();
                }
            });
        }else{
            // Without network the view is notified at once, so its completion handling still runs.
            mNoteView.pullNoteInfo();
        }
    }


}
