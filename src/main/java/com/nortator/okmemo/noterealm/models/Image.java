/*
 * Describes one picture attached to a note, persisted by Realm: its url and its original width and
 * height. Width and height are kept as strings rather than numbers, so callers must parse them
 * before doing arithmetic. The getters, setters and toString all read through the realmGet$
 * methods, never the fields directly.
 */
package com.nortator.okmemo.noterealm.models;

import io.realm.ImageRealmProxyInterface;
import io.realm.RealmObject;

public class Image extends RealmObject implements ImageRealmProxyInterface {
    private String url;
    private String width;    // 图片的原宽度
    private String height;   // 图片的原高度

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getWidth() {
        return realmGet$width();
    }

    public void setWidth(String width) {
        realmSet$width(width);
    }

    public String getHeight() {
        return realmGet$height();
    }

    public void setHeight(String height) {
        realmSet$height(height);
    }

    /**
     * Builds the text from realmGet$ calls rather than the fields, so an overriding subclass shows
     * its own stored values; a null member prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "Image{" +
                "url='" + realmGet$url() + '\'' +
                ", width='" + realmGet$width() + '\'' +
                ", height='" + realmGet$height() + '\'' +
                '}';
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public String realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$width(String width) {
        this.width = width;
    }

    @Override
    public String realmGet$height() {
        return height;
    }

    @Override
    public void realmSet$height(String height) {
        this.height = height;
    }
}
