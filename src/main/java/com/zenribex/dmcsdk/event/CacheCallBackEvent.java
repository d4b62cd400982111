package com.zenribex.dmcsdk.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Posted when the native file cache changes. type 0 or 1 names the cache; flag 1 means it is
 * being updated, 2 that it is done.
 */
public class CacheCallBackEvent implements IBus.IEvent {
    private int type;
    private int flag;

    public CacheCallBackEvent(int type, int flag) {
        this.type = type;
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
