package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * The state of the device with the details of a pending disk step. Travels in intents.
 */
public class DMDeviceStatusInfo implements Serializable {
    private int status;
    private InitInfo initInfo;
    private SyncInfo syncInfo;
    private ExpandInfo expandInfo;
    private DMClientRecvInfo.DiskHealthInfo diskHealthInfo;

    public DMDeviceStatusInfo(int status, InitInfo initInfo, SyncInfo syncInfo, ExpandInfo expandInfo,
                              DMClientRecvInfo.DiskHealthInfo diskHealthInfo) {
        this.status = status;
        this.initInfo = initInfo;
        this.syncInfo = syncInfo;
        this.expandInfo = expandInfo;
        this.diskHealthInfo = diskHealthInfo;
    }

    /**
     * Null when the code is not a known DeviceStatus.
     */
    public DeviceStatus getStatus() {
        return DeviceStatus.getStatusByValue(status);
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    public SyncInfo getSyncInfo() {
        return syncInfo;
    }

    public ExpandInfo getExpandInfo() {
        return expandInfo;
    }

    /**
     * Disk init: mode is the number of disks to set up.
     */
    public static class InitInfo implements Serializable {
        private int mode;

        public InitInfo(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    /**
     * Data sync after a disk change: the expected time it takes.
     */
    public static class SyncInfo implements Serializable {
        private long dataSyncTime;

        public SyncInfo(long dataSyncTime) {
            this.dataSyncTime = dataSyncTime;
        }

        public long getDataSyncTime() {
            return dataSyncTime;
        }
    }

    /**
     * Disk extension: the capacity gained, in bytes.
     */
    public static class ExpandInfo implements Serializable {
        public long expandCapacity;

        public ExpandInfo(long expandCapacity) {
            this.expandCapacity = expandCapacity;
        }
    }
}
