/*
 * Turns a scanned QR code into a saved note. Decoded text that is not a URL is stored as it is. A
 * URL is loaded in an off-screen WebView through a PageLoader: the head is searched for Open Graph
 * or plain meta tags, then the body's scripts for article variables, before falling back to the
 * page HTML or the URL. A loading dialog and a 20-second timeout message (what 16) run meanwhile,
 * and whichever of the parsers or the timeout reaches onResultReady first wins. The note is
 * inserted with an optional tag from the intent, an insert event is posted, and the screen closes.
 */
package com.nortator.funpin.activity.collect;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.Result;
import com.nortator.base.activity.capture.CaptureActivity;
import com.nortator.base.c.MessageHandler;
import com.nortator.funpin.R;
import com.nortator.funpin.dialog.LoadingDialog;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.values.ValueTag;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.funpin.service.ClipboardService;
import com.nortator.utils.EventDispatcher;
import com.nortator.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class QrcodeActivity extends CaptureActivity implements
        MessageHandler.MessageListener {
    private MessageHandler handler;
    private ClipboardService.PageLoader pageLoader;
    private String qrText;

    /**
     * Cleared on the first onResultReady call, so only one note is saved per scan.
     */
    private boolean canCollect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MessageHandler(this);

    }

    @Override
    protected void onDestroy() {
        // Drops a pending timeout so onMessage cannot act after the activity is gone.
        handler.removeMessages(16);
        super.onDestroy();
    }

    @Override
    public void handleDecodeResult(Result rawResult) {
        super.handleDecodeResult(rawResult);
        // A null result is treated as empty text, which shows an error toast and closes the
        // screen.
        qrText = rawResult == null ? "" : rawResult.getText();
        if (TextUtils.isEmpty(qrText)) {
            showToast(R.string.home_note_qrcode_error);
            finish();
            return;
        }
        if (StringUtils.isUrl(qrText)) {
            startParsing(qrText);
        } else {
            onResultReady(qrText, qrText, null);
        }
    }

    private void startParsing(String url) {
        showDialog(LoadingDialog.create(
                getString(R.string.home_note_qrcode_parse)));
        // If no parse result arrives within 20 seconds, onMessage saves the raw QR text instead.
        handler.sendEmptyMessageDelayed(16, 20000L);

        WebView webView = new WebView(this);
        pageLoader = new ClipboardService.PageLoader(webView) {
            @Override
            public boolean processHead(String head, String url, String title) {
                // Returns false once an article was built from the head, and true when none was
                // found.
                return parseHeadMeta(head, url);
            }

            @Override
            public boolean processBody(String body, String url, String title) {
                return parseScripts(body, url);
            }
        };
        pageLoader.setUrl(url);
        pageLoader.loadPage();
    }

    /**
     * Checks each head element; a null element list or no usable tags gives true.
     */
    private boolean parseHeadMeta(String html, String url) {
        Document document = Jsoup.parse(html);
        Elements elements = document.select("head");
        if (elements != null) {
            for (Element head : elements) {
                boolean valid = checkMetaTags(head, url);
                if (valid) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkMetaTags(Element parent, String url) {
        String title = extractAttribute(parent, "meta[property*=og:title]",
                "content");
        String description = extractAttribute(parent,
                "meta[property*=og:description]", "content");
        String image = extractAttribute(parent, "meta[property*=og:image]",
                "content");
        // Open Graph tags are tried first; the name-based meta tags are only read when the Open
        // Graph tags give no description.
        boolean valid = handleArticle(title, description, image, url);
        if (valid) {
            // The Open Graph meta tags were usable
            return true;
        }
        title = extractAttribute(parent, "meta[name*=title]", "content");
        description = extractAttribute(parent, "meta[name*=description]",
                "content");
        image = extractAttribute(parent, "meta[name*=image]", "content");
        return handleArticle(title, description, image, url);
    }

    private boolean handleArticle(String title, String description,
                                  String image, String url) {
        // A description is required; without it nothing is saved and false is returned. The image
        // is optional and is placed above the text at full width. Every value is HTML-escaped
        // before it goes into the markup.
        if (!TextUtils.isEmpty(description)) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(image)) {
                builder.append(String.format(
                        "<img src=\"%s\" style=\"display:block;width:100%%\"/>",
                        TextUtils.htmlEncode(image)));
            }
            builder.append(String.format("<span>%s</span>", TextUtils.htmlEncode(description))).
                    append("<div class=\"fp-more\">").
                    append(String.format("<a href=\"%s\">",
                            url == null ? null : TextUtils.htmlEncode(url))).
                    append(getString(R.string.home_clipboard_read_more)).
                    append("</a></div>");
            // A missing title falls back to a summary made from the description.
            onResultReady(TextUtils.isEmpty(title) ? StringUtils
                    .toSummary(description) : title, builder.toString(), url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first non-empty value of the attribute among the matching tags, or null when
     * none has one.
     */
    private String extractAttribute(Element element, String query,
                                    String attribute) {
        Elements elements = element.select(query);
        if (elements != null) {
            for (Element tag : elements) {
                String value = tag.attr(attribute);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Tries each JavaScript script tag for article variables and returns false as soon as one
     * yields an article.
     */
    private boolean parseScripts(final String html, final String url) {
        Document document = Jsoup.parse(html);
        Elements scriptElements = document
                .select("script[type*=text/javascript]");
        if (scriptElements != null) {
            for (Element script : scriptElements) {
                boolean valid = extractWechatMeta(script, url);
                if (valid) {
                    return false;
                }
            }
        }

        // The fallback runs through the handler. An empty page, or one with no visible text, is
        // saved with the URL as both title and content. Any other page saves its raw HTML under
        // the WebView's title.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(html)
                        || TextUtils.isEmpty(Jsoup.parse(html).text())) {
                    onResultReady(url, url, null);
                } else {
                    onResultReady(StringUtils.getTitle(pageLoader.getWebView()), html, null);
                }
            }
        });
        // False is returned in every case; the saved result is decided by onResultReady.
        return false;
    }

    /**
     * Pulls the title, description and cover image out of script variables by plain text search.
     * For var msg_title = "Hello"; the start moves past the name and the end is the next
     * quote-semicolon pair. The slice between them has its equals signs and quotes removed and is
     * trimmed, giving Hello.
     */
    private boolean extractWechatMeta(Element element, String url) {
        String html = element.outerHtml();
        if (html == null) {
            return false;
        }
        int startPos = -1;
        int endPos = -1;
        String title = null;
        startPos = html.indexOf("var msg_title");
        // A match at index 0 is not accepted; only later positions count.
        if (startPos > 0) {
            startPos = startPos + "var msg_title".length();
            endPos = html.indexOf("\";", startPos - 1);
            if (endPos > 0) {
                title = html.substring(startPos, endPos).replace("=", "")
                        .replace("\"", "").trim();
            }
        }
        String description = null;
        startPos = html.indexOf("var msg_desc");
        if (startPos > 0) {
            startPos = startPos + "var msg_desc".length();
            endPos = html.indexOf("\";", startPos - 1);
            if (endPos > 0) {
                description = html.substring(startPos, endPos).replace("=", "")
                        .replace("\"", "").trim();
            }
        }
        String image = null;
        startPos = html.indexOf("var msg_cdn_url");
        if (startPos > 0) {
            startPos = startPos + "var msg_cdn_url".length();
            endPos = html.indexOf("\";", startPos);
            if (endPos > 0) {
                image = html.substring(startPos, endPos).replace("=", "")
                        .replace("\"", "").trim();
            }
        }
        return handleArticle(title, description, image, url);
    }

    /**
     * Runs once per screen, and later calls return early. The work is posted to the handler, which
     * clears the dialog and the timeout and prefixes the title with a localized label. When the
     * tag extra is present, it is parsed as a single ValueTag and stored as a one-item JSON list.
     */
    protected void onResultReady(final String title, final String html, final String url) {
        if (!canCollect) {
            return;
        }
        canCollect = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                handler.removeMessages(16);

                String quickTitle = getString(R.string.home_collect_qrcode) + title;
                String data = getIntent().getStringExtra("extra.nortator.Funpin.TAG");
                List<ValueTag> valueTags = new ArrayList<>();
                if (!TextUtils.isEmpty(data)) {
                    ValueTag valueTag = JSON.parseObject(data, ValueTag.class);
                    valueTags.add(valueTag);
                }
                Note note = (new NoteDatabase(getApplicationContext())).getNoteRepository()
                        .insertNote(quickTitle, html, url, JSON.toJSONString(valueTags), 0);
                NoteEvent event = new NoteEvent(NoteEvent.CODE_INSERT);
                event.setNote(note);

                EventDispatcher.getDefault().postSticky(event);
                finish();
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        // The timeout only acts if no result has been saved yet, and it uses the raw QR text as
        // both title and content.
        if (canCollect && msg.what == 16) {
            onResultReady(qrText, qrText, null);
        }
    }
}
