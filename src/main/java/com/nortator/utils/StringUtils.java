package com.nortator.utils;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.webkit.WebView;

import org.jsoup.Jsoup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final int HIGHLIGHT = 0xFFFF6F00;
    private static final Pattern LINK = Pattern.compile("(?i)https?://[^\\s<>\"]+");

    /** The text with every occurrence of keyword, in any case, highlighted. */
    public static CharSequence highlight(String keyword, String text) {
        if (text == null) return "";
        SpannableString span = new SpannableString(text);
        Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find()) mark(span, matcher.start(), matcher.end());
        return span;
    }

    public static CharSequence highlightRange(String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        mark(span, Math.max(0, start), Math.min(text.length(), end));
        return span;
    }

    private static void mark(SpannableString span, int start, int end) {
        if (start < end) span.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The visible text of html or plain text, trimmed. */
    private static String plain(String text) {
        if (text == null) return "";
        return (text.contains("<") ? Jsoup.parse(text).text() : text).trim();
    }

    /** Runs of white space as one space, trimmed. */
    public static String compact(String text) {
        return text == null ? "" : text.replaceAll("[\\s\\u00a0]+", " ").trim();
    }

    private static String cut(String text, int max) {
        return text.length() > max ? text.substring(0, max) : text;
    }

    /** A title from text or html: its first line, at most 24 characters, white space compacted. */
    public static String toTitle(String text) {
        return cut(compact(plain(text).split("\n")[0]), 24);
    }

    /** A summary of html or text: its first 100 characters, white space compacted. */
    public static String toSummary(String content) {
        return cut(compact(plain(content)), 100);
    }

    /** Copied html, trimmed and without the single paragraph that wraps styled text. */
    public static String normalize(String html) {
        if (html == null) return "";
        String text = html.trim();
        if ((text.startsWith("<p>") || text.startsWith("<p ")) && text.endsWith("</p>")
                && text.indexOf("<p", 2) < 0) {
            return text.substring(text.indexOf('>') + 1, text.length() - 4).trim();
        }
        return text;
    }

    /** Whether the whole text is a web address. */
    public static boolean isUrl(String text) {
        return plain(text).matches("(?i)^(https?://|www\\.)\\S+$");
    }

    public static boolean isHttpUrl(String path) {
        return path != null && path.matches("(?i)^https?://.+");
    }

    /** The web address of text that isUrl accepts, with a scheme. */
    public static String normalizeUrl(String url) {
        String text = plain(url);
        return text.matches("(?i)^[a-z]+://.*") ? text : "http://" + text;
    }

    /** Whether the text holds a web link. */
    public static boolean isLink(String content) {
        return content != null && LINK.matcher(content).find();
    }

    /** The first web link in the text, or the text itself. */
    public static String extractLink(String content) {
        Matcher matcher = LINK.matcher(content);
        return matcher.find() ? matcher.group() : content;
    }

    public static String getTitle(WebView webView) {
        String title = webView.getTitle();
        return TextUtils.isEmpty(title) ? webView.getUrl() : title;
    }

    public static String extractUrl(WebView webView) {
        return webView.getUrl();
    }

    /** A note source is valid when it is a web address. */
    public static boolean isValidSource(String source) {
        return isHttpUrl(source);
    }

    /** The host a source comes from, such as example.com. */
    public static CharSequence formatSource(String source) {
        String host = Uri.parse(source).getHost();
        if (TextUtils.isEmpty(host)) return source;
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static String buildImageUrl(String path) {
        return ConfigUtils.imgBaseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
