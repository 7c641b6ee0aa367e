// Stand-in for the KF5 helpdesk SDK's ToastUtil: a short Toast, shown on the main looper from any thread.
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
