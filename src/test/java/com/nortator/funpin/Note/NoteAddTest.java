/*
 * Drives NoteAddActivity under Robolectric. Tapping the hint image must put the first_note_content
 * string into the editor. Tapping done must then finish with RESULT_OK and a gnid extra, and that
 * gnid must find, through NoteRealmHelper, a stored note with the first-note title and content.
 */
package com.nortator.funpin.Note;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.nortator.funpin.R;
import com.nortator.okmemo.noterealm.helper.NoteRealmHelper;
import com.nortator.okmemo.noterealm.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The first-note screen: the hint fills in sample text, done saves it and returns its gnid. */
@RunWith(RobolectricTestRunner.class)
public class NoteAddTest {

    @Test
    public void hintFillsSampleTextAndDoneSavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Activity a = Robolectric.buildActivity(NoteAddActivity.class).setup().get();
        a.findViewById(R.id.imageview_note_add_hint).performClick();
        assertEquals(app.getString(R.string.first_note_content), ((TextView) a.findViewById(R.id.richeditor_note_content)).getText().toString());
        // Done is tapped only after the editor text is checked, so the content that gets saved is
        // the hint's sample text.
        a.findViewById(R.id.imageview_note_add_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The gnid in the result intent is the only link between the finished screen and the
        // stored note it is looked up by.
        Note note = new NoteRealmHelper(app, "").queryNoteForId(shadowOf(a).getResultIntent().getStringExtra("gnid"));
        assertEquals(app.getString(R.string.first_note_title), note.getTitle());
        assertEquals(app.getString(R.string.first_note_content), note.getContent());
    }
}
