/*
 * Holds one image's file path and whether it is selected; equality and hashing depend on the path
 * alone.
 */
package com.nortator.base.activity.gallery;

import android.support.annotation.Keep;

/**
 * 图片数据。
 */
@Keep
public class GalleryImage {
    private String mImagePath = null;
    /**
     * The selection flag changes freely without affecting equality, so toggling it never changes
     * how an instance compares.
     */
    private boolean mSelected = false;

    public GalleryImage() {
    }

    public GalleryImage(String imagePath) {
        mImagePath = imagePath;
    }

    public String getImagePath() {
        return this.mImagePath;
    }

    public void setImagePath(String path) {
        mImagePath = path;
    }

    public boolean isSelected() {
        return this.mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Equality and the hash code use the path alone and ignore the selection state. An instance
     * with a null path equals only itself.
     */
    @Override
    public boolean equals(Object other) {
        final boolean result;
        if (this == other) {
            result = true;
        } else if (this.mImagePath != null && other != null && other.getClass() == getClass()) {
            result = this.mImagePath.equals(((GalleryImage) other).getImagePath());
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Because the hash follows the path, calling setImagePath on an instance held in a hash
        // set or used as a map key makes it unreachable there.
        return mImagePath != null ? mImagePath.hashCode() : System.identityHashCode(this);
    }
}
