/*
 * Text view whose font size follows its width; TakePhotoActivity uses it to show the countdown
 * number.
 */
package com.nortator.funpin.activity.collect;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TakingTip extends AppCompatTextView {
    public TakingTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TakingTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakingTip(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is set in pixels to seven eighths of the new width, so an 80 px wide view gives
        // 70 px text, and integer division drops any remainder.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 7 / 8);
    }
}
