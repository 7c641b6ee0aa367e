/*
 * Builds a tag-editing overlay: a black backdrop at 10 percent alpha under an inflated panel with
 * a three-column tag grid, a header that switches between a top and a center view, a name input
 * area and a poster handle. Dragging or tapping the poster resizes the grid between a collapsed
 * height and a computed expanded height by writing the grid's layout-params height directly. On
 * release, SettleAnimator steps that height toward the chosen target every 10 ms through
 * scheduleSettle, and the final height sets the adapter's expanded flag and the handle image.
 * TagsAdapter reports changes back through onSelectChange, and user decisions leave through
 * CreateTagsListener, which must be set before clicks or those events arrive.
 */
package com.nortator.funpin.activity.tags;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.base.adapter.ItemTouchCallback;
import com.nortator.base.callback.OnSelectChangeListener;
import com.nortator.funpin.R;
import com.nortator.funpin.database.models.Tag;
import com.nortator.funpin.database.values.ValueTag;
import com.nortator.utils.KeyboardUtils;
import com.nortator.widget.FunpinImageView;

import java.util.List;

public class TagsFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener,
        View.OnClickListener, OnSelectChangeListener {
    private GestureDetector gestureDetector;
    private GridLayoutManager layoutManager;
    private TagsAdapter tagAdapter;
    private ItemTouchHelper touchHelper;

    private View shareTop;
    private View centerView;
    private View topView;
    private View bottomView;

    private EditText nameInput;
    private FunpinImageView ensureButton;
    private ImageView posterView;

    private RecyclerView recyclerView;
    /**
     * Live layout params of the grid; its height is the one value every resize path edits before
     * calling requestLayout, and the cast requires the grid's parent to be a LinearLayout.
     */
    private LinearLayout.LayoutParams recyclerParams;
    private CreateTagsListener createTagsListener;
    /**
     * Minimum grid height from a dimension resource; computeExpandedHeight treats it as two rows
     * tall, since each row there is half of it.
     */
    private int collapsedHeight;

    /**
     * Set by slideOut and never cleared in this class; callers read it through isHiding.
     */
    private boolean hiding = false;
    /**
     * True from an onDown inside the poster until release or a tap; while true, onTouchEvent sends
     * events to the gesture detector.
     */
    private boolean dragging = false;
    /**
     * True while settle steps are pending; blocks interception so no new drag can start
     * mid-animation.
     */
    private boolean settling = false;

    /**
     * Each step adds speed to the height and, once the height passes the target in the direction
     * of travel, snaps it to the target and clears settling; scheduleSettle then either posts the
     * next step or applies the final glide state.
     */
    private SettleAnimator scroller = new SettleAnimator() {
        @Override
        public void onStep(int height, int speed) {
            recyclerParams.height += speed;

            if (recyclerParams.height < height && speed < 0 || recyclerParams.height > height && speed > 0) {
                recyclerParams.height = height;
                settling = false;
            }

            recyclerView.requestLayout();

            scheduleSettle();
        }
    };

    public TagsFrameLayout(Context context) {
        this(context, null);
    }

    public TagsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.gestureDetector = new GestureDetector(context, this);
        this.collapsedHeight = context.getResources().getDimensionPixelOffset(R.dimen.create_tags_recycler_height);
        // Until a gesture picks another target, settling returns the grid to its collapsed height.
        this.scroller.setTargetHeight(collapsedHeight);

        // Added before the content so it is drawn underneath it.
        View background = new View(context);
        background.setBackgroundColor(Color.BLACK);
        background.setAlpha(0.1f);
        this.addView(background);

        View content = LayoutInflater.from(context).inflate(R.layout.fragment_tags_create_frame, this, false);

        this.shareTop = content.findViewById(R.id.share_top);
        this.centerView = content.findViewById(R.id.base_center);
        this.bottomView = content.findViewById(R.id.base_bottom);
        this.topView = content.findViewById(R.id.base_top);

        content.findViewById(R.id.base_empty).setOnClickListener(this);

        content.findViewById(R.id.app_title).setOnClickListener(this);
        content.findViewById(R.id.app_summary).setOnClickListener(this);

        this.posterView = (ImageView) content.findViewById(R.id.app_poster);

        this.ensureButton = (FunpinImageView) content.findViewById(R.id.app_ensure);
        this.ensureButton.setOnClickListener(this);

        this.layoutManager = new GridLayoutManager(context, 3);

        this.tagAdapter = new TagsAdapter(context, this);
        touchHelper = new ItemTouchHelper(new ItemTouchCallback(tagAdapter));

        this.recyclerView = (RecyclerView) content.findViewById(R.id.base_recycler);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(tagAdapter);

        this.recyclerParams = (LinearLayout.LayoutParams) this.recyclerView.getLayoutParams();

        touchHelper.attachToRecyclerView(recyclerView);

        this.nameInput = (EditText) content.findViewById(R.id.app_input_name);
        this.nameInput.setOnClickListener(this);

        content.findViewById(R.id.app_summit).setOnClickListener(this);

        this.addView(content);
    }

    /**
     * Moves the visible header down by twice the grid's current height over 200 ms, and fillAfter
     * keeps it there. If neither the top nor the center view is visible, onAnimationEnd is called
     * at once with null, so the listener must not be null and must accept a null animation.
     */
    public void slideOut(final Animation.AnimationListener listener) {
        this.hiding = true;

        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 2 * this.recyclerParams.height);
        animation.setAnimationListener(listener);
        animation.setFillAfter(true);
        animation.setDuration(200);

        if (topView.getVisibility() == VISIBLE) {
            topView.startAnimation(animation);
        } else if (centerView.getVisibility() == VISIBLE) {
            centerView.startAnimation(animation);
        } else {
            listener.onAnimationEnd(null);
        }
    }

    public boolean isHiding() {
        return hiding;
    }

    /**
     * While settling this returns false without feeding the detector, so children get the touches.
     * Otherwise a true from onDown makes this layout take the gesture from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !settling && (this.gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev));
    }

    /**
     * Outside a drag, default handling applies. During a drag, an up or cancel the detector did
     * not consume ends the drag and settles the grid, flipping the target only when
     * isPastThreshold sees more than 30 px of travel the right way since onDown; otherwise the
     * grid returns to the last target.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = true;
        if (!dragging) {
            touched = super.onTouchEvent(event);
        } else if (!this.gestureDetector.onTouchEvent(event)) {
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                this.dragging = false;

                if (this.scroller.isPastThreshold(this.tagAdapter.isExpanded(), (int) event.getY())) {
                    if (this.tagAdapter.isExpanded()) {
                        this.recyclerView.scrollToPosition(0);
                        this.scroller.setTargetHeight(this.collapsedHeight);
                    } else {
                        this.scroller.setTargetHeight(computeExpandedHeight());
                    }
                }
                // A velocity of 0 makes startSettle derive the speed from the remaining distance.
                this.scroller.startSettle(this.recyclerParams.height, 0);

                this.settling = true;
                this.scheduleSettle();
            }
        }

        return touched;
    }

    /**
     * Handles adapter events by type code: 32 carries a tag count, 48 forces the poster visible
     * and replays a tap, 18 opens the input area, and 17 and 16 switch the ensure button to its
     * confirm image, with 16 also passing the tag list to the listener.
     */
    @Override
    public void onSelectChange(int type, int count, View view) {
        if (32 == type) {
            // Snaps the height with no animation, so a change in tag count jumps the grid straight
            // to its new size.
            int height = this.computeExpandedHeight();
            if (this.recyclerParams.height != height) {
                this.recyclerParams.height = height;
                this.recyclerView.requestLayout();
            }

            if (this.shareTop != null && this.shareTop.getVisibility() != VISIBLE) {
                // The hint appears only once the count exceeds one; it moves up by
                // operate_first_distance and back, plays six times at 600 ms each, then
                // removeShareTop removes it for good.
                if (count > 1) {
                    this.shareTop.setVisibility(VISIBLE);

                    int distance = getResources().getDimensionPixelOffset(R.dimen.operate_first_distance);
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -distance);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setRepeatCount(5);
                    animation.setDuration(600);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            removeShareTop();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    this.shareTop.startAnimation(animation);
                }
            }

            // With no tags the top header shows; with any tags the center one shows.
            this.setHeaderState(0 == count);

            // Six is also the count below which computeExpandedHeight returns the collapsed
            // height, so the handle appears only when expanding can change the size.
            this.setPosterVisible(count >= 6);

            this.nameInput.setText("");
        } else if (48 == type) {
            this.setPosterVisible(true);

            // With a null event the tap acts only while a drag is in progress; otherwise it
            // returns false and nothing changes.
            this.onSingleTapUp(null);
        } else if (18 == type) {
            this.switchInputMode(true);
        } else if (17 == type) {
            // The ensure button's image doubles as state: onClick confirms when it shows
            // ic_tags_confirm and cancels otherwise.
            ensureButton.setBaseImage(R.drawable.ic_tags_confirm);
        } else if (16 == type) {
            createTagsListener.onTagsUpdated(tagAdapter.getTags());
            ensureButton.setBaseImage(R.drawable.ic_tags_confirm);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the empty area first closes the input area if it is open; only when it was
        // already closed does it confirm or cancel.
        if (R.id.base_empty == id) {
            if (!hideBottomIfShown()) {
                if (R.drawable.ic_tags_confirm == ensureButton.getBaseResId()) {
                    createTagsListener.onTagsConfirmed(tagAdapter.getValueTags());
                } else {
                    createTagsListener.onCancel();
                }
            }
        } else if (R.id.app_title == id) {
            this.switchInputMode(true);
        } else if (R.id.app_summary == id) {
            createTagsListener.onCancel();
        } else if (R.id.app_ensure == id) {
            if (R.drawable.ic_tags_confirm == ensureButton.getBaseResId()) {
                createTagsListener.onTagsConfirmed(tagAdapter.getValueTags());
            } else {
                createTagsListener.onCancel();
            }
        } else if (R.id.app_summit == id) {
            this.submitName();
        } else if (R.id.app_input_name == id) {
            this.switchInputMode(true);
        }
    }

    /**
     * Returns whether the input area was visible, closing it in that case.
     */
    public boolean hideBottomIfShown() {
        boolean shown = bottomView.getVisibility() == VISIBLE;
        if (shown)
            this.switchInputMode(false);

        return shown;
    }

    public TagsAdapter getAdapter() {
        return tagAdapter;
    }

    /**
     * Nulling the field makes later calls do nothing and lets onDown and onSelectChange treat the
     * hint as gone.
     */
    public void removeShareTop() {
        if (shareTop != null) {

            shareTop.clearAnimation();

            ViewGroup parent = (ViewGroup) shareTop.getParent();
            if (parent != null) {
                parent.removeView(shareTop);
            }
            shareTop = null;
        }
    }

    /**
     * Acts only when no hint is showing and the poster is visible. It stores the raw y as the
     * settle anchor, makes y relative to centerView's top, and starts a drag only if that y lies
     * strictly inside the poster's vertical bounds; the return value decides interception.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean touched = false;
        if ((null == shareTop || VISIBLE != shareTop.getVisibility())
                && posterView.getVisibility() == VISIBLE) {
            int position = (int) e.getY();
            this.scroller.setAnchor(position);
            position -= centerView.getTop();
            touched = posterView.getTop() < position && posterView.getBottom() > position;

            this.dragging = touched;
        }

        return touched;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A tap on the poster during a drag toggles the target between collapsed and expanded and
     * starts settling; before collapsing, the grid scrolls to its first item.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.dragging) {
            this.dragging = false;

            if (this.tagAdapter.isExpanded()) {
                this.recyclerView.scrollToPosition(0);
                this.scroller.setTargetHeight(this.collapsedHeight);
            } else {
                this.scroller.setTargetHeight(computeExpandedHeight());
            }

            this.tagAdapter.setDragging(true);
            this.scroller.startSettle(this.recyclerParams.height, 0);

            this.settling = true;
            this.scheduleSettle();

            return true;
        } else {
            return false;
        }
    }

    /**
     * distanceY is the previous y minus the current one, so moving the finger up grows the grid.
     * The new height is clamped between collapsedHeight and computeExpandedHeight; for example, a
     * height of 250 with distanceY 20 becomes 270 unless the cap is lower.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!this.dragging)
            return false;

        this.tagAdapter.setDragging(true);

        int height = this.recyclerParams.height + (int) distanceY;
        if (height < this.collapsedHeight) {
            if (this.recyclerParams.height != this.collapsedHeight) {
                this.recyclerParams.height = this.collapsedHeight;
                this.recyclerView.requestLayout();
            }
        } else {
            int top = this.computeExpandedHeight();

            if (height > top) {
                if (this.recyclerParams.height != top) {
                    this.recyclerParams.height = top;
                    this.recyclerView.requestLayout();
                }
            } else {
                this.recyclerParams.height = height;
                this.recyclerView.requestLayout();
            }
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Returns true when the input area was hidden before the call. Showing hides both headers and
     * raises the keyboard on the name input; hiding drops the keyboard and restores the header
     * that matches whether the adapter is empty.
     */
    public boolean switchInputMode(boolean showInput) {
        boolean switched = bottomView.getVisibility() != VISIBLE;

        if (showInput) {
            if (centerView.getVisibility() != GONE) {
                centerView.setVisibility(GONE);
            }

            if (topView.getVisibility() != GONE) {
                topView.setVisibility(GONE);
            }

            if (bottomView.getVisibility() != VISIBLE)
                bottomView.setVisibility(VISIBLE);

            this.nameInput.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), nameInput);
        } else {
            KeyboardUtils.hideKeyboard(getContext(), nameInput);
            this.nameInput.clearFocus();

            if (bottomView.getVisibility() != GONE)
                bottomView.setVisibility(GONE);

            this.setHeaderState(tagAdapter.isEmpty());
        }

        return switched;
    }

    private void setHeaderState(boolean collapse) {
        if (collapse) {
            if (centerView.getVisibility() != GONE) {
                centerView.setVisibility(GONE);
            }

            if (topView.getVisibility() != VISIBLE) {
                topView.setVisibility(VISIBLE);
            }
        } else {
            if (topView.getVisibility() != GONE) {
                topView.setVisibility(GONE);
            }

            if (centerView.getVisibility() != VISIBLE) {
                centerView.setVisibility(VISIBLE);
            }
        }
    }

    private void setPosterVisible(boolean visible) {
        if (visible && posterView.getVisibility() != VISIBLE)
            posterView.setVisibility(VISIBLE);
        else if (!visible && posterView.getVisibility() != GONE)
            posterView.setVisibility(GONE);
    }

    /**
     * Runs when settling ends; the adapter is expanded whenever the height differs from
     * collapsedHeight, and the handle image points down when expanded.
     */
    private void setGlideState(boolean expand) {
        this.tagAdapter.setExpanded(expand);
        this.posterView.setImageResource(expand ? R.drawable.ic_tags_glide_down : R.drawable.ic_tags_glide_up);
    }

    /**
     * The listener decides whether the trimmed name is accepted; the input area closes only when
     * it returns true.
     */
    private void submitName() {
        String name = nameInput.getText().toString().trim();

        if (this.createTagsListener.onNameSubmitted(name)) {
            this.switchInputMode(false);
        }
    }

    // Height for all tags in rows of three, capped so the center view stays on screen.
    private int computeExpandedHeight() {
        // Example: collapsed 200, current height 200, center top 80, seven tags. Counting one
        // extra cell gives 8, so 3 rows and 300 expanded; delta 100 would move the center top to
        // -20, so the result is 200 + 80 = 280, the height that puts the center view's top at
        // zero.
        int count = this.tagAdapter.getTags().size();
        if (count < 6) {
            return this.collapsedHeight;
        } else {
            count++;
            int rows = count / 3 + (count % 3 == 0 ? 0 : 1);
            int expanded = rows * this.collapsedHeight / 2;
            int delta = expanded - this.recyclerParams.height;

            int top = this.centerView.getTop() - delta;

            if (top <= 0) {
                return this.recyclerParams.height + this.centerView.getTop();
            } else {
                return expanded;
            }
        }
    }

    /**
     * Removing pending callbacks first keeps at most one step queued, even when touch handlers and
     * steps both call this.
     */
    private void scheduleSettle() {
        this.removeCallbacks(this.scroller);
        if (this.settling) {
            this.postDelayed(this.scroller, 10);
        } else {
            this.setGlideState(this.recyclerParams.height != this.collapsedHeight);
        }
    }

    public void setCreateTagsListener(CreateTagsListener createTagsListener) {
        this.createTagsListener = createTagsListener;
    }

    // Moves the recycler height toward a target in decelerating steps; reposted until it arrives.
    private abstract static class SettleAnimator implements Runnable {
        /**
         * Pixels added per step; its sign gives the direction, and accel always opposes it.
         */
        private int speed;
        private int accel;
        private int anchor;
        private int targetHeight;

        public void setTargetHeight(int height) {
            this.targetHeight = height;
        }

        public void setAnchor(int anchor) {
            this.anchor = anchor;
        }

        /**
         * Example: current 200, target 500 gives 300 / 10 = 30, raised to 50, accel -2; the steps
         * add 50, 48, 46 and so on and reach 508 on the seventh, where onStep snaps to 500. Equal
         * heights give -20, which passes the target and snaps on the first step. A velocity other
         * than 0 keeps the previous speed.
         */
        public void startSettle(int currentHeight, int velocity) {
            if (velocity == 0) {
                this.speed = (targetHeight - currentHeight) / 10;
            }

            if (this.speed > 0) {
                this.speed += 20;
            } else {
                this.speed -= 20;
            }

            this.accel = this.speed > 0 ? -2 : 2;
        }

        /**
         * When expanded, the finger must move more than 30 px down from the anchor; when
         * collapsed, more than 30 px up.
         */
        public boolean isPastThreshold(boolean expanded, int currentY) {
            return expanded && currentY - this.anchor > 30 || !expanded && currentY - this.anchor < -30;
        }

        @Override
        public void run() {
            this.onStep(this.targetHeight, this.speed);

            // Speed magnitude never drops below 5, so the height keeps moving until it crosses the
            // target.
            this.speed += this.accel;
            if (this.speed < 5 && this.accel < 0) {
                this.speed = 5;
            } else if (this.speed > -5 && this.accel > 0) {
                this.speed = -5;
            }
        }

        public abstract void onStep(int targetHeight, int speed);
    }

    /**
     * onNameSubmitted returns whether the name is accepted; the other methods receive the
     * adapter's tags, its value tags, or a cancel.
     */
    public interface CreateTagsListener {

        void onTagsUpdated(List<Tag> tags);

        boolean onNameSubmitted(String name);

        void onTagsConfirmed(List<ValueTag> tagValues);

        void onCancel();
    }
}
