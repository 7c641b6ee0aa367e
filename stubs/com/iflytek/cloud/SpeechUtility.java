// Plain stand-in for iFlytek's SpeechUtility: the speech service is not rebuilt; createUtility only keeps the parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
