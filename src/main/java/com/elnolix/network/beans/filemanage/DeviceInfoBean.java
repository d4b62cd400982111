/*
 * Maps a device info reply onto Java fields through Gson @SerializedName annotations, so each JSON
 * key may differ from the field name it fills. The outer class adds only the data object to the
 * inherited base fields, and the inner class offers getters only, with no setters.
 */
package com.elnolix.network.beans.filemanage;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseResponse;

public class DeviceInfoBean extends BaseResponse {

    /**
     * The JSON key data lands in deviceInfo, so renaming the field is harmless but changing the
     * annotation string changes what is read.
     */
    @SerializedName("data")
    private DataBean deviceInfo;

    public DataBean getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Non-static inner class: each instance keeps an implicit reference to an enclosing
     * DeviceInfoBean, and plain Java code can only create one through an outer instance.
     */
    public class DataBean {

        @SerializedName("mac")
        String mac;
        /**
         * The keys wan_wired_ip and wan_wired_mask fill ip and mask, so getIp and getMask return
         * those values.
         */
        @SerializedName("wan_wired_ip")
        String ip;
        @SerializedName("wan_wired_mask")
        String mask;
        @SerializedName("gateway")
        String gateway;
        @SerializedName("dns1")
        String dns1;
        @SerializedName("dns2")
        String dns2;

        @SerializedName("model_name")
        String modelName;
        @SerializedName("device_model")
        String model;
        @SerializedName("version_code")
        String versionCode;
        @SerializedName("version_flag")
        int versionFlag;
        /**
         * The upgrade_time key is stored as an int named time and returned by getTime.
         */
        @SerializedName("upgrade_time")
        int time;
        @SerializedName("fw_version")
        String fwVersion;
        @SerializedName("mcu_version")
        String mcuVersion;
        /**
         * Capacities are longs, so values past 2,147,483,647 fit without wrapping.
         */
        @SerializedName("total_capacity")
        long totalCapacity;
        @SerializedName("free_capacity")
        long freeCapacity;
        @SerializedName("custom_code")
        String customCode;
        @SerializedName("device_name")
        String deviceName;
        @SerializedName("device_id")
        String deviceId;

        public String getModel() {
            return model;
        }

        public String getCustomCode() {
            return customCode;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public int getVersionFlag() {
            return versionFlag;
        }

        public String getMac() {
            return mac;
        }

        public String getIp() {
            return ip;
        }

        public String getMask() {
            return mask;
        }

        public int getTime() {
            return time;
        }

        public String getFwVersion() {
            return fwVersion;
        }


        public String getGateway() {
            return gateway;
        }

        public String getDns1() {
            return dns1;
        }

        public String getDns2() {
            return dns2;
        }

        public long getTotalCapacity() {
            return totalCapacity;
        }

        public long getFreeCapacity() {
            return freeCapacity;
        }


        public String getMcuVersion() {
            return mcuVersion;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getModelName() {
            return modelName;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
