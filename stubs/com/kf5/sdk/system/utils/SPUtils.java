// Stand-in for the KF5 helpdesk SDK's SPUtils: the helpdesk user (token, id, name) kept in SharedPreferences.
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("kf5_user", Context.MODE_PRIVATE);
    }

    public static String getUserName() {
        return prefs.getString("name", "");
    }

    public static String getUserToken() {
        return prefs.getString("token", "");
    }

    public static void saveUserName(String name) {
        prefs.edit().putString("name", name).apply();
    }

    public static void saveUserToken(String token) {
        prefs.edit().putString("token", token).apply();
    }

    public static void saveUserId(int id) {
        prefs.edit().putInt("id", id).apply();
    }
}
