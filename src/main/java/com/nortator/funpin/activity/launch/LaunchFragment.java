/*
 * Signs a member in from two text fields through two chained requests. A click checks the input
 * and the connection, then asks for a temp token and stores it, and login exchanges that token for
 * the member and token, stores them, announces the sign-in and closes the host activity. An
 * unknown account detours through EnsureActivity, and onActivityResult closes the host when that
 * screen reports success. Each reply is handled in a callback passed to LoginGuard, and those
 * callbacks close over the activity and the typed account and password.
 */
package com.nortator.funpin.activity.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.base.activity.BaseActivity;
import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.api.ApiCallback;
import com.nortator.funpin.beans.Member;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.launch.LaunchResult;
import com.nortator.funpin.beans.launch.TempToken;
import com.nortator.funpin.event.LoginEvent;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.EventDispatcher;
import com.nortator.utils.NetworkUtils;

/**
 * Sign-in with account and password: temp token, then token. An account the backend does not know
 * goes to EnsureActivity, which registers it.
 */
public class LaunchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that ties EnsureActivity's result back to onActivityResult; any other request
     * code is ignored there.
     */
    private static final int REQUEST_ENSURE = 100;

    private TextView accountView, passwordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launch, container, false);
        accountView = (TextView) view.findViewById(R.id.base_account);
        passwordView = (TextView) view.findViewById(R.id.base_password);
        view.findViewById(R.id.base_ensure).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, so a field holding only spaces counts as empty and stops at the
        // first check.
        final String account = accountView.getText().toString().trim();
        final String password = passwordView.getText().toString().trim();
        final BaseActivity activity = (BaseActivity) getActivity();
        if (account.isEmpty() || password.isEmpty()) {
            activity.showToast(R.string.launch_empty);
        } else if (!NetworkUtils.isConnected(activity)) {
            activity.showToast(R.string.app_tip_network);
        } else {
            LoginGuard.requestTempToken(activity, account, password, new ApiCallback("Launch temp token") {
                @Override
                protected void onResult(JSONObject result) {
                    super.onResult(result);
                    // Status 1 carries data {temptoken, access}, and -3 marks an unknown account,
                    // which goes to registration with the same account and password; any other
                    // status shows the generic service tip.
                    int status = result.getIntValue("status");
                    if (status == 1) {
                        TempToken entity = JSON.parseObject(result.getString("data"), TempToken.class);
                        // The temp token and access are saved before the second request starts,
                        // from the same parsed entity that login then sends.
                        AppPrefs.saveTempToken(entity.getTemptoken(), entity.getAccess());
                        login(activity, entity);
                    } else if (status == -3) {
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult.
                        startActivityForResult(EnsureActivity.newIntent(activity, account, password), REQUEST_ENSURE);
                    } else {
                        activity.showToast(R.string.app_tip_service);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    activity.showToast(R.string.app_tip_service);
                }
            });
        }
    }

    private void login(final BaseActivity activity, TempToken entity) {
        LoginGuard.requestLogin(activity, entity.getTemptoken(), entity.getAccess(), new ApiCallback("Launch token") {
            @Override
            protected void onResult(JSONObject result) {
                super.onResult(result);
                // On status 1 the expiry is saved first, and the member from the reply gets the
                // reply's token before MemberManager saves it, so the stored member carries the
                // token; any other status shows the server's own message.
                if (result.getIntValue("status") == 1) {
                    LaunchResult launchResult = JSON.parseObject(result.getString("data"), LaunchResult.class);
                    AppPrefs.saveExpire(launchResult.getExpire());
                    Member member = launchResult.getUser();
                    member.setToken(launchResult.getToken());
                    MemberManager.onSave(member);
                    EventDispatcher.getDefault().post(new LoginEvent(16));
                    // The LoginEvent is posted before the host closes, so subscribers hear of the
                    // sign-in first.
                    activity.finish();
                } else {
                    activity.showToast(result.getString("message"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                activity.showToast(R.string.app_tip_service);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful EnsureActivity closes the host; a cancelled one leaves the sign-in
        // form open for another try.
        if (requestCode == REQUEST_ENSURE && resultCode == Activity.RESULT_OK) getActivity().finish();
    }
}
