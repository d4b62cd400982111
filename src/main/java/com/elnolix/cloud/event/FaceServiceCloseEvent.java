/*
 * Payload-free bus event reporting tag 3, the same value FaceVisibleIsZeroEvent uses.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FaceServiceCloseEvent implements IBus.IEvent {

    public FaceServiceCloseEvent() {
    }

    @Override
    public int getTag() {
        return 3;
    }
}
