package com.nortator.funpin.Main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.RegLogTestActivity;
import com.nortator.okmemo.noterealm.helper.NoteRealmHelper;
import com.nortator.okmemo.noterealm.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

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
        String note = "[{\"gnid\":\"" + gnid + "\",\"title\":\"" + title + "\",\"content\":\"<p>x</p>\",\"sortby\":5,\"publyc\":1}]";
        assertEquals(1, (int) get("note/insert?token=" + token + "&notelist=" + URLEncoder.encode(note, "UTF-8")).getInteger("status"));
    }

    private static int version(String token, String gnid) throws Exception {
        return get("note/info?token=" + token + "&gnid=" + gnid).getJSONObject("data").getIntValue("version");
    }

    @Test
    public void signingInPushesLocalNotesAndPullsTheStandInsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        fresco();
        backend();
        String mail = register("secret1");
        final String local = new NoteRealmHelper(app, "").addNoteLocal("mine", "<p>local words</p>", 1, "");
        final MainActivity a = start();
        a.findViewById(R.id.floatingactionbutton_main_left).performClick();
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegLogTestActivity.class.getName(), login.getComponent().getClassName());
        Activity signIn = signIn(mail, "secret1");
        String token = PrefUtils.getString("user_auth_token", "", app);
        insert(token, "srv-1", "from the stand-in");

        shadowOf(a).receiveResult(login, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        final NoteRealmHelper store = new NoteRealmHelper(app, PrefUtils.getString("user_info_uid", "", app));
        waitFor(() -> store.queryNoteForId("srv-1") != null && store.queryLocalList(Note.ADD_CHANNEL).isEmpty());
        assertEquals(1, (int) get("note/info?token=" + token + "&gnid=" + local).getInteger("status"));
        waitFor(() -> list(a).getDatas().size() == 2);

        int pushed = version(token, local);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SYNC"));
        for (int i = 0; i < 50; i++) waitFor(() -> true);
        assertEquals(pushed, version(token, local));
    }
}
