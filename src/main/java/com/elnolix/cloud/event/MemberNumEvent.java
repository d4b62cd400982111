/*
 * Carries a single member count to subscribers; getTag always returns 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class MemberNumEvent implements IBus.IEvent {
    private int count;

    public MemberNumEvent(int count) { this.count = count; }
    public int getCount() { return count; }
    @Override public int getTag() { return 0; }
}
