/*
 * Exercises the older Realm helpers. Clips are listed newest first, then removed by index and
 * cleared. Notes are paged ten at a time by sortby, trashed, and deleted when a sync brings an
 * expunge. Updates to unknown gnids change nothing. The anonymous store, opened with an empty uid,
 * is taken over when a member's store is opened.
 */
package com.nortator.okmemo.noterealm.helper;

import android.content.Context;
import android.os.Looper;

import com.nortator.okmemo.noterealm.models.Clipboard;
import com.nortator.okmemo.noterealm.models.Image;
import com.nortator.okmemo.noterealm.models.Note;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old generation's local store: clips and notes through their Realm helpers. */
@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clipsAreListedNewestFirstRemovedAndCleared() throws Exception {
        ClipboardRealmHelper clips = new ClipboardRealmHelper(context);
        clips.clearClipboardList(); // the Application's guide clips
        clips.addClipboard("a", "older");
        // Sleeping 5 ms gives the two clips different creation times, which the newest-first order
        // relies on.
        Thread.sleep(5);
        clips.addClipboard("b", "newer");
        assertEquals("newer", clips.queryClipboardList().get(0).getContent());

        // Index 0 is the newest clip, so removing it leaves "older".
        clips.removeClipboard(0);
        List<Clipboard> left = clips.queryClipboardList();
        assertEquals(1, left.size());
        assertEquals("older", left.get(0).getContent());

        clips.clearClipboardList();
        assertTrue(clips.queryClipboardList().isEmpty());
        clips.close();
    }

    @Test
    public void notesArePagedBySortbyTrashedAndExpungedBySync() throws Exception {
        // An empty uid opens the anonymous store.
        NoteRealmHelper notes = new NoteRealmHelper(context, "");
        String first = notes.addNoteLocal("", "<p>hello world</p>", 0, "");
        Note added = notes.queryNoteForId(first);
        assertEquals("hello world", added.getTitle());
        assertEquals(1, added.getAddChannel());
        // Twelve notes in all: "hello world", then t1 to t11.
        for (int i = 1; i <= 11; i++) {
            notes.addNoteLocal("t" + i, "c" + i, 0, "");
        }
        // Paging from sortby 0 returns the ten newest, t11 down to t2. Passing t2's sortby returns
        // the rest: t1, then "hello world".
        List<Note> page = notes.queryNoteForSortby(0);
        assertEquals(10, page.size());
        assertEquals("t11", page.get(0).getTitle());
        List<Note> more = notes.queryNoteForSortby(page.get(9).getSortby());
        assertEquals("t1", more.get(0).getTitle());
        assertEquals("hello world", more.get(1).getTitle());

        // Trashing only sets removeChannel to 1. A keyword search still finds the note, but the
        // page after t2 shrinks to t1 alone.
        notes.removeNoteLocalToTrash(first);
        assertEquals(1, notes.queryNoteForId(first).getRemoveChannel());
        assertEquals(first, notes.queryLocalListByKeyword("hello").get(0).getGnid());
        assertEquals(1, notes.queryNoteForSortby(page.get(9).getSortby()).size());

        // A pulled note marked expunged=1 must delete the local note with that gnid.
        Note expunged = new Note();
        expunged.setGnid(first);
        expunged.setExpunged(1);
        Note pulled = new Note();
        pulled.setGnid("server1");
        // The pulled summary's tags are stripped, leaving "from server".
        pulled.setSummary("<b>from server</b>");
        // One-element arrays let the anonymous callback report its error and its completion back
        // to the test.
        final Throwable[] result = new Throwable[1];
        final boolean[] done = new boolean[1];
        notes.SyncNotes(Arrays.asList(expunged, pulled), new TransactionCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable error) {
                result[0] = error;
                done[0] = true;
            }
        });
        // SyncNotes reports through the callback, so the test polls up to 500 times, sleeping 10
        // ms and idling the main looper, until done is set.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(result[0]);
        assertNull(notes.queryNoteForId(first));
        assertEquals("from server", notes.queryNoteForId("server1").getSummary());
    }

    @Test
    public void updatesOfUnknownNotesChangeNothingAndAFirstImageIsKept() {
        NoteRealmHelper notes = new NoteRealmHelper(context, "");
        // For a gnid that is not stored, updateNoteLocal and updateNoteNet return that gnid, and
        // updateNoteLocalPrivacy returns 1.
        assertEquals("gone", notes.updateNoteLocal("gone", "t", "c", 0, null));
        assertEquals(1, notes.updateNoteLocalPrivacy("gone", 1));
        assertEquals("gone", notes.updateNoteNet("gone", "t", "a", "c", 1, "", ""));

        String gnid = notes.addNoteLocal("plain", "text", 0, "");
        Image image = new Image();
        image.setUrl("http://pics.example/a.png");
        // An Image passed to updateNoteLocal becomes the note's image, with its URL kept.
        notes.updateNoteLocal(gnid, "plain", "text", 0, image);
        assertEquals("http://pics.example/a.png", notes.queryNoteForId(gnid).getImages().getUrl());
        assertFalse(new Note().equals(notes.queryNoteForId(gnid)));
    }

    @Test
    public void userStoreTakesOverAnonymousNotes() {
        NoteRealmHelper anonymous = new NoteRealmHelper(context, "");
        String gnid = anonymous.addNoteLocal("kept", "body", 0, "");

        // Opening the store for uid "42" moves the anonymous notes into it, so the anonymous store
        // no longer finds them.
        NoteRealmHelper user = new NoteRealmHelper(context, "42");
        assertEquals("kept", user.queryNoteForId(gnid).getTitle());
        assertNull(anonymous.queryNoteForId(gnid));
    }
}
