/*
 * A TextView that remembers the string resource it last showed and skips setText when asked for
 * the same one again.
 */
package com.nortator.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * String资源扩展的TextView，可直接设置String资源。
 *
 */

public class FunpinTextView extends AppCompatTextView {

    private int textResId;

    public FunpinTextView(Context context) {
        super(context);
    }

    public FunpinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunpinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 通过String的资源ID来设置TextView的文字。
     *
     * @param resId String资源ID
     */
    public void showInfo(int resId) {
        // The cache starts at 0, so showInfo(0) does nothing at first. Setting text by other means
        // leaves the cache unchanged, so a later call with the old id is skipped.
        if (textResId != resId) {
            setText(resId);
            textResId = resId;
        }
    }

}
