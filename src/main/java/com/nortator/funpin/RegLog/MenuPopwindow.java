/*
 * A small popup menu shown next to a tapped view, with two text entries that each start another
 * screen: the user agreement activity and the forgotten-password activity. The constructor
 * inflates the layout, binds both entries and sets their click listeners, so showPopupWindow can
 * be called right after construction.
 */
package com.nortator.funpin.RegLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;

/**
 * The type Menu popwindow.
 */
public class MenuPopwindow extends PopupWindow {
    /**
     * Serves as the inflater source and as the context that starts both target activities.
     */
    Activity mActivity;
    View mRootView;
    RegLogPresenter mPresenter;
    private AppCompatTextView mUserAgreement;
    private AppCompatTextView mForgetPassword;
    /**
     * Instantiates a new Menu popwindow.
     *
     * @param mActivity      the m activity
     * @param rootView       the root view
     * @param regLogPresenter the reg log presenter
     */
    public MenuPopwindow(Activity mActivity, View rootView, RegLogPresenter regLogPresenter) {
        this.mActivity = mActivity;
        mRootView = rootView;
        mPresenter = regLogPresenter;

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own size params are not applied; the
        // popup's size comes from the WRAP_CONTENT width and height set below.
        View view = inflater.inflate(R.layout.popwindow_menu_item, null);

        // Focusable, so the popup takes key and touch focus while shown.
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        // A fully transparent background, so only the inflated layout is visible while the popup
        // still has a non-null background drawable.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // assignView must run before initListener, because the listeners are set on the views it
        // looks up; in the other order both fields would still be null.
        assignView(view);
        initListener();
    }

    private void assignView(View view) {
        mUserAgreement = (AppCompatTextView) view.findViewById(R.id.user_agreemeent);
        mForgetPassword = (AppCompatTextView) view.findViewById(R.id.forget_password);
    }

    private void initListener() {
        mUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, UserAgreeMentActivity.class));
            }
        });
        mForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, ForgetPasswordActivity.class));
            }
        });
    }

    /**
     * Show popup window.
     *
     * @param view the view
     */
    public void showPopupWindow(View view) {
        Logger.e("showPopupWindow");
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // With NO_GRAVITY the x and y are screen coordinates of the popup's top-left corner: it
        // starts two anchor widths to the left of the anchor, level with its top. Example: an
        // anchor at x=900 that is 60 wide puts the popup at x=780.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] - view.getWidth() * 2, location[1]);
    }
}
