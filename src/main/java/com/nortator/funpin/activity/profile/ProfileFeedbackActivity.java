/*
 * Feedback screen built on the helpdesk SDK's FeedBackActivity: it collects an email and a
 * question, links help topics to WebViewActivity, and submits a ticket. Submitting checks both
 * inputs, then makes sure a helpdesk user exists for the email: with no saved user token, or a
 * saved user name different from the email, it creates the user, falls back to logging in when
 * creation reports an error, saves token, id and name through SPUtils, and finally calls the
 * inherited onSubmittingTicket on the UI thread. getDataMap supplies the title and a content body
 * with device and app version appended.
 */
package com.nortator.funpin.activity.profile;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kf5.sdk.system.init.UserInfoAPI;
import com.kf5.sdk.system.internet.HttpRequestCallBack;
import com.kf5.sdk.system.utils.SPUtils;
import com.kf5.sdk.system.utils.SafeJson;
import com.kf5.sdk.system.utils.ToastUtil;
import com.kf5.sdk.ticket.ui.FeedBackActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.WebViewActivity;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.profile.ProfileBean;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.Logger;
import com.nortator.utils.NetworkUtils;
import com.nortator.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFeedbackActivity extends FeedBackActivity {

    private EditText contentInput;

    private EditText emailInput;

    @Override
    protected void initWidgets() {
        setContentView(R.layout.fragment_profile_feedback);

        contentInput = (EditText) findViewById(R.id.kf5_feed_back_content_et);
        emailInput = (EditText) findViewById(R.id.app_title);
        findViewById(R.id.kf5_right_text_view).setOnClickListener(this);
        findViewById(R.id.kf5_return_img).setOnClickListener(this);
        findViewById(R.id.app_bottom).setOnClickListener(this);

        TextView batchView = (TextView) findViewById(R.id.app_right);
        String batchText = getString(R.string.feedback_question_about_batch);
        // Each topic label is highlighted from index 1 to the end of its text.
        batchView.setText(StringUtils.highlightRange(batchText, 1, batchText.length()));
        batchView.setOnClickListener(this);

        TextView deleteView = (TextView) findViewById(R.id.app_center);
        String deleteText = getString(R.string.feedback_question_about_deleted);
        deleteView.setText(StringUtils.highlightRange(deleteText, 1, deleteText.length()));
        deleteView.setOnClickListener(this);

        TextView tagsView = (TextView) findViewById(R.id.app_left);
        String tagsText = getString(R.string.feedback_question_about_tags);
        tagsView.setText(StringUtils.highlightRange(tagsText, 1, tagsText.length()));
        tagsView.setOnClickListener(this);

        // The email field is first filled with the cached profile mail, then replaced by the SDK's
        // saved user name when one exists; the cursor is moved to the end.
        ProfileBean profileBean = AppPrefs.readProfile(ProfileBean.class);
        if (profileBean != null) {
            emailInput.setText(profileBean.getMail());
        }
        if (!TextUtils.isEmpty(SPUtils.getUserName())) emailInput.setText(SPUtils.getUserName());
        emailInput.setSelection(emailInput.getText().length());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_profile_feedback;
    }

    @Override
    public void onClick(View v) {
        if (R.id.kf5_right_text_view == v.getId()) {
            String email = emailInput.getText().toString();
            // Email is checked before content, so one tap shows at most one toast.
            if (TextUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
                ToastUtil.showToast(this, getString(R.string.feedback_error_email));
                return;
            }
            String contentText = contentInput.getText().toString();
            if (TextUtils.isEmpty(contentText)) {
                ToastUtil.showToast(this, getString(R.string.feedback_error_content));
                return;
            }

            submitTicket(email);
        } else if (R.id.app_left == v.getId()) {
            // 标签相关问题
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra.Funpin.URL", "");
            startActivity(intent);
        } else if (R.id.app_center == v.getId()) {
            // 删除相关问题
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra.Funpin.URL", "");
            startActivity(intent);
        } else if (R.id.app_right == v.getId()) {
            // 批量相关问题
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra.Funpin.URL", "");
            startActivity(intent);
        } else if (R.id.app_bottom == v.getId()) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra.Funpin.URL", "");
            startActivity(intent);
        } else {
            // Any other clicked view, such as the return image, closes the screen.
            finish();
        }
    }

    private void submitTicket(final String email) {
        // Example: with a token saved for "a@x", typing "b@y" creates a user for "b@y", while
        // typing "a@x" submits at once. With no token saved, a user is always created first.
        if (TextUtils.isEmpty(SPUtils.getUserToken())) {
            createHelpdeskUser(emailInput.getText().toString());
        } else if (!TextUtils.equals(SPUtils.getUserName(), email))
            createHelpdeskUser(email);
        else
            onSubmittingTicket();
    }

    private void createHelpdeskUser(final String email) {
        Map<String, String> map = new ArrayMap<>();
        map.put("email", email);
        UserInfoAPI.getInstance().createUser(map, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = SafeJson.parseObj(result);
                Integer error = SafeJson.safeInt(jsonObject, "error");
                // Error 0 saves the new user; any other error value retries the same email through
                // loginHelpdeskUser. A network failure is only logged and no toast appears.
                if (error == 0) {//创建成功
                    JSONObject data = SafeJson.safeObject(jsonObject, "data");
                    JSONObject user = SafeJson.safeObject(data, "user");
                    saveLoginUser(user, email);
                } else {
                    loginHelpdeskUser(email);
                }
            }

            @Override
            public void onFailure(String error) {
                if (Logger.isEnabled()) {
                    Logger.log("" + error);
                }
            }
        });
    }

    private void saveLoginUser(JSONObject user, final String email) {
        // A null user does nothing. A missing field shows the failure toast and stops. Otherwise
        // the saved name equals the email, so a later submit with the same email skips user
        // creation.
        if (user != null) {
            try {
                SPUtils.saveUserToken(user.getString("userToken"));
                SPUtils.saveUserId(user.getInt("id"));
                SPUtils.saveUserName(email);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(this, getString(R.string.feedback_submit_fail));
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSubmittingTicket();
                }
            });
        }
    }

    private void loginHelpdeskUser(final String email) {
        Map<String, String> map = new ArrayMap<>();
        map.put("email", email);

        UserInfoAPI.getInstance().loginUser(map, new HttpRequestCallBack() {

            @Override
            public void onSuccess(String result) {

                final JSONObject object = SafeJson.parseObj(result);
                // An unparsable result shows the failure toast. A login error shows the server's
                // "message" on the UI thread, and a missing message is only printed.
                if (object == null) {
                    ToastUtil.showToast(ProfileFeedbackActivity.this, getString(R.string.feedback_submit_fail));
                    return;
                }
                Integer error = SafeJson.safeInt(object, "error");
                if (error == 0) {   //登录成功
                    JSONObject data = SafeJson.safeObject(object, "data");
                    JSONObject user = SafeJson.safeObject(data, "user");
                    if (user != null) {
                        saveLoginUser(user, email);
                    }
                } else {//登录失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String errorMsg = null;
                            try {
                                errorMsg = object.getString("message");
                                ToastUtil.showToast(ProfileFeedbackActivity.this, errorMsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(String error) {
                if (Logger.isEnabled()) {
                    Logger.log("" + error);
                }
            }
        });
    }

    @Override
    public Map<String, String> getDataMap() {
        StringBuilder question = new StringBuilder(contentInput.getText().toString());
        question.append("<br/><br/><br/>").append("system_version\uff1a").append(deviceInfo());
        question.append("<br/>").append("product_version\uff1a").append(NetworkUtils.getVersionName(this));
        String title = String.format(getString(R.string.feedback_question_from), MemberManager.getNickName());

        Map<String, String> map = new ArrayMap<>();
        map.put("title", title);
        map.put("content", question.toString());
        return map;
    }

    private String deviceInfo() {
        String deviceInfo;
        // If reading the build fields throws, the result falls back to "unknown device" followed
        // by the SDK level.
        try {
            deviceInfo = android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            int sdk = android.os.Build.VERSION.SDK_INT;
            deviceInfo = "unknown device " + sdk;
        }
        return deviceInfo;
    }
}
