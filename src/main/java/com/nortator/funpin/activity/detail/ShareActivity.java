/*
 * Turns content shared from another app into a note and saves it for the current member after
 * three seconds. handleIntent fills title and content from an image or text share. If the content
 * is a link, a PageLoader backed by a WebView loads the page, and extractMetaCard may replace
 * title and content with an HTML card built from Open Graph or meta tags. The delayed run() wraps
 * the content in a span, HTML-escaping it only when it is plain text, then inserts it through
 * NoteSaver and closes. A share that yields neither title nor content closes the activity at once.
 */
package com.nortator.funpin.activity.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.nortator.base.activity.BaseActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.beans.Member;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.dao.NoteSaver;
import com.nortator.funpin.service.ClipboardService;
import com.nortator.funpin.service.ServiceCompat;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.FileUtils;
import com.nortator.utils.ImageCropHelper;
import com.nortator.utils.StringUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShareActivity extends BaseActivity implements Runnable {

  private String      title;
  private String      content;
  private Member      member;
  private CheckBox tipCheckBox;
  /**
   * Only text shares set this to true, and a built card sets it back to false, because run()
   * escapes the content only when it is true.
   */
  private boolean     plainContent;

  @Override
  protected void onCreate (@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The member must be loaded before handleIntent, because image shares use its uid for the
    // saved file path.
    member = MemberManager.getMember(this);

    AppPrefs.init(this);
    handleIntent(getIntent());

    // An empty or unsupported share type leaves both fields null, so the activity closes with no
    // layout and no save.
    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
      finish();
    } else {
      if (StringUtils.isLink(content)) {

        /* it's a link, let's do analyze, creating a webView */

        ClipboardService.PageLoader pageLoader = new ClipboardService.PageLoader(new WebView(this)) {

          @Override
          public boolean processHead (String html, String url, String text) {
            extractMetaCard(html, url);
            return false;
          }

          @Override
          public boolean processBody (String html, String url, String text) {
            return false;
          }
        };

        // run() saves whatever title and content hold when it fires, so a card replaces the shared
        // link only if processHead has been reached by then.
        pageLoader.setUrl(StringUtils.extractLink(content));
        pageLoader.loadPage();
      }

      setContentView(R.layout.activity_share_view);
      tipCheckBox = (CheckBox) findViewById(R.id.app_tip);

      // The activity itself is the callback, so run() fires 3000 ms after creation.
      new Handler().postDelayed(this, 3000);
    }
  }

  /* save the shared note after the delay, then leave */

  @Override
  public void run () {

    // For example, shared text "a<b" becomes "a&lt;b", while image and card content, which is
    // already HTML, passes through unchanged.
    final String body = (plainContent && content != null) ? TextUtils.htmlEncode(content) : content;
    final String text = String.format("<span style=\"font-size: 16px\">%s</span>", body);
    // A checked tip box passes 0 as the last argument, and an unchecked one passes 1.
    new NoteSaver(this, member.getUid()).insert(title, text, member.getNickname(), tipCheckBox.isChecked() ? 0 : 1);
    finish();
  }

  @Override
  public void finish () {

    super.finish();
    // The fade also applies to the early finish() in onCreate.
    overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
  }

  @Override
  protected void onResume () {

    super.onResume();
    ServiceCompat.startClipboardService(this);
  }

  /* read the shared title and content from the intent, images or text */

  private void handleIntent (Intent intent) {

    final String type = intent.getType();

    if (TextUtils.isEmpty(type))
      return;

    if (type.startsWith("image/")) {

      Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      // There are two routes. If a file path can be resolved, the file is copied into the member's
      // target path. Otherwise saveImage reads the uri through the content resolver and saves it
      // as jpg.
      String source = ImageCropHelper.getPath(this, uri);
      String suffix = intent.getStringExtra(Intent.EXTRA_SUBJECT);

      if (!TextUtils.isEmpty(source)) {

        content = "<img src=\"" + FileUtils.copyTo(source, FileUtils.getTargetPath(source, member.getUid(), "")) + "\"/>";
        title   = getString(R.string.home_collect_picture);

        if (!TextUtils.isEmpty(suffix)) {
          // The subject is appended straight after the localized label, and toTitle is applied to
          // the joined string.
          title = StringUtils.toTitle(title + suffix);
        }

      } else {

        content = "<img src=\"" + ImageCropHelper.saveImage(getContentResolver(), uri, member.getUid(), "jpg") + "\"/>";
        title   = getString(R.string.home_collect_picture);

        if (!TextUtils.isEmpty(suffix)) {
          title = StringUtils.toTitle(title + suffix);
        }
      }
    } else {

      if (intent.getType().startsWith("text/")) {

        content = intent.getStringExtra(Intent.EXTRA_TEXT);
        title   = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        plainContent = true;

        if (TextUtils.isEmpty(title)) {
          // With no subject, the title is derived from the shared text itself.
          title = StringUtils.toTitle(content);
        }
      }
    }
  }

  /* analyse content, so as to generate the card */

  private void extractMetaCard (String text, String url) {

    Document document = Jsoup.parse(text);
    Elements headTags = document.select("head");

    if (headTags == null || headTags.isEmpty())
      return;

    // In each head, Open Graph tags are tried before plain meta names. The first set that has a
    // description wins and ends the search.
    for (Element headTag : headTags) {

      /* find open graph... */

      if (buildShareCard(selectAttr(headTag, "meta[property*=og:title]", "content"),
        selectAttr(headTag, "meta[property*=og:description]", "content"),
        selectAttr(headTag, "meta[property*=og:image]", "content"), url)) {
        return;
      }

      /* find meta information */

      if (buildShareCard(selectAttr(headTag, "meta[name*=title]", "content"),
        selectAttr(headTag, "meta[name*=description]", "content"),
        selectAttr(headTag, "meta[name*=image]", "content"), url)) {
        return;
      }
    }
  }

  /* build share card from the page information */

  private boolean buildShareCard (String title, String description, String image, String url) {

    // A description is required to build a card, while title and image are optional.
    if (!TextUtils.isEmpty(description)) {

      final StringBuilder builder = new StringBuilder();

      if (!TextUtils.isEmpty(image)) {
        // In the format string, %% produces a literal percent sign, which gives width:100%.
        builder.append(String.format("<img src=\"%s\" style=\"display:block;width:100%%\"/>", TextUtils.htmlEncode(image)));
      }

      builder.append(String.format("<span>%s</span>", TextUtils.htmlEncode(description)))
        .append("<div class=\"fp-more\">")
        .append(String.format("<a href=\"%s\">", TextUtils.htmlEncode(url)))
        .append(getString(R.string.home_clipboard_read_more))
        .append("</a></div>");

      // When no title tag was found, the title is derived from the description. For example, a
      // page with only og:description gets its title from that description.
      this.title   = StringUtils.toTitle(TextUtils.isEmpty(title) ? StringUtils.toTitle(description) : title);
      this.content = builder.toString();
      this.plainContent = false;

      return true;
    }

    return false;
  }

  private String selectAttr (Element headTag, String select, String attr) {

    // Returns the first non-empty value of the attribute among the matching tags, or null if there
    // is none.
    Elements tags = headTag.select(select);

    if (tags != null) {
      for (Element tag : tags) {
        String content = tag.attr(attr);
        if (!TextUtils.isEmpty(content)) {
          return content;
        }
      }
    }

    return null;
  }
}
