/*
 * Callback that receives whether a network is connected or connecting.
 */
package com.nortator.funpin.broadcastreceiver;

public interface NetworkStatusReceiverListener {
    void onReceive(boolean IsNetConnected);
}
