/*
 * Reads the clipboard once for each start command and then asks the service to stop. A URL goes
 * through the inherited page loader and other content is saved at once; both paths end in
 * NoteSaver.saveNote with the member's nickname, followed by AppPrefs.markNoteSaved.
 */
package com.nortator.funpin.service;

import android.content.ClipData;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.funpin.R;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.dao.NoteSaver;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.Logger;
import com.nortator.utils.StringUtils;

import org.jsoup.Jsoup;

public class ClipboardNoteService extends ClipboardService  {

    @Override
    protected boolean handleArticle(String title, String content,
                                    String image, String url, String label) {
        // Builds the same article HTML as the auto service, but saves it as a note titled with the
        // page title and posts no notification; returning true stops further matching.
        boolean next = true;
        if(!TextUtils.isEmpty(content)) {
            next = false;
            StringBuilder htmlBuilder = new StringBuilder();
            if(!TextUtils.isEmpty(image)) {
                htmlBuilder.append(String.format("<img src=\"%s\" style=\"display:block;width:100%%\"/>", image));
            }
            htmlBuilder.append(String.format("<span>%s</span>", content))
                    .append("<div class=\"fp-more\">")
                    .append(String.format("<a href=\"%s\">", url))
                    .append(getString(R.string.home_clipboard_read_more)).append("</a></div>");
            new NoteSaver(getApplicationContext())
                    .saveNote(title, htmlBuilder.toString(), MemberManager.getNickName(),0);
            AppPrefs.markNoteSaved(getApplicationContext());
        }
        return !next || super.handleArticle(title,content,image,url,label);
    }

    @Override
    protected void onClipContent(String url,String content,String image,CharSequence label) {
        super.onClipContent(url, content, image, label);
        // The first argument becomes the note title: from readClipboard it is the compacted plain
        // text, and from the page loader's fallback it is the page URL; the HTML content becomes
        // the body.
        new NoteSaver(getApplicationContext())
                .saveNote(url, content, MemberManager.getNickName(), 0);
        AppPrefs.markNoteSaved(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // For a URL this only starts an asynchronous page load, whose results arrive later through
        // the WebView callbacks.
        readClipboard();
        this.stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    private void readClipboard() {
        ClipData clip = getClipboardManager().getPrimaryClip();
        if(clip != null && clip.getItemCount()!=0) {
            final ClipData.Item item = clip.getItemAt(0);
            CharSequence htmlSeq = item.coerceToHtmlText(getApplicationContext());
            if (!TextUtils.isEmpty(htmlSeq)) {
                String copyText = StringUtils.normalize(htmlSeq.toString());
                if(Logger.isDebug()) {
                    Logger.debug("ClipBroadService copyText =  " + copyText);
                }
                if(StringUtils.isUrl(copyText)) {
                    fetchPage(copyText, item.getText());
                } else if(!TextUtils.isEmpty(copyText)) {
                    onClipContent(StringUtils.compact(Jsoup.parse(copyText).text()), copyText, null, item.getText());
                }
            }
        }
    }
}
