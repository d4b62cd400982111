/*
 * Bus event carrying one public integer status from its constructor, stored with no range check;
 * tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class DevicePrepareEvent implements IBus.IEvent {

    public DevicePrepareEvent(int status) {
        this.status = status;
    }

    public int status;

    @Override
    public int getTag() {
        return 0;
    }
}
