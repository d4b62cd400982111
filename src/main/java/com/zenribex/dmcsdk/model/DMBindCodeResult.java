/*
 * Immutable pair of the native error code and the bind code, both set in the constructor.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetBindCode.
 */
public class DMBindCodeResult {
    private int errorCode;
    /**
     * Kept as the native layer passed it, even when errorCode is nonzero.
     */
    private String bindCode;

    public DMBindCodeResult(int errorCode, String bindCode) {
        this.errorCode = errorCode;
        this.bindCode = bindCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getBindCode() {
        return bindCode;
    }
}
