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

    /**
     * The backend's origin: the funpin.server system property (e.g. http://127.0.0.1:8360) when set,
     * else the given fallback. Every URL of the backend is built from it.
     */
    public static String server(String fallback) {
        String server = System.getProperty("funpin.server");
        return server == null || server.isEmpty() ? fallback : server.replaceAll("/+$", "");
    }

    public String generateHttpURL(String scheme, String authority, String ... paths) {
        String server = server(scheme + "://" + authority);
        scheme = server.substring(0, server.indexOf("://"));
        authority = server.substring(server.indexOf("://") + 3);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme).encodedAuthority(authority);

        for(String path : paths) {
            uriBuilder.appendPath(path);
        }

        return uriBuilder.toString();
    }
}
