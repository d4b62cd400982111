/*
 * Bus event with no payload and tag 0, whose class is the whole message.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * 地图刷新事件
 */

public class MapRefreshEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 0;
    }
}
