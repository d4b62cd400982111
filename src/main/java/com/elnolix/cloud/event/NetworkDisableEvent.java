/*
 * Payload-free bus event reporting the fixed tag 11.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class NetworkDisableEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 11;
    }
}
