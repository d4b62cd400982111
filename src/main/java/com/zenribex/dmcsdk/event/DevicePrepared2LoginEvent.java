package com.zenribex.dmcsdk.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Posted when the device is ready to be logged in to, with the way to log in (connect type).
 */
public class DevicePrepared2LoginEvent implements IBus.IEvent {
    private int loginType;

    public DevicePrepared2LoginEvent(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
