/*
 * Pairs the status code of the user space query with the total and free space, stored as passed
 * with no null check.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetUserSpaceInfo.
 */
public class DMUserSpaceResult {
    private int errorCode;
    private DMUserSpace userSpace;

    public DMUserSpaceResult(int errorCode, DMUserSpace userSpace) {
        this.errorCode = errorCode;
        this.userSpace = userSpace;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMUserSpace getUserSpace() {
        return userSpace;
    }
}
