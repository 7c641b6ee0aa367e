/*
 * Exercises RegLogTestActivity's sign-in and registration flows against the backend that backend()
 * starts before each test, using the Accounts helpers for fresh addresses, form typing and polling
 * the main looper. Outcomes are read from the activity's result intent, its latest toast, the
 * saved preferences and direct GET calls to the backend. One test also follows the signed-in state
 * into the screen that MainActivity's left button opens.
 */
package com.nortator.funpin.RegLog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.nortator.funpin.Main.MainActivity;
import com.nortator.funpin.Main.OldHomeTest;
import com.nortator.funpin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

import static com.nortator.funpin.RegLog.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older sign-in and registration screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegLogTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the backend is up and its base URL sits in the system property
        // that Accounts.get builds its requests from.
        backend();
    }

    /** Fills the register form and waits for the confirmation page. */
    private static RegLogTestActivity confirmPage(String mail) throws InterruptedException {
        // A fresh activity is built on each call, and the register link switches the form to
        // registration before the fields are typed.
        final RegLogTestActivity a = Robolectric.buildActivity(RegLogTestActivity.class).setup().get();
        a.findViewById(R.id.link_register_rightnow).performClick();
        type(a, R.id.email_field, mail);
        type(a, R.id.pw_field, "secret1");
        a.findViewById(R.id.register_btn).performClick();
        // The wait ends once a sure_button view exists, meaning the confirmation page has been
        // inflated; waitFor fails the test if that takes more than 10 s.
        waitFor(() -> a.findViewById(R.id.sure_button) != null);
        return a;
    }

    @Test
    public void registerThroughConfirmPageSignsIn() throws Exception {
        // mail() mixes the nano time with a counter, so addresses registered by earlier tests or
        // earlier calls never collide.
        String mail = mail();
        final RegLogTestActivity a = confirmPage(mail);
        assertEquals(mail, ((TextView) a.findViewById(R.id.email_text)).getText().toString());
        a.findViewById(R.id.sure_button).performClick();
        // Confirming completes asynchronously, so the main looper is pumped until the activity
        // finishes.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("LOGINED", false));
        assertEquals(mail, PrefUtils.getString("user_info_email", "", a));
        // Asks the backend directly about the confirmed address with the password typed in
        // confirmPage; the test requires status 1 from auth/owner.
        assertEquals(1, (int) get("auth/owner?account=" + mail + "&password=secret1").getInteger("status"));

        OldHomeTest.fresco();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.floatingactionbutton_main_left).performClick();
        // Robolectric only records the intent that the left button starts for result, so its
        // activity is started here by hand to read the nickname it shows.
        Activity menu = start(shadowOf(main).getNextStartedActivityForResult().intent);
        String nickname = ((TextView) menu.findViewById(R.id.user_nickname)).getText().toString();
        // The actual nickname is passed as the assertion message, so a failure shows what was
        // displayed instead of the 用户_ prefix.
        assertTrue(nickname, nickname.startsWith("用户_"));
    }

    @Test
    public void accountTakenBeforeConfirmIsTold() throws Exception {
        String mail = mail();
        RegLogTestActivity a = confirmPage(mail);
        get("user/register?nickname=nick&account=" + mail + "&password=other1");
        a.findViewById(R.id.sure_button).performClick();
        waitFor(() -> "account already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The screen must stay open after that rejection and show the backend's message as a
        // toast.
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongPasswordIsTold() throws Exception {
        // signIn already waited for the progress bar to hide, so the toast can be read without
        // another wait.
        RegLogTestActivity a = signIn(register("secret1"), "secret2");
        assertEquals("用户密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // An address that was never registered must give the same toast as a wrong password, and
        // it must not finish the screen either.
        a = signIn(mail(), "secret1");
        assertEquals("用户密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void replyAfterLeavingTheScreenIsTaken() throws Exception {
        String mail = register("secret1");
        // The controller is kept so that the activity can be destroyed while the sign-in request
        // is still outstanding.
        ActivityController<RegLogTestActivity> c = Robolectric.buildActivity(RegLogTestActivity.class).setup();
        final RegLogTestActivity a = c.get();
        type(a, R.id.email_field, mail);
        type(a, R.id.pw_field, "secret1");
        a.findViewById(R.id.login_btn).performClick();
        c.pause().stop().destroy();
        // Passes only if the reply, arriving after destroy, still sets the login preference; the
        // destroyed activity is used only as a Context for reading it.
        waitFor(() -> PrefUtils.getBoolean("login", false, a));
    }

    @Test
    public void fieldChecksTellWhatIsWrong() throws Exception {
        RegLogTestActivity a = Robolectric.buildActivity(RegLogTestActivity.class).setup().get();
        // Cases run in order on one activity: an empty address, an address without mail form, a
        // 5-character password and a 17-character password.
        String[][] cases = {{"", "secret1", "邮箱或密码不能为空"}, {"nomail", "secret1", "请输入正确的邮箱"},
                {"a@mail.example", "12345", "密码不能超过16位或小于6位"}, {"a@mail.example", "12345678901234567", "密码不能超过16位或小于6位"}};
        for (String[] c : cases) {
            type(a, R.id.email_field, c[0]);
            type(a, R.id.pw_field, c[1]);
            a.findViewById(R.id.login_btn).performClick();
            // The toast is read right after the click with no waiting, so each of these checks is
            // expected to toast within the click itself.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // 16 characters is the longest password that still passes: registering and signing in with
        // it finishes the screen.
        assertTrue(signIn(register("1234567890123456"), "1234567890123456").isFinishing());
    }

    @Test
    public void thirdPartyRefusalHidesTheSpinner() throws Exception {
        final RegLogTestActivity a = Robolectric.buildActivity(RegLogTestActivity.class).setup().get();
        a.findViewById(R.id.ib_wechat).performClick();
        // The spinner must already be visible when the click returns.
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_progressbar).getVisibility());
        // It must then hide again without the screen finishing when that sign-in does not complete
        // here.
        waitFor(() -> a.findViewById(R.id.login_progressbar).getVisibility() == View.GONE);
        assertFalse(a.isFinishing());
    }

    @Test
    public void menuOpensAgreementAndPasswordPages() throws Exception {
        RegLogTestActivity a = Robolectric.buildActivity(RegLogTestActivity.class).setup().get();
        // urls and ids are paired by index: each menu entry must open a page that loads its URL.
        String[] urls = {"http://agreement.example/policy/", "https://api.service.example/v2/users/forgetpass"};
        int[] ids = {R.id.user_agreemeent, R.id.forget_password};
        for (int i = 0; i < 2; i++) {
            // The menu is reopened on every round because tapping an entry is expected to close
            // the popup.
            a.findViewById(R.id.iv_menu).performClick();
            // A PopupWindow lives in its own window, outside the activity's view tree, so it is
            // fetched from the application's shadow.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(ids[i]).performClick();
            // The recorded intent is started by hand so the URL its WebView loaded last can be
            // read.
            Activity page = start(shadowOf(a).getNextStartedActivity());
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
