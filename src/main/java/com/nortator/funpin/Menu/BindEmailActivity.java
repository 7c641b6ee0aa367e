/*
 * Opens the email-binding web page through LoadWebActivity, first storing the saved login token as
 * a cookie for the same URL that getUrl supplies.
 */
package com.nortator.funpin.Menu;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.base.LoadWebActivity;
import com.nortator.funpin.data.local.SharePreferenceInfo;

/**
 * @Description: 邮箱绑定Activity, 覆写onCreate()方法
 */
public class BindEmailActivity extends LoadWebActivity {
    @Override
    protected String getUrl() {
        // The base class takes this as the page address; onCreate uses the same string as the
        // cookie URL, so both must change together.
        return "https://api.app.example/website.php?c=binding&a=email&did=ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E";
    }

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String Cookie="token="+SharePreferenceInfo.getToken(getApplicationContext());
        // The cookie lasts 3600 seconds and is scoped to the whole domain and root path, so it
        // applies beyond this one URL.
        Cookie=Cookie+";Max-Age=3600;Domain=.app.example;Path = /";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("https://api.app.example/website.php?c=binding&a=email&did=ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E", Cookie);
        Logger.e("设置cookie");
        // super.onCreate runs last so the cookie is already stored before the base class does its
        // setup.
        super.onCreate(savedInstanceState);
    }
}
