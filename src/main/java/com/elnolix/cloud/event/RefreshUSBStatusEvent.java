/*
 * Payload-free bus event reporting tag 2, shared with the share-group and album events.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * 刷新彩印界面usb状态
 */

public class RefreshUSBStatusEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 2;
    }
}
