/*
 * Tests the older search screen. Typing a key lists matching local notes at once. The last row is
 * a footer whose click fetches matches from the backend and inserts them above it. An error reply
 * hides the progress bar and shows a toast. A reply arriving after the screen is destroyed must
 * not break the run. The last test binds a row directly to check how a summary is shown without a
 * key. fresco() is called before any screen is built.
 */
package com.nortator.funpin.search;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.Main.OldSyncTest;
import com.nortator.funpin.R;
import com.nortator.okmemo.noterealm.helper.NoteRealmHelper;
import com.nortator.okmemo.noterealm.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

import static com.nortator.funpin.Main.OldHomeTest.fresco;
import static com.nortator.funpin.RegLog.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Searching the older notes: the local ones as the key is typed, then the stand-in's from the list footer. */
@RunWith(RobolectricTestRunner.class)
public class OldSearchTest {

    @Test
    public void typedKeyListsLocalNotesThenOnlineOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        fresco();
        String token = OldSyncTest.signedIn();
        // The store is opened under the uid that signing in saved to prefs.
        NoteRealmHelper store = new NoteRealmHelper(app, PrefUtils.getString("user_info_uid", "", app));
        store.addNoteLocal("apple pie", "<p>sweet</p>", 1, "");
        store.addNoteLocal("Banana", "<p>yellow</p>", 1, "");
        // This note exists only on the backend, so it can appear only through the online search.
        OldSyncTest.insert(token, "srv-apple", "apple tart");

        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edittext_search)).setText("apple");
        RecyclerView list = a.findViewById(R.id.autorecyclerview_search);
        @SuppressWarnings("unchecked") final BGARecyclerViewAdapter<Note> adapter = (BGARecyclerViewAdapter<Note>) list.getAdapter();
        // Only "apple pie" matches locally, so the second item is the footer row clicked below.
        assertEquals(2, adapter.getItemCount());
        assertEquals("apple pie", adapter.getItem(0).getTitle());
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        Spanned title = (Spanned) ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_item_note_title)).getText();
        // "apple" occurs once in "apple pie", and the title carries exactly one
        // ForegroundColorSpan.
        assertEquals(1, title.getSpans(0, title.length(), ForegroundColorSpan.class).length);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The online match is inserted before the footer, so the count goes from 2 to 3 and "apple
        // tart" sits at position 1.
        waitFor(() -> adapter.getItemCount() == 3);
        assertEquals("apple tart", adapter.getItem(1).getTitle());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking a note row starts an activity with that note's gnid as the "gnid" extra.
        assertEquals(adapter.getItem(0).getGnid(), shadowOf(a).getNextStartedActivity().getStringExtra("gnid"));
    }

    @Test
    public void anErrorReplyEndsTheSearchAndOneArrivingAfterLeavingIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        fresco();
        backend();
        PrefUtils.putBoolean("login", true, app); // signed in once; the token has since expired
        PrefUtils.putString("user_auth_token", "expired", app);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        Activity a = screen.get();
        EditText key = a.findViewById(R.id.edittext_search);
        View progress = a.findViewById(R.id.search_online_progressbar2);
        key.setText("kiwi");
        // The progress bar shows as soon as the footer text is clicked, before any reply.
        a.findViewById(R.id.search_online_textview2).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        // With an expired token the reply is an error; the search ends with this toast and the bar
        // gone.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // A second search is started, then cancelled, and the screen is destroyed before its reply
        // arrives.
        key.setText("kiwis");
        a.findViewById(R.id.search_online_textview2).performClick();
        a.findViewById(R.id.button_cancelsearch).performClick();
        screen.pause().stop().destroy();
        long until = System.currentTimeMillis() + 2000; // the stand-in answers within it
        // The wait only lets the late reply land after destroy; the test passes as long as nothing
        // throws.
        waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void aSummaryBoundWithoutAKeyShowsItsText() {
        fresco();
        RecyclerView list = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.autorecyclerview_search);
        // footerClick is overridden to do nothing because only binding is under test here.
        SearchRecyclerAdapber adapter = new SearchRecyclerAdapber(list, R.layout.item_note) {
            @Override
            protected void footerClick(BGARecyclerViewHolder viewHolder) {
            }
        };
        Note note = new Note();
        note.setTitle("t");
        // No key was typed, so the summary's tags are stripped and the plain text "bold words" is
        // shown.
        note.setSummary("<b>bold</b> words");
        adapter.setDatas(new ArrayList<>(Collections.singletonList(note)));
        BGARecyclerViewHolder row = adapter.onCreateViewHolder(list, R.layout.item_note);
        adapter.onBindViewHolder(row, 0);
        assertEquals("bold words", ((TextView) row.itemView.findViewById(R.id.textview_item_note_summary)).getText().toString());
    }
}
