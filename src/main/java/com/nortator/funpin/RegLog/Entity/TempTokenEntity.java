package com.nortator.funpin.RegLog.Entity;

import com.nortator.funpin.beans.launch.TempToken;

/**
 * The reply of the temporary token request (/auth/owner).
 */
public class TempTokenEntity {
    public int status;
    public String message;
    public TempToken data;

    public TempToken getData() {
        return data;
    }
}
