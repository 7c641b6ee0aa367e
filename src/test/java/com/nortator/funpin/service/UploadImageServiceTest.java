/*
 * Checks the image upload path for a signed-in member. A JPEG is written to app storage, and a
 * tagged note is stored whose HTML points at that file. UploadImageService is started and then run
 * by hand on the test thread. The uploaded URL must be cached for the local path and put into the
 * note. It must also download as the same image and end with the note pushed to the backend with
 * its tag. While the service runs, the test records every NoteEvent it posts.
 */
package com.nortator.funpin.service;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.nortator.backend.BackendServer;
import com.nortator.funpin.activity.home.HomeNoteActivity;
import com.nortator.funpin.activity.home.HomeTest;
import com.nortator.funpin.beans.Member;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.dao.CacheDao;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.ConfigUtils;
import com.nortator.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.nortator.funpin.RegLog.Accounts.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap encode and decode real pixels, so the downloaded image's width
 * can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadImageServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled only between register and unregister, so it holds exactly the events posted during
     * the service run.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onNote(NoteEvent event) {
        events.add(event.code);
    }


    /** A signed-in member's tagged note holding a local picture ends up pointing at the stored copy, on the backend too. */
    @Test
    public void localImageIsUploadedAndNotePointsAtIt() throws Exception {
        BackendServer.ensure();
        AppPrefs.init(app);
        MemberManager.onInit(app);
        Member member = HomeTest.signIn();
        // The backend's app/config data is stored as the app's config before the upload runs.
        ConfigUtils.saveConfig(app, get("app/config").getJSONObject("data")
                .getObject("_config", ConfigUtils.DataConfig.class));

        File picture = new File(app.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64 by 48 bitmap saved as JPEG; its width of 64 is checked again after download.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Note note = new NoteDatabase(app).getNoteRepository().insertNote("Photo",
                "<div><img src=\"" + picture.getPath() + "\"/></div>", null, "[{\"tname\":\"Trips\"}]", 0);
        UploadImageService.start(app, Collections.singletonList(picture.getPath()), note.getGnid());
        // start() marks the gnid pending until the service has handled it.
        assertTrue(ServiceCompat.isPending(note.getGnid()));

        Robolectric.buildActivity(HomeNoteActivity.class).setup(); // its list pushes on the upload's event
        EventBusUtils.getInstance().register(this);
        // start() only queued an intent on the shadow application. Taking it and calling
        // onHandleIntent directly runs the whole upload on this thread.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadImageService.class, started).create().get().onHandleIntent(started);
        EventBusUtils.getInstance().unregister(this);

        // CacheDao maps the local path to the URL it was uploaded to, which must match the
        // configured image URL pattern.
        String url = new CacheDao(app).findBySource(picture.getPath()).getTarget();
        assertTrue(url, url.matches(ConfigUtils.imageUrlPattern));
        assertEquals("<div><img src=\"" + url + "\"/></div>",
                new NoteDatabase(app).getNoteDao().findByGnid(note.getGnid()).getContent());
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
        }
        // Exactly one event was posted: CODE_PUSH, the event the home list pushes on.
        assertEquals(Collections.singletonList(NoteEvent.CODE_PUSH), events);
        assertFalse(ServiceCompat.isPending(note.getGnid()));
        String info = "note/info?token=" + member.token + "&gnid=" + note.getGnid();
        // The push runs off the test thread, so note/info is polled up to 500 times, 10 ms apart,
        // until its status reads 1.
        for (int i = 0; i < 500 && get(info).getIntValue("status") != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        JSONObject pushed = get(info).getJSONObject("data");
        assertEquals("<div><img src=\"" + url + "\"/></div>", pushed.getString("content"));
        assertEquals("Trips", pushed.getJSONArray("taglist").getJSONObject(0).getString("tname"));
    }
}
