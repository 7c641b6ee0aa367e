package com.nortator.funpin.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kf5.sdk.system.utils.SPUtils;
import com.nortator.backend.BackendServer;
import com.nortator.funpin.R;
import com.nortator.funpin.api.ApiConfig;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.utils.AppPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens, feedback and the reward page against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        if (System.getProperty(BackendServer.PROPERTY) == null) {
            System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + BackendServer.start(0));
        }
        BackendServer.ensure();
    }

    @Before
    public void init() {
        AppPrefs.init(context);
        MemberManager.onInit(context);
    }

    @Test
    public void feedbackRefusesBadEmailAndSendsTicket() throws Exception {
        Activity activity = Robolectric.buildActivity(ProfileFeedbackActivity.class).setup().get();
        TextView email = activity.findViewById(R.id.app_title);
        ((TextView) activity.findViewById(R.id.kf5_feed_back_content_et)).setText("Sync is slow");
        email.setText("ann.mail.example");
        activity.findViewById(R.id.kf5_right_text_view).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(context.getString(R.string.feedback_error_email), ShadowToast.getTextOfLatestToast());

        email.setText("ann" + System.nanoTime() + "@mail.example");
        activity.findViewById(R.id.kf5_right_text_view).performClick();
        waitFor(activity::isFinishing);
        JSONObject ticket = get("/kf5/ticket?userToken=" + SPUtils.getUserToken()).getJSONObject("data")
                .getJSONArray("tickets").getJSONObject(0);
        assertTrue(ticket.getString("content"), ticket.getString("content").startsWith("Sync is slow<br/><br/><br/>system_version"));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(ApiConfig.SERVER + path).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
