/*
 * Overrides getUrl to return a fixed forgotten-password web address to the LoadWebActivity base
 * class.
 */
package com.nortator.funpin.RegLog;

import com.nortator.funpin.base.LoadWebActivity;

/**
 * The type Forget password activity.
 */
public class ForgetPasswordActivity extends LoadWebActivity{
    @Override
    protected String getUrl() {
        return "https://api.service.example/v2/users/forgetpass";
    }
}
