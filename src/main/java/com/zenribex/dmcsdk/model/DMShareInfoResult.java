/*
 * Pairs the error code of a share creation with the resulting DMShareInfo. Both are stored as
 * given and never change.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of the native share creation.
 */
public class DMShareInfoResult {
    private int errorCode;
    private DMShareInfo info;

    public DMShareInfoResult(int errorCode, DMShareInfo info) {
        this.errorCode = errorCode;
        this.info = info;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMShareInfo getInfo() {
        return info;
    }
}
