/*
 * Extends DeviceConnect to read and replace the inherited mListener field directly and to carry a
 * gateway string. All three constructors forward to the superclass unchanged.
 */
package com.zenribex.dmcsdk.impl;

import longsys.commonlibrary.bean.DMDevice;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;

public class DecorateDeviceConnect extends DeviceConnect {
    /**
     * Held only in this subclass: it is null until setGateway is called, and no constructor sets
     * it.
     */
    private String gateway;

    public DecorateDeviceConnect(DMDevice device) {
        super(device);
    }

    public DecorateDeviceConnect(UserService userService, String ip) {
        super(userService, ip);
    }

    public DecorateDeviceConnect(UserService userService, DMDevice device) {
        super(userService, device);
    }

    public DeviceConnectListener getDeviceConnectListener(){
        return mListener;
    }

    @Override
    public void setDeviceConnectListener(DeviceConnectListener listener) {
        this.mListener = listener;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
}
