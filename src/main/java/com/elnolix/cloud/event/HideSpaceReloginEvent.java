/*
 * Payload-free bus event with only the default constructor, reporting tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class HideSpaceReloginEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }
}
