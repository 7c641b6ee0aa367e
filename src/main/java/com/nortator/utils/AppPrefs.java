package com.nortator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.beans.MemberManager;

/**
 * The app's own settings and cached state, in the "preference_app" preferences; init runs at start.
 */
public class AppPrefs {

    /** A cached profile older than this is fetched again. */
    private static final long PROFILE_EXPIRE = 60 * 1000L;

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("preference_app", Context.MODE_PRIVATE);
    }

    /** True on the first call only, ever. */
    public static boolean isFirstRun() {
        boolean first = preferences.getBoolean("first_run", true);
        if (first) preferences.edit().putBoolean("first_run", false).commit();
        return first;
    }

    public static boolean isLoggedIn() {
        return MemberManager.isMemberAvalid();
    }

    /** Drops the signed-out member's profile and tokens. */
    public static void onLeave() {
        preferences.edit().remove("profile").remove("profile_time").remove("temptoken")
                .remove("access").remove("expire").remove("deadline").apply();
    }

    public static boolean needsProfileUpdate() {
        return System.currentTimeMillis() - preferences.getLong("profile_time", 0L) > PROFILE_EXPIRE;
    }

    public static boolean shouldSyncProfile() {
        return needsProfileUpdate();
    }

    /** Keeps the profile JSON of the server. */
    public static void saveProfile(String profile) {
        preferences.edit().putString("profile", profile)
                .putLong("profile_time", System.currentTimeMillis()).apply();
    }

    public static void putProfile(String profile) {
        saveProfile(profile);
    }

    /** The kept profile, or null. */
    public static <T> T readProfile(Class<T> type) {
        String profile = preferences.getString("profile", null);
        return TextUtils.isEmpty(profile) ? null : JSON.parseObject(profile, type);
    }

    /** 1 until the reward page was seen, then 2; 3 once a reward was paid. */
    public static int getRewardState() {
        return preferences.getInt("reward_state", 1);
    }

    public static void setRewardState(int state) {
        preferences.edit().putInt("reward_state", state).apply();
    }

    public static void saveTempToken(String temptoken, String access) {
        preferences.edit().putString("temptoken", temptoken).putString("access", access).apply();
    }

    public static void saveExpire(long expire) {
        preferences.edit().putLong("expire", expire).apply();
    }

    /** Records when a note was last saved from the clipboard. */
    public static void markNoteSaved(Context context) {
        if (preferences == null) init(context);
        preferences.edit().putLong("note_saved", System.currentTimeMillis()).apply();
    }

    public static void markFirstInsert() {
        preferences.edit().putBoolean("first_insert", true).apply();
    }

    public static boolean isFirstInsert() {
        return preferences.getBoolean("first_insert", false);
    }

    /** The deadline that the member's last note pull returned, from which the next pull starts. */
    public static int getDeadline() {
        return preferences.getInt("deadline", 0);
    }

    public static void saveDeadline(int deadline) {
        preferences.edit().putInt("deadline", deadline).apply();
    }

    public static int getTouchTimes() {
        return preferences.getInt("touch_times", 0);
    }

    public static void setTouchTimes(int times) {
        preferences.edit().putInt("touch_times", times).apply();
    }
}
