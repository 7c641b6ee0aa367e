package com.nortator.funpin.beans.profile;

import android.support.annotation.Keep;

/**
 * The member's profile as the server sends it; status -1 means a new user only.
 */
@Keep
public class ProfileBean {
    public int status;
    public String nickname;
    public String signature;
    public String avatar;
    public String mail;

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMail() {
        return mail;
    }
}
