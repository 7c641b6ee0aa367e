package com.nortator.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: greenrobot's default bus, which EventBusUtils, BusProvider and
 * EventDispatcher hand on to as well. Subscribers mark their methods with
 * org.greenrobot.eventbus.Subscribe.
 */
public class EventBus {

    private static EventBus instance;

    private final List<Object> subscribers = new ArrayList<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) instance = new EventBus();
        return instance;
    }

    /**
     * Unregisters the subscribers registered through the instance, and drops it.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            for (Object subscriber : instance.subscribers) bus().unregister(subscriber);
            instance = null;
        }
    }

    /**
     * Registers each subscriber until releaseInstance.
     */
    public synchronized void register(Object... subscribers) {
        for (Object subscriber : subscribers) {
            if (!bus().isRegistered(subscriber)) {
                bus().register(subscriber);
                this.subscribers.add(subscriber);
            }
        }
    }

    public void post(Object event) {
        bus().post(event);
    }

    static org.greenrobot.eventbus.EventBus bus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
