package com.nortator.utils;

/**
 * Another name of the app's event bus (see EventBus).
 */
public class EventDispatcher {
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return EventBus.bus();
    }
}
