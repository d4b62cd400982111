/*
 * Immutable pair of the native error code and the list of disk states, both fixed in the
 * constructor and read through getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetDiskStatusInfos.
 */
public class DMDiskStatusInfoListResult {
    private int errorCode;
    /**
     * Stored as passed and not checked, so it may be null when errorCode is nonzero.
     */
    private DMDiskStatusInfoList diskStatusInfoList;

    public DMDiskStatusInfoListResult(int errorCode, DMDiskStatusInfoList diskStatusInfoList) {
        this.errorCode = errorCode;
        this.diskStatusInfoList = diskStatusInfoList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMDiskStatusInfoList getDiskStatusInfoList() {
        return diskStatusInfoList;
    }
}
