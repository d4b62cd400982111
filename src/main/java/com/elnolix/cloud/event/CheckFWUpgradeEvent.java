/*
 * Bus event with no payload, whose class alone signals receivers; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class CheckFWUpgradeEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 0;
    }
}
