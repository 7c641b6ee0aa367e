/*
 * Runs note searches for the search screen. Local queries go straight to NoteRealmHelper. Online
 * queries go through NoteNetHelper and answer asynchronously through a Handler passed in by the
 * caller. A successful page is parsed from the response's data list into Note objects, handed to
 * NoteRealmHelper.SyncNotes, and sent as the message object; a failure sends NOMORE_DATAS instead.
 * Both helpers are built in the constructor with the given context, and the local one is also
 * scoped by uid.
 */
package com.nortator.funpin.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.nortator.okmemo.net.NoteNetHelper;
import com.nortator.okmemo.net.data.CommData;
import com.nortator.okmemo.noterealm.helper.NoteRealmHelper;
import com.nortator.okmemo.noterealm.helper.TransactionCallBack;
import com.nortator.okmemo.noterealm.models.Note;

import java.util.List;

public class SearchPresenter {
    NoteRealmHelper  noteRealmHelper ;
    Context mContext;

    /**
     * Holds the last parsed page. Each successful reply overwrites it, and it is the same list
     * sent to the handler.
     */
    List<Note> mNoteList;
    /**
     * Set as Message.what only on failure; a success leaves what at the 0 given by
     * Message.obtain().
     */
    public static final int NOMORE_DATAS = 1;
    public SearchPresenter(Context context,String uid){
        this.noteRealmHelper =  new NoteRealmHelper(context,uid);
        this.noteNetHelper=  new NoteNetHelper(context);
        this.mContext =context;
    }
    public List<Note> searchLocal(String keyword){
        return noteRealmHelper.queryLocalListByKeyword(keyword);
    }

    NoteNetHelper noteNetHelper;
    /**
     * offset is a sortby cursor, not a row count, and each page asks for 30 notes. One Message is
     * obtained per call and sent once, on either success or failure (an error status included).
     */
    public void searchNet(String keyword, int offset, final Handler handler){
        final Message message = Message.obtain();
        Logger.e("searchNet" + keyword + offset);
        noteNetHelper.searchNotes(keyword, offset, 30, new JsonHttpRequestCallback(){
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                Logger.e("search succees:"+jsonObject.toJSONString());
                CommData commDataJson = JSON.parseObject(jsonObject.toString(), CommData.class);
                // An error status comes without data and ends the search as a failure does.
                if (commDataJson.getStatus() != 1) {
                    // Calling onFailure runs the failure path, which sends the message, so the
                    // return keeps it from being sent a second time.
                    onFailure(commDataJson.getStatus(), commDataJson.getMessage());
                    return;
                }
                JSONObject notelistJson = commDataJson.getData();
                // Expects data to hold a "list" field of note objects.
                mNoteList = JSON.parseArray(notelistJson.getString("list"), Note.class);

                // The message is sent once SyncNotes returns, whatever its callback later reports;
                // a storage error is only logged.
                noteRealmHelper.SyncNotes(mNoteList, new TransactionCallBack() {
                    @Override
                    public void onSuccess() {
                        Logger.e( "搜索贴子添加到本地"+ "  成功");
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.e("搜索贴子添加到本地" + "  失败");

                    }
                });


                message.obj = mNoteList;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Logger.e("access server fail:"+msg+Integer.  toString(errorCode));
                message.what = NOMORE_DATAS;
                handler.sendMessage(message);
            }
        });
    }
}
