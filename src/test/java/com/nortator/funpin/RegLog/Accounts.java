package com.nortator.funpin.RegLog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortator.backend.BackendServer;
import com.nortator.funpin.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the older account screens: the backend stand-in, waiting, signing in through the form. */
public class Accounts {
    private static int count;

    /** Starts the stand-in and points the app at it, before the app's URL classes load. */
    public static void backend() throws Exception {
        BackendServer.ensure(); // at the port the build reserves for the tests
    }

    public static String mail() {
        return "u" + System.nanoTime() + "_" + count++ + "@mail.example";
    }

    /** A GET of /v2/PATH on the stand-in. */
    public static JSONObject get(String path) throws Exception {
        String url = System.getProperty(BackendServer.PROPERTY) + "/v2/" + path;
        return JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    public static String register(String password) throws Exception {
        String mail = mail();
        get("user/register?nickname=nick&account=" + mail + "&password=" + password);
        return mail;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /** Starts the activity that an intent names, through its lifecycle. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Fills the sign-in form, taps the button and waits until the progress bar hides again. */
    public static RegLogTestActivity signIn(String mail, String password) throws InterruptedException {
        final RegLogTestActivity a = Robolectric.buildActivity(RegLogTestActivity.class).setup().get();
        type(a, R.id.email_field, mail);
        type(a, R.id.pw_field, password);
        a.findViewById(R.id.login_btn).performClick();
        waitFor(() -> a.findViewById(R.id.login_progressbar).getVisibility() == View.GONE);
        return a;
    }
}
