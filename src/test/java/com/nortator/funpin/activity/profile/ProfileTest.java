/*
 * Drives the profile, menu, feedback, guide and reward screens under Robolectric against a local
 * test backend that is started once for the class. Most tests first create a fresh member through
 * signIn, which registers over HTTP with nickname Ann and then signs in through LaunchActivity.
 * Results are checked on screen, in AppPrefs, in cookies, and by reading the backend back through
 * get. Activity results and the picker dialog are driven by hand, with the main looper idled where
 * dialogs or delayed work must settle.
 */
package com.nortator.funpin.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kf5.sdk.system.utils.SPUtils;
import com.nortator.backend.BackendServer;
import com.nortator.base.activity.gallery.GalleryActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.launch.CollectionTipsActivity;
import com.nortator.funpin.activity.launch.LaunchActivity;
import com.nortator.funpin.api.ApiConfig;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.profile.ProfileBean;
import com.nortator.funpin.dialog.PhotoPickerDialog;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.funpin.wxapi.WXPayEntryActivity;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.BusProvider;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.nortator.funpin.RegLog.Accounts.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens, feedback and the reward page against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * NoteEvent codes collected while this instance is registered on BusProvider; only the sync
     * test registers, and only around a single click.
     */
    private final List<Integer> events = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.ensure(); // at the port the build reserves for the tests
    }

    @Subscribe
    public void onNote(NoteEvent event) {
        events.add(event.code);
    }

    @Test
    public void profileShowsMemberFromStandInAndSavesNewNickname() throws Exception {
        String account = signIn();
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        TextView nickname = profile.get().findViewById(R.id.base_title);
        // The nickname arrives from the backend after setup, so the test waits until it reads Ann,
        // the name given at registration.
        waitFor(() -> "Ann".equals(nickname.getText().toString()));
        assertEquals(account, ((TextView) profile.get().findViewById(R.id.base_text)).getText().toString());

        nickname.performClick();
        // Tapping the nickname starts ProfileMenuActivity; the captured intent is used to build
        // the edit screen.
        Activity about = Robolectric.buildActivity(ProfileMenuActivity.class, shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        ((TextView) about.findViewById(R.id.base_title)).setText("Bea");
        ((TextView) about.findViewById(R.id.base_tip)).setText("Hello");
        about.findViewById(R.id.base_ensure).performClick();
        waitFor(about::isFinishing);
        // Saving must reach the backend, which then reports Bea as the nickname.
        assertEquals("Bea", get("/v2/user/info?token=" + MemberManager.getToken()).getJSONObject("data").getString("nickname"));
        // The pause and resume cycle is what must refresh the profile labels with the saved
        // nickname and tip.
        profile.pause().resume();
        assertEquals("Bea", nickname.getText().toString());
        assertEquals("Hello", ((TextView) profile.get().findViewById(R.id.base_tip)).getText().toString());
    }

    @Test
    public void pickedAvatarIsCroppedUploadedAndSaved() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Item 1 of the photo picker opens GalleryActivity for a result.
        pick(profile, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File picked = new File(context.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 8×8 JPEG is written, so the later crop and upload steps have a valid image
            // file to work on.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery result hands back the file path under this extra key.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("funpin.result.gallery.Image.SELECT", picked.getPath()));

        // The profile then starts a crop for a result, with the picked file as its data and its
        // output path in EXTRA_OUTPUT.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(picked.renameTo(cropped)); // the crop screen writes its output
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload has finished once the stored profile avatar contains avatar/<uid> followed by
        // a query part.
        waitFor(() -> AppPrefs.readProfile(ProfileBean.class).getAvatar().contains("avatar/" + MemberManager.getUserID() + "?"));
        assertTrue(get("/v2/user/info?token=" + MemberManager.getToken()).getJSONObject("data").getString("avatar").contains("?"));
        // The backend serves back the same bytes as the cropped file, so the image was uploaded
        // unchanged.
        try (InputStream in = new URL(ApiConfig.SERVER + "/sample-pic/avatar/" + MemberManager.getUserID()).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void failedAvatarUploadClosesItsDialogAndACameraPhotoSurvivesRecreation() throws Exception {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        // Delivered directly with no data and no member, this result must fail and show the
        // upload-failure toast.
        controller.get().onActivityResult(4400, Activity.RESULT_OK, null); // signed out: no upload token
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(context.getString(R.string.profile_avatar_upload_fail), ShadowToast.getTextOfLatestToast());
        // Idling lets the dismissal run, after which no fragment (and so no dialog) may be left
        // behind.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());

        signIn();
        // Item 0 of the picker starts a capture for a result, and the intent carries the photo's
        // path under base.extra.Funpin.PATH.
        pick(controller.get(), 0);
        String capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getStringExtra("base.extra.Funpin.PATH");
        // Recreating destroys and rebuilds the activity, so the result below only works if the
        // capture path survives recreation.
        controller.recreate();
        controller.get().onActivityResult(4600, Activity.RESULT_OK, null);
        // After recreation the result must start a crop whose data is the file captured before.
        assertEquals(Uri.fromFile(new File(capture)), shadowOf(controller.get()).getNextStartedActivityForResult().intent.getData());
    }

    /**
     * Taps the avatar and idles so the picker dialog fragment is attached, then clicks the given
     * list item in each PhotoPickerDialog found; if no picker is attached, nothing is clicked.
     */
    private static void pick(ProfileActivity profile, int item) {
        profile.findViewById(R.id.base_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment dialog : profile.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof PhotoPickerDialog) ((AlertDialog) ((PhotoPickerDialog) dialog).getDialog()).getListView().performItemClick(null, item, item);
        }
    }

    @Test
    public void syncPostsItsEventAndLogoutLeavesNoMember() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Registration spans only the click, so the single recorded code, 100, belongs to the
        // sync.
        BusProvider.getInstance().register(this);
        profile.findViewById(R.id.app_title).performClick();
        BusProvider.getInstance().unregister(this);
        assertEquals("[100]", events.toString());
        assertEquals(context.getString(R.string.profile_sync_start), ShadowToast.getTextOfLatestToast());

        String bind = "https://api.service.example/website.php?c=binding";
        Robolectric.buildActivity(ProfileMenuActivity.class, ProfileMenuActivity.createLineIntent(context, 310)).setup();
        assertTrue(CookieManager.getInstance().getCookie(bind).contains("token=" + MemberManager.getToken()));

        Activity logout = Robolectric.buildActivity(ProfileMenuActivity.class, ProfileMenuActivity.createLineIntent(context, 440)).setup().get();
        logout.findViewById(R.id.base_ensure).performClick();
        assertFalse(MemberManager.isMemberAvalid());
        profile.findViewById(R.id.base_title).performClick();
        assertEquals(LaunchActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectionTipsOpenTheGuidePageAtItsSection() throws Exception {
        Activity tips = Robolectric.buildActivity(CollectionTipsActivity.class).setup().get();
        tips.findViewById(R.id.app_tip).performClick();
        assertEquals("file:///android_asset/index.html#1", pageOf(shadowOf(tips).getNextStartedActivity()));
        assertEquals("file:///android_asset/index.html", pageOf(ProfileMenuActivity.createLineIntent(context, 200)));
        // The bundled guide is read whole (the \A delimiter) to check that it has a section with
        // id 2.
        assertTrue(new Scanner(context.getAssets().open("index.html")).useDelimiter("\\A").next().contains("id=\"2\""));
    }

    @Test
    public void rewardStaysUnpaidUntilWeChatReportsPayment() {
        Activity reward = Robolectric.buildActivity(ProfileMenuActivity.class, ProfileMenuActivity.createLineIntent(context, 600)).setup().get();
        ((ViewGroup) reward.findViewById(R.id.base_content)).getChildAt(1).performClick();
        assertEquals(context.getString(R.string.reward_unpaid), ShadowToast.getTextOfLatestToast());

        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp(); // test only: WeChat reports a payment
        // An errCode of 0 is WeChat's success code.
        paid.errCode = 0;
        pay.onResp(paid);
        assertTrue(pay.isFinishing());
        // The payment report updates the reward screen that is still open, and sets the stored
        // reward state to 3.
        assertEquals(context.getString(R.string.reward_thanks), ((TextView) reward.findViewById(R.id.base_title)).getText().toString());
        assertEquals(3, AppPrefs.getRewardState());
    }

    @Test
    public void feedbackRefusesBadEmailAndSendsTicket() throws Exception {
        Activity activity = Robolectric.buildActivity(ProfileFeedbackActivity.class).setup().get();
        TextView email = activity.findViewById(R.id.app_title);
        ((TextView) activity.findViewById(R.id.kf5_feed_back_content_et)).setText("Sync is slow");
        // An address without an @ sign is refused with the email error toast, and nothing is sent.
        email.setText("ann.mail.example");
        activity.findViewById(R.id.kf5_right_text_view).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(context.getString(R.string.feedback_error_email), ShadowToast.getTextOfLatestToast());

        email.setText("ann" + System.nanoTime() + "@mail.example");
        activity.findViewById(R.id.kf5_right_text_view).performClick();
        waitFor(activity::isFinishing);
        // The backend lists the tickets filed under the feedback SDK's user token; the first one
        // must be this message.
        JSONObject ticket = get("/kf5/ticket?userToken=" + SPUtils.getUserToken()).getJSONObject("data")
                .getJSONArray("tickets").getJSONObject(0);
        // The content begins with the typed text, then three line breaks and the system details.
        assertTrue(ticket.getString("content"), ticket.getString("content").startsWith("Sync is slow<br/><br/><br/>system_version"));
    }

    /**
     * Builds the menu screen for the intent and returns the last URL loaded by the WebView, the
     * first child of base_container.
     */
    private String pageOf(Intent intent) {
        Activity page = Robolectric.buildActivity(ProfileMenuActivity.class, intent).setup().get();
        return shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.base_container)).getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Registers a fresh account with nickname Ann over the API, then signs in through the launch
     * screen and waits for it to finish; returns the account.
     */
    private String signIn() throws Exception {
        String account = "ann" + System.nanoTime() + "@mail.example";
        get("/v2/user/register?account=" + account + "&password=secret1&nickname=Ann");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ((TextView) launch.findViewById(R.id.base_account)).setText(account);
        ((TextView) launch.findViewById(R.id.base_password)).setText("secret1");
        launch.findViewById(R.id.base_ensure).performClick();
        waitFor(launch::isFinishing);
        return account;
    }


    /**
     * Paths must start with a slash, since they are appended to ApiConfig.SERVER as is; the whole
     * body is read as UTF-8 and parsed as a JSON object.
     */
    private static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(ApiConfig.SERVER + path).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
