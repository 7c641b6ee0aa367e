/*
 * Confirms and completes account registration for the account and password passed through
 * newIntent. Pressing ensure checks the network and shows a non-cancelable loading dialog. It then
 * runs a chain of callbacks: register, fetch a temporary token, and log in with that token. A
 * successful login saves the expiry, token and member, posts a LoginEvent and returns RESULT_OK.
 * Each failure step dismisses the dialog and shows a toast. The registered flag makes a later
 * ensure skip straight to the token step.
 */
package com.nortator.funpin.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.base.activity.BaseActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.api.ApiCallback;
import com.nortator.funpin.api.ApiConfig;
import com.nortator.funpin.beans.Member;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.launch.LaunchResult;
import com.nortator.funpin.beans.launch.TempToken;
import com.nortator.funpin.dialog.LoadingDialog;
import com.nortator.funpin.event.LoginEvent;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.EventDispatcher;
import com.nortator.utils.NetworkUtils;

import java.util.Random;

/**
 * 账号注册确认
 */
public class EnsureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are read from the intent extras in onCreate. They are null if the activity was started
     * without those extras.
     */
    private String account;
    private String password;

    /** Set once registration succeeds, so pressing ensure again retries only the sign-in. */
    private boolean registered;

    /**
     * These extra keys must match the keys read in onCreate, or account and password arrive as
     * null.
     */
    public static Intent newIntent(Context context, String account, String password) {
        Intent intent = new Intent(context, EnsureActivity.class);
        intent.putExtra("funpin.extra.Ensure.NAME", account);
        intent.putExtra("funpin.extra.Ensure.PASS", password);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_ensure);

        account = getIntent().getStringExtra("funpin.extra.Ensure.NAME");
        password = getIntent().getStringExtra("funpin.extra.Ensure.PASS");

        TextView textView = (TextView) findViewById(R.id.base_tip);
        // The null check allows a layout without base_tip. The account is shown so the user can
        // confirm it.
        if (null != textView) {
            textView.setText(account);
        }

        // base_top also gets this listener, but onClick has no case for its id, so its clicks are
        // consumed with no action.
        bindClickListener(findViewById(R.id.base_top));
        bindClickListener(findViewById(R.id.base_cancel));
        bindClickListener(findViewById(R.id.base_ensure));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_cancel:
                finish();
                break;
            case R.id.base_ensure:
                registerAccount();
                break;
        }
    }

    /**
     * 给 View 绑定点击事件监听器
     * @param view
     */
    private void bindClickListener(View view) {
        // This has no null check, so each view passed in must exist in the layout, or it throws.
        view.setOnClickListener(this);
    }

    /**
     * 随机生成一个默认的昵称
     * @return
     */
    private String generateNickname() {
        // nextInt(999999) gives 0 to 999998 with no zero padding. For example, a draw of 4207
        // appends "4207" to the localized prefix.
        Random r = new Random();
        return getString(R.string.register_nickname) + Integer.toString(r.nextInt(999999));
    }

    /**
     * 账号注册
     */
    private void registerAccount() {
        // The check runs before any dialog is shown, so an offline press only shows a toast.
        if (!NetworkUtils.isConnected(this)) {
            showToast(R.string.app_tip_network);
            return;
        }

        RequestParams requestParams = ApiConfig.createParams(this);
        requestParams.addFormDataPart("account", account);
        requestParams.addFormDataPart("password", password);
        requestParams.addFormDataPart("nickname", generateNickname());

        // The dialog cannot be cancelled by the user. It is closed only by a failure branch in one
        // of the callbacks or by the login result.
        LoadingDialog dialog = LoadingDialog.create(getString(R.string.register_summiting));
        dialog.setCancelable(false);
        showDialog(dialog);
        // When registration already succeeded, the register request is skipped and only the token
        // and login steps run again.
        if (registered) {
            fetchTempToken();
            return;
        }

        HttpRequest.post(ApiConfig.registerUrl, requestParams, new ApiCallback("on ensure register") {

            @Override
            protected void onSuccess(Object data) {
                // The parsed payload is sent through onResult, so success and result handling
                // share one path.
                onResult((JSONObject) data);
            }

            @Override
            protected void onResult(JSONObject result) {
                super.onResult(result);

                // Only status 1 counts as success. Any other status closes the dialog and shows
                // the server's message.
                if (1 == result.getInteger("status")) {
                    // The flag is set before the token request, so a failed token or login step
                    // makes the next ensure skip registration.
                    registered = true;
                    fetchTempToken();
                } else {
                    dismissDialog();
                    showToast(result.getString("message"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissDialog();
                showToast(R.string.app_tip_service);
            }
        });
    }

    /**
     * 获取临时令牌
     */
    private void fetchTempToken() {
        LoginGuard.requestTempToken(this, account, password, new ApiCallback("Ensure temp token") {

            @Override
            protected void onSuccess(Object data) {
                onResult((JSONObject) data);
            }

            @Override
            protected void onResult(JSONObject result) {
                super.onResult(result);

                // getIntValue is used here, unlike the register step.
                if (result.getIntValue("status") == 1) {
                    // The data field holds a JSON string that is parsed into TempToken. The token
                    // and access value are saved to prefs before being used for login.
                    TempToken entity = JSON.parseObject(result.getString("data"), TempToken.class);
                    String temptoken = entity.getTemptoken();
                    String access = entity.getAccess();
                    AppPrefs.saveTempToken(temptoken, access);

                    loginWithToken(temptoken, access);
                } else {
                    dismissDialog();
                    showToast(R.string.app_tip_service);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissDialog();
                showToast(R.string.app_tip_service);
            }
        });
    }

    /**
     * 通过临时令牌登录
     * @param temptoken
     * @param access
     */
    private void loginWithToken(String temptoken, String access) {
        LoginGuard.requestLogin(this, temptoken, access, new ApiCallback("Ensure token") {

            @Override
            protected void onSuccess(Object data) {
                onResult((JSONObject) data);
            }

            @Override
            protected void onResult(JSONObject result) {
                super.onResult(result);
                // The dialog is dismissed first, so it closes whether the login succeeds or fails.
                dismissDialog();

                if (result.getIntValue("status") == 1) {
                    LaunchResult launchResult = JSON.parseObject(
                            result.getString("data"),
                            LaunchResult.class);

                    // 存储
                    AppPrefs.saveExpire(launchResult.getExpire());

                    Member member = launchResult.getUser();
                    // The session token comes from the outer result and is attached to the member
                    // before MemberManager saves it.
                    member.setToken(launchResult.getToken());
                    MemberManager.onSave(member);

                    // 通知
                    EventDispatcher.getDefault().post(new LoginEvent(16));

                    // RESULT_OK tells the starting activity that registration and login both
                    // completed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On login failure the activity stays open, so ensure can be pressed again,
                    // which retries the sign-in of the registered account.
                    showToast(result.getString("message"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissDialog();
                showToast(R.string.app_tip_service);
            }
        });
    }
}
