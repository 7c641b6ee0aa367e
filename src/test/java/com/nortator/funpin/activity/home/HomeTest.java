/*
 * Exercises the home screen under Robolectric, together with the clipboard services, the going
 * notification, voice recording and the backend. home starts HomeNoteActivity from an intent and
 * drains the main looper. texts, row, swipe and touch read and drive the note list and the
 * clipboard panel, and they use reflection to reach private fields that have no accessor. Notes
 * are seeded through the note repository and read back from Realm by their removed flag. signIn
 * registers and logs in a new account over the backend, which is prepared once for the class.
 * listed, signIn and get are public so that other test classes can reuse them.
 */
package com.nortator.funpin.activity.home;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortator.backend.BackendServer;
import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.Accounts;
import com.nortator.funpin.activity.collect.GoingNotifyActivity;
import com.nortator.funpin.activity.collect.TakePhotoActivity;
import com.nortator.funpin.activity.detail.DetailActivity;
import com.nortator.funpin.activity.editor.EditorActivity;
import com.nortator.funpin.activity.launch.ApplicationLockingActivity;
import com.nortator.funpin.activity.launch.CollectionTipsActivity;
import com.nortator.funpin.activity.launch.WelcomeActivity;
import com.nortator.funpin.activity.profile.ProfileActivity;
import com.nortator.funpin.activity.tags.CreateTagsActivity;
import com.nortator.funpin.api.ApiConfig;
import com.nortator.funpin.beans.Member;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.SettingConfig;
import com.nortator.funpin.database.dao.ClipboardDao;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.funpin.service.ClipboardAutoService;
import com.nortator.funpin.service.ClipboardNoteService;
import com.nortator.funpin.service.ClipboardService;
import com.nortator.funpin.service.UploadAudioService;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.ConfigUtils;
import com.nortator.utils.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;

import io.realm.Realm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's home screen: first run, note list, batch bar, clipboard panel and capture. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the class, before any test reaches the backend through signIn, get, the
        // config fetch or the upload.
        BackendServer.ensure();
    }

    @Test
    public void firstRunStoresTheGuideClipsShowsTheWelcomeGuideAndTheGoingNotification() {
        Activity home = home(null);
        // The first run stores exactly two guide clips.
        assertEquals(2, new ClipboardDao(context).findByTime(0).size());
        // Notification id 10 is the going notification, and its content intent targets
        // GoingNotifyActivity.
        Notification going = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals(GoingNotifyActivity.class.getName(), shadowOf(going.contentIntent).getSavedIntent().getComponent().getClassName());

        // On a first run, the first activity the home screen starts is the welcome guide.
        Intent guide = shadowOf(home).getNextStartedActivity();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.base_pager);
        View start = welcome.findViewById(R.id.base_text);
        // The start view begins hidden. After a move to the last of the 5 pages, index 4, tapping
        // it closes the guide.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(4);
        start.performClick();
        assertTrue(welcome.isFinishing());

        // Starting home a second time must not add the guide clips again, so the count stays at
        // two.
        home(null);
        assertEquals(2, new ClipboardDao(context).findByTime(0).size());
    }

    @Test
    public void theGoingNotificationSavesTheClipboardAsANote() {
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "kept from the clipboard"));
        Activity going = Robolectric.buildActivity(GoingNotifyActivity.class).setup().get();
        // The going screen starts ClipboardNoteService. Robolectric only records started services,
        // so the service is built and run here by hand.
        Intent service = shadowOf(going).getNextStartedService();
        assertEquals(ClipboardNoteService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1.
        Robolectric.buildService(ClipboardNoteService.class, service).create().startCommand(0, 1);
        // The new note, which is not in the trash (removed 0), takes the clipboard text as its
        // title.
        assertEquals("kept from the clipboard", notes(0).get(0).getTitle());
        // Two seconds of looper time let the going screen finish on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(going.isFinishing());
    }

    @Test
    public void copiedTextsAndLinksAreCapturedAndTheNotificationOpensThePanel() throws Exception {
        // The home screen starts ClipboardAutoService. Once created here, it sees each clip that
        // is set after this point.
        Intent started = shadowOf(home(null)).getNextStartedService();
        assertEquals(ClipboardAutoService.class.getName(), started.getComponent().getClassName());
        ClipboardAutoService service = Robolectric.buildService(ClipboardAutoService.class, started).create().get();
        clipboard.setPrimaryClip(ClipData.newPlainText("a", "first copy"));
        clipboard.setPrimaryClip(ClipData.newPlainText("b", "second copy"));
        clipboard.setPrimaryClip(ClipData.newPlainText("c", "http://site.example/page"));
        // pageLoader is private in ClipboardService, so it is read by reflection in order to drive
        // its WebView.
        Field field = ClipboardService.class.getDeclaredField("pageLoader");
        field.setAccessible(true);
        ClipboardService.PageLoader loader = (ClipboardService.PageLoader) field.get(service);
        WebView web = loader.getWebView();
        // Progress 100 counts as loaded, and the loader then loads a javascript: URL that calls
        // back window.Clipboard.onLoadingHead.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.Clipboard.onLoadingHead"));
        // Feeds a head with og:title and og:description, as the page callback would; the og:title
        // becomes the clip's title.
        loader.onLoadingHead("<head><meta property=\"og:title\" content=\"Page title\"><meta property=\"og:description\" content=\"About it\"></head>");
        // A second link makes the WebView load that URL. Progress 10 and then 100 lead to another
        // javascript: injection once the page completes.
        clipboard.setPrimaryClip(ClipData.newPlainText("d", "http://site.example/next"));
        assertEquals("http://site.example/next", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));

        // Notification id 1 comes from the clipboard capture, and its content intent opens home
        // with the clipboard panel visible.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Activity home = home(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.base_clipboard).getVisibility());
        ClipboardAdapter clips = (ClipboardAdapter) ((RecyclerView) home.findViewById(R.id.lib_top)).getAdapter();
        assertEquals(5, clips.getItemCount());
        // Newest first: the link's page title, then the second copy, then the first copy.
        assertEquals("Page title", clips.getItemAt(0).getTitle());
        assertEquals("second copy", clips.getItemAt(1).getTitle());
        assertEquals("first copy", clips.getItemAt(2).getTitle());
    }

    /** A copied link whose page shows no article is read again; the next link gets tries of its own. */
    @Test
    public void eachCopiedLinkIsTriedAfresh() throws Exception {
        // The service is built without an intent because only its page loader is used.
        ClipboardAutoService service = Robolectric.buildService(ClipboardAutoService.class).create().get();
        Field field = ClipboardService.class.getDeclaredField("pageLoader");
        field.setAccessible(true);
        ClipboardService.PageLoader loader = (ClipboardService.PageLoader) field.get(service);
        WebView web = loader.getWebView();
        clipboard.setPrimaryClip(ClipData.newPlainText("a", "http://site.example/plain"));
        // Four article-less bodies in a row for the first link, then five seconds of looper time
        // for any posted retry to run.
        for (int i = 0; i < 4; i++) loader.onLoadingBody("<p>no article</p>");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        clipboard.setPrimaryClip(ClipData.newPlainText("b", "http://site.example/other"));
        // After just one such body for the new link, the check below passes only if the loader has
        // loaded the head-reading script again.
        loader.onLoadingBody("<p>no article</p>");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.Clipboard.onLoadingHead"));
    }

    @Test
    public void swipedClipsBecomeNotesAndClearAllEmptiesThePanel() throws Exception {
        Activity home = home(null);
        // base_right is tapped before the swipes, which act on the lib_top panel list.
        home.findViewById(R.id.base_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The top clip is swiped left, and the clip that is then on top is swiped right; each
        // swipe turns a guide tip into a note.
        swipe(home, 0, ItemTouchHelper.LEFT);
        swipe(home, 0, ItemTouchHelper.RIGHT);
        String listed = texts(home, R.id.base_recycler, R.id.base_title); // both made in one second or not: either order
        assertTrue(listed, listed.equals("[Left swipe tip, Right swipe tip]") || listed.equals("[Right swipe tip, Left swipe tip]"));
        // Of the two notes in query order, the first has publyc 1 and the second has 0.
        assertEquals(1, notes(0).get(0).getPublyc());
        assertEquals(0, notes(0).get(1).getPublyc());

        // A clip saved directly through the DAO only appears once the panel reloads from storage.
        new ClipboardDao(context).saveClip("x", "a clip", null, "a clip");
        ((CycleClipboardHelper) home.findViewById(R.id.base_clipboard)).loadClipboards(context);
        // app_left followed by app_ensure clears every clip, both in storage and in the panel.
        home.findViewById(R.id.app_left).performClick();
        home.findViewById(R.id.app_ensure).performClick();
        assertTrue(new ClipboardDao(context).findByTime(0).isEmpty());
        assertEquals("[]", texts(home, R.id.lib_top, R.id.base_title));
    }

    @Test
    public void deletedNotesGoToTheTrashComeBackAndMerge() {
        // The list is ordered by sortby, so new (2) comes before old (1).
        note("old", "http://www.site.example/a", 1);
        note("new", null, 2);
        Activity home = home(null);
        assertEquals("[new, old]", texts(home, R.id.base_recycler, R.id.base_title));
        assertEquals("[From Funpin, site.example]", texts(home, R.id.base_recycler, R.id.base_from));

        // A long press opens the batch bar with that row selected, and delete moves the note to
        // the trash (removed 1).
        row(home, 0).performLongClick();
        home.findViewById(R.id.batch_delete).performClick();
        assertEquals("[old]", texts(home, R.id.base_recycler, R.id.base_title));
        // base_display switches between the notes and the trash.
        home.findViewById(R.id.base_display).performClick();
        assertEquals("[new]", texts(home, R.id.base_recycler, R.id.base_title));
        // In the trash a tap selects a row, and recovery restores the note, which leaves the trash
        // empty.
        row(home, 0).performClick();
        home.findViewById(R.id.batch_recovery).performClick();
        assertEquals("[]", texts(home, R.id.base_recycler, R.id.base_title));
        // Closing the batch bar goes back to the note list, which shows both notes again.
        home.findViewById(R.id.batch_close).performClick();
        assertEquals("[new, old]", texts(home, R.id.base_recycler, R.id.base_title));

        // old (row 1) is selected first, then new.
        row(home, 1).performLongClick();
        row(home, 0).performClick();
        home.findViewById(R.id.batch_merge).performClick();
        assertEquals("[old]", texts(home, R.id.base_recycler, R.id.base_title));
        // The merged note keeps old's title. Its content lists old and then new, each as a bold
        // title paragraph followed by its text and a line break.
        assertEquals("<p><b>old</b></p>old text<br/><p><b>new</b></p>new text<br/>", notes(0).get(0).getContent());
        home.findViewById(R.id.base_display).performClick();
        row(home, 0).performClick();
        // Expunge removes the note from the trash view, but its row stays in Realm with expunged
        // set to 1.
        home.findViewById(R.id.batch_expunge).performClick();
        assertEquals("[]", texts(home, R.id.base_recycler, R.id.base_title));
        assertEquals(1, notes(1).get(0).getExpunged());
    }

    @Test
    public void tapsStartTheirScreensAndEventsReload() {
        Activity home = home(null);
        shadowOf(home).clearNextStartedActivities();
        // A note stored after home opened appears in the list once the posted NoteEvent has made
        // the list reload.
        note("posted", null, 1);
        EventBus.getInstance().post(new NoteEvent(20));
        row(home, 0).performClick();
        assertEquals(DetailActivity.class.getName(), next(home));
        View center = home.findViewById(R.id.base_center), bar = home.findViewById(R.id.base_operate);
        // Every touch is sent to the operate bar one pixel in from base_center's top-left corner,
        // and a quick tap there opens the editor.
        int x = center.getLeft() + 1, y = center.getTop() + 1;
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        assertEquals(EditorActivity.class.getName(), next(home));
        // Each round holds for 600 ms so the operate menu appears, then drags onto the camera item
        // and releases, which starts the photo screen. It runs twice.
        for (int hold = 0; hold < 2; hold++) {
            touch(bar, MotionEvent.ACTION_DOWN, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            int[] camera = new int[2];
            home.findViewById(R.id.operate_camera).getLocationOnScreen(camera);
            touch(bar, MotionEvent.ACTION_MOVE, camera[0] + 1, camera[1] + 1);
            touch(bar, MotionEvent.ACTION_UP, camera[0] + 1, camera[1] + 1);
        }
        assertEquals(TakePhotoActivity.class.getName(), next(home));
        // base_left opens the profile screen and base_tip opens the collection tips.
        home.findViewById(R.id.base_left).performClick();
        assertEquals(ProfileActivity.class.getName(), next(home));
        home.findViewById(R.id.base_tip).performClick();
        assertEquals(CollectionTipsActivity.class.getName(), next(home));
        // The tag screen receives the selected note ids as a JSON array under the LIST extra.
        row(home, 0).performLongClick();
        home.findViewById(R.id.batch_class).performClick();
        Intent tags = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateTagsActivity.class.getName(), tags.getComponent().getClassName());
        // The id list holds just the single note stored in this test.
        assertEquals("[\"" + notes(0).get(0).getGnid() + "\"]", tags.getStringExtra("extra.nortator.Funpin.LIST"));
    }

    @Test
    public void aSignedInMemberGetsConfigAndProfileFromTheBackend() throws Exception {
        Member member = signIn();
        home(null);
        // Polls up to 200 times, 20 ms apart with a looper drain each time, until the background
        // calls have stored both the profile and the data config.
        for (int i = 0; i < 200 && (AppPrefs.readProfile(JSONObject.class) == null || ConfigUtils.readDataConfig(context) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(member.uid, AppPrefs.readProfile(JSONObject.class).getString("uid"));
        // The image CDN domain in the backend's config ends in /sample-pic.
        assertTrue(ConfigUtils.readDataConfig(context).img_cdn_domain.endsWith("/sample-pic"));
    }

    /** Dragged to cancel, a hold of New keeps nothing; released, it stores a voice note whose .mp3 goes to storage. */
    @Test
    public void holdingNewRecordsAVoiceNoteThatIsUploaded() throws Exception {
        signIn();
        // Each audio read blocks for 20 ms and fills the buffer with random bytes, so the recorder
        // gets real data at a steady pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(20_000_000);
                new Random().nextBytes(data);
                return size;
            }
        });
        Activity home = home(null);
        View center = home.findViewById(R.id.base_center), bar = home.findViewById(R.id.base_operate);
        int x = center.getLeft() + 1, y = center.getTop() + 1;
        int[] cancel = new int[2];
        // First hold: after 600 ms the cancel target can be located, and releasing over it keeps
        // nothing.
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        home.findViewById(R.id.operate_cancel).getLocationOnScreen(cancel);
        touch(bar, MotionEvent.ACTION_MOVE, cancel[0] + 1, cancel[1] + 1);
        touch(bar, MotionEvent.ACTION_UP, cancel[0] + 1, cancel[1] + 1);
        // Second hold: about a second of looper time plus 300 ms of real time, then release in
        // place, which stores the voice note.
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        // Recording finishes on another thread, so the list is polled for up to 5 s until the row
        // shows.
        for (int i = 0; i < 500 && !texts(home, R.id.base_recycler, R.id.base_title).equals("[Voice note]"); i++) Thread.sleep(10);
        assertEquals("[Voice note]", texts(home, R.id.base_recycler, R.id.base_title));

        // Picks the value of the last src attribute, the local .mp3 path.
        String mp3 = notes(0).get(0).getContent().replaceAll(".*src=\"([^\"]+)\".*", "$1");
        byte[] bytes = Files.readAllBytes(Paths.get(mp3));
        // An MPEG audio frame starts with an 11-bit sync: every bit of the first byte is set, and
        // so are the top three bits of the second.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xE0, bytes[1] & 0xE0);
        // The raw .pcm lies next to the .mp3, and the folder holds exactly those two files.
        assertTrue(new File(mp3.replace(".mp3", ".pcm")).length() > 0);
        assertEquals(2, new File(mp3).getParentFile().list().length);
        Intent started;
        // Skips the other started services until the upload service is reached.
        do started = shadowOf(home).getNextStartedService(); while (!started.getComponent().getClassName().equals(UploadAudioService.class.getName()));
        Robolectric.buildService(UploadAudioService.class, started).create().startCommand(0, 1);
        // Polls until the content no longer holds the local path, which means the upload has put
        // the remote URL in its place.
        for (int i = 0; i < 500 && notes(0).get(0).getContent().contains(mp3); i++) Thread.sleep(10);
        String url = notes(0).get(0).getContent().replaceAll(".*src=\"([^\"]+)\".*", "$1");
        // The remote URL lies under the server's /sample-pic/ path and matches the app's audio URL
        // pattern. Fetching it must return the same bytes that were written locally.
        assertTrue(url, url.startsWith(ApiConfig.SERVER + "/sample-pic/") && url.matches(ConfigUtils.audioUrlPattern));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void aLockedAppOpensTheLockScreenFirst() {
        // With a lock code set, the home screen starts the lock screen.
        SettingConfig.getConfig().setAppLocking("1234");
        Activity home = home(null);
        Intent top;
        // Skips started intents that have no component until the first explicit one.
        do top = shadowOf(home).getNextStartedActivity(); while (top.getComponent() == null);
        assertEquals(ApplicationLockingActivity.class.getName(), top.getComponent().getClassName());
    }

    private Activity home(Intent intent) {
        Activity activity = Robolectric.buildActivity(HomeNoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A new account on the backend stand-in, signed in as the sign-in screen leaves it. */
    public static Member signIn() throws Exception {
        // nanoTime makes a new account for each call. The same password query is appended to both
        // the register call and the owner call.
        String account = "home" + System.nanoTime() + "@mail.example", pass = "&password=secret1";
        get("user/register?nickname=h&account=" + account + pass);
        // Login takes two steps: owner returns a temptoken and access, which are exchanged for the
        // user and a token. These are then saved as the sign-in screen saves them.
        JSONObject owner = get("auth/owner?account=" + account + pass);
        JSONObject login = get("auth/token?temptoken=" + owner.getString("temptoken") + "&access=" + owner.getString("access"));
        Member member = login.getObject("user", Member.class);
        member.setToken(login.getString("token"));
        MemberManager.onSave(member);
        return member;
    }

    /** Starts the home screen as the launcher does; the list's note in the row titled so, or null. */
    @SuppressWarnings("unchecked")
    public static Note listed(String title) throws Exception {
        // Each call starts a new home screen, so the list shows the current Realm contents.
        HomeNoteActivity home = Robolectric.buildActivity(HomeNoteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.base_recycler);
        // NoteListFragment keeps its notes in a private field. A matching row's adapter position
        // indexes into it, and only rows that are laid out are searched.
        Field notes = NoteListFragment.class.getDeclaredField("notes");
        notes.setAccessible(true);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.base_title)).getText().toString())) {
                return ((List<Note>) notes.get(home.getContentFragment())).get(list.getChildAdapterPosition(list.getChildAt(i)));
            }
        }
        return null;
    }

    /**
     * The note's content is its title plus " text".
     */
    private void note(String title, String source, int sortby) {
        Note note = new NoteDatabase(context).getNoteRepository().insertNote(title, title + " text", source, null, 0);
        // sortby is set inside its own Realm transaction, because a managed object can only change
        // inside one.
        Realm realm = new NoteDatabase(context).getRealm();
        realm.beginTransaction();
        note.setSortby(sortby);
        realm.commitTransaction();
    }

    /**
     * removed 0 selects the notes in the list and 1 selects the trash.
     */
    private List<Note> notes(int removed) {
        return new NoteDatabase(context).getRealm().where(Note.class).equalTo("removed", removed).findAll();
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are 0, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    public static JSONObject get(String path) throws Exception {
        // Returns the data object of the backend's JSON reply.
        return Accounts.get(path).getJSONObject("data");
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static View row(Activity activity, int position) {
        // Drains the looper first so the latest data is bound; a row that is not laid out gives a
        // null holder and throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.base_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void swipe(Activity activity, int position, int direction) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lib_top);
        shadowOf(Looper.getMainLooper()).idle();
        // ItemTouchHelper keeps its callback in the private mCallback. The helper is taken as the
        // list's first item decoration, and onSwiped is called directly, without a gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(position), direction);
    }

    /** The texts of the view with id in each shown row of the list. */
    private static String texts(Activity activity, int list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup group = (ViewGroup) activity.findViewById(list);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            // When the id names a group, the text is taken from the group's second child.
            TextView text = (TextView) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(1) : view);
            texts.append(i == 0 ? "" : ", ").append(text.getText());
        }
        return "[" + texts + "]";
    }
}
