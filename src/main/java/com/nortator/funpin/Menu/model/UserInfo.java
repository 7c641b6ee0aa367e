/*
 * Holds one shared UserInfo, returned by getInstance, whose token, nickname and signature start
 * null and change only through the setters; every caller reads and writes that same object, with
 * no locking.
 */
package com.nortator.funpin.Menu.model;

/**
 * The signed-in user of the account menu, held in memory.
 */
public class UserInfo {
    /**
     * Built once when the class loads and returned by every getInstance call.
     */
    private static final UserInfo INSTANCE = new UserInfo();
    private String token, nickname, signature;

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
