/*
 * Reacts to connectivity broadcasts by reading the active network. When that network is available
 * and connected, it reads it again three seconds later through the App's main handler. The
 * ConnectivityManager and NetworkInfo are kept in fields, so the delayed Runnable overwrites the
 * same values.
 */
package com.elnolix.cloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnolix.cloud.App;

public class NetworkReceiver extends BroadcastReceiver {

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // A null active network, as when there is no connection, skips the delayed re-read.
            if (netInfo != null && netInfo.isAvailable() && NetworkInfo.State.CONNECTED == netInfo.getState()) {
                App.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        netInfo = mConnectivityManager.getActiveNetworkInfo();
                    }
                }, 3000);
            }
        }
    }
}
