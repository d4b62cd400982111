/*
 * Payload-free bus event reporting tag 110, the same value as EvenAlbumDismissEvent, so the tag
 * alone does not tell the two apart.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * RxBus EventBean 影集切换事件
 * <p>
 */

public class EvenAlbumEvent implements IBus.IEvent {
    public EvenAlbumEvent() {
    }

    @Override
    public int getTag() {
        return 110;
    }
}
