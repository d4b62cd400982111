/*
 * Bus event with no payload, tagged 12, the same tag the camera connection event uses.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class DeviceSwitchEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 12;
    }
}
