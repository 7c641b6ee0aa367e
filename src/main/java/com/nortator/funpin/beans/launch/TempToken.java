/*
 * Plain bean with two string properties, temptoken and access, exposed through getters and setters
 * and marked @Keep so shrinking leaves them for reflective mapping.
 */
package com.nortator.funpin.beans.launch;

import android.support.annotation.Keep;

/**
 * 临时token的实例
 */
@Keep
public class TempToken {

    private String temptoken;
    private String access;

    public String getTemptoken() {
        return temptoken;
    }

    public void setTemptoken(String temptoken) {
        this.temptoken = temptoken;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }
}
