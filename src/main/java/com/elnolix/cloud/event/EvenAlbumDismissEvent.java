/*
 * Payload-free bus event reporting tag 110, the same tag EvenAlbumEvent returns.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class EvenAlbumDismissEvent implements IBus.IEvent {
    public EvenAlbumDismissEvent() {
    }

    @Override
    public int getTag() {
        return 110;
    }
}
