/*
 * Holds one clipboard entry for Realm storage: a title, a content string and a creation time kept
 * in a long. Each public getter and setter goes through the matching realmGet$ or realmSet$
 * method, so a subclass that overrides those, such as the proxy the mediator builds, decides where
 * values are read and written.
 */
package com.nortator.okmemo.noterealm.models;

import io.realm.ClipboardRealmProxyInterface;
import io.realm.RealmObject;

public class Clipboard extends RealmObject implements ClipboardRealmProxyInterface {
    /**
     * Equals the name of the createTime field, so it can name that field in a Realm query or sort
     * string.
     */
    public static final String CREATETIME = "createTime";

    private String title;

    private String content;

    private long createTime;

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }
}
