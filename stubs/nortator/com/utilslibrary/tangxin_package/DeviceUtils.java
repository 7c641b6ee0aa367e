// Stand-in for utilslibrary's DeviceUtils: the screen's DisplayMetrics (widthPixels, heightPixels).
package nortator.com.utilslibrary.tangxin_package;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getDeviceWidthHeight(Context context) {
        if (metrics == null) init(context);
        return metrics;
    }
}
