/*
 * Shows that EventBus, EventDispatcher.getDefault, BusProvider.getInstance and
 * EventBusUtils.getInstance all deliver to a subscriber registered through EventBus.getInstance.
 * Posts are delivered in order before post returns. After releaseInstance, a post no longer
 * reaches that subscriber.
 */
package com.nortator.utils;

import com.nortator.funpin.event.LoginEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class Subscriber {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent event) {
            codes.add(event.code);
        }
    }

    @Test
    public void everyBusNameReachesTheSubscribersUntilRelease() {
        Subscriber subscriber = new Subscriber();
        EventBus.getInstance().register(subscriber);
        EventDispatcher.getDefault().post(new LoginEvent(16));
        BusProvider.getInstance().post(new LoginEvent(64));
        EventBusUtils.getInstance().post(new LoginEvent(1));
        EventBus.getInstance().post(new LoginEvent(2));
        // The codes arrive in posting order and are already recorded when the assert runs.
        assertEquals(java.util.Arrays.asList(16, 64, 1, 2), subscriber.codes);

        // After the release, the post through EventDispatcher.getDefault is not delivered, so the
        // list stays at four codes.
        EventBus.releaseInstance();
        EventDispatcher.getDefault().post(new LoginEvent(3));
        assertEquals(4, subscriber.codes.size());
    }
}
