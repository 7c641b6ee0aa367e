/*
 * Realm value object for one media item of a record, with a type, a mode derived from it, a URL,
 * and size, dimension and duration kept as strings. Identity rests on the URL alone, because
 * equals and hashCode both ignore every other field.
 */
package com.nortator.funpin.database.models;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.nortator.funpin.activity.editor.EditorUtils;

import io.realm.RealmObject;

/**
 * 记录，图片内容
 */
@Keep
public class Image extends RealmObject {

    private String type;
    private String mode;
    private String url;
    private String width;
    private String height;
    private String size;
    private String duration;

    public Image() {
    }

    public String getType() {
        return type;
    }

    /**
     * Setting the type also overwrites mode with EditorUtils.getMode(type), so any mode set
     * earlier is lost. Call setMode afterwards to override it.
     */
    public void setType(String type) {
        this.type = type;
        setMode(EditorUtils.getMode(type));
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Two images with the same URL but different sizes compare equal. TextUtils.equals treats two
     * null URLs as equal, and hashCode returns 0 for a null URL, so the pair stays consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Image image = (Image) o;
        return TextUtils.equals(getUrl(), image.getUrl());
    }

    @Override
    public int hashCode() {
        return getUrl() == null ? 0 : getUrl().hashCode();
    }
}
