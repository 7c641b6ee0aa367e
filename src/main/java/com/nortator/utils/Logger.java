package com.nortator.utils;

import android.util.Log;

/**
 * The app's log switch, set per device through the log level of tag "Funpin"
 * (adb shell setprop log.tag.Funpin DEBUG turns debug on; it is off by default).
 */
public class Logger {

    private static final String TAG = "Funpin";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    /**
     * Errors are reported unless the tag is set above WARN.
     */
    public static boolean isReportEnabled() {
        return Log.isLoggable(TAG, Log.WARN);
    }

    public static void log(String message) {
        if (isDebug()) Log.d(TAG, message);
    }

    public static void debug(String message) {
        log(message);
    }
}
