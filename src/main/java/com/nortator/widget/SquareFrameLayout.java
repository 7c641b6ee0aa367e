/*
 * Measures itself as a square by picking one side from the incoming specs and passing it to
 * FrameLayout as both width and height. stretchMode chooses the side: 0 and any unknown value take
 * the larger side, 3 the smaller, 1 the width and 2 the height.
 */
package com.nortator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nortator.base.R;

/**
 * 保持正方形的布局。
 *
 */

public class SquareFrameLayout extends FrameLayout {

    /**
     * Set from the stretchMode attribute; the one-argument constructor leaves it at 0.
     */
    private int stretchMode = 0;

    public SquareFrameLayout(Context context) {
        super(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout);
        stretchMode = array.getInt(R.styleable.SquareFrameLayout_stretchMode, 0);
        array.recycle();
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only a real change starts a new layout pass.
     */
    public void setStretchMode(int mode) {
        if (mode != stretchMode) {
            stretchMode = mode;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A first guess used only to compare the sides. Under AT_MOST or UNSPECIFIED it gives the
        // suggested minimum unless the limit is smaller, not the full space on offer.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));

        int size, mode;
        boolean widthRisen;
        switch (stretchMode) {
            default:
            case 0:
                // Example with exact specs of 400 by 600: mode 0 takes 600, mode 3 takes 400, mode
                // 1 takes 400 and mode 2 takes 600.
                widthRisen = getMeasuredWidth() <= getMeasuredHeight();
                size = widthRisen ? getMeasuredHeight() : getMeasuredWidth();
                // The spec mode comes from the side whose size was taken.
                mode = widthRisen ? MeasureSpec.getMode(heightMeasureSpec) : MeasureSpec.getMode(widthMeasureSpec);
                break;
            case 3:
                widthRisen = getMeasuredWidth() >= getMeasuredHeight();
                size = widthRisen ? getMeasuredHeight() : getMeasuredWidth();
                mode = widthRisen ? MeasureSpec.getMode(heightMeasureSpec) : MeasureSpec.getMode(widthMeasureSpec);
                break;
            case 1:
                size = getMeasuredWidth();
                mode = MeasureSpec.getMode(widthMeasureSpec);
                break;
            case 2:
                size = getMeasuredHeight();
                mode = MeasureSpec.getMode(heightMeasureSpec);
                break;
        }
        int measureSpec = MeasureSpec.makeMeasureSpec(size, mode);
        // Passing the same spec on both axes makes the children and the final measured size
        // square; this call replaces the first guess.
        super.onMeasure(measureSpec, measureSpec);
    }

}
