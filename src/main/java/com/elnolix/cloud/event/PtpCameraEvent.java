/*
 * Bus event carrying a connect flag and the PTP camera object it refers to; tag 12.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.ptp.Camera;

import me.yokeyword.fragmentation.event.IBus;

public class PtpCameraEvent implements IBus.IEvent {
    public PtpCameraEvent(boolean connect, Camera camera) {
        this.camera = camera;
        this.connect = connect;
    }

    public boolean connect;
    /**
     * The camera is stored as given, even when connect is false.
     */
    public Camera camera;

    @Override
    public int getTag() {
        return 12;
    }
}
