/*
 * A FrameLayout that stacks a back layer, a bottom panel holding the clipboard list, a
 * confirmation layer and an empty-note layer, and routes their clicks and the list's swipes to an
 * ActionListener set by the host. A swipe takes the item out of the adapter before the listener
 * hears of it. After each change to the list, the poster is shown only when the adapter is empty,
 * and app_left is hidden when leftEnabled is false or the list is empty. The list stays empty
 * until loadClipboards is called, and confirming the clear empties both the adapter and the stored
 * clipboards.
 */
package com.nortator.funpin.activity.home;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nortator.funpin.R;
import com.nortator.funpin.database.dao.ClipboardDao;
import com.nortator.funpin.database.models.Clipboard;

public class CycleClipboardHelper extends FrameLayout implements View.OnClickListener {

    /**
     * posterView sits inside bottomView as the empty-list placeholder, topperView is the
     * clear-confirmation layer that app_left fades in, and backView is the target of the enter
     * animation.
     */
    private View posterView, topperView, backView;
    private View bottomView;
    private RecyclerView recyclerView;

    private ClipboardAdapter adapter;
    private ActionListener actionListener;

    /**
     * When false, app_left stays hidden whatever the list holds, and showArrowHint only runs in
     * this state.
     */
    private boolean leftEnabled = true;
    /**
     * Built on the first playEnterAnimation call and reused after that.
     */
    private ScaleAnimation enterAnimation;

    public CycleClipboardHelper(Context context) {
        this(context, null);
    }

    public CycleClipboardHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleClipboardHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // The order of the addView calls sets the stacking: the back layer at the bottom, then the
        // bottom panel, then the topper, with the empty-note layer added last and drawn on top.
        backView = layoutInflater.inflate(R.layout.layout_home_clipboard_back, this, false);
        addView(backView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ClipboardAdapter(context, this);

        bottomView = layoutInflater.inflate(R.layout.layout_home_clipboard_bottom, this, false);
        recyclerView = (RecyclerView) bottomView.findViewById(R.id.lib_top);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        posterView = bottomView.findViewById(R.id.lib_poster);
        bottomView.findViewById(R.id.app_left).setOnClickListener(this);
        bottomView.findViewById(R.id.app_right).setOnClickListener(this);
        bottomView.findViewById(R.id.app_display).setOnClickListener(this);
        addView(bottomView);

        topperView = layoutInflater.inflate(R.layout.layout_home_clipboard_topper, this, false);
        topperView.findViewById(R.id.app_ensure).setOnClickListener(this);
        topperView.findViewById(R.id.app_cancel).setOnClickListener(this);
        addView(topperView);

        // No field keeps this layer; its only hook is the note_empty_left click.
        View emptyRoot = layoutInflater.inflate(R.layout.home_note_empty, this, false);
        emptyRoot.findViewById(R.id.note_empty_left).setOnClickListener(this);
        addView(emptyRoot);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeCallback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // With no listener set, nothing is removed from the adapter.
                if (actionListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    // When the last item is swiped away, the hint arrow is removed from the panel.
                    if (adapter.getItemCount() == 1) {
                        hideArrow();
                    }
                    // The item is taken out before the listener is called, so the listener gets the
                    // clipboard at the swiped position.
                    Clipboard clipboard = adapter.removeItem(position);
                    actionListener.onItemSwiped(direction, position, clipboard);
                    // For example, swiping away the only item leaves the adapter empty, so the
                    // poster becomes VISIBLE and app_left GONE.
                    posterView.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
                    bottomView.findViewById(R.id.app_left)
                            .setVisibility(!leftEnabled || adapter.isEmpty() ? GONE : VISIBLE);
                }
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirming clears the adapter, shows the poster, hides app_left, deletes every
            // stored clipboard through the DAO using the application context, and then fades the
            // topper out.
            case R.id.app_ensure:
                adapter.setItems(null);
                posterView.setVisibility(VISIBLE);
                bottomView.findViewById(R.id.app_left).setVisibility(GONE);
                ClipboardDao clipboardDao = new ClipboardDao(getContext().getApplicationContext());
                clipboardDao.clearAll();
                hideTopper();
                break;
            case R.id.app_cancel:
                hideTopper();
                break;
            case R.id.app_display:
                // The codes 20 here and 10 below are passed to the listener as they are.
                if (actionListener != null) actionListener.onAction(20);
                break;
            case R.id.app_left:
                // The topper is made visible and the bottom panel hidden when the fade-in starts,
                // so the two layers swap before the topper becomes opaque.
                ViewCompat.animate(topperView).alpha(1f).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(VISIBLE);
                        bottomView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
                break;
            case R.id.note_empty_left:
                // There is no break, so control falls through to app_right and action 10 is also
                // reported after the topper starts hiding.
                hideTopper();
            case R.id.app_right:
                if (actionListener != null) actionListener.onAction(10);
                break;
        }
    }

    /**
     * This reverses the app_left fade: the bottom panel reappears as soon as the fade starts, but
     * the topper is set GONE only when it ends, so both are visible during the fade.
     */
    private void hideTopper() {
        ViewCompat.animate(topperView).alpha(0f).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                bottomView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }

    /**
     * load the clipboards into the adapter
     */
    public void loadClipboards(Context context) {
        // If the first item is valid, only position 0 is replaced with what findByTime returns for
        // its create time, and the method returns early. Otherwise, including when the adapter is
        // empty, the whole list is reloaded with findByTime(0L).
        ClipboardDao clipboardDao = new ClipboardDao(context);

        if (!adapter.isEmpty()) {
            Clipboard clipboard = adapter.getItemAt(0);
            if (clipboard.isValid()) {
                adapter.replaceItem(0, clipboardDao.findByTime(clipboard.getCreateTime()));
                posterView.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
                bottomView.findViewById(R.id.app_left)
                        .setVisibility(!leftEnabled || adapter.isEmpty() ? GONE : VISIBLE);
                return;
            }
        }
        adapter.setItems(clipboardDao.findByTime(0L));
        posterView.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
        bottomView.findViewById(R.id.app_left)
                .setVisibility(!leftEnabled || adapter.isEmpty() ? GONE : VISIBLE);
    }

    public void playEnterAnimation() {
        if (enterAnimation == null) {
            // The view scales from 0 to 1 on both axes, pivoting on its bottom-right corner (1f
            // relative to itself), over 200 ms.
            enterAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1f);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            enterAnimation.setDuration(200L);
        }
        // INVISIBLE rather than GONE keeps the panel's layout space while it is hidden; the
        // listener shows the panel again when the animation ends.
        bottomView.setVisibility(INVISIBLE);
        backView.startAnimation(enterAnimation);
    }

    public void playAnimation(Animation animation) {
        // This hides the bottom panel while the whole helper runs the caller's animation, and
        // nothing in this method shows the panel again.
        bottomView.setVisibility(INVISIBLE);
        startAnimation(animation);
    }

    public void hideArrow() {
        // Removing the arrow from its parent is permanent, so later lookups return null and
        // repeated calls skip this step.
        View layout = bottomView.findViewById(R.id.clipboard_arrow);
        if (layout != null) {
            layout.clearAnimation();
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout = bottomView.findViewById(R.id.app_left);
        // app_left is shown whenever it is GONE, without checking leftEnabled.
        if (layout != null && layout.getVisibility() == View.GONE) {
            layout.setVisibility(VISIBLE);
        }
    }

    public void setLeftEnabled(boolean enabled) {
        // Enabling removes the arrow hint and shows app_left; disabling hides app_left and leaves
        // the arrow in place.
        leftEnabled = enabled;
        if (leftEnabled) {
            hideArrow();
        } else {
            View view = bottomView.findViewById(R.id.app_left);
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(GONE);
            }
        }
    }

    public void showArrowHint() {
        if (!leftEnabled) {
            View view = bottomView.findViewById(R.id.clipboard_arrow);
            if (view != null) {
                // The arrow slides left two thirds of the screen width; on a 1080 px wide screen
                // that is 720 px.
                int distance = getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;
                view.setVisibility(VISIBLE);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, -distance, 0, 0);
                translateAnimation.setDuration(2700L);
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                // Both animations restart every 2700 ms and repeat until hideArrow clears them.
                translateAnimation.setRepeatCount(Integer.MAX_VALUE);
                translateAnimation.setRepeatMode(Animation.RESTART);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(2700L);
                alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
                alphaAnimation.setRepeatMode(Animation.RESTART);

                // Passing true makes the set share its own interpolator with the animations it
                // holds.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);

                view.startAnimation(animationSet);
            }
        }
    }

    /**
     * set the action listener
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * the action listener
     */
    public interface ActionListener {
        /**
         * position is the swiped item's adapter position before it was removed, and clipboard is
         * the item that was taken out.
         */
        void onItemSwiped(int direction, int position, Clipboard clipboard);
        void onAction(int action);
    }
}
