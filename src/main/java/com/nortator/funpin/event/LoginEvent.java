package com.nortator.funpin.event;

import android.support.annotation.Keep;

/**
 * Code 16: signed in; 64: the profile says new user only.
 */
@Keep
public class LoginEvent {
    public int code;

    public LoginEvent(int code) {
        this.code = code;
    }
}
