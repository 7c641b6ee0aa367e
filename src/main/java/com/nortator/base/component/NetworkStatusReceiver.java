/*
 * Relays connectivity broadcasts to a static, process-wide list of listeners that every receiver
 * instance shares. The list is created on the first addListener call. clearListeners sets it back
 * to null, so a later add starts a fresh list. Each broadcast checks connectivity once and passes
 * the same boolean to every registered listener.
 */
package com.nortator.base.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortator.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkStatusReceiver extends BroadcastReceiver {
    public static List<NetworkStatusListener> listeners;

    public static void addListener(NetworkStatusListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<NetworkStatusListener>();
        }
        // Duplicates are skipped, so a listener is called at most once per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NetworkStatusListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public static void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkUtils.isConnected(context);
        if (null != listeners) {
            // Listeners should not add or remove themselves inside onNetworkChanged, because the
            // for-each iterator over the ArrayList fails on concurrent modification.
            for (NetworkStatusListener listener : listeners) {
                listener.onNetworkChanged(connected);
            }
        }
    }

    public interface NetworkStatusListener {
        void onNetworkChanged(boolean isConnected);
    }
}
