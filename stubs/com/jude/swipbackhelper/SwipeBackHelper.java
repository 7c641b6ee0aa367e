// Stand-in for swipbackhelper's SwipeBackHelper, with the members DetailActivity calls.
package com.jude.swipbackhelper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackHelper {
    private static final List<SwipeBackPage> PAGES = new ArrayList<>();

    /** onCreate: wraps the activity's window content in a swipeable page. */
    public static void onCreate(Activity activity) {
        getCurrentPage(activity);
    }

    /** The activity's page, created on first use. */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        for (SwipeBackPage page : PAGES) if (page.activity == activity) return page;
        SwipeBackPage page = new SwipeBackPage(activity);
        PAGES.add(page);
        return page;
    }

    /** onPostCreate. */
    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity);
    }

    /** onDestroy. */
    public static void onDestroy(Activity activity) {
        for (int i = PAGES.size() - 1; i >= 0; i--) if (PAGES.get(i).activity == activity) PAGES.remove(i);
    }

    /** The window content; an edge drag moves it right, and a release past the close percent closes it. */
    public static class SwipeBackPage extends FrameLayout {
        final Activity activity;
        private final List<SwipeListener> listeners = new ArrayList<>();
        private final int touchSlop;
        private boolean enabled = true, relate, disallowIntercept, tracking, dragging;
        private float closePercent = 0.5f, sensitivity = 1f, edgePercent = 0.1f, downX, offset;
        private int relateOffset, scrimColor = 0x99000000;

        SwipeBackPage(Activity activity) {
            super(activity);
            this.activity = activity;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View content = decor.getChildAt(0);
            decor.removeView(content);
            addView(content);
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /** Swipe back on or off. */
        public SwipeBackPage setSwipeBackEnable(boolean enable) { enabled = enable; return this; }

        /** Whether the page below moves along. */
        public SwipeBackPage setSwipeRelateEnable(boolean relateEnable) { relate = relateEnable; return this; }

        /** true keeps the page from taking touches that its views handle. */
        public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallow) { disallowIntercept = disallow; return this; }

        /** Part of the width past which a release closes the page. */
        public SwipeBackPage setClosePercent(float percent) { closePercent = percent; return this; }

        /** How far left (px) the page below starts when it moves along. */
        public SwipeBackPage setSwipeRelateOffset(int px) { relateOffset = px; return this; }

        /** Sensitivity: higher starts the drag after a shorter move. */
        public SwipeBackPage setSwipeSensitivity(float value) { sensitivity = value; return this; }

        /** Part of the width, from the left edge, where a drag may start. */
        public SwipeBackPage setSwipeEdgePercent(float percent) { edgePercent = percent; return this; }

        /** Scrim colour shown beside the moving page. */
        public SwipeBackPage setScrimColor(int color) { scrimColor = color; return this; }

        public SwipeBackPage addListener(SwipeListener listener) { listeners.add(listener); return this; }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!enabled || disallowIntercept) return false;
            return track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!enabled) return false;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !disallowIntercept) return tracking;
            return track(ev) || tracking;
        }

        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    tracking = downX <= edgePercent * getWidth();
                    dragging = false;
                    if (tracking) for (SwipeListener l : listeners) l.onEdgeTouch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking && !dragging && ev.getX() - downX > touchSlop / Math.max(sensitivity, 0.1f)) dragging = true;
                    if (dragging) moveTo(Math.max(0, ev.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) settle(offset > closePercent * getWidth());
                    tracking = dragging = false;
                    break;
            }
            return dragging;
        }

        private void settle(final boolean close) {
            ValueAnimator animator = ValueAnimator.ofFloat(offset, close ? getWidth() : 0);
            animator.addUpdateListener(a -> {
                moveTo((Float) a.getAnimatedValue());
                if (close && a.getAnimatedFraction() >= 1f) for (SwipeListener l : listeners) l.onScrollToClose();
            });
            animator.start();
        }

        private void moveTo(float x) {
            offset = x;
            getChildAt(0).setTranslationX(x);
            float percent = getWidth() == 0 ? 0 : x / getWidth();
            int i = PAGES.indexOf(this);
            if (relate && i > 0) PAGES.get(i - 1).getChildAt(0).setTranslationX(x == 0 ? 0 : -relateOffset * (1 - percent));
            invalidate();
            for (SwipeListener l : listeners) l.onScroll(percent, (int) x);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (offset > 0) {
                int alpha = (int) ((scrimColor >>> 24) * (1 - offset / getWidth()));
                canvas.save();
                canvas.clipRect(0, 0, offset, getHeight());
                canvas.drawColor((alpha << 24) | (scrimColor & 0xFFFFFF));
                canvas.restore();
            }
            super.dispatchDraw(canvas);
        }
    }
}
