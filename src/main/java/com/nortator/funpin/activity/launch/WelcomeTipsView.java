/*
 * Draws one filled circle per pager page and highlights the one at the current position. bindPager
 * sets the page count and setPosition moves the highlight, and each triggers a redraw. Colors come
 * from setColors and default to the Paint default until it is called.
 */
package com.nortator.funpin.activity.launch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WelcomeTipsView extends View {

    private Paint inactivePaint, activePaint;
    private int position;
    private int pageCount;

    public WelcomeTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        position = 0;
        pageCount = 0;

        inactivePaint = new Paint();
        inactivePaint.setAntiAlias(true);
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
    }

    public WelcomeTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomeTipsView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before bindPager, pageCount is 0 and nothing is drawn, which also avoids dividing by
        // zero below.
        if (pageCount > 0) {
            // Each page gets a slot of width/pageCount, and each dot sits at the middle of its
            // slot. For example, width 300 with 5 pages gives fraction 30 and centers at 30, 90,
            // 150, 210 and 270. The integer division drops any remainder.
            int fraction = getWidth() / pageCount / 2;
            int radius = getHeight() / 2;

            for (int index = 0; index < pageCount; index++) {
                // The radius equals half the height and is also used as the center y, so each dot
                // spans the full view height.
                canvas.drawCircle((index * 2 + 1) * fraction, radius, radius, position == index ? activePaint : inactivePaint);
            }
        }
    }

    public void setColors(int activeColor, int inactiveColor) {
        inactivePaint.setColor(inactiveColor);
        activePaint.setColor(activeColor);
    }

    public void bindPager(ViewPager viewPager) {
        // The count is read only once, so a later change to the adapter's data is not reflected
        // until bindPager is called again.
        pageCount = viewPager.getAdapter().getCount();
        invalidate();
    }

    /**
     * The position is not range-checked. A value outside 0 to pageCount-1 leaves no dot
     * highlighted.
     */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }
}
