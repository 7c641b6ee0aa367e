package com.nortator.funpin.activity.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.nortator.funpin.api.ApiCallback;
import com.nortator.funpin.api.ApiConfig;
import com.nortator.funpin.beans.MemberManager;

/**
 * Sign-in gate and the two sign-in requests: account and password for a temp token, then the token.
 */
public class LoginGuard {

    /** False, with the sign-in screen opened, when no member is signed in. */
    public static boolean checkLogin(Activity activity) {
        if (MemberManager.isMemberAvalid()) return true;
        activity.startActivity(new Intent(activity, LaunchActivity.class));
        return false;
    }

    /** Replies data {temptoken, access}; status -3 when the account is unknown. */
    public static void requestTempToken(Context context, String account, String password, ApiCallback callback) {
        RequestParams params = ApiConfig.createParams(context);
        params.addFormDataPart("account", account);
        params.addFormDataPart("password", password);
        HttpRequest.post(ApiConfig.TEMP_TOKEN_URL, params, callback);
    }

    /** Replies data {token, expire, user} (LaunchResult); status -3 for a wrong password. */
    public static void requestLogin(Context context, String temptoken, String access, ApiCallback callback) {
        RequestParams params = ApiConfig.createParams(context);
        params.addFormDataPart("temptoken", temptoken);
        params.addFormDataPart("access", access);
        HttpRequest.get(ApiConfig.LOGIN_URL, params, callback);
    }
}
