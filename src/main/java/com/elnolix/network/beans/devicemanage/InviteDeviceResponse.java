/*
 * Describes one device: an error code and message, and under data its uuid, deviceId, deviceName,
 * deviceType, mac and online flag. The outer class implements Serializable, so a whole instance
 * can pass through Java serialization.
 */
package com.elnolix.network.beans.devicemanage;

import java.io.Serializable;

public class InviteDeviceResponse implements Serializable {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public String getError_msg() { return error_msg; }
    public DataBean getData() { return data; }

    /**
     * Must stay Serializable, because the outer class holds it in a non-transient field, and
     * serializing the outer object would otherwise throw NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String uuid;
        private String deviceId;
        private String deviceName;
        private String deviceType;
        private String mac;
        private boolean online;

        public String getUuid() { return uuid; }
        public String getDeviceId() { return deviceId; }
        public String getDeviceName() { return deviceName; }
        public String getDeviceType() { return deviceType; }
        public String getMac() { return mac; }
        public boolean isOnline() { return online; }
    }
}
