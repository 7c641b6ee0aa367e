/*
 * Checks two persisted settings. A member saved through MemberManager is read back after a fresh
 * onInit until onLeave clears it, and SettingConfig's isLocking depends on a password plus an
 * expiry window. Each onInit call reloads from storage, which stands for an app restart.
 */
package com.nortator.funpin.beans;

import android.content.Context;

import com.nortator.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberSettingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedMemberSurvivesRestartUntilLeave() {
        AppPrefs.init(context);
        MemberManager.onInit(context);
        Member member = new Member();
        member.uid = "7";
        member.nickname = "ann";
        member.setToken("tok");
        MemberManager.onSave(member);

        // A second onInit rereads the stored member, so the asserts show the save outlived the
        // in-memory state.
        MemberManager.onInit(context);
        assertTrue(MemberManager.isMemberAvalid());
        assertEquals("tok", MemberManager.getToken());
        assertEquals("ann", MemberManager.getNickName());

        // After onLeave, re-initialising finds no valid member.
        MemberManager.onLeave();
        MemberManager.onInit(context);
        assertFalse(MemberManager.isMemberAvalid());
    }

    @Test
    public void lockingFollowsPasswordAndExpire() {
        SettingConfig config = SettingConfig.getConfig();
        config.onInit(context);
        assertFalse(config.isLocking());

        config.setAppLocking("1234");
        // With a password set, an expiry of -1 keeps the app locked.
        config.setAppLocking(-1L);
        assertTrue(config.isLocking());

        // With a 60000 ms window, unlocking now leaves it open. An unlock 120000 ms ago is past
        // the window, so it locks again.
        config.setAppLocking(60000L);
        config.unLocking(System.currentTimeMillis());
        assertFalse(config.isLocking());
        config.unLocking(System.currentTimeMillis() - 120000L);
        assertTrue(config.isLocking());
    }
}
