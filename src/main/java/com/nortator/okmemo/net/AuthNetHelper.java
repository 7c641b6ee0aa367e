/*
 * Sends the third-party login request: ThirdpartyLogin builds the auth/open URL under PATH_BASE
 * with generateHttpURL, logs it, and issues a GET with the caller's params, whose JSON reply goes
 * to the callback. getBaseParams pairs the fixed DID with the token stored under user_auth_token,
 * read from preferences on each call.
 */
package com.nortator.okmemo.net;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.orhanobut.logger.Logger;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

public class AuthNetHelper extends BaseNetHelper implements NetConstants {
    private Context mContext;
    public AuthNetHelper(Context context) {
        mContext = context;
    }


    private RequestParams getBaseParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addFormDataPart(PARAM_DID, DID);
        requestParams.addFormDataPart(PARAM_TOKEN, PrefUtils.getString("user_auth_token", "", mContext));
        return requestParams;
    }

    /*
     * 第三方登录
     * param:第三方登录应用的用户信息
     * @param responseHandler
     */
    public void ThirdpartyLogin(RequestParams params, JsonHttpRequestCallback responseHandler) {
        // The logged URL and the one passed to HttpRequest.get are built from the same arguments,
        // so they match.
        String url = generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_AUTH, PATH_AUTH_OPEN);
        Logger.e("server: "+url);
        HttpRequest.get(generateHttpURL(SCHEME_HTTP, AUTHORITY, PATH_BASE, PATH_AUTH, PATH_AUTH_OPEN),
                params, responseHandler);
    }
}
