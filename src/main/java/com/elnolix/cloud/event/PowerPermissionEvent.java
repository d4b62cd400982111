/*
 * Bus event with no payload, tagged 11 like the back and network change events.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class PowerPermissionEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 11;
    }
}
