/*
 * Robolectric tests of MemuActivity, the older account menu. setUp starts the backend, registers
 * and signs in through the form, then builds the menu. click() presses a view and then waits, and
 * settings() opens the settings page and one of its rows. The tests cover the header, the sync
 * broadcast, back, recreation, the GIF popup, nickname and password changes, logout, cache
 * clearing and the bind-email page's token cookie.
 */
package com.nortator.funpin.Menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortator.funpin.Main.OldHomeTest;
import com.nortator.funpin.Menu.model.UserInfo;
import com.nortator.funpin.R;
import com.nortator.funpin.RegLog.RegLogTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import nortator.com.utilslibrary.tangxin_package.PrefUtils;

import static com.nortator.funpin.RegLog.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older account menu and its settings pages, for a user signed in through the sign-in form. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private String mail;
    private MemuActivity m;

    @Before
    public void setUp() throws Exception {
        backend();
        mail = register("secret1");
        assertTrue(signIn(mail, "secret1").isFinishing());
        m = Robolectric.buildActivity(MemuActivity.class).setup().get();
    }

    private void click(int id) throws InterruptedException {
        m.findViewById(id).performClick();
        // The condition already holds; the wait after each click gives work posted by the click a
        // chance to run.
        waitFor(() -> true);
    }

    private void settings(int row) throws InterruptedException {
        click(R.id.btn_settings);
        click(row);
    }

    @Test
    public void menuShowsUserSyncsAndGoesBack() throws Exception {
        // The header shows the registered nickname and the address used to sign in.
        assertEquals("nick", ((TextView) m.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals(mail, ((TextView) m.findViewById(R.id.user_email)).getText().toString());
        final int[] syncs = {0};
        // A local receiver counts SYNC broadcasts, and one click on the sync button must send
        // exactly one.
        LocalBroadcastManager.getInstance(m).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                syncs[0]++;
            }
        }, new IntentFilter(MenuFragment.SYNC));
        click(R.id.btn_sync);
        assertEquals(1, syncs[0]);
        click(R.id.btn_back);
        assertTrue(m.isFinishing());
    }

    @Test
    public void menuSurvivesRecreation() throws Exception {
        // recreate() rebuilds the activity as on rotation, and the header must be filled in again.
        MemuActivity r = Robolectric.buildActivity(MemuActivity.class).setup().recreate().get();
        assertEquals("nick", ((TextView) r.findViewById(R.id.user_nickname)).getText().toString());
    }

    @Test
    public void advanceRowShowsTheGif() throws Exception {
        // Fresco must be set up before a SimpleDraweeView in the popup is inflated.
        OldHomeTest.fresco();
        click(R.id.btn_advance);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A non-null controller shows that the GIF was handed to Fresco to load.
        assertNotNull(((SimpleDraweeView) popup.getContentView().findViewById(R.id.img)).getController());
    }

    @Test
    public void nicknameIsSavedOnTheStandIn() throws Exception {
        settings(R.id.user_account);
        type(m, R.id.et_nickname, "Neu");
        click(R.id.btn_ok);
        // The wait ends once the nickname field is gone from the activity. The server must then
        // report the new nickname.
        waitFor(() -> m.findViewById(R.id.et_nickname) == null);
        String token = PrefUtils.getString("user_auth_token", "", m);
        assertEquals("Neu", get("user/info?token=" + token).getJSONObject("data").getString("nickname"));
    }

    @Test
    public void rejectedNicknameIsNotKept() throws Exception {
        // Both the saved token and the UserInfo token are replaced, so the request goes out with
        // the expired one.
        PrefUtils.putString("user_auth_token", "expired", m);
        UserInfo.getInstance().setToken("expired");
        settings(R.id.user_account);
        type(m, R.id.et_nickname, "Neu");
        click(R.id.btn_ok);
        // The wait ends on the refusal toast. The saved nickname must still be the old one.
        waitFor(() -> "invalid token, please sign in0".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nick", PrefUtils.getString("user_info_nickname", "", m));
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        settings(R.id.pwd_change);
        type(m, R.id.edit_oldpwd, "secret1");
        type(m, R.id.edit_pwd, "secret2");
        type(m, R.id.edt_sure_pwd, "secret2");
        click(R.id.btn_sure);
        // The page must finish after the change. Signing in with the new password then has to
        // succeed.
        waitFor(m::isFinishing);
        assertTrue(signIn(mail, "secret2").isFinishing());
    }

    @Test
    public void logoutOpensSignIn() throws Exception {
        settings(R.id.logout);
        assertTrue(m.isFinishing());
        assertEquals(RegLogTestActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // The default "x" shows that the uid key now holds an empty string rather than being
        // absent.
        assertEquals("", PrefUtils.getString("user_info_uid", "x", m));
    }

    @Test
    public void cacheIsCleared() throws Exception {
        File file = new File(m.getCacheDir(), "junk");
        // A file made in the cache dir must be gone after cache_clear, and the success toast must
        // show.
        assertTrue(file.createNewFile());
        settings(R.id.cache_clear);
        assertFalse(file.exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindEmailPageGetsTheTokenCookie() throws Exception {
        // With this saved email value the email row starts another activity. The test builds that
        // activity and reads its cookies.
        PrefUtils.putString("user_info_email", "请绑定Email", m);
        settings(R.id.user_email);
        start(shadowOf(m).getNextStartedActivity());
        // The cookie for the API page must carry the saved token.
        String cookie = CookieManager.getInstance().getCookie("https://api.app.example/website.php");
        assertTrue(cookie, cookie.contains("token=" + PrefUtils.getString("user_auth_token", "", m)));
    }
}
