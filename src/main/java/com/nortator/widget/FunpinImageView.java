package com.nortator.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView with ease setting images.
 */
public class FunpinImageView extends AppCompatImageView {

    /** the overlay resource. */
    private int overlayResId;
    /** the base resource. */
    private int baseResId;

    public FunpinImageView(Context context) {
        super(context);
    }

    public FunpinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunpinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set base image resource.
     */
    public void setBaseImage(int resId) {
        // The image is not reloaded when the id is unchanged. The id is tracked in a field, not
        // read back from the drawable.
        if (baseResId != resId) {
            setImageResource(resId);
            baseResId = resId;
        }
    }

    /**
     * Set overlay image resource.
     */
    public void setOverlayImage(int resId) {
        // An overlay is applied only when the new id differs from the base id and from the
        // tracked overlay id. restoreBaseImage resets it to 0.
        if (resId != baseResId && overlayResId != resId) {
            setImageResource(resId);
            overlayResId = resId;
        }
    }

    /**
     * Restore base image.
     */
    public void restoreBaseImage() {
        // An overlay id of 0 means no overlay is showing, so nothing is reloaded.
        if (overlayResId != 0) {
            setImageResource(baseResId);
            overlayResId = 0;
        }
    }

    /**
     * Get the base resource id.
     */
    public int getBaseResId() {
        return baseResId;
    }
}
