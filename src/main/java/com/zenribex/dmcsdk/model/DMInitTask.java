package com.zenribex.dmcsdk.model;

/**
 * Device preparation step (disk init, data sync, extend, forced firmware update) run by
 * nativeProDeviceExec with the status value.
 */
public class DMInitTask extends Request {
    private DeviceStatus deviceStatus;
    private InitListener listener;

    public DMInitTask(DeviceStatus deviceStatus, InitListener listener) {
        this.deviceStatus = deviceStatus;
        this.listener = listener;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public InitListener getListener() {
        return listener;
    }

    public interface InitListener {
        void onProgressChange(long total, long already);

        void onInitSuccess();

        void onInitFailed(DMClientRecvInfo recvInfo);
    }
}
