/*
 * Pairs the error code of a check for new firmware with the offered version info. Both are kept as
 * given after construction.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeCheckNewFw.
 */
public class DMOtaInfoResult {
    private int errorCode;
    private DMOtaInfo otaInfo;

    public DMOtaInfoResult(int errorCode, DMOtaInfo otaInfo) {
        this.errorCode = errorCode;
        this.otaInfo = otaInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMOtaInfo getOtaInfo() {
        return otaInfo;
    }
}
