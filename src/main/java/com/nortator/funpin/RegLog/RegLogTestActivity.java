/*
 * Full-screen host activity that shows RegLogFragment in frag_container when it is created. It
 * closes either from the on-screen back button or from the back key. The button finishes with
 * RESULT_OK and no extras, while the back key finishes without setting a result.
 */
package com.nortator.funpin.RegLog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

/**
 * 业务：加载并登录注册fragment
 */
public class RegLogTestActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reg_log_test);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        gotoLoginFragment();
    }

    /**
     * 默认先现实登陆页面
     */
    private void gotoLoginFragment() {
        // Added without addToBackStack, as the first fragment in the container.
        RegLogFragment regLogFragment = new RegLogFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frag_container, regLogFragment);
        fragmentTransaction.commit();
    }

    /**
     * 按返回键直接关闭当前页面
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes the activity and returns false. Any other key goes to the
        // default handling, and that result is returned.
        boolean isKeyBackDown = false;
        Logger.e("onkeydown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.e("keyback");
        	if (!PrefUtils.getBoolean("LOGINED", false, this.getApplication())) {
			}
            finish();
        } else {
            isKeyBackDown = super.onKeyDown(keyCode, event);
        }

        return isKeyBackDown;
    }
}
