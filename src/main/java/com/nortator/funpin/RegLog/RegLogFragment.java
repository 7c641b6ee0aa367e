/*
 * Combined login and registration screen: an email and password form whose login and register
 * buttons swap visibility, two third-party sign-in buttons, and a menu icon that opens
 * MenuPopwindow. Network work goes through RegLogPresenter, which is built with this fragment's
 * Handler, and handled result codes show a toast and hide the progress bar. Registration passes
 * the presenter a callback, then asks whether the name can be registered; when the callback runs
 * it opens SureRegFragment with the username and password.
 */
package com.nortator.funpin.RegLog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.thirdparty.LoginApi;
import com.nortator.funpin.RegLog.thirdparty.OnLoginListener;
import com.nortator.funpin.RegLog.thirdparty.ThirdPartyInfo;

import java.util.HashMap;

import nortator.com.utilslibrary.ConnectionUtils;

/**
 * The type Reg log fragment.
 */
public class RegLogFragment extends BaseFragment {

    /**
     * Created in onCreateView, so it is null until the view exists; every click listener and
     * onRegister below use it.
     */
    RegLogPresenter mRegLogPresenter;
    private TextView mRegLogTile;
    private TextView mEmailFeld;
    private TextView mPassworddField;
    private TextView mLogin_Now;
    private TextView mRegister_Now;
    private Button mLoginBtn;
    private Button mRegisterBtn;
    /**
     * The third party info.
     */
    ThirdPartyInfo mThirdPartyInfo;
    private ImageButton mWechat;
    private ImageButton mWeibo;
    /**
     * The M login progress bar.
     */
    ProgressBar mLoginProgressBar;
    /**
     * The M pop menu bottom.
     */
    AppCompatImageView mPopMenuBottom;
    /**
     * The M handler.
     */
    Handler mHandler = new Handler() {
        // Turns each presenter result code into feedback: both login-success codes, the
        // user-exists code and the wrong-password code show a toast and hide the spinner, the
        // server-failure code only hides it, and any other code changes nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getContext() == null) return; // the screen was left before the reply came
            if (msg.what == RegLogPresenter.THIRDPARTY_MESSAGE_CODE) {
                Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                mLoginProgressBar.setVisibility(View.GONE);
            } else if (msg.what == RegLogPresenter.EMIAL_LOGIN_MESSAGE_CODE) {
                Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                mLoginProgressBar.setVisibility(View.GONE);
            } else if (msg.what == RegLogPresenter.REGISTER_MESSAGE_CODE_USEREXIST) {
                Toast.makeText(getContext(), "用户以存在", Toast.LENGTH_SHORT).show();
                mLoginProgressBar.setVisibility(View.GONE);
            } else if (msg.what == RegLogPresenter.EMIAL_LOGIN_MESSAGE_CODE_PASSWD_ERROR) {
                Toast.makeText(getContext(), "用户密码错误", Toast.LENGTH_SHORT).show();
                mLoginProgressBar.setVisibility(View.GONE);
            } else if (msg.what == RegLogPresenter.SERVER_CONNECT_FAIL_CODE) {
                // A connection failure only hides the spinner; no toast is shown for it here.
                mLoginProgressBar.setVisibility(View.GONE);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the fragment manager adds the returned
        // view to the container.
        View view = inflater.inflate(R.layout.frg_registerlogin_page, container, false);

        // Views must be bound before initListener runs, because it calls setOnClickListener on
        // every field that assignView fills.
        assignView(view);

        // The presenter gets mHandler so it can post result messages to handleMessage above.
        mRegLogPresenter = new RegLogPresenter(getActivity(), mHandler);
        initListener();

        return view;
    }

    private void initListener() {
        /**
         * The Menu.
         */
        mPopMenuBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("mPopMenuBottom");
                // A new popup is built on every tap and anchored to the tapped menu icon.
                MenuPopwindow menuPopwindow = new MenuPopwindow(getActivity(),v,mRegLogPresenter);
                menuPopwindow.showPopupWindow(v);
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; with no network a toast is shown and no fields
                // are read or sent.
                if (ConnectionUtils.isConnected(getContext())) {
                    String username = mEmailFeld.getText().toString().trim();
                    String password = mPassworddField.getText().toString().trim();
                    if (mRegLogPresenter.checkFeild(username, password)) {
                        mLoginProgressBar.setVisibility(View.VISIBLE);
                        mRegLogPresenter.login(username, password);
                    }
                } else {
                    Toast.makeText(getContext(), "登度失败，网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mEmailFeld.getText().toString().trim();
                String password = mPassworddField.getText().toString().trim();

                // With no network a toast is shown; with network the same trimmed values go
                // through checkFeild before any register request.
                if (!ConnectionUtils.isConnected(getContext())) {
                    Toast.makeText(getContext(), "请查看网络是否连接", Toast.LENGTH_SHORT).show();
                } else if (mRegLogPresenter.checkFeild(username, password)) {
                            // The callback captures the trimmed values that passed the check, so
                            // the confirm page gets exactly those.
                            RegLogPresenter.OnExistCallBack onExistCallBack = new RegLogPresenter.OnExistCallBack() {
                                @Override
                                public void onCallBack() {
                                    gotoSureRegLogPage(username,password);
                                }
                            };

                            // The callback is set before CanOrNotRegister is called, so it is
                            // already in place when the presenter answers.
                            mRegLogPresenter.setUserExistCallBack(onExistCallBack);
                            mRegLogPresenter.CanOrNotRegister(username);


                }
            }
        });
        mRegister_Now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the form to register mode: hides the register link and the login button
                // and shows the login link and the register button; the mLogin_Now listener below
                // does the exact reverse.
                mRegister_Now.setVisibility(View.GONE);
                mLogin_Now.setVisibility(View.VISIBLE);
                mLoginBtn.setVisibility(View.GONE);
                mRegisterBtn.setVisibility(View.VISIBLE);
            }
        });
        mLogin_Now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegister_Now.setVisibility(View.VISIBLE);
                mLogin_Now.setVisibility(View.GONE);
                mLoginBtn.setVisibility(View.VISIBLE);
                mRegisterBtn.setVisibility(View.GONE);
            }
        });
        mWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sign-in buttons share login below, which differs only in the platform name
                // passed.
                login(Wechat.NAME);
            }
        });
        mWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(SinaWeibo.NAME);
            }
        });
    }

    private void gotoSureRegLogPage(String username,String password) {
        // A fresh SureRegFragment is built on each call, so every attempt gets its own arguments.
        SureRegFragment sureRegFragment = new SureRegFragment();
        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction goes on the back stack under "SUREREG", so Back undoes it and shows this
        // form again.
        fragmentTransaction.addToBackStack("SUREREG");
        // add rather than replace, so this fragment stays in frag_container underneath the confirm
        // page.
        fragmentTransaction.add(R.id.frag_container, sureRegFragment);
        Bundle bundle = new Bundle();
        bundle.putString("username",username);
        bundle.putString("password",password);
        // Arguments are set before commit, while the new fragment is not yet added, under the keys
        // "username" and "password".
        sureRegFragment.setArguments(bundle);
        fragmentTransaction.commit();
    }


    private void assignView(View view) {
        //assign controls
        mEmailFeld = (TextView) view.findViewById(R.id.email_field);
        // Each lookup is cast to the type its field is declared with, so a layout whose view types
        // differ throws ClassCastException when the view is created.
        mPassworddField = (TextView) view.findViewById(R.id.pw_field);
        mLogin_Now = (TextView) view.findViewById(R.id.link_login_rightnow);
        mRegister_Now = (TextView) view.findViewById(R.id.link_register_rightnow);
        mRegisterBtn = (Button) view.findViewById(R.id.register_btn);
        mLoginBtn = (Button) view.findViewById(R.id.login_btn);
        mWechat = (ImageButton) view.findViewById(R.id.ib_wechat);
        mWeibo = (ImageButton) view.findViewById(R.id.ib_qq);
        mLoginProgressBar = (ProgressBar) view.findViewById(R.id.login_progressbar);
        mPopMenuBottom = (AppCompatImageView) view.findViewById(R.id.iv_menu);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Delegates unchanged to the base class.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Login.
     *
     * @param platformName the platform name
     */
    private void login(String platformName) {
        // The spinner is shown before the platform login starts; mHandler is given to LoginApi for
        // the cancel path.
        mLoginProgressBar.setVisibility(View.VISIBLE);
        LoginApi api = new LoginApi();
        //设置登录的平台后执行登录的方法
        api.setPlatform(platformName);
        // A new ThirdPartyInfo is made for each attempt; onLogin fills it and onRegister sends it
        // to the presenter.
        mThirdPartyInfo = new ThirdPartyInfo();
        api.setHandlerForCancel(mHandler);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(final String platformstr, final HashMap<String, Object> res) {
                // The appid is chosen from platformName, the name passed to login; a name matching
                // neither branch leaves it unset.
                if (platformName.equals(Wechat.NAME))
                    mThirdPartyInfo.setAppid(100000001);
                else if (platformName.equals(SinaWeibo.NAME))
                    mThirdPartyInfo.setAppid(100000002);
                // The remaining values are read from ShareSDK's stored account data for the
                // platform named by platformstr.
                Platform platform = ShareSDK.getPlatform(platformstr);
                mThirdPartyInfo.setNickname(platform.getDb().getUserName());
                if (platformName == Wechat.NAME)
                    mThirdPartyInfo.setOpenid(platform.getDb().get("unionid"));
                else
                    mThirdPartyInfo.setOpenid(platform.getDb().getUserId());
                // The stored access token completes the info; onLogin then returns true.
                mThirdPartyInfo.setToken(platform.getDb().getToken());
                return true;
            }

            @Override
            public boolean onRegister() {
                // Sends the collected info to the presenter's third-party registration, then
                // returns false.
                mRegLogPresenter.registerThrdparty(mThirdPartyInfo);
                return false;
            }
        });
        // Starts the platform login with the fragment's context; onLogin and onRegister above then
        // run as LoginApi calls them.
        api.login(getContext());
    }
}
