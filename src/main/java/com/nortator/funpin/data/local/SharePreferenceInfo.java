/*
 * Reads and writes a fixed set of per-user preference values through PrefUtils, each under its own
 * string key, so callers never deal with the keys. The user id and token default to an empty
 * string and bind_email defaults to false. The four first-time flags default to true until a
 * setter stores false.
 */
package com.nortator.funpin.data.local;

import android.content.Context;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

public class SharePreferenceInfo {
    /**
     * BaseFragment.getUserId reads the same key; an empty result means no id has been stored.
     */
    public static String getUserId(Context context) {
        return PrefUtils.getString("user_info_uid", "", context);
    }

    public static String getToken(Context context) {
        return PrefUtils.getString("user_auth_token", "", context);
    }

    public static boolean isBindEmail(Context context) {
        return PrefUtils.getBoolean("bind_email", false, context);
    }

    public static void setBindEmail(Boolean hasBind, Context context) {
        PrefUtils.putBoolean("bind_email", hasBind, context);
    }

    public static boolean isFirstLogin(Context context) {
        return PrefUtils.getBoolean("first_login", true, context);
    }

    public static void setFirstLogin(boolean isFirstLogin, Context context) {
        PrefUtils.putBoolean("first_login", isFirstLogin, context);
    }

    /**
     * True on a fresh install, because nothing has been stored under first_enter_app yet.
     */
    public static boolean isFirstEnterApp(Context context) {
        return PrefUtils.getBoolean("first_enter_app", true, context);
    }

    public static void setFirstEnterApp(Boolean isFirstEnterApp, Context context) {
        PrefUtils.putBoolean("first_enter_app", isFirstEnterApp, context);
    }

    public static boolean isFirstEnterClipboard(Context context) {
        return PrefUtils.getBoolean("first_enter_clipboard", true, context);
    }

    public static void setFirstEnterClipboard(Boolean isFirstEnterClipboard, Context context) {
        PrefUtils.putBoolean("first_enter_clipboard", isFirstEnterClipboard, context);
    }

    public static boolean isFirstAddNote(Context context) {
        return PrefUtils.getBoolean("first_add_note", true, context);
    }

    public static void setFirstAddNote(boolean isFirstAddNote, Context context) {
        PrefUtils.putBoolean("first_add_note", isFirstAddNote, context);
    }


}
