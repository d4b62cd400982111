/*
 * Pairs the error code of a firmware version query with the version text. Both are kept as given
 * and never change after construction.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetFWVersion.
 */
public class DMFwVersionResult {
    private int errorCode;
    private String fwVersion;

    public DMFwVersionResult(int errorCode, String fwVersion) {
        this.errorCode = errorCode;
        this.fwVersion = fwVersion;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFwVersion() {
        return fwVersion;
    }
}
