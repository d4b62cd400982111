/*
 * Holds the error code and the default space limit details, both fixed in the constructor and read
 * through getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetSpaceLimitInfo.
 */
public class DMDefaultSpaceLimitInfoResult {
    private int errorCode;
    /**
     * Stored as passed, so it may be null; the constructor does not check it against errorCode.
     */
    private DMDefaultSpaceLimitInfo defaultSpaceLimitInfo;

    public DMDefaultSpaceLimitInfoResult(int errorCode, DMDefaultSpaceLimitInfo defaultSpaceLimitInfo) {
        this.errorCode = errorCode;
        this.defaultSpaceLimitInfo = defaultSpaceLimitInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMDefaultSpaceLimitInfo getDefaultSpaceLimitInfo() {
        return defaultSpaceLimitInfo;
    }
}
