package com.nortator.funpin.api;

import android.util.Log;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback of a backend request. The reply arrives in onSuccess as a fastjson JSONObject
 * {status, message, data}; by default it goes on to onResult, then handleResponse.
 */
public class ApiCallback extends BaseHttpRequestCallback<Object> {

    protected final String tag;

    public ApiCallback(String tag) {
        this.tag = tag;
    }

    @Override
    protected void onSuccess(Object data) {
        onResult((JSONObject) data);
    }

    protected void onResult(JSONObject result) {
        handleResponse(result);
    }

    protected void handleResponse(JSONObject response) {
        Log.d("ApiCallback", tag + ": " + response);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        Log.w("ApiCallback", tag + " failed: " + errorCode + " " + msg);
    }
}
