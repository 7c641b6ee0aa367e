// Stand-in for utilslibrary's FormatUtils: e-mail check, and the URL a text starts with or holds first.
package nortator.com.utilslibrary.tangxin_package;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
    private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
    private static final Pattern URL = Pattern.compile("(?i)(https?://|www\\.)[^\\s]+");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isUrlfirst(String text) {
        return text != null && URL.matcher(text.trim()).lookingAt();
    }

    /** The first URL in the text (given "http://" when it has no scheme), or null. */
    public static String reutnFisrtURL(String text) {
        Matcher m = URL.matcher(text == null ? "" : text);
        if (!m.find()) return null;
        String url = m.group();
        return url.toLowerCase().startsWith("www.") ? "http://" + url : url;
    }
}
