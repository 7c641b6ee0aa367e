/*
 * Drawer that adds two behaviours to SlideExpandHorizonLayout: a quick tap on the centre button
 * band opens it, and an optional tip layer can be laid over it. onDown stamps the press time that
 * onSlideTouchUp uses to tell a tap from a drag. addSecondView adds the tip layer and
 * removeSecondView takes it down. slideTimes counts slides so callers can ask getSecondNeeded when
 * to show the layer.
 */
package com.nortator.funpin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortator.funpin.R;
import com.yinghuanhang.slide.SlideExpandHorizonLayout;

/**
 * 标签部分的侧滑
 */
public class SlideDrawerLayout extends SlideExpandHorizonLayout {

    private long lastDownTime;

    private boolean firstNeeded;
    private View secondView;

    private int slideTimes;

    public SlideDrawerLayout(Context context) {
        this(context, null);
    }

    public SlideDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        firstNeeded = false;
        slideTimes = 0;
    }

    /**
     * After the parent handles the slide, the expand view's width is set back to expandWidth, so
     * it stays at that width after each slide.
     */
    @Override
    public void onViewSlid(View right, int offset) {
        super.onViewSlid(right, offset);
        expandParams.width = expandWidth;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        lastDownTime = System.currentTimeMillis();
        return super.onDown(e);
    }

    /**
     * The tap branch needs all of the following: under 200 ms since onDown, slideState equal to 2,
     * and a Y strictly inside a band buttonHeight tall centred vertically. With a height of 400
     * and a buttonHeight of 100, that band is 150 < y < 250. It then animates leftMargin toward
     * slideOffset and marks the view as sliding. Any other touch falls through to the parent.
     */
    @Override
    protected void onSlideTouchUp(MotionEvent event) {
        // 按下时间很短，而且点在中间的按钮区域，弹开
        if (System.currentTimeMillis() - lastDownTime < 200 && slideState == 2 &&
                event.getY() > (getHeight() / 2 - buttonHeight / 2) &&
                event.getY() < (getHeight() / 2 + buttonHeight / 2)) {
            slideHelper.setTarget(slideOffset);
            slideHelper.start(contentParams.leftMargin, -5);
            setSliding(true);
        } else {
            super.onSlideTouchUp(event);
        }
    }

    /**
     * 设置是否需要第一次的提示
     */
    public void setFirstNeeded(boolean needed) {
        this.firstNeeded = needed;
    }

    /**
     * 获取当前，第一个view的显示情况
     */
    public boolean getFirstNeeded() {
        return firstNeeded;
    }

    /**
     * 增加第二个布局
     */
    public void addSecondView(LayoutInflater inflater) {
        // Runs only once, so later calls do nothing while the layer exists. The empty click
        // listener makes the layer take taps so they do not reach the views under it.
        if (secondView == null) {
            secondView = inflater.inflate(R.layout.fragment_tags_drawer_second, this, false);
            secondView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // consume clicks on the tip layer
                }
            });
            FrameLayout.LayoutParams lp = generateDefaultLayoutParams();
            addView(secondView, lp);

            // 背景处理
            View appLine = secondView.findViewById(R.id.app_line);
            ((FrameLayout.LayoutParams) appLine.getLayoutParams()).setMargins(slideOffset, 0, 0, 0);
            appLine.requestLayout();

            // 第一个覆盖提示
            final ImageView imageView = (ImageView) secondView.findViewById(R.id.slide_image);
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins(slideOffset, 0, 0, 0);
            imageView.requestLayout();

            // 第二对层级的调整
            final RelativeLayout disp = (RelativeLayout) secondView.findViewById(R.id.slide_display);
            ((LinearLayout.LayoutParams) disp.getLayoutParams()).setMargins(slideOffset, 0, 0, 0);
            disp.requestLayout();
            // repeating slide-in animation of the tip image
            int tipWidth = getResources().getDimensionPixelOffset(R.dimen.drawer_tips_width);
            // Integer division applies: with a tip width of 121 px, the image starts 60 px to the
            // left and eases into place over 1500 ms after a 300 ms delay. It repeats until
            // removeSecondView clears it.
            TranslateAnimation translate = new TranslateAnimation(-tipWidth / 2, 0, 0, 0);
            translate.setInterpolator(new DecelerateInterpolator(2));
            translate.setDuration(1500);
            translate.setStartOffset(300);
            translate.setRepeatMode(TranslateAnimation.RESTART);
            translate.setRepeatCount(TranslateAnimation.INFINITE);
            imageView.startAnimation(translate);
        }
    }

    public void setSlideTimes(int times) {
        slideTimes = times;
    }

    public int getSlideTimes() {
        return this.slideTimes;
    }

    public void increaseSlideTimes() {
        this.slideTimes++;
    }

    /**
     * second layout is needed once the drawer has slid twice
     */
    public boolean getSecondNeeded() {
        // This is an exact match, so the layer is wanted only at a count of 2. A further
        // increaseSlideTimes makes this false again.
        return slideTimes == 2;
    }

    /**
     * 解除第二个提示内容
     */
    public void removeSecondView() {
        if (secondView != null) {
            // The animation is cleared before the view is removed because it repeats without end.
            ImageView imageView = (ImageView) secondView.findViewById(R.id.slide_image);
            if (imageView != null) {
                imageView.clearAnimation();
            }
            removeView(secondView);
            secondView = null;
        }
    }

    /**
     * 是否包含了第二个view
     */
    public boolean hasSecondView() {
        return secondView != null;
    }
}
