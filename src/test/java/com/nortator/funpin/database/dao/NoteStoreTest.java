/*
 * Exercises the newer local store. Notes saved through NoteSaver or the note repository are read
 * back by gnid, and a member's notes are kept apart from the default store. Clips from
 * ClipboardDao come back newest first, bounded by a time. Each check opens a fresh NoteDatabase or
 * DAO, so the asserts read stored state rather than the objects just written.
 */
package com.nortator.funpin.database.dao;

import android.content.Context;

import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.models.Clipboard;
import com.nortator.funpin.database.models.Note;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The new generation's local store: notes by member and gnid, clips newest first. */
@RunWith(RobolectricTestRunner.class)
public class NoteStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedNotesAreFoundByGnidInTheirMembersStore() {
        MemberManager.onInit(context);
        // The title is empty, so it comes from the HTML text with the tags stripped: "<p>hello
        // <b>world</b></p>" becomes "hello world".
        String shared = new NoteSaver(context, "42").insert("", "<p>hello <b>world</b></p>", "ann", 1).getGnid();
        String taken = new NoteDatabase(context).getNoteRepository()
                .insertNote("photo", "<img src=\"a.jpg\"/>", "http://s.example", "[{\"gtid\":\"g1\"}]", 0).getGnid();

        Note note = new NoteDatabase(context, "42").getNoteDao().findByGnid(shared);
        assertEquals("hello world", note.getTitle());
        assertEquals("<p>hello <b>world</b></p>", note.getContent());
        assertEquals("ann", note.getAuthor());
        assertEquals(1, note.getPublyc());
        // A new note carries addChannel 1, the flag the sync tests expect to see cleared after a
        // push.
        assertEquals(1, note.getAddChannel());
        assertTrue(note.getCreated() > 0);
        // The default store, opened without a member id, does not see a note saved under "42".
        assertNull(new NoteDatabase(context).getNoteDao().findByGnid(shared));

        NoteDatabase.NoteDao dao = new NoteDatabase(context).getNoteDao();
        // updateContent swaps only the HTML; the source and taglist given at insert stay as they
        // were.
        dao.updateContent(dao.findByGnid(taken), "<img src=\"http://cdn/a.jpg\"/>");
        note = new NoteDatabase(context).getNoteDao().findByGnid(taken);
        assertEquals("http://s.example", note.getSource());
        assertEquals("[{\"gtid\":\"g1\"}]", note.getTaglist());
        assertEquals("<img src=\"http://cdn/a.jpg\"/>", note.getContent());
    }

    @Test
    public void clipsComeNewestFirstFromATimeAndClearAllEmptiesThem() {
        ClipboardDao clips = new ClipboardDao(context);
        clips.saveClip("http://a.example", "older", null, "a");
        // saveNote runs after saveClip, so its clip is the newer one.
        clips.saveNote("welcome", "<p>newer</p>", "welcome");
        List<Clipboard> all = clips.findByTime(0L);
        assertEquals(2, all.size());
        assertEquals("<p>newer</p>", all.get(0).getContent());
        assertEquals("http://a.example", all.get(1).getSource());
        // With the newest clip's createTime as the bound, one clip is returned instead of two.
        assertEquals(1, clips.findByTime(all.get(0).getCreateTime()).size());

        // clearAll through a second DAO deletes the rows themselves, so the Realm object fetched
        // earlier is no longer valid.
        new ClipboardDao(context).clearAll();
        assertTrue(clips.findByTime(0L).isEmpty());
        assertFalse(all.get(0).isValid());
    }
}
