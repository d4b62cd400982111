/*
 * Carries only the error code of a request info query, set once in the constructor.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetRequestInfo.
 */
public class DMRequestInfoResult {
    private int errorCode;

    public DMRequestInfoResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
