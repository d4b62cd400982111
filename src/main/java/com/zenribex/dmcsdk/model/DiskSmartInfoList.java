/*
 * Holds the status code of the S.M.A.R.T. query and the per-disk entries as a raw array, where
 * other results copy into lists.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetSmartInfo.
 */
public class DiskSmartInfoList {
    private int errorCode;
    /**
     * Kept by reference, so changes made through getDiskSmartInfos show in this object.
     */
    private DiskSmartInfo[] diskSmartInfos;

    public DiskSmartInfoList(int errorCode, DiskSmartInfo[] diskSmartInfos) {
        this.errorCode = errorCode;
        this.diskSmartInfos = diskSmartInfos;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DiskSmartInfo[] getDiskSmartInfos() {
        return diskSmartInfos;
    }
}
