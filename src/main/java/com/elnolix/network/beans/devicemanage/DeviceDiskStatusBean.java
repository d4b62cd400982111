/*
 * Maps a device status response that declares its own error_code and error_msg instead of
 * extending BaseResponse. Its data holds the device init status plus nested disk and OTA objects,
 * each carrying one status integer. DiskStatusBean separately maps a fuller disk record with mode,
 * sync time, capacities and expand time.
 */
package com.elnolix.network.beans.devicemanage;

import com.google.gson.annotations.SerializedName;

/**
 * =============================================
 * Description：  设备磁盘状态
 */
public class DeviceDiskStatusBean {
    @SerializedName("error_code")
    int errorCode;//0请求成功

    @SerializedName("error_msg")
    String errorMsg;

    /**
     * Has no annotation, so Gson reads the JSON key data.
     */
    private DataBean data;

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public class DataBean {

        @SerializedName("device_init_status")
        int deviceInitStatus;

        /**
         * Null when ota_status is missing from the data object, and the same holds for
         * disk_status.
         */
        public OtaStatus getOtaStatus() {
            return otaStatus;
        }

        public int getDeviceInitStatus() {

            return deviceInitStatus;
        }

        @SerializedName("disk_status")
        DiskStatus diskStatus;
        @SerializedName("ota_status")
        OtaStatus otaStatus;

        public DiskStatus getDiskStatus() {
            return diskStatus;
        }
    }

    public class OtaStatus {
        @SerializedName("status")
        int status;

        public int getStatus() {
            return status;
        }
    }

    public class DiskStatus {
        @SerializedName("status")
        int status;

        public int getStatus() {
            return status;
        }
    }

    /**
     * Capacities and times are longs; the sample capacity 4000787030016 is larger than an int can
     * hold.
     */
    public class DiskStatusBean {

        /**
         * status : 0
         * init_mode : 0
         * data_sync_time : 0
         * curent_disk_capacity : 4000787030016
         * expand_capacity : 0
         * expand_time : 0
         */
        @SerializedName("status")
        int status;
        @SerializedName("init_mode")
        int initMode;
        @SerializedName("data_sync_time")
        long syncTime;
        /**
         * The key keeps the server's spelling "curent", so changing the string here would leave
         * this field at 0.
         */
        @SerializedName("curent_disk_capacity")
        long diskCapacity;//磁盘总容量，不计恢复空间
        @SerializedName("expand_capacity")
        long expandCapacity;
        @SerializedName("expand_time")
        long expandTime;


        public int getStatus() {
            return status;
        }

        public int getInitMode() {
            return initMode;
        }

        public long getSyncTime() {
            return syncTime;
        }

        public long getDiskCapacity() {
            return diskCapacity;
        }

        public long getExpandCapacity() {
            return expandCapacity;
        }

        public long getExpandTime() {
            return expandTime;
        }
    }

}
