/*
 * Robolectric tests for ClipBroadService, the clipboard watcher. Once it is created and has
 * received a start command, each change of the primary clip becomes a Clipboard row in the store,
 * and notification 1 is posted; tapping it opens MainActivity. After destroy nothing more is
 * stored. A copied web address is loaded in a WebView, and the shadow below lets a test reach that
 * WebView and make its page title empty.
 */
package com.nortator.funpin.Clipboard;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.nortator.funpin.Main.MainActivity;
import com.nortator.okmemo.noterealm.helper.ClipboardRealmHelper;
import com.nortator.okmemo.noterealm.models.Clipboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older clipboard watcher: a copied text becomes a clip, and its notification opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ClipBroadServiceTest {

    @Test
    public void copiedTextIsStoredAndNotified() {
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) passes flags 0 and start id 1. The listener must be active by the
        // time the clip is set.
        Robolectric.buildService(ClipBroadService.class).create().startCommand(0, 1);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "  first line\nsecond line "));
        // Idling the main looper delivers the clip-change callback and any work it posts.
        shadowOf(Looper.getMainLooper()).idle();

        List<Clipboard> clips = new ClipboardRealmHelper(app).queryClipboardList();
        assertEquals(3, clips.size()); // after the two guide clips of the first run
        // The content is the copied text trimmed, and the title is its first line: "  first
        // line\nsecond line " gives "first line".
        assertEquals("first line", clips.get(0).getTitle());
        assertEquals("first line\nsecond line", clips.get(0).getContent());
        // The content intent of notification 1 must name MainActivity as its component.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void clearedClipboardAndStoppedServiceStoreNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is started twice, then the clipboard is cleared, then the service is
        // destroyed and new text is copied. None of these may add a row, so only the two guide
        // clips remain.
        ServiceController<ClipBroadService> service = Robolectric.buildService(ClipBroadService.class).create().startCommand(0, 1).startCommand(0, 2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.clearPrimaryClip();
        service.destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied after the stop"));
        assertEquals(2, new ClipboardRealmHelper(app).queryClipboardList().size()); // the two guide clips
    }

    /** A WebView whose pages have no title; it keeps the last one that loaded a page. */
    @Implements(WebView.class)
    public static class UntitledWebView extends ShadowWebView {
        /**
         * Static, so that the test can fetch the WebView the service created after loadUrl was
         * called on it.
         */
        static WebView last;
        /**
         * Robolectric injects the real WebView that this shadow backs.
         */
        @RealObject WebView real;

        @Implementation
        protected void loadUrl(String url) {
            last = real;
            super.loadUrl(url);
        }

        @Implementation
        protected String getTitle() {
            // With a null title the clip's title falls back to the address, as the last assertion
            // expects.
            return null;
        }
    }

    @Test
    @Config(shadows = UntitledWebView.class)
    public void copiedUrlKeepsItsTextWhenTextIsCopiedBeforeItsPageLoads() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(ClipBroadService.class).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "http://site.example/a"));
        // The plain text is copied while the address's page is still loading, so the pending URL
        // clip must not be overwritten by it.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "plain words"));
        WebView page = UntitledWebView.last;
        // Calling onPageFinished by hand finishes the URL clip after the plain text clip was
        // already stored.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://site.example/a");

        List<Clipboard> clips = new ClipboardRealmHelper(app).queryClipboardList();
        // Four rows: the two guide clips plus one for each copy.
        assertEquals(4, clips.size());
        assertTrue(clips.stream().anyMatch(c -> c.getContent().equals("plain words") && c.getTitle().equals("plain words")));
        assertTrue(clips.stream().anyMatch(c -> c.getContent().equals("http://site.example/a") && c.getTitle().equals("http://site.example/a")));
    }
}
