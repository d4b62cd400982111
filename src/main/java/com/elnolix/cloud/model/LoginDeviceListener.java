/*
 * Callback interface through which device login reports progress, success or a failure code, and a
 * device-not-ready status.
 */
package com.elnolix.cloud.model;

import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;

public interface LoginDeviceListener {

    void onLoginDeviceSuccess(boolean isToLogin);

    void onLoginProgressChange(int progress);

    void onLoginDeviceFailed(int error);

    void onDeviceNotReady(DMDeviceStatusInfo dmDeviceStatusInfo);

}
