/*
 * A plain holder for the app id, nickname, open id and token that a platform reports, with a
 * getter and setter for each and no checks on the values.
 */
package com.nortator.funpin.RegLog.thirdparty;

/**
 * The account a third-party platform reports, sent to the server's /auth/open.
 */
public class ThirdPartyInfo {
    private int appid;
    private String nickname, openid, token;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Only appid, nickname and openid go into the text, so the token does not appear when this
     * object is printed or logged.
     */
    @Override
    public String toString() {
        return "ThirdPartyInfo{appid=" + appid + ", nickname=" + nickname + ", openid=" + openid + "}";
    }
}
