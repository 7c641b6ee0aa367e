package com.nortator.funpin.api;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

import com.nortator.funpin.beans.MemberManager;
import com.nortator.okmemo.net.BaseNetHelper;
import com.nortator.okmemo.net.NetConstants;

/**
 * URLs of the backend and the params every request carries. The host is read once, when the class
 * initialises, from the funpin.server setting (see BaseNetHelper.server).
 */
public class ApiConfig {

    public static final String SERVER = BaseNetHelper.server("https://api.memo-service.example");

    /** The upload token URL, ready for its query: UPLOAD_TOKEN_URL + "did=…&token=…". */
    public static final String UPLOAD_TOKEN_URL = SERVER + "/v2/upload/token?";
    public static final String CONFIG_URL = SERVER + "/v2/app/config";
    public static final String PROFILE_URL = SERVER + "/v2/user/info";
    public static final String registerUrl = SERVER + "/v2/user/register";
    public static final String TEMP_TOKEN_URL = SERVER + "/v2/auth/owner";
    public static final String LOGIN_URL = SERVER + "/v2/auth/token";
    public static final String NOTE_INSERT_URL = SERVER + "/v2/note/insert";
    public static final String NOTE_UPDATE_URL = SERVER + "/v2/note/update";
    public static final String NOTE_PULL_URL = SERVER + "/v2/note/pull";

    /** did and the signed-in member's token, tied to the screen's request cycle when it has one. */
    public static RequestParams createParams(Context context) {
        RequestParams params = context instanceof HttpCycleContext
                ? new RequestParams((HttpCycleContext) context) : new RequestParams();
        String token = MemberManager.getToken();
        params.addFormDataPart("did", NetConstants.DID);
        params.addFormDataPart("token", token == null ? "" : token);
        return params;
    }

    public static RequestParams buildParams(Context context) {
        return createParams(context);
    }
}
