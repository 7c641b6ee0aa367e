/*
 * Robolectric tests of the older home screen's sync once the user has signed in, built on the
 * statically imported Accounts helpers (backend, register, signIn, get, waitFor) and on
 * OldHomeTest's helpers. signedIn() and insert() are public for other classes: the first
 * registers, signs in and returns the saved token, and the second adds a note on the server. One
 * test checks that signing in pushes local notes and pulls the server's notes, and that a later
 * SYNC broadcast does not push again. The other drives NotePresenter with a recording view.
 */
package com.nortator.funpin.Main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.RegLogTestActivity;
import com.nortator.okmemo.net.NoteNetHelper;
import com.nortator.okmemo.noterealm.helper.NoteRealmHelper;
import com.nortator.okmemo.noterealm.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

import static com.nortator.funpin.Main.OldHomeTest.*;
import static com.nortator.funpin.RegLog.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older home screen's sync with the backend stand-in after signing in. */
@RunWith(RobolectricTestRunner.class)
public class OldSyncTest {

    /** Registers and signs in through the sign-in form; returns the token. */
    public static String signedIn() throws Exception {
        backend();
        String mail = register("secret1");
        assertTrue(signIn(mail, "secret1").isFinishing());
        return PrefUtils.getString("user_auth_token", "", RuntimeEnvironment.getApplication());
    }

    /** Adds a note on the stand-in, as another device would. */
    public static void insert(String token, String gnid, String title) throws Exception {
        // A one-note JSON list is URL-encoded into the query, and the server must answer with
        // status 1.
        String note = "[{\"gnid\":\"" + gnid + "\",\"title\":\"" + title + "\",\"content\":\"<p>x</p>\",\"sortby\":5,\"publyc\":1}]";
        assertEquals(1, (int) get("note/insert?token=" + token + "&notelist=" + URLEncoder.encode(note, "UTF-8")).getInteger("status"));
    }

    private static int version(String token, String gnid) throws Exception {
        // Reads the note's version number from note/info. The sync test compares it before and
        // after a second sync.
        return get("note/info?token=" + token + "&gnid=" + gnid).getJSONObject("data").getIntValue("version");
    }

    @Test
    public void signingInPushesLocalNotesAndPullsTheStandInsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        fresco();
        backend();
        String mail = register("secret1");
        // Stored under an empty uid before signing in, so it is a local note waiting to be pushed.
        final String local = new NoteRealmHelper(app, "").addNoteLocal("mine", "<p>local words</p>", 1, "");
        final MainActivity a = start();
        // The left button opens the sign-in screen for a result. Its intent is kept so the result
        // can be delivered later.
        a.findViewById(R.id.floatingactionbutton_main_left).performClick();
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegLogTestActivity.class.getName(), login.getComponent().getClassName());
        Activity signIn = signIn(mail, "secret1");
        String token = PrefUtils.getString("user_auth_token", "", app);
        // The server note is added after signing in but before MainActivity gets the result, so
        // the first sync has a note to pull.
        insert(token, "srv-1", "from the stand-in");

        shadowOf(a).receiveResult(login, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        final NoteRealmHelper store = new NoteRealmHelper(app, PrefUtils.getString("user_info_uid", "", app));
        // Delivering the result starts the sync. The wait ends once the server note is stored
        // locally and the add channel is empty, which means the local note went up.
        waitFor(() -> store.queryNoteForId("srv-1") != null && store.queryLocalList(Note.ADD_CHANNEL).isEmpty());
        // Status 1 from note/info shows that the pushed note now exists on the server under its
        // local gnid.
        assertEquals(1, (int) get("note/info?token=" + token + "&gnid=" + local).getInteger("status"));
        waitFor(() -> list(a).getDatas().size() == 2);

        int pushed = version(token, local);
        // A second SYNC broadcast, given fifty waits to run, must leave the pushed note's server
        // version unchanged.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SYNC"));
        for (int i = 0; i < 50; i++) waitFor(() -> true);
        assertEquals(pushed, version(token, local));
    }

    @Test
    public void presenterAnswersTheViewWhenTheServerRefusesOrSendsNoNote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend();
        List<String> told = new ArrayList<>();
        // A dynamic proxy implements NoteView and records the name of each method called on it.
        // Every call returns null.
        NoteView view = (NoteView) Proxy.newProxyInstance(NoteView.class.getClassLoader(), new Class<?>[]{NoteView.class}, (p, m, args) -> told.add(m.getName()) ? null : null);
        NotePresenter presenter = new NotePresenter(app, null, view, "");
        presenter.pullMoreNotes(5, true); // signed out: the stand-in answers status 0
        waitFor(() -> told.contains("loadMoreNotes"));

        // A note/info reply of status 1 without a note, as a server may send.
        Method onSuccess = BaseHttpRequestCallback.class.getDeclaredMethod("onSuccess", Object.class);
        // onSuccess is not public, so reflection calls it to feed a reply straight to the
        // callback.
        onSuccess.setAccessible(true);
        // mNoteNetHelper is swapped for a helper whose pullNoteInfo answers at once with status 1.
        Field net = NotePresenter.class.getDeclaredField("mNoteNetHelper");
        net.setAccessible(true);
        // The reply's data is first an empty object and then null.
        for (String data : new String[]{"{}", "null"}) {
            net.set(presenter, new NoteNetHelper(app) {
                @Override
                public void pullNoteInfo(String gnid, JsonHttpRequestCallback callback) {
                    try {
                        onSuccess.invoke(callback, JSON.parseObject("{\"status\":1,\"data\":" + data + "}"));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            });
            presenter.pullNoteInfo("g1", true);
        }
        // The view must be told pullNoteInfo once for each of the two replies.
        assertEquals(2, told.stream().filter("pullNoteInfo"::equals).count());
    }
}
