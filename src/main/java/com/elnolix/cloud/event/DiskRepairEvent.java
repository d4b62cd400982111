/*
 * Bus event with no payload; receivers react to its type alone; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class DiskRepairEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 0;
    }
}
