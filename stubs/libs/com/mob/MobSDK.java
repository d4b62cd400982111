// Stands in for com.mob.MobSDK (MobTech MobSDK).
package com.mob;

public class MobSDK {

    /**
     * Records whether the user accepted the privacy policy; nothing else depends on it here.
     */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
    }
}
