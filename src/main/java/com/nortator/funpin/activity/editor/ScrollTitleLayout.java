/*
 * A LinearLayout that hides its header behind a negative top padding equal to its first measured
 * height, and lets a vertical drag reveal or hide it. onTouch turns the drag distance into a
 * padding between -titleHeight and 0. On release, snapToEdge chooses fully open or fully closed,
 * and run() moves the padding toward that target every 20 ms until applyOffset clamps it. Touches
 * are ignored while this animation runs, and they are never consumed.
 */
package com.nortator.funpin.activity.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/* Implement a smooth gesture styled header when dragging headers */

public class ScrollTitleLayout extends LinearLayout implements View.OnTouchListener, Runnable {

  private int     titleHeight;
  private float   touchStartY;
  private int     startPaddingTop;
  private int     scrollStep;
  private boolean initialized = false;
  /**
   * run() keeps this true while the animation moves, which makes onTouch ignore new gestures.
   */
  private boolean scrolling = false;

  public ScrollTitleLayout (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ScrollTitleLayout (Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ScrollTitleLayout (Context context) {
    super(context);
  }

  @Override
  protected void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {

    super.onSizeChanged(width, height, oldWidth, oldHeight);

    // Only the first non-zero height is captured, so later size changes do not reset the header.
    if (!initialized && height != 0) {
      initialized = true;
      titleHeight = height;
      setPadding(0, -titleHeight, 0, 0);
    }
  }

  /* simplified implementation of touch listener */

  @Override
  public boolean onTouch (View view, MotionEvent motionEvent) {

    // The method always returns false, so the view being touched still receives its events.
    if (titleHeight == 0 || scrolling) {
      return false;
    }

    final int action = motionEvent.getAction();

    if (action == MotionEvent.ACTION_DOWN) {
      touchStartY = (int) motionEvent.getRawY();
      startPaddingTop = getPaddingTop();
    } else {
      if (MotionEvent.ACTION_MOVE == action) {
        // For example, a drag that starts at padding -100 and moves the finger 30 px down asks for
        // padding -70.
        int offset = startPaddingTop + (int) (motionEvent.getRawY() - touchStartY);
        applyOffset(offset);
      } else {
        if (MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
          snapToEdge(motionEvent);
        }
      }
    }

    return false;
  }

	/* snap the header fully open or fully closed */

  private void snapToEdge (MotionEvent motionEvent) {

    // Take titleHeight 200, so the visible part is 200 plus the padding. Above 150 the header
    // opens, below 50 it closes, and in between it follows the drag direction measured from the
    // touch start.
    if ((titleHeight + getPaddingTop()) > (titleHeight * 3 / 4)) {
      setTarget(0);
    } else {
      if ((titleHeight + getPaddingTop()) < (titleHeight / 4)) {
        setTarget(-titleHeight);
      } else {
        if (motionEvent.getRawY() > touchStartY) {
          setTarget(0);
        } else {
          setTarget(-titleHeight);
        }
      }
    }

    // This first call starts the animation without waiting a frame.
    run();
  }

  private boolean applyOffset (int offset) {

    boolean applied = false;

    /* avoid going too far */

    if (offset >= 0) {
      if (getPaddingTop() != 0) {
        setPadding(0, 0, 0, 0);
      }
    } else if (offset <= -titleHeight) {
      if (getPaddingTop() != -titleHeight) {
        setPadding(0, -titleHeight, 0, 0);
      }
    } else {
      setPadding(0, offset, 0, 0);
      applied = true;
    }

    return applied;
  }

  /* implementation of animation scroll effect */

  @Override
  public void run () {

    scrolling = applyOffset(getPosition());
    if (scrolling) {
      postDelayed(this, 20);
    }
  }

  private void setTarget (int target) {

    // The step is one fifth of the distance at this moment and stays fixed, so the padding moves
    // linearly until it reaches an edge. For example, from -60 toward 0 the step is 12, and the
    // fifth step lands on 0, where it clamps.
    scrollStep = (target - getPaddingTop()) / 5;

    // Integer division gives 0 when the distance is under 5 px, and a 0 step could never reach the
    // clamp that stops run(). A step of 5 toward the target keeps it moving.
    if (target == -titleHeight && scrollStep == 0) {
      scrollStep = -5;
    }

    if (target == 0 && scrollStep == 0) {
      scrollStep = 5;
    }
  }

  private int getPosition () {
    return getPaddingTop() + scrollStep;
  }
}
