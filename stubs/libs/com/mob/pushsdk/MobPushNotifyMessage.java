// Stands in for com.mob.pushsdk.MobPushNotifyMessage (MobTech MobPush).
package com.mob.pushsdk;

import java.util.HashMap;

/**
 * A message shown as a notification.
 */
public class MobPushNotifyMessage {
    private String title;
    private String content;
    private long timestamp;
    private HashMap<String, String> extrasMap = new HashMap<>();

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
