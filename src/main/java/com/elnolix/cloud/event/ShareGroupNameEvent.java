/*
 * Carries one share group name string to subscribers; its tag is always 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class ShareGroupNameEvent implements IBus.IEvent {
    private String groupName;

    public ShareGroupNameEvent(String groupName) { this.groupName = groupName; }
    public String getGroupName() { return groupName; }
    @Override public int getTag() { return 0; }
}
