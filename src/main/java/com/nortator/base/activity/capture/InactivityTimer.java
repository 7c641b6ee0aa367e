/*
 * Finishes the activity after five idle minutes. Each onActivity call cancels the pending finish
 * and posts a new one on the main looper, so only the latest call counts, while onPause and
 * shutdown cancel it without posting again.
 */
package com.nortator.base.activity.capture;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner when nothing has happened on it for five minutes while it is shown.
 */
public class InactivityTimer implements Runnable {
    private static final long IDLE_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    public void onActivity() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, IDLE_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        handler.removeCallbacks(this);
    }

    public void shutdown() {
        onPause();
    }

    @Override
    public void run() {
        activity.finish();
    }
}
