package com.nortator.funpin.network;

/**
 * The profile screens' name for api.ApiCallback.
 */
public class ApiCallback extends com.nortator.funpin.api.ApiCallback {

    public ApiCallback(String tag) {
        super(tag);
    }
}
