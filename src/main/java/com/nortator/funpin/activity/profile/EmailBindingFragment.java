/*
 * Gives the page named by the URL argument the member's token as a cookie, valid for an hour on
 * every path, before the base class's onCreate runs.
 */
package com.nortator.funpin.activity.profile;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.nortator.funpin.activity.WebFragment;
import com.nortator.funpin.beans.MemberManager;

/**
 * The e-mail binding page, signed in through the member's token cookie.
 */
public class EmailBindingFragment extends WebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(getArguments().getString("funpin.Argument.URL"),
                "token=" + MemberManager.getToken() + ";Max-Age=3600;Path=/");
        super.onCreate(savedInstanceState);
    }
}
