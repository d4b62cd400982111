// Stands in for com.mob.pushsdk.MobPush (MobTech MobPush).
package com.mob.pushsdk;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A push service that reaches no server: the device gets a registration id of its own and the
 * receivers are kept, but no message ever arrives.
 */
public class MobPush {
    private static final String REGISTRATION_ID = UUID.randomUUID().toString();
    private static final CopyOnWriteArrayList<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();

    public static void setAlias(String alias) {
    }

    public static void setClickNotificationToLaunchMainActivity(boolean launch) {
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        callback.onCallback(REGISTRATION_ID);
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.addIfAbsent(receiver);
    }

    public static void startNotificationMonitor() {
    }
}
