/*
 * Carries only the error code of a login by auth, with no other payload.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeLoginDeviceByAuth.
 */
public class DMLoginResult {
    private int errorCode;

    public DMLoginResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
