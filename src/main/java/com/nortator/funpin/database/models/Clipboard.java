/*
 * Realm table of clipboard entries keyed by clipID, holding image, title, source and content
 * strings, a long creation time and an int removed marker, all reached through plain accessors.
 */
package com.nortator.funpin.database.models;

import android.support.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 剪贴板
 */
@Keep
public class Clipboard extends RealmObject {

    /**
     * As the primary key, clipID must be unique, and two entries with the same id refer to the
     * same row.
     */
    @PrimaryKey
    private String clipID;
    private String image;
    private String title;
    private String source;
    private String content;
    private long createTime;
    /**
     * Starts at 0 and changes only through setRemoved.
     */
    private int removed;

    public void setClipID(String clipID) {
        this.clipID = clipID;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getClipID() {
        return clipID;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getRemoved() {
        return removed;
    }

    public void setRemoved(int removed) {
        this.removed = removed;
    }
}
