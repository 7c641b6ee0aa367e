// Plain stand-in for Bugly's CrashReport: the crash-reporting service is not rebuilt; init only logs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reporting off (stand-in), app id " + appId);
    }
}
