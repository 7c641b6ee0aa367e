package com.nortator.utils;

/**
 * Another name of the app's event bus (see EventBus).
 */
public class BusProvider {
    public static org.greenrobot.eventbus.EventBus getInstance() {
        return EventBus.bus();
    }
}
