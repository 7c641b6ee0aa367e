/*
 * Hosts two bottom menus, a normal batch menu and a remove-mode menu, and shows one of them
 * whenever this layout is made visible, sliding it up from below. Which one shows depends on the
 * flag from setRemoveMode, which is read only in setVisibility, so the mode must be set before the
 * layout is shown. Button clicks on both menus come back to onClick and go out by view id to the
 * BatchListener. The "more" button instead toggles a cover view inside the normal menu with scale
 * animations, and hiding the layout with GONE also hides that cover.
 */
package com.nortator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nortator.base.R;

/**
 * The layout used for batch mode.
 */
public class FunpinBatchLayout extends FrameLayout implements View.OnClickListener {

    /** the menu layout. */
    private View batchView;
    /** the remove menu layout. */
    private View batchRemoveView;
    /** the layout cover. */
    private View coverView;
    /** whether in remove mode. */
    private boolean removeMode;
    /** the sliding animation. */
    private TranslateAnimation slideInAnimation;
    /** the animation for more menu in. */
    private ScaleAnimation scaleInAnimation;
    /** the animation for more menu out. */
    private ScaleAnimation scaleOutAnimation;
    /** whether the more menu are moving out. */
    private boolean animatingOut = false;
    /** the batch events listener. */
    private BatchListener batchListener;

    /**
     * constructor of FunpinBatchLayout.
     * @param context the context
     * @param attrs the attribute set
     * @param defStyle the default style
     */
    public FunpinBatchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // default batch view
        batchView = inflater.inflate(R.layout.layout_batch_operate, this, false);
        // All five buttons share this class as listener; onClick tells them apart by view id.
        batchView.findViewById(R.id.batch_cancel).setOnClickListener(this);
        batchView.findViewById(R.id.batch_delete).setOnClickListener(this);
        batchView.findViewById(R.id.batch_merge).setOnClickListener(this);
        batchView.findViewById(R.id.batch_class).setOnClickListener(this);
        batchView.findViewById(R.id.batch_more).setOnClickListener(this);
        // The cover lives inside the normal menu; onClick toggles it and setVisibility(GONE) hides
        // it again.
        coverView = batchView.findViewById(R.id.base_cover);
        // Inflating with this as root but not attached gives the child layout params built for
        // this FrameLayout. Each child then keeps its inflated visibility until
        // setVisibility(VISIBLE) picks one.
        addView(batchView);
        // remove batch view
        batchRemoveView = inflater.inflate(R.layout.layout_batch_remove, this, false);
        batchRemoveView.findViewById(R.id.batch_recovery).setOnClickListener(this);
        batchRemoveView.findViewById(R.id.batch_expunge).setOnClickListener(this);
        batchRemoveView.findViewById(R.id.batch_close).setOnClickListener(this);
        addView(batchRemoveView);
    }

    /**
     * constructor of FunpinBatchLayout.
     * @param context   the context
     * @param attrs     the attribute set
     */
    public FunpinBatchLayout(Context context, AttributeSet attrs) {
        // A defStyle of 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    /**
     * constructor of FunpinBatchLayout.
     * @param context   the context
     */
    public FunpinBatchLayout(Context context) {
        this(context, null, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        // The layout's own visibility changes first, so the child switch below happens while the
        // parent is already visible.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The slide is built once and reused on every later show. If the height dimension
            // resolves to 48 px, the menu starts 48 px below its rest position and moves up to 0
            // over 200 ms.
            if (slideInAnimation == null) {
                Resources resources = getResources();
                int menuHeight = resources.getDimensionPixelOffset(R.dimen.batch_menu_layout_height);
                slideInAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, menuHeight,
                        Animation.ABSOLUTE, 0);
                slideInAnimation.setDuration(200);
            }
            // Remove mode shows the remove menu and hides the normal one, and otherwise the
            // reverse. The visibility checks skip calls that would change nothing.
            if (removeMode) {
                if (batchView.getVisibility() != View.GONE) {
                    batchView.setVisibility(View.GONE);
                }
                if (batchRemoveView.getVisibility() != View.VISIBLE) {
                    batchRemoveView.setVisibility(View.VISIBLE);
                }
                batchRemoveView.startAnimation(slideInAnimation);
            } else {
                if (batchView.getVisibility() != View.VISIBLE) {
                    batchView.setVisibility(View.VISIBLE);
                }
                if (batchRemoveView.getVisibility() != View.GONE) {
                    batchRemoveView.setVisibility(View.GONE);
                }
                batchView.startAnimation(slideInAnimation);
            }
        } else if (View.GONE == visibility) {
            if (coverView.getVisibility() != View.INVISIBLE) {
                coverView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * set whether in remove mode.
     * @param remove whether in remove mode
     */
    public void setRemoveMode(boolean remove) {
        // Only stored here; it takes effect the next time setVisibility(VISIBLE) is called.
        removeMode = remove;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel on the normal menu and close on the remove menu both report onBatchCancel. Every
        // listener call is skipped while no listener is set.
        if (R.id.batch_cancel == id || R.id.batch_close == id) {
            if (batchListener != null) {
                batchListener.onBatchCancel();
            }
        } else if (R.id.batch_recovery == id) {
            if (batchListener != null) {
                batchListener.onBatchRecover();
            }
        } else if (R.id.batch_expunge == id) {
            if (batchListener != null) {
                batchListener.onBatchExpunge();
            }
        } else if (R.id.batch_delete == id) {
            if (batchListener != null) {
                batchListener.onBatchDelete();
            }
        } else if (R.id.batch_merge == id) {
            if (batchListener != null) {
                batchListener.onBatchMerge();
            }
        } else if (R.id.batch_class == id) {
            if (batchListener != null) {
                batchListener.onBatchClass();
            }
        } else if (R.id.batch_more == id) {
            // Both pivots sit at the horizontal middle and bottom edge (0.5 and 1.0 of the cover's
            // own size), so the cover grows up from and shrinks down to its bottom centre.
            if (scaleInAnimation == null) {
                scaleInAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                scaleInAnimation.setDuration(200);
            }
            if (scaleOutAnimation == null) {
                scaleOutAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                scaleOutAnimation.setDuration(200);
                // The cover is hidden only when the shrink ends, so it stays drawn while
                // shrinking; animatingOut is cleared at the same moment.
                scaleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        coverView.setVisibility(View.GONE);
                        animatingOut = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            // A closed cover opens with the scale-in. An open cover starts the shrink unless one
            // is already running, so repeated taps during the 200 ms shrink are ignored.
            if (coverView.getVisibility() != View.VISIBLE) {
                coverView.setVisibility(View.VISIBLE);
                coverView.startAnimation(scaleInAnimation);
            } else {
                if (!animatingOut) {
                    animatingOut = true;
                    coverView.startAnimation(scaleOutAnimation);
                }
            }
        }
    }

    /**
     * set the batch listener.
     * @param listener the listener
     */
    public void setBatchListener(BatchListener listener) {
        // Replaces any earlier listener; passing null silences all callbacks.
        batchListener = listener;
    }

    /**
     * Batch events listener interface.
     */
    public interface BatchListener {
        /** batch class modify. */
        void onBatchClass();
        /** cancel current operation. */
        void onBatchCancel();
        /** batch merge. */
        void onBatchMerge();
        /** batch delete. */
        void onBatchDelete();
        /** batch expunge. */
        void onBatchExpunge();
        /** batch recover. */
        void onBatchRecover();
    }
}
