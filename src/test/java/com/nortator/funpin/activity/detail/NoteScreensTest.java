/*
 * Walks the note screens end to end under Robolectric: writing in the editor, opening a note from
 * the home list and reading it in the detail web view, editing, tagged new notes, the sign-in
 * gate, the share target, the older note screen and the web page screen. start builds an activity
 * through resume, then drains the main looper so that posted work lands before the assertions.
 * loaded finds a screen's WebView and fires onPageFinished by hand. Notes are checked directly in
 * Realm through find, and in the home list through HomeTest.listed. Tests that need a signed-in
 * user save a Member with a uid first.
 */
package com.nortator.funpin.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.base.activity.SingleActivity;
import com.nortator.funpin.Note.NoteAddActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.WebViewActivity;
import com.nortator.funpin.activity.editor.EditorActivity;
import com.nortator.funpin.activity.editor.LoginRequiredFragment;
import com.nortator.funpin.activity.home.HomeNoteActivity;
import com.nortator.funpin.activity.home.HomeTest;
import com.nortator.funpin.activity.launch.LaunchActivity;
import com.nortator.funpin.beans.Member;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading, editing and sharing notes, and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // Prepares MemberManager with the application context before any test saves or reads a
        // member.
        MemberManager.onInit(context);
    }

    /**
     * setup carries the activity through create, start and resume. The idle then runs whatever
     * those steps posted to the main looper.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page of a reader or web screen, loaded. */
    public static ShadowWebView loaded(Activity activity) {
        // The content view is either the WebView itself or a group whose first child is the
        // WebView; any other layout makes the cast fail.
        View view = ((SingleActivity) activity).getContentFragment().getView();
        WebView web = (WebView) (view instanceof WebView ? view : ((ViewGroup) view).getChildAt(0));
        ShadowWebView shadow = shadowOf(web);
        // Robolectric's WebView never finishes a page by itself, so the screen's client is told
        // the last loaded URL has finished, and the screen's after-load code runs.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        return shadow;
    }

    /**
     * Returns the first note whose field equals value, or null if there is none. Each call opens a
     * fresh NoteDatabase.
     */
    private static Note find(Context context, String field, String value) {
        return new NoteDatabase(context).getRealm().where(Note.class).equalTo(field, value).findFirst();
    }

    @Test
    public void noteWrittenOpenedFromTheHomeListAndEditedFromTheReaderShowsItsNewTitleAndText() {
        // A saved member with a uid lets the editor open in writing mode;
        // signedOutEditorAsksForSignIn shows the other case.
        Member member = new Member();
        member.setUid("u7");
        MemberManager.onSave(member);
        // A null tag asks for a plain new note.
        Activity writer = start(EditorActivity.class, EditorActivity.createTagIntent(context, null));
        ((EditText) writer.findViewById(R.id.app_title)).setText("old");
        ((EditText) writer.findViewById(R.id.app_text)).setText("<p>old</p>");
        writer.findViewById(R.id.app_ensure).performClick();
        Activity home = start(HomeNoteActivity.class, null);
        // Drops the activities the home screen started while opening, so the next intent read is
        // the one from the row click.
        shadowOf(home).clearNextStartedActivities();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.base_recycler);
        list.getChildAt(0).performClick();

        // The detail screen is started from the intent the row click produced.
        Activity detail = start(DetailActivity.class, shadowOf(home).getNextStartedActivity());
        ShadowWebView web = loaded(detail);
        detail.findViewById(R.id.app_edit).performClick();
        // The edit button starts the editor for a result. Its intent is used both to start the
        // editor and to send the result back to the detail screen.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity editor = start(EditorActivity.class, edit);
        assertEquals("old", ((EditText) editor.findViewById(R.id.app_title)).getText().toString());
        assertEquals("<p>old</p>", ((EditText) editor.findViewById(R.id.app_text)).getText().toString());
        ((EditText) editor.findViewById(R.id.app_title)).setText("New title");
        ((EditText) editor.findViewById(R.id.app_text)).setText("<b>new text</b>");
        editor.findViewById(R.id.app_ensure).performClick();
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code, with no data, to the detail screen, as
        // onActivityResult would.
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        // The detail screen pushes the edited note into its page by loading a javascript: URL that
        // calls show with the title and content as JSON.
        assertEquals("javascript:show({\"title\":\"New title\",\"content\":\"<b>new text</b>\"})", web.getLastLoadedUrl());
        // Lets the home list refresh, which was posted after the edit.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New title", ((TextView) list.getChildAt(0).findViewById(R.id.base_title)).getText().toString());
        // The list row shows the text with its HTML tags stripped.
        assertEquals("new text", ((TextView) list.getChildAt(0).findViewById(R.id.base_text)).getText().toString());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());

        // A second detail screen, opened directly from its intent, is used only for the swipe
        // gesture.
        Activity swiped = start(DetailActivity.class, DetailActivity.createIntent(context, 3, null, ""));
        View window = swiped.getWindow().getDecorView();
        // At y 200, a drag that starts 2 px from the left edge and moves right to 300 px is a
        // swipe from the edge. One second of looper time then lets the screen finish.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 2}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 200, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(swiped.isFinishing());
    }

    @Test
    public void newNoteFromTheTagEditorCarriesItsTag() {
        Member member = new Member();
        member.setUid("u7");
        MemberManager.onSave(member);
        // The tag is handed over as JSON with gtid and tname.
        Activity editor = start(EditorActivity.class, EditorActivity.createTagIntent(context, "{\"gtid\":\"g7\",\"tname\":\"work\"}"));
        ((EditText) editor.findViewById(R.id.app_text)).setText("tagged note");
        editor.findViewById(R.id.app_ensure).performClick();
        // No title was typed, so the note takes its title from its text and can be found by that
        // title.
        Note note = find(context, "title", "tagged note");
        assertTrue(note.getTaglist(), note.getTaglist().contains("\"gtid\":\"g7\""));
    }

    @Test
    public void signedOutEditorAsksForSignIn() {
        EditorActivity editor = start(EditorActivity.class, EditorActivity.createTagIntent(context, null));
        // When signed out, the editor shows the sign-in fragment, and its ensure button leads to
        // the launch screen.
        assertTrue(editor.getContentFragment() instanceof LoginRequiredFragment);
        editor.findViewById(R.id.app_ensure).performClick();
        assertEquals(LaunchActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedTextAndImageBecomeNotes() throws Exception {
        Activity share = start(ShareActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shopping list\neggs & milk"));
        ((CheckBox) share.findViewById(R.id.app_tip)).setChecked(true);
        // Three seconds of looper time let the share screen save the note and close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(share.isFinishing());
        Note text = find(context, "title", "Shopping list");
        // The shared text is HTML-escaped (& becomes &amp;) and wrapped in a 16px span. The
        // newline is kept as it is.
        assertEquals("<span style=\"font-size: 16px\">Shopping list\neggs &amp; milk</span>", text.getContent());
        // The shared text note is stored with publyc 0, while the shared image below gets 1.
        assertEquals(0, text.getPublyc());
        assertEquals(text.getGnid(), HomeTest.listed("Shopping list").getGnid());

        // An empty file is enough, since the note only has to point at a .png path.
        File image = File.createTempFile("shared", ".png");
        new FileOutputStream(image).close();
        share = start(ShareActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Note picture = find(context, "title", context.getString(R.string.home_collect_picture));
        // The content must hold an img tag whose src is an absolute path ending in .png.
        assertTrue(picture.getContent(), picture.getContent().matches(".*<img src=\"/.+\\.png\"/>.*"));
        assertEquals(1, picture.getPublyc());
        assertEquals(picture.getContent(), HomeTest.listed(picture.getTitle()).getContent());
    }

    @Test
    public void oldNoteScreenClosesAfterItsFragmentCameBackFromTheBackStack() {
        // A blank fragment is pushed over the note screen's fragment and then popped, so the note
        // fragment's view is built again. Tearing the activity down afterwards must still reach
        // destroyed.
        ActivityController<NoteAddActivity> controller = Robolectric.buildActivity(NoteAddActivity.class).setup();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.framelayout_fragment, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        assertTrue(manager.popBackStackImmediate());
        controller.pause().stop().destroy(); // the note fragment's view is destroyed a second time
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void webPageLoadsItsUrlAndBackGoesBackFirst() {
        // The screen is opened on the given URL, with null as the createIntent extra.
        Activity page = start(WebViewActivity.class, WebViewActivity.createIntent(context, "http://site.example/a", null));
        ShadowWebView web = loaded(page);
        assertEquals("http://site.example/a", web.getLastLoadedUrl());
        // When the page has history, Back steps the page back once and leaves the screen open.
        web.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void rotatedScreenKeepsItsOneRestoredFragment() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(context, "http://site.example/a", null)).setup();
        // recreate destroys the activity and restores it from saved state. Afterwards the fragment
        // manager must hold only the content fragment, not a restored one plus a new one.
        WebViewActivity page = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(page.getContentFragment()), page.getSupportFragmentManager().getFragments());
    }
}
