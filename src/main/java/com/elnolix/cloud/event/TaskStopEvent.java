/*
 * Data-free bus event whose getTag always returns 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class TaskStopEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }
}
