/*
 * Reports a change to a face group by its id: one constructor carries a new total, the other a new
 * name, and the field not given stays 0 or null.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FaceGroupUpdateEvent implements IBus.IEvent {
    private String groupId;
    private int total;
    private String name;

    public FaceGroupUpdateEvent(String groupId, int total) { this.groupId = groupId; this.total = total; }
    public FaceGroupUpdateEvent(String groupId, String name) { this.groupId = groupId; this.name = name; }
    public String getGroupId() { return groupId; }
    public int getTotal() { return total; }
    public String getName() { return name; }
    @Override public int getTag() { return 0; }
}
