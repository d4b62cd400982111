package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * Answer of the device to nativeProDeviceExec. errorCode 0 is success; 30001 to 30003 report bad
 * disks, counted in the health info.
 */
public class DMClientRecvInfo {
    private int errorCode;
    private DiskHealthInfo dmDiskHealthInfo;

    public DMClientRecvInfo(int errorCode, DiskHealthInfo dmDiskHealthInfo) {
        this.errorCode = errorCode;
        this.dmDiskHealthInfo = dmDiskHealthInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DiskHealthInfo getDmDiskHealthInfo() {
        return dmDiskHealthInfo;
    }

    public static class DiskHealthInfo implements Serializable {
        private int illdevNum;

        public DiskHealthInfo(int illdevNum) {
            this.illdevNum = illdevNum;
        }

        public int getIlldevNum() {
            return illdevNum;
        }
    }
}
