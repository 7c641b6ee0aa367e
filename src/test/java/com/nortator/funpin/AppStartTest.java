/*
 * Checks that the clipboard activity, started from StartScreen's intent with an empty third
 * argument, comes up and is not finishing.
 */
package com.nortator.funpin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

/** What the start command starts comes up and stays. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCommandShowsTheScreen() throws Exception {
        Activity activity = StartScreen.show(StartScreen.intentFor(RuntimeEnvironment.getApplication(),
                ".Clipboard.ClipboardActivity", ""));
        assertFalse(activity.isFinishing());
    }
}
