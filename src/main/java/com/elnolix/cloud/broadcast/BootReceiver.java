/*
 * Declares a broadcast receiver whose onReceive does nothing with the intent it gets.
 */
package com.elnolix.cloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
