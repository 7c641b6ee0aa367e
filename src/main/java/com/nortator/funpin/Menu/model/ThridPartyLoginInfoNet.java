package com.nortator.funpin.Menu.model;

import com.nortator.funpin.beans.launch.LaunchResult;

/**
 * The reply of the third-party sign-in (/auth/open).
 */
public class ThridPartyLoginInfoNet {
    public int status;
    public String message;
    public LaunchResult data;

    public LaunchResult getData() {
        return data;
    }
}
