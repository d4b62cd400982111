/*
 * Bus event with no payload, whose class alone is the message; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class ReloadEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 0;
    }
}
