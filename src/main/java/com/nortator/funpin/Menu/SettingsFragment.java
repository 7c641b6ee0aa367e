/*
 * Builds the settings menu page: it inflates a layout of labelled row views, gives most rows a
 * click action, and refreshes the nickname and email rows from the presenter each time the page
 * resumes. Three rows swap a detail fragment into the host's frag_container and push it on the
 * back stack, so Back returns here. One row clears the internal cache, one starts the
 * email-binding activity, and logout wipes the stored login data and replaces the host activity
 * with the login screen. The presenter is created in onCreateView and read in onResume, so the
 * view must be built before the first resume.
 */
package com.nortator.funpin.Menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.funpin.Menu.custom_views.Common_Item_No_Arrow;
import com.nortator.funpin.Menu.custom_views.Common_Item_With_Arrow;
import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.RegLogPresenter;
import com.nortator.funpin.RegLog.RegLogTestActivity;

import java.util.HashMap;

import nortator.com.utilslibrary.tangxin_package.DataCleanManager;
import nortator.com.utilslibrary.tangxin_package.PrefUtils;

public class SettingsFragment extends BaseFragment {

    /**
     * Row views located by id in assignViews; no-arrow rows run an action or start an activity,
     * while userAccount, pwdChange and about open a sub-page fragment.
     */
    private TextView menuFragTitle;
    private Common_Item_No_Arrow userEmail,cacheClear,logout;
    private Common_Item_With_Arrow userAccount,pwdChange,feedback,about;

    /**
     * Built from the host activity in onCreateView and used by showUserInfo to get the user info
     * map.
     */
    MenuPresenter mMenuPresenter;

    /**
     * Each cast assumes the layout declares that id with the matching custom view type, or a
     * ClassCastException is thrown here; an absent id leaves the field null and fails later when a
     * listener is attached.
     */
    private void assignViews(View view) {
        menuFragTitle = (TextView) view.findViewById(R.id.menu_frag_title);
        userEmail = (Common_Item_No_Arrow)view.findViewById(R.id.user_email);
        userAccount = (Common_Item_With_Arrow)view.findViewById(R.id.user_account);
        pwdChange = (Common_Item_With_Arrow)view.findViewById(R.id.pwd_change);
        cacheClear = (Common_Item_No_Arrow)view.findViewById(R.id.cache_clear);
        feedback = (Common_Item_With_Arrow)view.findViewById(R.id.feedback);
        logout = (Common_Item_No_Arrow)view.findViewById(R.id.logout);
        about = (Common_Item_With_Arrow)view.findViewById(R.id.about);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCurrentFragment=this;
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the container only supplies layout params.
        View view = inflater.inflate(R.layout.frg_settings_page, container, false);

        assignViews(view);
        mMenuPresenter = new MenuPresenter(getActivity());

        // Must run after assignViews, since the listeners are attached to the row fields it fills.
        initLisenter();

        // Alpha 80 of 255 on black draws the email text at about 31% opacity, a faded grey that
        // sets it apart from the other rows.
        userEmail.setTextColor(Color.argb(80,0,0,0));
        return view;
    }

    /**
     * Attaches one anonymous click listener per row; each sub-page handler builds a new fragment
     * on every click, so repeated taps stack separate back-stack entries.
     */
    private void initLisenter() {
        userEmail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), BindEmailActivity.class));
                    }
                }
        );
        logout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoLogout();
                    }
                }
        );

        // replace removes this page's view from frag_container and addToBackStack lets Back undo
        // the swap, which recreates this page's view and runs onResume again.
        pwdChange.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PasswdChangeFragment passwdChangeFragment = new PasswdChangeFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frag_container, passwdChangeFragment);
                        fragmentTransaction.addToBackStack("PASSWORD_FRAG");
                        fragmentTransaction.commit();
                    }
                }
        );

        about.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AboutFragment aboutFragment = new AboutFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frag_container, aboutFragment);
                        fragmentTransaction.addToBackStack("ABOUT_FRAG");
                        fragmentTransaction.commit();
                    }
                }
        );

        // Returning from this page by Back runs onResume here, so a nickname changed there shows
        // up on this row.
        userAccount.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserSettingsFragment userSettingsFragment = new UserSettingsFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frag_container, userSettingsFragment);
                        fragmentTransaction.addToBackStack("USER_FRAG");
                        fragmentTransaction.commit();
                    }
                }
        );

        cacheClear.setOnClickListener(
                new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The toast below is shown right after the call, without checking any
                        // result from the cache cleanup.
                        DataCleanManager.cleanInternalCache(getContext());
                        Toast.makeText(getContext(),"清除缓存成功",Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Clears the static registration flag and every stored user key, resets the deadline, then
     * finishes the host activity and opens the login activity; the stored data is cleared before
     * the login screen is started.
     */
    private void gotoLogout() {
        RegLogPresenter.REG_STATUS = false;
        PrefUtils.putBoolean("login", false, getContext());
        PrefUtils.putString("user_auth_token", "", getContext());
        PrefUtils.putString("user_info_signature", "", getContext());
        PrefUtils.putString("user_info_email", "", getContext());
        PrefUtils.putString("user_info_nickname", "", getContext());
        PrefUtils.putString("user_info_uid", "", getContext());
        PrefUtils.putString("user_auth_temp_token", "", getContext());
        PrefUtils.putString("user_auth_token", "", getContext());
        PrefUtils.putString("user_auth_time", "", getContext());
        PrefUtils.putString("user_info_avatar", "", getContext());

        // Written straight to the default SharedPreferences rather than through PrefUtils; apply
        // saves in the background without blocking the click.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("deadline", 0).apply();
        // The result must be set before finish so that it reaches an activity that started the
        // host for a result.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        // finish only schedules destruction, so getActivity() still returns the host here and can
        // launch the login screen.
        getActivity().startActivity(new Intent(getActivity(), RegLogTestActivity.class));

        Toast.makeText(getContext(), "注销成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on first display and again after returning from a sub-page or from BindEmailActivity,
     * so the rows always reflect the latest stored values.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUserInfo();
    }

    /**
     * Fills the nickname and email rows from the presenter's map; both keys must be present, since
     * a missing key gives null and toString throws.
     */
    private void showUserInfo(){
        mMenuPresenter.loadUserInfo();
        HashMap<String, String> userInfo = mMenuPresenter.loadUserInfo();

        userAccount.setText(userInfo.get("user_info_nickname").toString());

        String email = userInfo.get("user_info_email").toString();
        userEmail.setText(email);
        if(email.equals("请绑定Email")){
            userEmail.setEnabled(true);
        }else {
            userEmail.setEnabled(false);
        }
    }
}
