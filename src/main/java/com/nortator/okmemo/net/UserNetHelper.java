/*
 * Keeps a context and an HttpCycleContext and builds base request parameters: getBaseParams ties
 * the params to the cycle context and adds the DID and the token stored under user_auth_token,
 * read fresh on each call.
 */
package com.nortator.okmemo.net;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

public class UserNetHelper implements NetConstants {
    private Context mContext;
    private HttpCycleContext mHttpCycleContext;

    public UserNetHelper(Context context, HttpCycleContext cycleContext) {
        mContext = context;
        mHttpCycleContext = cycleContext;
    }

    private RequestParams getBaseParams() {
        RequestParams requestParams = new RequestParams(mHttpCycleContext);
        requestParams.addFormDataPart(PARAM_DID, DID);
        requestParams.addFormDataPart(PARAM_TOKEN, PrefUtils.getString("user_auth_token", "", mContext));
        return requestParams;
    }
}
