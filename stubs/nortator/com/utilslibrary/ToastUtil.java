// Stand-in for utilslibrary's ToastUtil: a short Toast from a string or a string resource.
package nortator.com.utilslibrary;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
