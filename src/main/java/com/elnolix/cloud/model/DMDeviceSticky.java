/*
 * Pairs an online flag with a list of DMDevice objects so both can be passed as one value; there
 * is no logic beyond accessors.
 */
package com.elnolix.cloud.model;

import java.util.List;

import longsys.commonlibrary.bean.DMDevice;

public class DMDeviceSticky {

    /**
     * 标记这组 DMDevices 是否在线
     */
    private boolean online;

    /**
     * Stored and returned by reference, not copied.
     */
    private List<DMDevice> devices;

    public DMDeviceSticky(boolean online, List<DMDevice> devices) {
        this.online = online;
        this.devices = devices;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public List<DMDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<DMDevice> devices) {
        this.devices = devices;
    }
}
