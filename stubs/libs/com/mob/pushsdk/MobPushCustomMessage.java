// Stands in for com.mob.pushsdk.MobPushCustomMessage (MobTech MobPush).
package com.mob.pushsdk;

import java.util.HashMap;

/**
 * A message passed through to the app without a notification.
 */
public class MobPushCustomMessage {
    private String content;
    private HashMap<String, String> extrasMap = new HashMap<>();

    public String getContent() {
        return content;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
