package com.nortator.funpin.RegLog.thirdparty;

import android.content.Context;
import android.os.Handler;

import com.nortator.funpin.RegLog.RegLogPresenter;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in through a ShareSDK platform: asks it for the user, then hands the answer to the
 * OnLoginListener; a cancel or error tells the handler, which hides the progress bar.
 */
public class LoginApi implements PlatformActionListener {
    private String platform;
    private Handler handler;
    private OnLoginListener listener;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setHandlerForCancel(Handler handler) {
        this.handler = handler;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.listener = listener;
    }

    public void login(Context context) {
        Platform p = ShareSDK.getPlatform(platform);
        p.setPlatformActionListener(this);
        p.showUser(null);
    }

    @Override
    public void onComplete(Platform p, int action, HashMap<String, Object> res) {
        if (listener != null && listener.onLogin(p.getName(), res)) listener.onRegister();
    }

    @Override
    public void onError(Platform p, int action, Throwable t) {
        onCancel(p, action);
    }

    @Override
    public void onCancel(Platform p, int action) {
        if (handler != null) handler.sendEmptyMessage(RegLogPresenter.SERVER_CONNECT_FAIL_CODE);
    }
}
