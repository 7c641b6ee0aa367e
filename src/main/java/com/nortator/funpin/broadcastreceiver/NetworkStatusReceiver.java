/*
 * Turns each connectivity broadcast into one flag: it asks the system connectivity service for the
 * active network and reports true only when one exists and is connected or connecting. It then
 * passes that flag to the listener given through setNetworkStatusReceiverListener.
 */
package com.nortator.funpin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusReceiver extends BroadcastReceiver {
    private NetworkStatusReceiverListener mNetworkStatusReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNetConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            isNetConnected = true;
        }
        // The listener is called without a null check, so it must be set before the receiver is
        // registered.
        mNetworkStatusReceiverListener.onReceive(isNetConnected);
    }

    public void setNetworkStatusReceiverListener(NetworkStatusReceiverListener networkStatusReceiverListener) {
        mNetworkStatusReceiverListener = networkStatusReceiverListener;
    }
}
