package com.nortator.funpin.RegLog.thirdparty;

import java.util.HashMap;

/**
 * Told by LoginApi when a platform has signed the user in.
 */
public interface OnLoginListener {
    /** Returns true when the user should then be registered with the app's server. */
    boolean onLogin(String platform, HashMap<String, Object> res);

    boolean onRegister();
}
