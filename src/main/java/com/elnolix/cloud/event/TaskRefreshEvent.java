package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * RxBus EventBean 任务刷新事件
 * <p>
 */

public class TaskRefreshEvent implements IBus.IEvent {
    /**
     * 任务队列有变化
     */
    @Override
    public int getTag() {
        // Tag 7 is used by no other event here.
        return 7;
    }
}
