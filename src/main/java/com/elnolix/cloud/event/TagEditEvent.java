/*
 * Bus event that holds one new tag string, fixed at construction, with getTag always returning 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class TagEditEvent implements IBus.IEvent {
    private String newTag;

    public TagEditEvent(String newTag) { this.newTag = newTag; }
    public String getNewTag() { return newTag; }
    @Override public int getTag() { return 0; }
}
