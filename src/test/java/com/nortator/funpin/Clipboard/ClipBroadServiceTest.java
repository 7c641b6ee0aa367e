package com.nortator.funpin.Clipboard;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.nortator.funpin.Main.MainActivity;
import com.nortator.okmemo.noterealm.helper.ClipboardRealmHelper;
import com.nortator.okmemo.noterealm.models.Clipboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older clipboard watcher: a copied text becomes a clip, and its notification opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ClipBroadServiceTest {

    @Test
    public void copiedTextIsStoredAndNotified() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(ClipBroadService.class).create().startCommand(0, 1);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "  first line\nsecond line "));
        shadowOf(Looper.getMainLooper()).idle();

        List<Clipboard> clips = new ClipboardRealmHelper(app).queryClipboardList();
        assertEquals(3, clips.size()); // after the two guide clips of the first run
        assertEquals("first line", clips.get(0).getTitle());
        assertEquals("first line\nsecond line", clips.get(0).getContent());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
