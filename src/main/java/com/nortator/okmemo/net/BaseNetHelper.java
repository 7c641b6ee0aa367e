package com.nortator.okmemo.net;

import android.net.Uri;

/**
 * 提供网络请求基础服务
 *
 */
public class BaseNetHelper {
    /**
     * Every helper builds https URLs from this value, whatever the constant's name says.
     */
    protected static final String SCHEME_HTTP = "https";

    public String generateHttpURL(String scheme, String authority, String ... paths) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme).encodedAuthority(authority);

        for(String path : paths) {
            uriBuilder.appendPath(path);
        }

        return uriBuilder.toString();
    }
}
