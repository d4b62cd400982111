/*
 * Adds to the inherited error code and message a data.device_list, whose DeviceBean entries carry
 * a deviceId and a deviceName. DeviceBean is nested in the outer class, not in DataBean, and
 * either list level may be null.
 */
package com.elnolix.network.beans.login;

import com.elnolix.network.beans.BaseResponse;

import java.util.List;

public class BindDeviceResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<DeviceBean> device_list;

        public List<DeviceBean> getDevice_list() { return device_list; }
    }

    public static class DeviceBean {
        private String deviceId;
        private String deviceName;

        public String getDeviceId() { return deviceId; }
        public String getDeviceName() { return deviceName; }
    }
}
