/*
 * Bus event carrying a connected flag next to an Android NetworkInfo object; tag 11.
 */
package com.elnolix.cloud.event;

import android.net.NetworkInfo;

import me.yokeyword.fragmentation.event.IBus;

public class NetworkChangeEvent implements IBus.IEvent {


    public NetworkChangeEvent(boolean isConnected, NetworkInfo netInfo) {
        this.isConnected = isConnected;
        this.netInfo = netInfo;
    }

    public boolean isConnected;
    /**
     * Both public fields are set together, but nothing checks that isConnected agrees with
     * netInfo, and netInfo may be null.
     */
    public NetworkInfo netInfo;


    @Override
    public int getTag() {
        return 11;
    }
}
