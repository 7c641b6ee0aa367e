/*
 * Tests the settings list, the app-lock PIN screen and the exception message screen under
 * Robolectric. The shared SettingConfig is re-initialised from the application before each test,
 * and unLocking is called with -1. tapRow opens the settings screen and clicks a row, and lock
 * feeds PINs into the lock screen one at a time. A changed setting is checked by reading it back
 * through a fresh SettingConfig, which must load the stored value and not share the in-memory one.
 */
package com.nortator.funpin.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.base.exception.ExceptionBaseActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.launch.ApplicationLockingActivity;
import com.nortator.funpin.beans.SettingConfig;
import com.nortator.widget.SecretEditorLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, the app lock and the message screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * getConfig hands out a shared instance, so changes made in one test stay on it unless init
     * resets them.
     */
    private final SettingConfig config = SettingConfig.getConfig();

    @Before
    public void init() {
        config.onInit(RuntimeEnvironment.getApplication());
        config.unLocking(-1L);
    }

    /**
     * Scrolls first and idles the looper, because findViewHolderForAdapterPosition returns null
     * for a row that has not been laid out.
     */
    private static Activity tapRow(int row) {
        Activity activity = Robolectric.setupActivity(SettingApplicationActivity.class);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.base_recycler);
        recycler.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        return activity;
    }

    /**
     * Each PIN is followed by 600 ms of main-looper time, so the screen's delayed handling of one
     * entry runs before the next entry is typed.
     */
    private static Activity lock(Intent intent, String... pins) {
        Activity activity = Robolectric.buildActivity(ApplicationLockingActivity.class, intent).setup().get();
        for (String pin : pins) {
            ((SecretEditorLayout) activity.findViewById(R.id.locking_secret)).setText(pin);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        return activity;
    }

    @Test
    public void changedSettingIsStoredAndReadBack() {
        boolean enabled = config.CLIPBOARD_ENABLE;
        Activity activity = tapRow(3);
        // A new SettingConfig reads from storage, so the flipped value shows the change was saved
        // and not just held in memory.
        SettingConfig stored = new SettingConfig();
        stored.onInit(activity);
        assertEquals(!enabled, stored.CLIPBOARD_ENABLE);
        activity.findViewById(R.id.base_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinSetTwiceLocksAndOnlyTheRightPinOpens() {
        // The first PIN sets the lock and the matching second one confirms it, after which the
        // screen finishes.
        assertTrue(lock(null, "123456", "123456").isFinishing());
        config.setAppLocking(60000L);
        assertTrue(config.isLocking());

        // A wrong PIN keeps the screen open with the error tip; the right PIN then turns locking
        // off.
        Activity activity = lock(null, "000000");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.setting_locking_password_error),
                ((TextView) activity.findViewById(R.id.locking_tip)).getText().toString());
        lock(null, "123456");
        assertFalse(config.isLocking());
    }

    @Test
    public void lockRowTurnsTheLockOffWithThePin() {
        config.setAppLocking("654321");
        // Row 5 starts the lock screen when a PIN is set; entering it finishes the screen and
        // clears LOCKING to the empty string.
        Intent intent = shadowOf(tapRow(5)).getNextStartedActivity();
        assertTrue(lock(intent, "654321").isFinishing());
        assertEquals("", config.LOCKING);
    }

    @Test
    public void messageIsShownAndTypedWordHighlighted() {
        Intent intent = new Intent().putExtra("extra.Funpin.Exception.MESSAGE", "hello world");
        Activity activity = Robolectric.buildActivity(ExceptionBaseActivity.class, intent).setup().get();
        TextView message = (TextView) activity.findViewById(R.id.base_text);
        assertEquals("hello world", message.getText().toString());
        ((EditText) activity.findViewById(R.id.base_poster)).setText("world");
        // Typing world must put exactly one ForegroundColorSpan over the 11 characters of hello
        // world.
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, 11, ForegroundColorSpan.class).length);
    }
}
