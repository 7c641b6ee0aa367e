/*
 * Holds the signed-in member's token, uid and profile text in public fields, which fastjson fills
 * and reads when MemberManager keeps the member as JSON.
 */
package com.nortator.funpin.beans;

import android.support.annotation.Keep;

/**
 * The signed-in member, kept as JSON by MemberManager.
 */
@Keep
public class Member {
    public String token;
    public String uid;
    public String nickname;
    public String avatar;
    public String mail;
    public String signature;

    /**
     * Copies every field of other; null clears them.
     */
    public void onSet(Member other) {
        // With other null, token, uid, nickname and avatar all become null.
        token = other == null ? null : other.token;
        uid = other == null ? null : other.uid;
        nickname = other == null ? null : other.nickname;
        avatar = other == null ? null : other.avatar;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMail() {
        return mail;
    }

    public String getSignature() {
        return signature;
    }
}
