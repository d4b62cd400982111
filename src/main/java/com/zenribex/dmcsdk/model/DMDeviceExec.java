package com.zenribex.dmcsdk.model;

/**
 * A disk operation run on the device (rename, eject, repair, init, set system disk). Progress
 * arrives through the listener as callback type 5.
 */
public class DMDeviceExec extends Request {
    private DeviceStatus deviceStatus;
    private String param1;
    private String param2;
    private String param3;
    private DeviceExecListener listener;

    /**
     * For disk operations the parameters are the disk's device, its ID and its name.
     */
    public DMDeviceExec(DeviceStatus deviceStatus, String param1, String param2, String param3,
                        DeviceExecListener listener) {
        this.deviceStatus = deviceStatus;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.listener = listener;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public DeviceExecListener getListener() {
        return listener;
    }

    public interface DeviceExecListener {
        void onProgressChange(long total, long already);

        void onExecSuccess();

        void onExecFailed(int errCode);
    }
}
