/*
 * Holds a sign-in reply's data: the token, its expire value and the member, read through getters.
 */
package com.nortator.funpin.beans.launch;

import android.support.annotation.Keep;

import com.nortator.funpin.beans.Member;

/**
 * The data of a sign-in reply.
 */
@Keep
public class LaunchResult {
    public String token;
    public long expire;
    public Member user;

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }

    public Member getUser() {
        return user;
    }
}
