/*
 * Keeps the signed-in member in one static Member and mirrors it as JSON under the key "data" in a
 * private preferences file. onInit must run before the mutators, because it creates that Member
 * and opens the preferences they write to. Each change rewrites the whole JSON. Saves, token
 * changes and user id changes use commit, which writes synchronously, while nickname changes use
 * apply.
 */
package com.nortator.funpin.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.Logger;

public class MemberManager {

    private static final String PREFERENCE_MEMBER = "preference_member";

    private static Member member;
    private static SharedPreferences preferences;

    /**
     * A fresh Member is created even when nothing is stored, so after this call the getters read
     * that object's fields rather than returning null. Saved JSON, when present, is passed to it
     * through onSet.
     */
    public static void onInit(Context context) {
        MemberManager.member = new Member();
        preferences = context.getSharedPreferences(PREFERENCE_MEMBER, Context.MODE_PRIVATE);
        String data = preferences.getString("data", null);
        if (!TextUtils.isEmpty(data)) {
            Member member = JSON.parseObject(data, Member.class);
            MemberManager.member.onSet(member);
        }
    }

    /**
     * Signed in means a non-empty uid, so this is false before onInit and when no uid is stored.
     */
    public static boolean isMemberAvalid() {
        return !TextUtils.isEmpty(getUserID());
    }

    public static String getToken() {
        return member != null ? member.token : null;
    }

    public static String getUserID() {
        return member != null ? member.uid : null;
    }

    public static String getNickName() {
        if (member != null) {
            Logger.log("get nick name with : " + member.nickname);
            return member.nickname;
        } else {
            Logger.log("get nick name with null");
            return null;
        }
    }

    public static String getUserAvatar() {
        return member != null ? member.avatar : null;
    }

    public static void setNickName(String nickName) {
        if (member != null) {
            member.nickname = nickName;
            preferences.edit().putString("data", JSON.toJSONString(member)).apply();
        }
    }

    /**
     * Unlike the other getters this works before onInit. In that case it parses the stored JSON
     * into a new Member on each call and never keeps it in the static field, so edits to the
     * returned object are not persisted.
     */
    public static Member getMember(Context context) {
        Member member;
        if (MemberManager.member != null) {
            member = MemberManager.member;
        } else {
            member = new Member();
            SharedPreferences memberPreferences = context.getSharedPreferences(PREFERENCE_MEMBER, Context.MODE_PRIVATE);
            String data = memberPreferences.getString("data", null);
            if (!TextUtils.isEmpty(data)) {
                Member entity = JSON.parseObject(data, Member.class);
                member.onSet(entity);
            }
        }
        return member;
    }

    public static void onLeave() {
        MemberManager.onSave(null);
        AppPrefs.onLeave();
    }

    /**
     * Keeps the same static Member object and passes the argument to its onSet before writing,
     * instead of replacing the reference.
     */
    public static void onSave(Member member) {
        MemberManager.member.onSet(member);
        // use synchronization
        preferences.edit().putString("data", JSON.toJSONString(MemberManager.member)).commit();
    }

    public static void onChangeToken(String token) {
        if (member != null) {
            member.setToken(token);
            // use synchronization
            preferences.edit().putString("data", JSON.toJSONString(member)).commit();
        }
    }

    public static void onChangeUserId(String userId) {
        if (member != null) {
            member.setUid(userId);
            // use synchronization
            preferences.edit().putString("data", JSON.toJSONString(member)).commit();
        }
    }
}
