/*
 * Turns a clipboard URL into a saved article by loading it in an off-screen WebView and scraping
 * the rendered HTML. fetchPage starts PageLoader; when progress reaches 100 the page HTML comes
 * back through a JavaScript interface to processHead, which maps to matchHead and tries the meta
 * tags. If handleArticle accepts none of them, the loader asks for processBody, which maps to
 * matchScripts and looks for msg_ script variables; with no match it schedules another head pass
 * four seconds later. On the fourth unmatched body pass the raw HTML goes to onClipContent
 * instead. Subclasses override handleArticle and onClipContent to save results and call
 * showNotification.
 */
package com.nortator.funpin.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.funpin.R;
import com.nortator.funpin.activity.home.HomeNoteActivity;
import com.nortator.utils.Logger;
import com.nortator.utils.StringUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ClipboardService extends Service {

    /**
     * Created in onCreate and reused across fetches, so a new fetchPage replaces the pending URL
     * and label of any load still running.
     */
    private PageLoader pageLoader;
    private ClipboardManager clipboardManager;
    private String notifyTitle;
    private String notifyTicker;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifyTitle = getString(R.string.app_notify_title);
        notifyTicker = getString(R.string.app_notify_ticker);
        // The anonymous loader sends its two callbacks to this service's matchers.
        pageLoader = new PageLoader(new WebView(this)) {
            @Override
            public boolean processHead(String content,String url,String label) {
                return matchHead(content, url, label);
            }

            @Override
            public boolean processBody(String content,String url,String label) {
                return matchScripts(content,url,label);
            }
        };
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public ClipboardManager getClipboardManager() {
        return clipboardManager;
    }

    /**
     * Default hook that accepts nothing, so the head matcher falls through to the body matcher and
     * the body matcher keeps retrying until the attempt limit.
     */
    protected boolean handleArticle(String title, String content,
                                 String image, String url, String label) {
        return false;
    }

    /**
     * 当剪贴板收到内容
     * @param content 内容
     */
    protected void onClipContent(String url, String content, String image,
                                 CharSequence label) {
        if(Logger.isDebug()) {
            Logger.debug("ClipBroadService title =  " + url + " content = " + content);
        }
    }

    /**
     * load web page content
     * @param url
     */
    protected void fetchPage(String url,CharSequence label) {
        // The normalized URL is the one loaded and later passed to the matchers; the raw URL is
        // only logged.
        String normalizedUrl = StringUtils.normalizeUrl(url);
        if(Logger.isDebug()) {
            Logger.debug("ClipBroadService Url first =  " + url);
        }
        pageLoader.setUrl(normalizedUrl);
        pageLoader.setLabel(label);
        pageLoader.loadPage();
    }

    private boolean matchMetaTags(Element firstHead, String url, String label) {
        // Tries the Open Graph properties first, and the name-based meta tags only if
        // handleArticle rejects those. The *= selectors match substrings, so for example
        // name="twitter:title" also matches meta[name*=title].
        return handleArticle(selectAttr(firstHead, "meta[property*=og:title]", "content"),
                selectAttr(firstHead, "meta[property*=og:description]", "content"),
                selectAttr(firstHead, "meta[property*=og:image]", "content"),
                url,label) || handleArticle(selectAttr(firstHead, "meta[name*=title]", "content"),
                selectAttr(firstHead, "meta[name*=description]", "content"),
                selectAttr(firstHead, "meta[name*=image]", "content"), url, label);
    }

    /**
     * Reads title, description and cover from inline script text such as var msg_desc = "Hello";
     * each value runs from the end of its key to the next "; and has every = and double quote
     * removed before trimming, which yields Hello here. Since outerHtml starts with the script
     * tag, a key is never at index 0, so the > 0 checks work as found checks.
     */
    private boolean matchMsgVars(Element script, String url, String label) {
        boolean next;
        String scriptTag = script.outerHtml();
        if (scriptTag != null) {
            final String KEY_TITLE = "var msg_title";
            final String KEY_COVER = "var msg_cdn_url";
            final String KEY_DESCRIPTION = "var msg_desc";
            String title = null;
            int keyTitle = scriptTag.indexOf(KEY_TITLE);
            if (keyTitle > 0) {
                int keyStart = keyTitle + KEY_TITLE.length();
                int keyEnd = scriptTag.indexOf("\";", keyTitle);
                if(keyEnd > 0) {
                    title = scriptTag.substring(keyStart, keyEnd).replace("=", "")
                            .replace("\"", "").trim();
                }
            }
            String desc = null;
            int keyDesc = scriptTag.indexOf(KEY_DESCRIPTION);
            if(keyDesc > 0) {
                int keyDescStart = keyDesc + KEY_DESCRIPTION.length();
                int keyDescEnd = scriptTag.indexOf("\";", keyDesc);
                if(keyDescEnd > 0) {
                    desc = scriptTag.substring(keyDescStart, keyDescEnd)
                            .replace("=","").replace("\"", "").trim();
                }
            }
            String cover = null;
            int keyCover = scriptTag.indexOf(KEY_COVER);
            if(keyCover > 0) {
                int keyCoverStart = keyCover + KEY_COVER.length();
                int keyCoverEnd = scriptTag.indexOf("\";", keyCoverStart);
                if(keyCoverEnd > 0) {
                    cover = scriptTag.substring(keyCoverStart, keyCoverEnd)
                            .replace("=","").replace("\"", "").trim();
                }
            }
            // check if any title read
            next = handleArticle(title, desc, cover, url, label);
        } else {
            next = false;
        }
        return next;
    }

    /**
     * Returns true to ask for another pass, which the loader runs as a head pass after four
     * seconds. hasExceededAttempts is called only here and increments before comparing, and
     * loadPage resets the count to 0, so the fallback runs on the fourth unmatched body pass.
     */
    private boolean matchScripts(String content,String url,String label) {
        Document rendered = Jsoup.parse(content);
        // Only scripts whose type attribute contains text/javascript are scanned; script tags
        // without a type attribute are not selected.
        Elements scripts = rendered.select("script[type*=text/javascript]");
        if (scripts != null) {
            for (Element script : scripts) {
                if (matchMsgVars(script,url,label)) {
                    // article found, no retry needed
                    return false;
                }
            }
        }
        // nothing found: after too many attempts save the raw content instead of retrying
        if (pageLoader.hasExceededAttempts()) {
            // Final copies so the anonymous Runnable can capture them.
            final String contentReplica = content;
            final String urlReplica = url;
            final String labelReplica = label;
            // Posted to the main-thread handler because this runs on the JavaScript interface
            // thread and extractUrl is given the WebView, whose methods belong on the main thread.
            pageLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onClipContent(StringUtils.extractUrl(pageLoader.getWebView()),
                            contentReplica,
                            urlReplica,
                            labelReplica);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Returns true while no head yields an accepted article, which makes the loader request the
     * body; a match ends the loop and returns false.
     */
    private boolean matchHead(String htmlContent,String url, String label) {
        Document rendered = Jsoup.parse(htmlContent);
        boolean ready = true;
        Elements heads = rendered.select("head");
        if (heads != null) {
            for (Element firstHead : heads) {
                ready = true;
                if (matchMetaTags(firstHead, url, label)) {
                    ready = false;
                    break;
                }
            }
        }
        return ready;
    }

    /**
     * Returns the first non-empty attribute value among the matching elements, or null if none has
     * one; for example, two og:image tags with empty and then filled content yield the second.
     */
    private String selectAttr(Element element, String cssQuery, String attribute) {
        Elements elements = element.select(cssQuery);
        if (elements != null) {
            for (Element ele : elements) {
                String value = ele.attr(attribute);
                if(!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * id 1 is cancelled and reused, so each new clip replaces the previous clipboard notification.
     * The title is HTML, so Jsoup strips it to text for both the collapsed and the expanded style.
     */
    protected void showNotification(String title) {
        Intent intent = new Intent(getApplicationContext(), HomeNoteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("com.funpin.Extra.Clipboard.NOTIFY", 16);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so the new
        // intent and its extras take effect.
        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 100,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notifyBulider = new NotificationCompat.Builder(this)
                .setLights(Color.RED, 0, 1)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_notification_clipboard)) // the DISPLAY ICON IN LEFT PANEL
                .setSmallIcon(R.mipmap.ic_notification_clipboard)
                .setContentTitle(notifyTitle) // HEADER TITLE
                .setTicker(notifyTicker) // IN-WINDOW TEXT
                .setContentIntent(pending)
                .setContentText(Jsoup.parse(title).text());
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(1);
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle()
                .bigText(Jsoup.parse(title).text());
        notifyBulider.setStyle(textStyle);
        notificationManager.notify(1, notifyBulider.build());
    }

    /**
     * Runs one WebView through the cycle of loading a page and scraping it. State is kept per
     * page: loaded stops the head pass from starting twice for one load, and attempts counts
     * unmatched body passes; loadPage resets both. A true result from processHead or processBody
     * means move on to the next step.
     */
    public static abstract class PageLoader {
        private WebView webView;
        private String pendingUrl;
        private String label;
        private Handler handler;
        private int attempts = 0;
        private boolean loaded = false;

        public PageLoader(WebView webView) {
            this.webView = webView;
            this.handler = new Handler(Looper.getMainLooper());
            this.webView.getSettings().setJavaScriptEnabled(true);
            // Exposes this object to page script as window.Clipboard, so the injected javascript:
            // URLs can call onLoadingHead and onLoadingBody with the page HTML.
            this.webView.addJavascriptInterface(this, "Clipboard");
            // A plain WebViewClient keeps navigation inside this WebView instead of handing links
            // to another app.
            this.webView.setWebViewClient(new WebViewClient());
            this.webView.setWebChromeClient(new WebChromeClient() {
                // The first progress report of 100 that rises from a lower value starts the head
                // pass; after that, loaded stops further reports for the same load.
                private int progress = 0;
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (!loaded) {
                        int oldProgress = this.progress;
                        this.progress = newProgress;
                        if (this.progress == 100 && oldProgress < newProgress) {
                            loaded = true;
                            evaluateJs(view,"window.Clipboard.onLoadingHead", "document.getElementsByTagName('html')[0].innerHTML");
                        }
                    }
                }
            });
        }

        public WebView getWebView() {
            return webView;
        }

        public Handler getHandler() {
            return handler;
        }

        /**
         * A null label is replaced by the current time in milliseconds, so fetchPage never passes
         * a null label on to the matchers.
         */
        public void setLabel(CharSequence label) {
            if(label == null) {
                this.label = String.valueOf(System.currentTimeMillis());
            } else {
                this.label = label.toString();
            }
        }

        public void setUrl(String url) {
            this.pendingUrl = url;
        }

        /**
         * Pre-increments, so after loadPage this returns false for the first three calls and true
         * from the fourth.
         */
        public boolean hasExceededAttempts() {
            return (++attempts) > 3;
        }

        public void evaluateJs(WebView view,String method,String args) {
            // Builds a javascript: URL such as
            // javascript:window.Clipboard.onLoadingHead(document.getElementsByTagName('html')[0].innerHTML),
            // which evaluates the argument in the page and passes the result to the named method.
            String javascript_load_url = String.format("javascript:%s(%s)",method,args);
            view.loadUrl(javascript_load_url);
        }

        /**
         * Same as above, but on the loader's own WebView; the handler runnables use it because
         * they have no view to pass.
         */
        public void evaluateJs(String method,String args) {
            String javascript_load_url = String.format("javascript:%s(%s)",method,args);
            webView.loadUrl(javascript_load_url);
        }

        /** Each page is read afresh: the head once loaded, then the attempts. */
        public void loadPage() {
            loaded = false;
            attempts = 0;
            webView.loadUrl(pendingUrl);
        }

        @JavascriptInterface
        public void onLoadingHead(String content) {
            // Called by page script off the main thread, so the next evaluation is posted to the
            // main handler. True from processHead means no article was found yet, so the body pass
            // is requested.
            if (processHead(content,pendingUrl,label)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJs( "window.Clipboard.onLoadingBody",
                                "document.getElementsByTagName('html')[0].innerHTML");
                    }
                });
            }
        }

        @JavascriptInterface
        public void onLoadingBody(String content) {
            // True from processBody asks for a fresh head pass after 4000 ms, so content that
            // changes after load can be seen; the loop repeats until a matcher accepts or the
            // attempt limit ends it.
            if (processBody(content,pendingUrl,label)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJs("window.Clipboard.onLoadingHead",
                                "document.getElementsByTagName('html')[0].innerHTML");
                    }
                }, 4000);
            }
        }

        public abstract boolean processHead(String content,String url,String label);
        public abstract boolean processBody(String content,String url,String label);

    }
}
