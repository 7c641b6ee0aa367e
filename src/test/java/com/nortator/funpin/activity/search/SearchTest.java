package com.nortator.funpin.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nortator.backend.BackendServer;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.detail.DetailActivity;
import com.nortator.funpin.activity.detail.NoteScreensTest;
import com.nortator.funpin.activity.editor.EditorActivity;
import com.nortator.funpin.activity.launch.LaunchActivity;
import com.nortator.funpin.activity.profile.ProfileMenuActivity;
import com.nortator.funpin.b.NoteAdapter;
import com.nortator.funpin.database.dao.NoteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static com.nortator.funpin.RegLog.Accounts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's search (line 450) over the signed-in member's notes. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keyListsTheMembersNotesNewestFirstAndARowOpensItsNote() throws Exception {
        // Started here because this class has no class-level setup.
        BackendServer.ensure();
        String account = register("secret1");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        type(launch, R.id.base_account, account);
        type(launch, R.id.base_password, "secret1");
        launch.findViewById(R.id.base_ensure).performClick();
        waitFor(launch::isFinishing);
        write("Apple crumble");
        write("banana bread");
        // The pause gives green apple a later time than the first two notes, so the newest-first
        // order is clear-cut.
        Thread.sleep(1000);
        write("green apple");

        Activity menu = Robolectric.buildActivity(ProfileMenuActivity.class, ProfileMenuActivity.createLineIntent(context, 450)).setup().get();
        Activity search = start(shadowOf(menu).getNextStartedActivity());
        // The match ignores case: apple finds Apple crumble and green apple but not banana bread,
        // giving 2 rows with the newer note first.
        type(search, R.id.edittext_search, "apple");
        RecyclerView list = search.findViewById(R.id.autorecyclerview_search);
        NoteAdapter adapter = (NoteAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("green apple", adapter.getItem(0).title);
        assertEquals("Apple crumble", adapter.getItem(1).title);
        // Idling lets the list lay out its rows, so the view holder for position 1 exists.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent read = shadowOf(search).getNextStartedActivity();
        // The row passes its note's gnid to the reader screen.
        assertEquals(adapter.getItem(1).gnid, read.getStringExtra("extra.nortator.Funpin.GNID"));
        Activity detail = start(read);
        ShadowWebView shadow = NoteScreensTest.loaded(detail);
        // The detail page's loaded URL carries the note as JSON, including its title.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("\"title\":\"Apple crumble\""));

        type(search, R.id.edittext_search, "zebra");
        // A key with no match leaves the same adapter empty and shows the no-note text.
        assertEquals(0, adapter.getItemCount());
        assertTrue(search.findViewById(R.id.textView_no_this_note).isShown());
    }

    /**
     * Opens the editor with no tag, types the text and confirms; the editor must finish at once,
     * with no waiting.
     */
    private void write(String text) throws Exception {
        Activity editor = start(EditorActivity.createTagIntent(context, null));
        type(editor, R.id.app_text, text);
        editor.findViewById(R.id.app_ensure).performClick();
        assertTrue(editor.isFinishing());
    }
}
