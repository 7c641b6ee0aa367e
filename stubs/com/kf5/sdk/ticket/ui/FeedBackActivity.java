// Stand-in for the KF5 helpdesk SDK's FeedBackActivity: shows getLayoutID, calls initWidgets, and onSubmittingTicket sends getDataMap as a ticket.
package com.kf5.sdk.ticket.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.kf5.sdk.system.init.UserInfoAPI;
import com.kf5.sdk.system.internet.HttpRequestCallBack;
import com.kf5.sdk.system.utils.SPUtils;
import com.kf5.sdk.system.utils.SafeJson;
import com.kf5.sdk.system.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPUtils.init(this);
        setContentView(getLayoutID());
        initWidgets();
    }

    protected abstract int getLayoutID();

    protected abstract void initWidgets();

    public abstract Map<String, String> getDataMap();

    protected void onSubmittingTicket() {
        Map<String, String> fields = new HashMap<>(getDataMap());
        fields.put("userToken", SPUtils.getUserToken());
        UserInfoAPI.getInstance().createTicket(fields, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject reply = SafeJson.parseObj(result);
                if (SafeJson.safeInt(reply, "error") == 0) {
                    ToastUtil.showToast(FeedBackActivity.this, "Feedback sent");
                    runOnUiThread(FeedBackActivity.this::finish);
                } else {
                    onFailure(reply == null ? result : reply.optString("message"));
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.showToast(FeedBackActivity.this, "Feedback not sent: " + error);
            }
        });
    }
}
