/*
 * Runs a password lock screen with two modes, chosen by whether the stored LOCKING value is empty.
 * When it is empty, the first entry reaches onSecretEntered and is kept in the editor as the
 * secret, and onSecretChecked then saves a matching second entry as the new password. When a
 * password exists, the editor starts with it as its secret, and a matching entry records the
 * unlock time and closes the screen. onSecretChanged clears the error tip once the user starts
 * typing again.
 */
package com.nortator.funpin.activity.launch;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.nortator.base.activity.BaseActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.beans.SettingConfig;
import com.nortator.widget.SecretEditorLayout;

public class ApplicationLockingActivity extends BaseActivity implements SecretEditorLayout.OnSecretChangeListener {

    private TextView tipView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locking);
        SecretEditorLayout secretView = (SecretEditorLayout) findViewById(R.id.locking_secret);
        secretView.setOnSecretChangeListener(this);
        // Passing the stored password lets the editor compare input against it. When none is
        // stored, the editor starts without a secret.
        secretView.setSecret(SettingConfig.getConfig().LOCKING);

        titleView = (TextView) findViewById(R.id.locking_title);
        tipView = (TextView) findViewById(R.id.locking_tip);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the screen when the RETURN extra is true. Otherwise it is ignored, so
        // the screen stays open until a correct entry calls finish.
        boolean returnCheck = getIntent().getBooleanExtra("extra.nortator.Funpin.RETURN", false);
        if (returnCheck) {
            super.onBackPressed();
        }
    }

    /**
     * 密码确认事件
     * @param editor
     * @param secret
     * @param equal
     */
    @Override
    public void onSecretChecked(SecretEditorLayout editor, String secret, boolean equal) {
        // An empty stored password means the user is setting a new one, so equal compares the
        // second entry with the first.
        if (TextUtils.isEmpty(SettingConfig.getConfig().LOCKING)) {
            // 注册应用解锁密码
            if (equal) {
                SettingConfig.getConfig().setAppLocking(secret);
                finish();
            } else {
                // Clearing the editor's secret restarts setup, so the next entry goes through
                // onSecretEntered again as a first entry.
                editor.setSecret(null);
                editor.setText(null);
                titleView.setText(R.string.setting_locking_input_hint);
                tipView.setText(R.string.setting_password_different);
            }
        } else {
            // 解锁应用
            if (equal) {
                // When the LOCK extra is true, a correct entry also passes an empty string to
                // setAppLocking before unlocking.
                boolean lockingByCheck = getIntent().getBooleanExtra("extra.nortator.Funpin.LOCK", false);
                if (lockingByCheck) {
                    SettingConfig.getConfig().setAppLocking("");
                }
                // The unlock moment is stored as epoch milliseconds.
                SettingConfig.getConfig().unLocking(System.currentTimeMillis());
                finish();
            } else {
                // A wrong entry clears only the typed text and keeps the secret, so the user can
                // simply try again.
                editor.setText(null);
                tipView.setText(R.string.setting_locking_password_error);
            }
        }
    }

    /**
     * 密码编辑事件, 设置新密码的时候, 允许用户输入两次密码
     * @param editor
     * @param secret
     */
    @Override
    public void onSecretEntered(SecretEditorLayout editor, String secret) {
        // The first entry becomes the comparison secret, and the emptied field asks for the
        // confirming entry.
        titleView.setText(R.string.setting_locking_input_ensure);
        editor.setSecret(secret);
        editor.setText(null);
    }

    /**
     * 密码改变事件, 输入不为空时清除提示
     * @param secret
     */
    @Override
    public void onSecretChanged(String secret) {
        // An empty value leaves the tip alone, so clearing the field does not hide an error
        // message that was just set.
        if (!TextUtils.isEmpty(secret)) {
            tipView.setText(null);
        }
    }
}
