/*
 * Builds an overlay menu from a background image plus an inflated layout, then lets a caller
 * switch it between states and test touch points against its buttons. updateMenuState shows the
 * menu, which replays the pop-in scale on the circle, and chooses which buttons are visible and
 * whether the camera tip slides. The hit methods compare a point with the on-screen position of a
 * button and, on a hit, turn the shared arrow toward it. onSizeChanged places the cancel button
 * once the width is known. The hit methods only give sensible results after layout, because they
 * read view sizes and screen positions.
 */
package com.nortator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortator.base.R;

/**
 * 菜单控件。
 * <p>实现菜单样式以及滑动位置的判断。</p>
 *
 */

public class FunpinOperateMenu extends FrameLayout {

    /**
     * Child views found in the inflated layout; the constructor fills them and later methods use
     * them without null checks, except cameraTipView, which updateMenuState may detach and set to
     * null.
     */
    private ImageView circleView, emptyView;
    private ImageView cameraView, cameraTipView, qrcodeView, cancelView;
    private ImageView arrowView;
    private FunpinTextView infoView;
    private FunpinImageView tipsView;

    /**
     * Built on first use and then reused for every later show or tip run.
     */
    private ScaleAnimation showAnimation;
    private TranslateAnimation tipAnimation;

    public FunpinOperateMenu(Context context) {
        this(context, null);
    }

    public FunpinOperateMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunpinOperateMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Added first so it draws beneath the inflated content; FrameLayout's default params make
        // it fill the menu.
        ImageView backView = new ImageView(context);
        backView.setImageResource(R.drawable.shape_operate_back);
        backView.setLayoutParams(generateDefaultLayoutParams());
        addView(backView);

        // Inflated without attaching so the layout keeps its own root params, then added by hand
        // after the background.
        View content = inflater.inflate(R.layout.layout_operate_menu, this, false);
        cameraTipView = (ImageView) content.findViewById(R.id.operate_camera_tip);
        cameraView = (ImageView) content.findViewById(R.id.operate_camera);

        qrcodeView = (ImageView) content.findViewById(R.id.operate_qrcode);

        circleView = (ImageView) content.findViewById(R.id.operate_circle);
        cancelView = (ImageView) content.findViewById(R.id.operate_cancel);
        emptyView = (ImageView) content.findViewById(R.id.base_empty);
        arrowView = (ImageView) content.findViewById(R.id.operate_arrow);
        infoView = (FunpinTextView) content.findViewById(R.id.operate_info);
        tipsView = (FunpinImageView) content.findViewById(R.id.operate_tips);
        addView(content);
    }

    @Override
    public void setVisibility(int visibility) {
        // The parent state is set first. On VISIBLE the circle then scales from nothing to full
        // size about its centre over 200 ms, overshooting slightly, and this happens on every
        // VISIBLE call, even when the menu is already showing.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (showAnimation == null) {
                showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                showAnimation.setDuration(200);
                showAnimation.setInterpolator(new OvershootInterpolator(1.5f));
            }
            circleView.startAnimation(showAnimation);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cast needs the cancel button to sit in a RelativeLayout. A bottom margin of 0 marks
        // it as not yet placed, so the margin is worked out once, at the first non-zero width.
        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelView.getLayoutParams();
        if (w > 0 && cancelParams.bottomMargin == 0) {
            Resources res = getResources();
            int roundCenter = res.getDimensionPixelOffset(R.dimen.operate_round_center);
            int roundMargin = res.getDimensionPixelOffset(R.dimen.operate_round_margin);
            int offset = getResources().getDimensionPixelOffset(R.dimen.operate_length) / 2;
            // Example: roundCenter 100, width 600, roundMargin 40 and operate_length 80 give 100 +
            // 300 - 40 - 40 = 320 px.
            int bottomMargin = roundCenter + getWidth() / 2 - roundMargin - offset;
            cancelParams.bottomMargin = bottomMargin;
            cancelView.setLayoutParams(cancelParams);
            // Asks for a new layout pass so the changed margin takes effect.
            requestLayout();
        }
    }

    /**
     * 更新当前菜单的显示状态。
     *
     * @param currentMode 当前模式
     */
    public void updateMenuState(int currentMode) {
        // Always shows the menu first, which also replays the circle's pop-in animation.
        setVisibility(VISIBLE);
        // Below 1 the buttons go INVISIBLE and keep their space, while the empty view leaves the
        // layout; each view is only changed when its state differs.
        if (currentMode < 1) {
            if (cameraView.getVisibility() != INVISIBLE) cameraView.setVisibility(INVISIBLE);
            if (qrcodeView.getVisibility() != INVISIBLE) qrcodeView.setVisibility(INVISIBLE);
            if (cancelView.getVisibility() != INVISIBLE) cancelView.setVisibility(INVISIBLE);
            if (emptyView.getVisibility() != GONE) emptyView.setVisibility(GONE);
        } else {
            if (cameraView.getVisibility() != VISIBLE) cameraView.setVisibility(VISIBLE);
            if (qrcodeView.getVisibility() != VISIBLE) qrcodeView.setVisibility(VISIBLE);
            if (emptyView.getVisibility() != VISIBLE) emptyView.setVisibility(VISIBLE);
            if (cancelView.getVisibility() != VISIBLE) cancelView.setVisibility(VISIBLE);

            // Mode 1 runs the sliding tip hint; mode 2 and above remove it.
            if (currentMode < 2) {
                if (tipAnimation == null) {
                    // The slide distance is the gap between the right edges of the camera button
                    // and its tip, read from the layout at the first run and kept afterwards. The
                    // hint then restarts every 1200 ms without end.
                    tipAnimation = new TranslateAnimation(0, cameraView.getRight() - cameraTipView.getRight(), 0, 0);
                    tipAnimation.setDuration(1200);
                    tipAnimation.setRepeatMode(Animation.RESTART);
                    tipAnimation.setRepeatCount(Animation.INFINITE);
                    tipAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
                }
                cameraTipView.setVisibility(VISIBLE);
                cameraTipView.startAnimation(tipAnimation);
            } else if (cameraTipView != null) {
                cameraTipView.clearAnimation();
                ViewGroup parent = (ViewGroup) cameraTipView.getParent();
                if (parent != null) parent.removeView(cameraTipView);

                tipAnimation = null;
                cameraTipView = null;
            }
        }
    }

    public FunpinTextView getInfoView() {
        return infoView;
    }

    public FunpinImageView getTipsView() {
        return tipsView;
    }

    /**
     * 隐藏小箭头。
     */
    public void hideArrow() {
        // GONE takes the arrow out of layout; the next successful hit test shows it again.
        arrowView.setVisibility(GONE);
    }

    /**
     * 判断点(x, y)是否在“拍照”可点区域内。
     *
     * @param x x坐标
     * @param y y坐标
     * @return 是否在“拍照”可点区域内
     */
    public boolean hitCamera(float x, float y) {
        // A hit needs the camera button visible, x at or past the threshold and y within the
        // button's vertical span. x and y are compared with screen positions, so they must be in
        // screen coordinates.
        boolean result = false;
        if (cameraView.getVisibility() == VISIBLE) {
            int w = cameraView.getWidth(), h = cameraView.getHeight();
            int[] location = new int[2];
            cameraView.getLocationOnScreen(location);
            // Integer maths: location x 100, button width 80 and menu width 600 give (100 - 160 +
            // 300) / 2 = 120, so any x from 120 rightward counts.
            result = x >= (location[0] - 2 * w + getWidth() / 2) / 2 && y >= location[1] && y <= location[1] + h;

            if (result) {
                // The arrow turns instantly to 180 degrees. It stays visible after a later miss
                // until hideArrow is called, and the last successful hit test decides its final
                // direction.
                arrowView.setVisibility(VISIBLE);
                ViewCompat.animate(arrowView).rotation(180).setDuration(0).start();
            }
        }
        return result;
    }

    /**
     * 判断点(x, y)是否在“扫一扫”可点区域内。
     *
     * @param x x坐标
     * @param y y坐标
     * @return 是否在“扫一扫”可点区域内
     */
    public boolean hitQrcode(float x, float y) {
        boolean result = false;
        if (qrcodeView.getVisibility() == VISIBLE) {
            int w = qrcodeView.getWidth(), h = qrcodeView.getHeight();
            int[] location = new int[2];
            qrcodeView.getLocationOnScreen(location);
            // Mirror of hitCamera: location x 40, button width 80 and menu width 600 give (160 +
            // 40 + 300) / 2 = 250, so any x up to 250 counts.
            result = x <= (2 * w + location[0] + getWidth() / 2) / 2 && y >= location[1] && y <= location[1] + h;

            if (result) {
                arrowView.setVisibility(VISIBLE);
                // Points the arrow at 0 degrees.
                ViewCompat.animate(arrowView).rotation(0).setDuration(0).start();
            }
        }
        return result;
    }

    /**
     * 判断点(x, y)是否在“取消”可点区域内。
     *
     * @param x x坐标
     * @param y y坐标
     * @return 是否在“取消”可点区域内
     */
    public boolean hitCancel(float x, float y) {
        int w = cancelView.getWidth(), h = cancelView.getHeight();
        int[] location = new int[2];
        cancelView.getLocationOnScreen(location);
        // Unlike the other hit tests, this one ignores x and the button's visibility: any y up to
        // three button heights below its top counts. For example, top 900 and height 60 allow y up
        // to 1080.
        boolean result = y <= location[1] + 3 * h;

        // The arrow only turns to 90 degrees when the cancel button is visible, but the result is
        // returned either way.
        if (result && cancelView.getVisibility() == VISIBLE) {
            arrowView.setVisibility(VISIBLE);
            ViewCompat.animate(arrowView).rotation(90).setDuration(0).start();
        }
        return result;
    }

}
