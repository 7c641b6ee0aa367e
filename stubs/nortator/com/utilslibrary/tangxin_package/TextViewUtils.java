// Stand-in for utilslibrary's TextViewUtils: the text with every case-insensitive match of the key coloured.
package nortator.com.utilslibrary.tangxin_package;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextViewUtils {
    private static final int HIGHLIGHT = 0xFFFF6F00;

    public static SpannableString HightLightKeyString(String key, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (key == null || key.isEmpty() || text == null) return span;
        for (int i = 0, n = key.length(); i + n <= text.length(); i++) {
            if (!text.regionMatches(true, i, key, 0, n)) continue;
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            i += n - 1;
        }
        return span;
    }
}
