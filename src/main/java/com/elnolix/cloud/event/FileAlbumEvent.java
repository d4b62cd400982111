/*
 * Payload-free bus event reporting tag 2, a value several other events alongside it also return.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * RxBus EventBean 相册指定某一命名空间下扫描更新事件
 * <p>
 */

public class FileAlbumEvent implements IBus.IEvent {
    public FileAlbumEvent() {
    }

    @Override
    public int getTag() {
        return 2;
    }
}
