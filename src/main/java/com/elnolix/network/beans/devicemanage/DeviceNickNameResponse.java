/*
 * Holds an error code and, under data, a deviceNickName string; data and the name may each be
 * null.
 */
package com.elnolix.network.beans.devicemanage;

public class DeviceNickNameResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String deviceNickName;

        public String getDeviceNickName() { return deviceNickName; }
    }
}
