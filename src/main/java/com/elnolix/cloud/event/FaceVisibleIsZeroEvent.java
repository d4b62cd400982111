/*
 * Payload-free bus event reporting tag 3, shared with FaceServiceCloseEvent.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FaceVisibleIsZeroEvent implements IBus.IEvent {
    public FaceVisibleIsZeroEvent() {
    }

    @Override
    public int getTag() {
        return 3;
    }
}
