/*
 * Draws the image as a normal ImageView and then strokes a black, anti-aliased, round-capped ring
 * on top. The stroke width comes from the operate_divider_width attribute, and the ring's centre
 * offset and margin come from dimension resources.
 */
package com.nortator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortator.base.R;

public class FunpinOperateBack extends ImageView {

    private int centerOffset;
    private int roundMargin;
    private Paint ringPaint;

    public FunpinOperateBack(Context context) {
        this(context, null, 0);
    }

    public FunpinOperateBack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunpinOperateBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FunpinOperateBack);
        ringPaint = new Paint();
        // When the attribute is not set, the stroke width falls back to 2 px.
        ringPaint.setStrokeWidth(array.getDimension(R.styleable.FunpinOperateBack_operate_divider_width, 2));
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.BLACK);
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        array.recycle();
        Resources resources = context.getResources();
        centerOffset = resources.getDimensionPixelOffset(R.dimen.operate_round_center);
        roundMargin = resources.getDimensionPixelOffset(R.dimen.operate_round_margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre is horizontally in the middle and centerOffset px above the bottom, with
        // radius half the width minus roundMargin. For example, width 200, height 150, offset 60
        // and margin 10 give centre (100, 90) and radius 90.
        canvas.drawCircle(getWidth() / 2, getHeight() - centerOffset,
                getWidth() / 2 - roundMargin, ringPaint);
    }
}
