/*
 * Payload-free bus event reporting tag 2.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * 分享list change
 */
public class ShareGroupChangeEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 2;
    }
}
