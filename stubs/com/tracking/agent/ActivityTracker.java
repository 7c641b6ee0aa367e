// Plain stand-in for the com.tracking.agent analytics SDK: page views are not sent anywhere.
package com.tracking.agent;

import android.app.Activity;

public class ActivityTracker {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
