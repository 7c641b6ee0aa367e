/*
 * Sends note sync requests to the v2/note endpoints. Each public method starts from getBaseParams,
 * which adds the DID and the stored user token. It then adds its own form parts, builds the URL
 * with generateHttpURL and hands both to HttpRequest with the caller's JSON callback, returning at
 * once. Inserts and updates go out as POSTs carrying a notelist string. Pulls, paging, single-note
 * lookups and searches go out as GETs.
 */
package com.nortator.okmemo.net;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.orhanobut.logger.Logger;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

/**
 * 笔记提交更新相关
 *
 *
 */
public class NoteNetHelper extends BaseNetHelper implements NetConstants{

    private Context mContext;
    /**
     * Attached to every RequestParams built here; stays null when the one-argument constructor is
     * used.
     */
    private HttpCycleContext mHttpCycleContext;

    public NoteNetHelper(Context context, HttpCycleContext httpCycleContext) {
        mContext = context;
        mHttpCycleContext = httpCycleContext;
    }

    /**
     * Builds without an HttpCycleContext, so getBaseParams passes null to RequestParams.
     */
    public NoteNetHelper(Context context) {
        mContext = context;
    }

    /**
     * The token is read from preferences on each call, so a new login affects the next request;
     * with no token stored, the empty string is sent.
     */
    private RequestParams getBaseParams() {
        RequestParams requestParams = new RequestParams(mHttpCycleContext);
        requestParams.addFormDataPart(PARAM_DID, DID);
        requestParams.addFormDataPart(PARAM_TOKEN, PrefUtils.getString("user_auth_token", "", mContext));
        return requestParams;
    }

    public void pushAddList(String notelist,JsonHttpRequestCallback responseHandler) {
        RequestParams requestParams = getBaseParams();
        requestParams.addFormDataPart(PARAM_NOTELIST, notelist);

        String url = generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_NOTE, PATH_NOTE_INSERT);
        HttpRequest.post(url, requestParams,responseHandler);
    }


    /**
     * Posts to note/update with a notelist part, the same endpoint and form part as
     * pushUpdateList.
     */
    public void pushRemoveList(String NoteList, JsonHttpRequestCallback responseHandler) {
        RequestParams requestParams = getBaseParams();
        requestParams.addFormDataPart(PARAM_NOTELIST, NoteList);

        String url = generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_NOTE, PATH_NOTE_UPDATE);
        HttpRequest.post(url, requestParams, responseHandler);

    }

    public void pushUpdateList(String notelist,JsonHttpRequestCallback responseHandler) {
        RequestParams requestParams = getBaseParams();
        requestParams.addFormDataPart(PARAM_NOTELIST, notelist);

        String url = generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_NOTE, PATH_NOTE_UPDATE);
        HttpRequest.post(url,requestParams, responseHandler);

    }
    /*
     * 拉取笔记列表
     * @param responseHandler
     */
    public void pullNotes(int deadline, JsonHttpRequestCallback responseHandler) {
        RequestParams requestParams = getBaseParams();
        requestParams.addFormDataPart(DEADLINE,deadline);

        String url = generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_NOTE, PATH_NOTE_PULL);
        Logger.e("DID:"+DID);
        HttpRequest.get(url,requestParams,responseHandler);
    }

    /*
     *加载更多笔记
     */
    public void pullMoreNotes(int offset, JsonHttpRequestCallback responseHandler) {
        RequestParams requestParams = getBaseParams();
        requestParams.addFormDataPart(OFFSET,offset);
        // Always asks for PULL_MORE_30 (30) rows under the key ROWS; only the offset comes from
        // the caller.
        requestParams.addFormDataPart(ROWS,PULL_MORE_30);

        String url = generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_NOTE, PATH_NOTE_MORE);
        Logger.e("DID:"+DID);
        HttpRequest.get(url,requestParams,responseHandler);
    }


    /*
     * 拉取笔记信息
     * @param gnid
     * @param responseHandler
     */
    public void pullNoteInfo(String gnid, JsonHttpRequestCallback responseHandler) {
        // Looks up one note by its gnid against note/info.
        RequestParams requestParams = getBaseParams();
        requestParams.addFormDataPart(PARAM_GNID,gnid);
        HttpRequest.get(generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_NOTE, PATH_NOTE_INFO),
                requestParams, responseHandler);
    }

    public void searchNotes(String keyword, int offset, int rows, JsonHttpRequestCallback responseHandler) {
        RequestParams requestParams = getBaseParams();
        requestParams.addFormDataPart(PARAM_KEYWORDS, keyword);
        requestParams.addFormDataPart(PARAM_OFFSET, offset);
        requestParams.addFormDataPart(PARAM_ROWS, rows);
        // This string, with the query spelled out, is only written to the log.
        String url = generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_NOTE, PATH_NOTE_SEARCH)
                + "?keywords=" + keyword + "&offset=" + Integer.toString(offset) + "&rows=" + Integer.toString(rows)
                + "&did=" + DID;
        Logger.e("搜索接口:" + url);
        // The actual request uses the bare search path, with keyword, offset and rows sent through
        // requestParams along with the DID and token.
        HttpRequest.get(generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_NOTE, PATH_NOTE_SEARCH),
                requestParams, responseHandler);
    }
}
