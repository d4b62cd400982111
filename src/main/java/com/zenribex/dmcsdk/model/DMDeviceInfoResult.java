/*
 * Pairs an int error code with the device info returned by one query. Both are stored as given,
 * and the fields are package-private so classes in this package can read them directly.
 */
package com.zenribex.dmcsdk.model;

import longsys.commonlibrary.bean.DMDeviceInfo;

public class DMDeviceInfoResult {
    int errorCode;
    DMDeviceInfo deviceInfo;

    /**
     * Nothing is checked here, so deviceInfo may be null whenever the caller passed null, for
     * example alongside a non-zero errorCode.
     */
    public DMDeviceInfoResult(int errorCode, DMDeviceInfo deviceInfo) {
        this.errorCode = errorCode;
        this.deviceInfo = deviceInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public DMDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DMDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
