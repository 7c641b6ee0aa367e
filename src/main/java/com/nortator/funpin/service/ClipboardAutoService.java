/*
 * Watches the clipboard for as long as the service lives: it registers as a primary-clip listener,
 * reads the clipboard once at creation, and on each change whose normalized HTML differs from the
 * last one handled, either passes a URL to the inherited page loader or saves the text as a
 * clipboard entry. The last clip is kept both in a field and in shared preferences, so a restarted
 * service does not handle the same clip again. Page results come back through handleArticle and
 * plain content through onClipContent; both save through ClipboardDao and then post a
 * notification.
 */
package com.nortator.funpin.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.nortator.funpin.R;
import com.nortator.funpin.beans.SettingConfig;
import com.nortator.funpin.database.dao.ClipboardDao;
import com.nortator.utils.Logger;
import com.nortator.utils.StringUtils;

import org.jsoup.Jsoup;

public class ClipboardAutoService extends ClipboardService implements ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * Normalized HTML of the last clip handled; each new clip is compared with it so repeated
     * change callbacks for the same content are ignored.
     */
    private String lastClip;

    /**
     * Saves an article card when the page supplied a description: an optional full-width image,
     * the description in a span, and a read-more link to the url. Returns true when it saves,
     * which stops the parent's matching; with empty content it defers to the base class, which
     * returns false, so matching goes on.
     */
    @Override
    protected boolean handleArticle(String title, String content,
                                    String image, String url, String label) {
        boolean next = true;
        if(!TextUtils.isEmpty(content)) {
            next = false;
            StringBuilder htmlBuilder = new StringBuilder();
            if(!TextUtils.isEmpty(image)) {
                // %% is the format escape for a literal percent sign, so the style reads
                // width:100%.
                htmlBuilder.append(String.format("<img src=\"%s\" style=\"display:block;width:100%%\"/>", image));
            }
            htmlBuilder.append(String.format("<span>%s</span>", content))
                    .append("<div class=\"fp-more\">")
                    .append(String.format("<a href=\"%s\">", url))
                    .append(getString(R.string.home_clipboard_read_more)).append("</a></div>");
            new ClipboardDao(getApplicationContext()).saveArticle(title, htmlBuilder.toString(), image, url, label);
            showNotification(content);
        }
        return !next || super.handleArticle(title,content,image,url,label);
    }

    @Override
    protected void onClipContent(String url,String content,String image,CharSequence label) {
        super.onClipContent(url,content, image, label);
        // A summary of the content is stored; it also serves as the label when the clip had none,
        // and as the notification text.
        String contentPart = StringUtils.toSummary(content);
        ClipboardDao dao = new ClipboardDao(getApplicationContext());
        dao.saveClip(url, contentPart, image, label == null ? contentPart : label.toString());
        showNotification(contentPart);
    }

    @Override
    public void onDestroy() {
        // Unregister before the base teardown so the clipboard manager stops calling back into a
        // destroyed service.
        getClipboardManager().removePrimaryClipChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Load the persisted clip before registering, so the immediate read below recognizes a
        // clip already handled in an earlier run.
        lastClip = loadLastClip();
        getClipboardManager().addPrimaryClipChangedListener(this);
        onPrimaryClipChanged(); // read clipboard automatically
    }

    @Override
    public void onPrimaryClipChanged() {
        // The setting is read on every change, so toggling it takes effect without restarting the
        // service.
        SettingConfig settingConfig = SettingConfig.getConfig();
        if(settingConfig.CLIPBOARD_ENABLE) {
            ClipData clip = getClipboardManager().getPrimaryClip();
            if (clip != null && clip.getItemCount() != 0) {
                final ClipData.Item item = clip.getItemAt(0);
                CharSequence htmlSeq = item.coerceToHtmlText(getApplicationContext());
                if (!TextUtils.isEmpty(htmlSeq)) {
                    String copyText = StringUtils.normalize(htmlSeq.toString());
                    // The comparison and the stored value both use the normalized HTML, before the
                    // <br /> conversion below changes copyText.
                    if(lastClip == null || !lastClip.equals(copyText)) {
                        saveLastClip(copyText);
                        lastClip = copyText;
                        // Text with no tag and no newline is rebuilt from the styled text with <br
                        // /> after each line; for example a clip of "hello" becomes "hello<br />".
                        if (!copyText.contains("<") && !copyText.contains("\n")) {
                            String[] segments = item.coerceToStyledText(getApplicationContext()).toString().split("\\n");
                            StringBuilder htmlBuilder = new StringBuilder();
                            for (String seg : segments) {
                                htmlBuilder.append(seg).append("<br />");
                            }
                            copyText = htmlBuilder.toString();
                        }
                        if(Logger.isDebug()) {
                            Logger.debug("ClipBroadService copyText =  " + copyText);
                        }
                        // A URL goes to the page loader, whose callbacks end in handleArticle or
                        // onClipContent; other content is saved directly, with its tag-stripped,
                        // compacted text passed as the first argument.
                        if (StringUtils.isUrl(copyText)) {
                            fetchPage(copyText, item.getText());
                        } else {
                            onClipContent(StringUtils.compact(Jsoup.parse(copyText).text()), copyText, null, item.getText());
                        }
                    }
                }
            }
        }
    }

    /**
     * apply() writes asynchronously; the lastClip field is updated alongside, so checks within the
     * process do not depend on the write finishing.
     */
    private void saveLastClip(String clipboard) {
        getSharedPreferences("preference_clipboard_service", Context.MODE_PRIVATE)
                .edit().putString("key_clipboard_service", clipboard).apply();
    }

    private String loadLastClip() {
        return getSharedPreferences("preference_clipboard_service", Context.MODE_PRIVATE)
                .getString("key_clipboard_service", null);
    }
}
