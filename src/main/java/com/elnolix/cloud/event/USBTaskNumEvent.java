/*
 * Bus event with no payload; its only content is the fixed tag 2.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class USBTaskNumEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 2;
    }
}
