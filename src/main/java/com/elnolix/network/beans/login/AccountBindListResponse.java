/*
 * Holds an integer code, not the error_code used by most sibling responses, and data.devices as an
 * array rather than a List. Each Device carries deviceId, deviceName, deviceNickName, deviceType,
 * mac, uuid and bc strings and an integer status.
 */
package com.elnolix.network.beans.login;

public class AccountBindListResponse {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private Device[] devices;

        public Device[] getDevices() { return devices; }
    }

    /**
     * Nested in the outer class rather than in DataBean, so it is named
     * AccountBindListResponse.Device. getDevices returns the array itself, so replacing an element
     * changes it for every holder of that response.
     */
    public static class Device {
        private String deviceId;
        private String deviceName;
        private String deviceNickName;
        private String deviceType;
        private String mac;
        private String uuid;
        private String bc;
        private int status;

        public String getDeviceId() { return deviceId; }
        public String getDeviceName() { return deviceName; }
        public String getDeviceNickName() { return deviceNickName; }
        public String getDeviceType() { return deviceType; }
        public String getMac() { return mac; }
        public String getUuid() { return uuid; }
        public String getBc() { return bc; }
        public int getStatus() { return status; }
    }
}
