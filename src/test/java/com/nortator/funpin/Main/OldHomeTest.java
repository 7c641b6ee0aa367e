/*
 * Robolectric tests of MainActivity, the older home screen, with helpers that other test classes
 * import statically. fresco() prepares the image library, start() builds MainActivity and idles
 * it, list() and row() reach its note adapter and item views, and seed() stores notes for the
 * saved uid. The tests cover list order and visibility, writing a note in NoteRichEditActivity and
 * reading it in NoteReadActivity, and delete and share from the row menu. They also cover the
 * clipboard overlay's swipe-to-note and clear-all.
 */
package com.nortator.funpin.Main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nortator.funpin.Note.NoteReadActivity;
import com.nortator.funpin.Note.NoteRichEditActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.Share.ShareActivity;
import com.nortator.funpin.search.SearchActivity;
import com.nortator.funpin.data.local.SharePreferenceInfo;
import com.nortator.okmemo.noterealm.helper.ClipboardRealmHelper;
import com.nortator.okmemo.noterealm.helper.NoteRealmHelper;
import com.nortator.okmemo.noterealm.models.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older home screen: its list, the editor and reader it opens, the row menu and the clipboard overlay. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        fresco();
    }

    /** Fresco, which the note rows show pictures with; its native loader needs a library folder. */
    public static void fresco() {
        Application app = RuntimeEnvironment.getApplication();
        // The native library folder is pointed at the JVM temp dir so that Fresco's loader has a
        // folder to use. The hasBeenInitialized check turns repeated calls from setUp and other
        // classes into one initialization.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app);
    }

    static MainActivity start() {
        // setup() runs create through resume, and idling then finishes work that the list load
        // posted.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    static BGARecyclerViewAdapter<Note> list(Activity a) {
        // The cast assumes the home RecyclerView's adapter is a BGARecyclerViewAdapter of Note,
        // which getItem and getDatas below rely on.
        return (BGARecyclerViewAdapter<Note>) ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter();
    }

    static View row(Activity a, int id, int position) {
        // Takes the item view of a bound holder at the given adapter position. This works only for
        // positions that are laid out on screen.
        return ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(position).itemView;
    }

    private NoteRealmHelper store;

    private String seed(String title) {
        SharePreferenceInfo.setFirstAddNote(false, app);
        // The store is made once per test, for the uid saved in preferences at the first seed,
        // which is empty when signed out. Later seeds and the delete assertion reuse it.
        if (store == null) store = new NoteRealmHelper(app, PrefUtils.getString("user_info_uid", "", app));
        // Returns the gnid of the new note. Its content is the title plus " text", wrapped in a
        // paragraph.
        return store.addNoteLocal(title, "<p>" + title + " text</p>", 1, "");
    }

    @Test
    public void listsStoredNotesNewestFirst() {
        String older = seed("older"), newer = seed("newer");
        MainActivity a = start();
        assertEquals(newer, list(a).getItem(0).getGnid());
        assertEquals(older, list(a).getItem(1).getGnid());
        // The swipe-refresh list is visible once notes exist; with an empty store, as in the next
        // test, it is GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.swiperefreshlayout).getVisibility());
        // Recycler position 0 is the row that opens search. Notes start at position 1, so the
        // newest note is row 1, as the later tests use.
        row(a, R.id.recyclerview, 0).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writtenNoteShowsOnTopAndReadsBack() {
        MainActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.swiperefreshlayout).getVisibility());
        a.findViewById(R.id.floatingactionbutton_main_center).performClick();
        // The center button opens the editor for a result. The same intent is passed back through
        // receiveResult, just as Android would deliver onActivityResult.
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        NoteRichEditActivity e = Robolectric.buildActivity(NoteRichEditActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.edittext_note_rich_edit_title)).setText("Shopping");
        ((EditText) e.findViewById(R.id.richeditor_note_content)).setText("milk and bread");
        e.findViewById(R.id.imageview_note_add_done).performClick();
        assertTrue(e.isFinishing());
        // The editor's result intent goes back to MainActivity, which must then put the new note
        // on top.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shopping", list(a).getItem(0).getTitle());
        assertEquals(View.VISIBLE, a.findViewById(R.id.swiperefreshlayout).getVisibility());

        row(a, R.id.recyclerview, 1).performClick();
        Intent read = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(NoteReadActivity.class.getName(), read.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(NoteReadActivity.class, read).setup().get().findViewById(R.id.webview_note_read);
        // Firing onPageFinished for the reader's asset page makes it push the note in with a
        // javascript:show(...) call, which getLastLoadedUrl records.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/read.html");
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("javascript:show(") && shown.contains("Shopping") && shown.contains("milk and bread"));
    }

    @Test
    public void listComesBackWithARecreatedView() {
        seed("kept");
        MainActivity a = start();
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag(MainFragment.class.getCanonicalName());
        for (int i = 0; i < 2; i++) { // as when the screen returns from the back stack
            // commitNow applies each detach and attach at once, so the fragment's view is torn
            // down and rebuilt twice. The list must still hold the seeded note afterwards.
            fm.beginTransaction().detach(home).commitNow();
            fm.beginTransaction().attach(home).commitNow();
        }
        assertEquals("kept", list(a).getItem(0).getTitle());
    }

    private PopupWindow rowMenu(MainActivity a) {
        // Presses the menu icon on row 1, the newest note after the search row, and returns the
        // popup this shows.
        row(a, R.id.recyclerview, 1).findViewById(R.id.imageview_item_note_menu).performClick();
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void rowMenuDeletesTheNote() {
        String gnid = seed("gone");
        MainActivity a = start();
        rowMenu(a).getContentView().findViewById(R.id.checkbox_item_note_popwindow_remove).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        assertTrue(list(a).getDatas().isEmpty());
        // The delete is soft: the stored note stays, with its removed flag set to 1.
        assertEquals(1, store.queryNoteForId(gnid).getRemoved());
    }

    @Test
    public void rowMenuSharesTheNoteLinkWhenSignedIn() {
        // Saving uid 7 before the first seed makes the store, and so the note, belong to that
        // signed-in user.
        PrefUtils.putString("user_info_uid", "7", app);
        String gnid = seed("shared");
        MainActivity a = start();
        rowMenu(a).getContentView().findViewById(R.id.checkbox_item_note_popwindow_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        Activity s = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // ShareActivity starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent. Its text
        // must end with Note.SHARE_LINK followed by the gnid.
        Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Note.SHARE_LINK + gnid));
    }

    @Test
    public void swipedClipBecomesANote() throws Exception {
        seed("first");
        new ClipboardRealmHelper(app).addClipboard("clip", "copied words");
        MainActivity a = start();
        a.findViewById(R.id.floatingactionbutton_main_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView clips = a.findViewById(R.id.recyclerview_clipboard);
        // ItemTouchHelper keeps its callback in the private mCallback field. Reflection reaches it
        // so that onSwiped can be called directly; the helper is taken as the clipboard list's
        // second item decoration.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(clips.getItemDecorationAt(1)))
                .onSwiped(clips.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        // The swiped clip becomes the newest note, with the clip's text as its content and
        // PUBLYC_PRIVACY as its publyc value.
        Note note = list(a).getItem(0);
        assertEquals("copied words", note.getContent());
        assertEquals(Note.PUBLYC_PRIVACY, note.getPublyc());
        assertEquals(2, new ClipboardRealmHelper(app).queryClipboardList().size()); // the first run's guide clips
    }

    @Test
    public void clearAllEmptiesTheClipboardAfterConfirming() {
        new ClipboardRealmHelper(app).addClipboard("clip", "copied words");
        MainActivity a = start();
        a.findViewById(R.id.floatingactionbutton_main_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clear only shows the confirmation dialog. The list and the store are emptied only once
        // sureDialog_clear is pressed.
        a.findViewById(R.id.clicpboard_clear).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.clipboard_sureDialog).getVisibility());
        a.findViewById(R.id.sureDialog_clear).performClick();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerview_clipboard)).getAdapter().getItemCount());
        assertTrue(new ClipboardRealmHelper(app).queryClipboardList().isEmpty());
    }
}
