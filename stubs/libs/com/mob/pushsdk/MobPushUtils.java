// Stands in for com.mob.pushsdk.MobPushUtils (MobTech MobPush).
package com.mob.pushsdk;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobPushUtils {

    /**
     * Reads the push data a notification link carries: the pushed message's title and content and its
     * extras (msgId, msgType, url...) come as the link intent's extras, answered as one JSON object in the array;
     * a link that carries none is answered with an empty array.
     */
    public static JSONArray parseSchemePluginPushIntent(Intent intent) {
        JSONObject push = new JSONObject();
        Bundle extras = intent.getExtras();
        if (extras == null) return new JSONArray();
        for (String key : extras.keySet()) {
            try {
                push.put(key, JSONObject.wrap(extras.get(key)));
            } catch (JSONException e) {
                throw new IllegalArgumentException(key, e);
            }
        }
        return new JSONArray().put(push);
    }
}
