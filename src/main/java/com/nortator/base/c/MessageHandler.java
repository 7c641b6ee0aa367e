/*
 * Delivers messages on the main thread to a listener held weakly, so a pending message does not
 * keep the listener alive; once the listener is collected, its messages are dropped.
 */
package com.nortator.base.c;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that passes its messages to a listener it holds weakly.
 */
public class MessageHandler extends Handler {

    public interface MessageListener {
        void onMessage(Message msg);
    }

    private final WeakReference<MessageListener> listener;

    public MessageHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener target = listener.get();
        if (target != null) target.onMessage(msg);
    }
}
