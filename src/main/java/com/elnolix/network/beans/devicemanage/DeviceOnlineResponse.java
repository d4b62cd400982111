/*
 * Holds an error code, an error message and data.device_list, each entry naming a device by
 * deviceName and deviceId with an online flag. The fields are read-only; an entry with no online
 * value reads false, and data or the list can be null.
 */
package com.elnolix.network.beans.devicemanage;

import java.util.List;

public class DeviceOnlineResponse {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public String getError_msg() { return error_msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<DeviceListBean> device_list;

        public List<DeviceListBean> getDevice_list() { return device_list; }

        public static class DeviceListBean {
            private boolean online;
            private String deviceName;
            private String deviceId;

            public boolean isOnline() { return online; }
            public String getDeviceName() { return deviceName; }
            public String getDeviceId() { return deviceId; }
        }
    }
}
