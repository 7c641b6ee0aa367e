/*
 * Wraps an inflated frame with a centre button, left and right buttons, a tip view and a pop-up
 * menu, and turns touches on the centre button into either a click or a press-and-hold recording
 * gesture. A DOWN inside the centre view is intercepted and schedules a 500 ms timer; if the
 * finger is still on the button when it fires, recording starts, moves pick a camera, QR code,
 * cancel or record mode from the menu, and the release reports that mode to the OperateListener. A
 * release inside the centre within 200 ms counts as a centre click instead. The other setters
 * drive hints kept in shared fields (operateValid, firstInsert, touchedTimes, clipboardShown),
 * showing, hiding or removing the clipboard, first-tip and question views. The listener is called
 * directly, so setOperateHelper has to run before any touch or click reaches these paths.
 */
package com.nortator.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.base.R;
import com.nortator.utils.AppPrefs;

public class FunpinOperateLayout extends FrameLayout implements View.OnClickListener {
    private ImageView centerView;
    private ImageView leftView;
    private ImageView rightView;
    private ImageView tipView;
    private TranslateAnimation firstTipAnimation;
    private FrameLayout operateFrame;
    private FunpinOperateMenu operateMenu;
    private OperateListener operateListener;

    /**
     * Posted by handleDown on each DOWN on the centre button; it decides whether the press becomes
     * a recording.
     */
    private Runnable longPressRunnable;
    /**
     * Starts true; while false the buttons are hidden and a long press reports onOperateInvalid
     * instead of recording.
     */
    private boolean operateValid = true;
    private boolean touchDownOnButton;
    private boolean recording;
    /**
     * Wall-clock time of the last DOWN on the centre, used for the 200 ms click window.
     */
    private long touchDownTime = 0;
    /**
     * Last selection made during a press. resetTouchState does not clear it; finishTouch and
     * updateRecordSize read it.
     */
    private int operateMode = MODE_NONE;

    private boolean firstInsert = false;
    private boolean firstSwiped = false;
    private boolean firstQuestion = false;
    /**
     * -1 means the count is not known yet; hasTouched treats any negative value that way.
     */
    private int touchedTimes = -1;
    /**
     * Remembered so setOperateValid(true) can show the clipboard again after hideOperateButtons
     * hid it.
     */
    private boolean clipboardShown = false;

    public FunpinOperateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // the operate view
        LayoutInflater inflater = LayoutInflater.from(context);
        operateFrame = (FrameLayout) inflater.inflate(R.layout.layout_operate_frame, this, false);
        leftView = (ImageView) operateFrame.findViewById(R.id.base_left);
        leftView.setOnClickListener(this);
        rightView = (ImageView) operateFrame.findViewById(R.id.base_right);
        rightView.setOnClickListener(this);
        tipView = (ImageView) operateFrame.findViewById(R.id.base_tip);
        tipView.setOnClickListener(this);
        // The centre view gets no click listener; its clicks are fired from onTouchEvent through
        // performClick.
        centerView = (ImageView) operateFrame.findViewById(R.id.base_center);
        operateMenu = (FunpinOperateMenu) operateFrame.findViewById(R.id.operate_menu);
        addView(operateFrame);
        // long press runnable
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // If the finger left the button or was lifted before the 500 ms passed,
                // resetTouchState has already cleared touchDownOnButton, so recording stays false.
                recording = touchDownOnButton;
                if (recording) {
                    startRecording();
                }
            }
        };
    }

    public FunpinOperateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunpinOperateLayout(Context context) {
        this(context, null, 0);
    }

    public void setOperateValid(boolean valid) {
        // Only a real change does anything. Showing slides the three buttons up from getHeight()
        // px below over 300 ms; for a height of 180 they start 180 px lower.
        if (operateValid != valid) {
            operateValid = valid;
            if (valid) {
                TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, getHeight(),
                        Animation.ABSOLUTE, 0);
                animation.setDuration(300);
                centerView.setVisibility(VISIBLE);
                leftView.setVisibility(VISIBLE);
                rightView.setVisibility(VISIBLE);
                centerView.startAnimation(animation);
                leftView.startAnimation(animation);
                rightView.startAnimation(animation);
                View clipboard = operateFrame.findViewById(R.id.operate_clipboard);
                // The clipboard returns only if showClipboard was called and setFirstSwiped has
                // not removed it from the frame.
                if (clipboard != null && clipboardShown && clipboard.getVisibility() != View.VISIBLE) {
                    clipboard.setVisibility(View.VISIBLE);
                }
                TextView first = (TextView) operateFrame.findViewById(R.id.operate_first);
                // The first tip restarts only if showFirstTip built its animation and
                // setTouchTimes has not dropped it.
                if (first != null && first.getVisibility() != View.VISIBLE && firstTipAnimation != null) {
                    first.setVisibility(View.VISIBLE);
                    first.startAnimation(firstTipAnimation);
                }
            } else {
                hideOperateButtons();
            }
        }
    }

    private void hideOperateButtons() {
        operateValid = false;
        View clipboard = operateFrame.findViewById(R.id.operate_clipboard);
        if (clipboard != null && clipboard.getVisibility() != View.GONE) {
            clipboard.setVisibility(View.GONE);
        }
        TextView first = (TextView) operateFrame.findViewById(R.id.operate_first);
        if (first != null && first.getVisibility() != View.GONE) {
            first.clearAnimation();
            first.setVisibility(View.GONE);
        }
        // The buttons slide down by the layout height and become GONE only at the end, so they
        // stay visible during the 300 ms slide.
        if (centerView.getVisibility() != View.GONE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, getHeight());
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    centerView.setVisibility(GONE);
                    leftView.setVisibility(GONE);
                    rightView.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            centerView.startAnimation(animation);
            leftView.startAnimation(animation);
            rightView.startAnimation(animation);
        }
    }

    /**
     * Notifies the listener before returning false, so callers only need to undo their own state.
     */
    private boolean ensureOperateValid() {
        boolean valid = true;
        if (!operateValid) {
            operateListener.onOperateInvalid();
            valid = false;
        }
        return valid;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Only DOWN is examined. A DOWN on the centre returns true, so the rest of the gesture
        // goes to onTouchEvent; any other DOWN leaves the left, right and tip views to get their
        // own touches.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownOnButton = handleDown(ev.getX(), ev.getY());
            intercept = touchDownOnButton;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        int action = event.getAction();
        if (recording) {
            // Moves use raw screen coordinates, which is what the menu hit tests receive. UP and
            // any other action, such as CANCEL, end the press through finishTouch.
            if (MotionEvent.ACTION_MOVE == action) {
                updateMenuSelection(event.getRawX(), event.getRawY());
            } else if (MotionEvent.ACTION_UP == action) {
                removeCallbacks(longPressRunnable);
                finishTouch();
            } else {
                finishTouch();
            }
        } else {
            if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
                // Example: lifting inside the centre 150 ms after DOWN fires performClick and
                // onCenterClick, while lifting at 250 ms only resets. The pending runnable is not
                // removed here; resetTouchState clears touchDownOnButton, so when it fires it
                // leaves recording false.
                if (isInside(centerView, event.getX(), event.getY()) &&
                        System.currentTimeMillis() - touchDownTime < 200) {
                    centerView.performClick();
                    operateListener.onCenterClick();
                }
                resetTouchState();
            } else if (touchDownOnButton) {
                // Sliding off the centre before the long press fires cancels the press the same
                // way.
                if (!isInside(centerView, event.getX(), event.getY())) {
                    resetTouchState();
                }
            } else if (!recording && !touchDownOnButton) {
                // Touches that did not start on the centre fall through to the normal FrameLayout
                // handling.
                consumed = super.onTouchEvent(event);
            }
        }
        return consumed;
    }

    public void updateRecordSize(int recordSize) {
        // Only applies while the record mode is selected. Sizes below 6 use icon 1, 6–11 icon 2,
        // 12–17 icon 3, 18–23 icon 4 and 24 or more icon 5; for example, 13 shows icon 3, and
        // negatives show icon 1.
        if (MODE_RECORD == operateMode) {
            if (recordSize < 6) {
                operateMenu.getTipsView().setBaseImage(R.drawable.ic_recorder_size_1);
            } else if (recordSize < 12) {
                operateMenu.getTipsView().setBaseImage(R.drawable.ic_recorder_size_2);
            } else if (recordSize < 18) {
                operateMenu.getTipsView().setBaseImage(R.drawable.ic_recorder_size_3);
            } else if (recordSize < 24) {
                operateMenu.getTipsView().setBaseImage(R.drawable.ic_recorder_size_4);
            } else {
                operateMenu.getTipsView().setBaseImage(R.drawable.ic_recorder_size_5);
            }
        }
    }

    public void resetTouchState() {
        touchDownOnButton = false;
        recording = false;
        operateMenu.setVisibility(GONE);
        // startRecording hid the left and right buttons, and they come back here only when
        // firstInsert is set.
        if (firstInsert) {
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);
        }
    }

    private boolean handleDown(float x, float y) {
        boolean handled = false;
        if (isInside(centerView, x, y)) {
            handled = true;
            touchDownTime = System.currentTimeMillis();
            // Removing first means a previous press that is still pending cannot fire as well as
            // the new one.
            removeCallbacks(longPressRunnable);
            postDelayed(longPressRunnable, 500);
        }
        return handled;
    }

    private void updateMenuSelection(float x, float y) {
        // The hit tests run in order camera, QR code, cancel, and the first hit wins. Anywhere
        // else drops the overlay back to the size icon and returns to record mode.
        if (operateMenu.hitCamera(x, y)) {
            operateMenu.getTipsView().setOverlayImage(R.drawable.ic_operate_tip_camera);
            operateMenu.getInfoView().showInfo(R.string.operate_menu_camera);
            operateMode = MODE_CAMERA;
        } else if (operateMenu.hitQrcode(x, y)) {
            operateMenu.getTipsView().setOverlayImage(R.drawable.ic_operate_tip_qrcode);
            operateMenu.getInfoView().showInfo(R.string.operate_menu_qrcode);
            operateMode = MODE_QRCODE;
        } else if (operateMenu.hitCancel(x, y)) {
            operateMenu.getTipsView().setOverlayImage(R.drawable.ic_operate_tip_cancel);
            operateMenu.getInfoView().showInfo(R.string.operate_menu_cancel);
            operateMode = MODE_CANCEL;
        } else {
            operateMenu.hideArrow();
            operateMenu.getTipsView().restoreBaseImage();
            operateMenu.getInfoView().showInfo(R.string.operate_menu_record);
            operateMode = MODE_RECORD;
        }
    }

    private void startRecording() {
        // When the buttons are invalid the press is dropped and the listener hears
        // onOperateInvalid; operateMode is left unchanged.
        if (!ensureOperateValid()) {
            resetTouchState();
            return;
        }
        operateMenu.hideArrow();
        operateMenu.updateMenuState(touchedTimes);
        // hide left/right buttons.
        rightView.setVisibility(GONE);
        leftView.setVisibility(GONE);
        // Each recording starts at the smallest size icon; updateRecordSize raises it afterwards.
        operateMenu.getTipsView().setBaseImage(R.drawable.ic_recorder_size_1);
        operateMenu.getInfoView().showInfo(R.string.operate_menu_record);
        operateMode = MODE_RECORD;
        operateListener.onRecordStart();
    }

    private void finishTouch() {
        // State is reset before the callbacks, so a listener sees a layout that is already idle.
        // The cancel mode and MODE_NONE both end in onRecordFinish(false).
        resetTouchState();
        if (MODE_RECORD == operateMode) {
            operateListener.onRecordFinish(true);
        } else if (MODE_CAMERA == operateMode) {
            operateListener.onCameraSelected();
        } else if (MODE_QRCODE == operateMode) {
            operateListener.onQrcodeSelected();
        } else {
            operateListener.onRecordFinish(false);
        }
    }

    private boolean isInside(View view, float x, float y) {
        // Bounds are inclusive and come from centerView's position in operateFrame, so they match
        // this layout's coordinates only as far as the frame sits at this layout's origin.
        return (x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() &&
                y <= view.getBottom());
    }

    /**
     * Sets the first insert state.
     * @param firstInsert whether the current insert is the first
     */
    public void setFirstInsert(boolean firstInsert) {
        this.firstInsert = firstInsert;
        // True shows the side buttons and stops and hides the first tip. False starts it bobbing
        // up by operate_first_distance and back every 700 ms, forever, without changing its
        // visibility.
        if (this.firstInsert) {
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);
            View first = operateFrame.findViewById(R.id.operate_first);
            if (first != null) {
                first.clearAnimation();
                first.setVisibility(GONE);
            }
        } else {
            View first = operateFrame.findViewById(R.id.operate_first);
            if (first != null) {
                int distance = getResources().getDimensionPixelOffset(R.dimen.operate_first_distance);
                TranslateAnimation animation = new TranslateAnimation(0, 0,
                        0, -distance);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setDuration(700);
                first.startAnimation(animation);
            }
        }
    }

    /**
     * Gets the first insert state.
     *
     * @return whether the current insert is the first
     */
    public boolean getFirstInsert() {
        return firstInsert;
    }

    /**
     * Sets whether swiped the first time.
     * @param firstSwiped whether swiped
     */
    public void setFirstSwiped(boolean firstSwiped) {
        // A swipe before firstInsert is set is stored through AppPrefs.markFirstInsert and
        // switches firstInsert on.
        if (!firstInsert && firstSwiped) {
            AppPrefs.markFirstInsert();
            setFirstInsert(true);
        }
        this.firstSwiped = firstSwiped;
        if (this.firstSwiped) {
            View clipboard = operateFrame.findViewById(R.id.operate_clipboard);
            if (clipboard != null) {
                // Removal is permanent: later lookups return null, so showClipboard and
                // setOperateValid skip the clipboard from then on.
                operateFrame.removeView(clipboard);
            }
        }
    }

    /**
     * Get whether received the first swipe event.
     */
    public boolean getFirstSwiped() {
        return firstSwiped;
    }

    /**
     * Set whether received the first question event.
     * @param firstQuestion whether received the first question
     */
    public void setFirstQuestion(boolean firstQuestion) {
        this.firstQuestion = firstQuestion;
    }

    /**
     * Set whether is the question mode.
     * @param isQuestion whether is the question
     */
    public void setQuestionVisible(boolean isQuestion) {
        final ImageView display = (ImageView) operateFrame.findViewById(R.id.base_display);
        if (display != null) {
            // False removes the display view from the frame for good, and later calls and
            // getQuestionView find nothing. True attaches the click listener once and pops the
            // view in after one second with an overshooting scale from its centre. The visibility
            // check happens at call time, so two calls within that second each post a pop-in.
            if (!isQuestion) {
                operateFrame.removeView(display);
            } else if (display.getVisibility() != VISIBLE) {
                if (!display.hasOnClickListeners()) {
                    display.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operateListener.onQuestionClick();
                        }
                    });
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setInterpolator(new OvershootInterpolator(5));
                        animation.setDuration(200);
                        display.setVisibility(VISIBLE);
                        display.startAnimation(animation);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Get whether received the first question event.
     */
    public boolean getFirstQuestion() {
        return firstQuestion;
    }

    /**
     * Show the first prompt tip.
     */
    public void showFirstTip(int textId) {
        // Does nothing while the buttons are invalid. The animation is kept in firstTipAnimation
        // so setOperateValid(true) can restart it after hideOperateButtons stopped it.
        if (operateValid) {
            TextView first = (TextView) operateFrame.findViewById(R.id.operate_first);
            if (first != null) {
                first.setText(textId);
                first.setVisibility(VISIBLE);
                int distance = getResources().getDimensionPixelOffset(R.dimen.operate_first_distance);
                firstTipAnimation = new TranslateAnimation(0, 0,
                        0, -distance);
                firstTipAnimation.setRepeatCount(Animation.INFINITE);
                firstTipAnimation.setRepeatMode(Animation.REVERSE);
                firstTipAnimation.setDuration(600);
                first.startAnimation(firstTipAnimation);
            }
        }
    }

    /**
     * Set the touched times.
     */
    public void setTouchTimes(int times) {
        TextView first = (TextView) operateFrame.findViewById(R.id.operate_first);
        touchedTimes = times;
        // The count is stored even when the tip is gone. Above two the tip leaves the frame for
        // good: 3 removes it, 2 keeps it.
        if (first != null && times > 2) {
            first.clearAnimation();
            firstTipAnimation = null;
            operateFrame.removeView(first);
        }
    }

    /**
     * Hide the first prompt tip.
     */
    public void hideFirstTip() {
        TextView first = (TextView) operateFrame.findViewById(R.id.operate_first);
        // Only hides the tip; unlike setTouchTimes, it stays in the frame and showFirstTip can
        // bring it back.
        if (first != null) {
            first.clearAnimation();
            first.setVisibility(GONE);
        }
    }

    /**
     * Mark as the first touched.
     */
    public void markFirstTouched() {
        resetTouchState();
        // Only a count of exactly 0 moves to 1, both here and in AppPrefs; -1 and higher counts
        // stay as they are.
        if (touchedTimes == 0) {
            setTouchTimes(1);
            AppPrefs.setTouchTimes(1);
        }
    }

    /**
     * Whether the touched times are known; resets the touch state if not.
     * @return whether the touched times are not negative
     */
    public boolean hasTouched() {
        boolean hasTouched = true;
        if (touchedTimes < 0) {
            resetTouchState();
            hasTouched = false;
        }
        return hasTouched;
    }

    /**
     * Whether touched more than twice; resets the touch state if not.
     * @return whether the touched times are greater than two
     */
    public boolean canShowTip() {
        boolean canShow = true;
        // Returns true only for 3 or more touches, the same counts at which setTouchTimes removes
        // the first tip; 2 or fewer also reset the touch state.
        if (touchedTimes <= 2) {
            resetTouchState();
            canShow = false;
        }
        return canShow;
    }

    /**
     * Get the touched times.
     * @return the touched times
     */
    public int getTouchedTimes() {
        return touchedTimes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the left, right and tip buttons are registered here; the centre is handled in
        // onTouchEvent.
        if (R.id.base_left == id) {
            operateListener.onLeftClick();
        } else if (R.id.base_right == id) {
            operateListener.onRightClick();
        } else if (R.id.base_tip == id) {
            operateListener.onTipClick();
        }
    }

    public void animateTip(int input) {
        // Values above 4 slide the tip to translationY 0, making it visible as the slide starts.
        // Values of 4 or less slide it up by its own height and set it GONE at the end; for
        // example, 5 shows it and 4 hides it. Each call replaces the animator's listener.
        if (input > 4) {
            if (tipView.getVisibility() != VISIBLE) {
                ViewCompat.animate(tipView).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).translationY(0).start();
            }
        } else {
            if (tipView.getVisibility() == VISIBLE) {
                ViewCompat.animate(tipView).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).translationY(-tipView.getHeight()).start();
            }
        }
    }

    public ImageView getProfileView() {
        return leftView;
    }

    public View getQuestionView() {
        return operateFrame.findViewById(R.id.base_display);
    }

    public void setOperateHelper(OperateListener listener) {
        // This one listener receives every callback in the class.
        operateListener = listener;
    }

    public void showClipboard() {
        // The flag survives hideOperateButtons, so setOperateValid(true) can show the clipboard
        // again.
        clipboardShown = true;
        View clipboard = operateFrame.findViewById(R.id.operate_clipboard);
        if (clipboard != null && clipboard.getVisibility() != View.VISIBLE) {
            clipboard.setVisibility(View.VISIBLE);
        }
    }

    public interface OperateListener {
        void onCenterClick();
        void onQuestionClick();
        void onRightClick();
        void onRecordStart();
        void onCameraSelected();
        void onQrcodeSelected();
        void onRecordFinish(boolean finished);
        void onOperateInvalid();
        void onTipClick();
        void onLeftClick();
    }

    /**
     * Only equality between these values matters; finishTouch handles MODE_NONE and MODE_CANCEL
     * alike.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_RECORD = 10;
    private static final int MODE_CAMERA = 20;
    private static final int MODE_QRCODE = 30;
    private static final int MODE_CANCEL = 40;
}
