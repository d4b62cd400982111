/*
 * Pairs an error code with the bucket ID of the hidden space. Both are read-only after
 * construction, and the ID is a long.
 */
package com.zenribex.dmcsdk.model;

/**
 * The bucket of the hidden space.
 */
public class DMHideSpaceInfo {
    private int errorCode;
    private long bucketId;

    public DMHideSpaceInfo(int errorCode, long bucketId) {
        this.errorCode = errorCode;
        this.bucketId = bucketId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getBucketId() {
        return bucketId;
    }
}
