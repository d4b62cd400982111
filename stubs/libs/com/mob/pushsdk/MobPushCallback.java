// Stands in for com.mob.pushsdk.MobPushCallback (MobTech MobPush).
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
