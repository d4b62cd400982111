/*
 * Bus event that stores a count and a type given at construction, with getTag always returning 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class TaskCountChangeEvent implements IBus.IEvent {
    private int count;
    private int type;

    public TaskCountChangeEvent(int count, int type) { this.count = count; this.type = type; }
    @Override public int getTag() { return 0; }
}
