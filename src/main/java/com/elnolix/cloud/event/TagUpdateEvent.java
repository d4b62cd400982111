/*
 * Bus event that may hold a list of deleted tags. The no-argument constructor leaves that list
 * null, and getTag returns 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

import java.util.List;

public class TagUpdateEvent implements IBus.IEvent {
    private List<String> deleteTags;

    public TagUpdateEvent() {}
    public TagUpdateEvent(List<String> deleteTags) { this.deleteTags = deleteTags; }
    public List<String> getDeleteTags() { return deleteTags; }
    @Override public int getTag() { return 0; }
}
