/*
 * Exercises the sign-in screen under Robolectric against a local test backend that is started once
 * for the class. Before each test, prefs and the member manager are initialised and the instance
 * joins the default event dispatcher, so every LoginEvent code lands in events; it leaves the
 * dispatcher after each test. The tests cover a new account going through the confirm screen, a
 * repeat sign-in, the error toasts, and the login guard. Slow, asynchronous outcomes are awaited
 * with waitFor, while local input checks are asserted at once.
 */
package com.nortator.funpin.activity.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortator.backend.BackendServer;
import com.nortator.funpin.R;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.event.LoginEvent;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.EventDispatcher;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.nortator.funpin.RegLog.Accounts.get;
import static com.nortator.funpin.RegLog.Accounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and registration against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Codes of the LoginEvents received while this instance is registered; a successful sign-in
     * adds one code, and the failing paths add none.
     */
    private final List<Integer> events = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.ensure(); // at the port the build reserves for the tests
    }

    @Before
    public void init() {
        AppPrefs.init(context);
        MemberManager.onInit(context);
        EventDispatcher.getDefault().register(this);
    }

    @After
    public void release() {
        // The dispatcher is a process-wide default, so an instance left registered would keep
        // collecting codes from later tests into its stale list.
        EventDispatcher.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event.code);
    }

    @Test
    public void newAccountRegistersThenSignsIn() throws Exception {
        // The nanoTime suffix makes an account the backend has never seen, so this first sign-in
        // takes the registration path instead of a password check.
        String account = "ann" + System.nanoTime() + "@mail.example";
        Activity launch = signIn(account, "secret1");
        // For an unknown account the launch screen starts EnsureActivity for a result, and it only
        // does so after the backend answers, hence the wait.
        waitFor(() -> shadowOf(launch).peekNextStartedActivityForResult() != null);
        Intent ensureIntent = shadowOf(launch).getNextStartedActivityForResult().intent;
        assertEquals(EnsureActivity.class.getName(), ensureIntent.getComponent().getClassName());

        // Building the confirm screen from the captured intent checks that the intent carries the
        // account, which must show up in base_tip.
        Activity ensure = Robolectric.buildActivity(EnsureActivity.class, ensureIntent).setup().get();
        assertEquals(account, ((TextView) ensure.findViewById(R.id.base_tip)).getText().toString());
        ensure.findViewById(R.id.base_ensure).performClick();
        waitFor(ensure::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ensure).getResultCode());
        assertTrue(MemberManager.isMemberAvalid());
        // Robolectric does not hand results back by itself, so RESULT_OK is delivered by hand, and
        // the launch screen must then finish.
        shadowOf(launch).receiveResult(ensureIntent, Activity.RESULT_OK, null);
        assertTrue(launch.isFinishing());

        // Once the member is cleared, the second sign-in has to go through the backend again; the
        // account now exists, so the screen finishes without the confirm step.
        MemberManager.onLeave();
        assertFalse(MemberManager.isMemberAvalid());
        Activity again = signIn(account, "secret1");
        waitFor(again::isFinishing);
        assertTrue(MemberManager.isMemberAvalid());
        // The backend must accept the stored token (status 1) and report the same uid the member
        // manager holds.
        JSONObject info = get("user/info?token=" + MemberManager.getToken());
        assertEquals(1, info.getIntValue("status"));
        assertEquals(MemberManager.getUserID(), info.getJSONObject("data").getString("uid"));
        // Two entries of 16 means one event for each successful sign-in, from the registration
        // path and from the plain path alike.
        assertEquals("[16, 16]", events.toString());
    }

    @Test
    public void wrongPasswordEmptyFieldAndNoNetworkShowTheirMessages() throws Exception {
        String account = "bob" + System.nanoTime() + "@mail.example";
        // The account is registered directly over the API, so the sign-in below takes the password
        // check path.
        assertEquals(1, get("user/register?account=" + account + "&password=secret1").getIntValue("status"));

        Activity launch = signIn(account, "wrong1");
        // The wrong-password message comes back asynchronously as a toast; the member stays unset
        // and the screen stays open.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(MemberManager.isMemberAvalid());
        assertFalse(launch.isFinishing());

        ((TextView) launch.findViewById(R.id.base_password)).setText(" ");
        // A password of a single space is treated as empty; the toast is checked at once because
        // this check runs without a request.
        launch.findViewById(R.id.base_ensure).performClick();
        assertEquals(context.getString(R.string.launch_empty), ShadowToast.getTextOfLatestToast());

        // With no active network the screen refuses before any request is made, so the toast can
        // be read straight after the click.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(account, "secret1");
        assertEquals(context.getString(R.string.app_tip_network), ShadowToast.getTextOfLatestToast());
        // None of the three attempts signed in, so no LoginEvent arrived.
        assertTrue(events.isEmpty());
    }

    @Test
    public void checkLoginOpensSignInWithoutMember() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no member signed in, checkLogin returns false and starts LaunchActivity from the
        // given activity.
        assertFalse(LoginGuard.checkLogin(activity));
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills both fields and taps confirm, then returns the launch screen at once; callers do their
     * own waiting for the outcome.
     */
    private Activity signIn(String account, String password) {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.base_account)).setText(account);
        ((TextView) activity.findViewById(R.id.base_password)).setText(password);
        activity.findViewById(R.id.base_ensure).performClick();
        return activity;
    }


}
