/*
 * Bus event with no payload that signals by type alone, with tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FileAlbumChangeEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }
}
