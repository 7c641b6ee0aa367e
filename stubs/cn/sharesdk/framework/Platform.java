// Plain stand-in for ShareSDK's Platform: no account is authorised, so authorize and showUser report onError on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 2;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Always false here, while ShareSDK reports whether the stored authorisation is still valid.
     */
    public boolean isAuthValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        refuse(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        refuse(ACTION_USER_INFOR);
    }

    private void refuse(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                l.onError(this, action, new IllegalStateException(name + ": no account is authorised")));
    }
}
