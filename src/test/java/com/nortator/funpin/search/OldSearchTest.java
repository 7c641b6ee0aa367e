package com.nortator.funpin.search;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
        NoteRealmHelper store = new NoteRealmHelper(app, PrefUtils.getString("user_info_uid", "", app));
        store.addNoteLocal("apple pie", "<p>sweet</p>", 1, "");
        store.addNoteLocal("Banana", "<p>yellow</p>", 1, "");
        OldSyncTest.insert(token, "srv-apple", "apple tart");

        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edittext_search)).setText("apple");
        RecyclerView list = a.findViewById(R.id.autorecyclerview_search);
        @SuppressWarnings("unchecked") final BGARecyclerViewAdapter<Note> adapter = (BGARecyclerViewAdapter<Note>) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("apple pie", adapter.getItem(0).getTitle());
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        Spanned title = (Spanned) ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_item_note_title)).getText();
        assertEquals(1, title.getSpans(0, title.length(), ForegroundColorSpan.class).length);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> adapter.getItemCount() == 3);
        assertEquals("apple tart", adapter.getItem(1).getTitle());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(adapter.getItem(0).getGnid(), shadowOf(a).getNextStartedActivity().getStringExtra("gnid"));
    }
}
