package com.nortator.utils;

/**
 * Another name of the app's event bus (see EventBus).
 */
public class EventBusUtils {
    public static org.greenrobot.eventbus.EventBus getInstance() {
        return EventBus.bus();
    }
}
