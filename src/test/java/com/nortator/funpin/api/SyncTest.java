/*
 * Runs three syncs from the profile screen for a signed-in member against the local BackendServer.
 * The first sync pushes a note typed in the editor and a note shared as text. The second pushes a
 * retitle of the first note and a batch delete of the shared one. The third pulls changes written
 * straight to the backend over HTTP. The test registers itself on the event bus and counts refresh
 * events, and sync() waits on that count. After each sync it checks that no local note is still
 * flagged for push.
 */
package com.nortator.funpin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortator.backend.BackendServer;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.detail.ShareActivity;
import com.nortator.funpin.activity.editor.EditorActivity;
import com.nortator.funpin.activity.home.HomeNoteActivity;
import com.nortator.funpin.activity.home.HomeTest;
import com.nortator.funpin.activity.profile.ProfileActivity;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.utils.EventBus;
import com.nortator.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;

import static com.nortator.funpin.activity.home.HomeTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's Sync notes against the backend stand-in: push, then pull, for a signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Running total of CODE_REFRESH events. It is never reset, so sync() is passed the cumulative
     * number of pulls: 1, then 2, then 3.
     */
    private int refreshed;

    @Subscribe
    public void onNote(NoteEvent event) {
        // Any other NoteEvent code is ignored, so only completed pulls move the count.
        if (event.code == NoteEvent.CODE_REFRESH) refreshed++;
    }

    @Test
    public void notesWrittenChangedAndTrashedReachTheBackendAndItsNotesComeBack() throws Exception {
        BackendServer.ensure();
        EventBus.releaseInstance(); // the home screens of earlier tests in this JVM would sync as well
        String token = "token=" + HomeTest.signIn().token;
        // The home screen is kept because later steps select and batch-delete through its list.
        Activity home = Robolectric.buildActivity(HomeNoteActivity.class).setup().get();
        EventBusUtils.getInstance().register(this);

        // Typing text and pressing ensure stores the first local note, whose title comes from its
        // text.
        Activity editor = start(EditorActivity.createTagIntent(context, null));
        ((EditText) editor.findViewById(R.id.app_text)).setText("first draft");
        editor.findViewById(R.id.app_ensure).performClick();
        start(new Intent(context, ShareActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shared line"));
        // Advances the main looper three seconds of simulated time, so tasks that the editor and
        // share screens posted with a delay run before the sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity profile = start(new Intent(context, ProfileActivity.class));
        sync(profile, 1);
        // deadline=0 pulls everything the member has on the backend, so a count of 2 means both
        // local notes were pushed.
        assertEquals(2, get("note/pull?deadline=0&" + token).getJSONArray("list").size());

        // Both lookups go by title, and "first draft" is found although only text was typed,
        // because the title was taken from the content.
        Note first = note("first draft"), shared = note("Shared line");
        // Reopening by gnid and setting only the title renames the note and keeps its content,
        // which the two info checks after the second sync confirm.
        editor = start(EditorActivity.createNoteIntent(context, 0, first.getGnid(), first.getContent()));
        ((EditText) editor.findViewById(R.id.app_title)).setText("First");
        editor.findViewById(R.id.app_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.base_recycler);
        // Long-clicking the row titled "Shared line" marks it, so the batch delete acts on that
        // note.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.base_title);
            if (title.getText().toString().equals("Shared line")) list.getChildAt(i).performLongClick();
        }
        home.findViewById(R.id.batch_delete).performClick();
        sync(profile, 2);
        assertEquals("First", info(token, first.getGnid()).getString("title"));
        assertEquals("first draft", info(token, first.getGnid()).getString("content"));
        // Trashing reaches the backend as removed=1; the note itself still exists there.
        assertEquals(1, info(token, shared.getGnid()).getIntValue("removed"));

        // Another device adds a note and expunges the shared one; the second sync sends nothing of its own.
        int deadline = get("note/pull?deadline=0&" + token).getIntValue("deadline");
        // This JSON array holds one note as another device would create it. It is URL-encoded
        // because it travels in the query string.
        String elsewhere = "[{\"gnid\":\"remote1\",\"title\":\"From elsewhere\",\"content\":\"hi\",\"sortby\":1}]";
        get("note/insert?" + token + "&notelist=" + URLEncoder.encode(elsewhere, "UTF-8"));
        // expunged=1 on the shared note's gnid asks for permanent removal, unlike the earlier
        // trash.
        String expunged = "[{\"gnid\":\"" + shared.getGnid() + "\",\"expunged\":1}]";
        get("note/update?" + token + "&notelist=" + URLEncoder.encode(expunged, "UTF-8"));
        sync(profile, 3);
        // Pulling from the deadline taken before those two writes returns exactly the insert and
        // the expunge.
        assertEquals(2, get("note/pull?deadline=" + deadline + "&" + token).getJSONArray("list").size());
        // A pulled expunge deletes the local row outright, where a trash only flagged it.
        assertNull(new NoteDatabase(context).getNoteDao().findByGnid(shared.getGnid()));
        assertNotNull(HomeTest.listed("From elsewhere"));
        assertEquals("First", HomeTest.listed("First").getTitle());
        // Unregistering keeps later tests' events from reaching this instance.
        EventBusUtils.getInstance().unregister(this);
    }

    /**
     * Clicking the profile's app_title view starts a sync. The loop makes up to 500 passes of
     * idling the main looper and sleeping 10 ms, about five seconds, because the network calls
     * finish on other threads. The count must then equal pulls exactly, so an extra refresh fails
     * too. Any note still carrying addChannel or updateChannel 1 would mean a push was not
     * acknowledged.
     */
    private void sync(Activity profile, int pulls) throws Exception {
        profile.findViewById(R.id.app_title).performClick();
        for (int i = 0; i < 500 && refreshed < pulls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(pulls, refreshed);
        assertTrue(new NoteDatabase(context).getRealm().where(Note.class).equalTo("addChannel", 1).findAll().isEmpty());
        assertTrue(new NoteDatabase(context).getRealm().where(Note.class).equalTo("updateChannel", 1).findAll().isEmpty());
    }

    /**
     * The token argument already holds the "token=" prefix, so it is joined into the query as is.
     */
    private static JSONObject info(String token, String gnid) throws Exception {
        return get("note/info?" + token + "&gnid=" + gnid);
    }

    private Note note(String title) {
        return new NoteDatabase(context).getRealm().where(Note.class).equalTo("title", title).findFirst();
    }

    /**
     * The activity class comes from the intent's component name, so the intent must be explicit; a
     * null component throws. Idling after setup lets work posted during creation run before the
     * caller touches the views.
     */
    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

}
