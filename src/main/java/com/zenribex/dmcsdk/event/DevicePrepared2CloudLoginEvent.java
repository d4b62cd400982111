/*
 * Payload-free bus event that acts only as a signal; its tag is always 0.
 */
package com.zenribex.dmcsdk.event;

import me.yokeyword.fragmentation.event.IBus;

public class DevicePrepared2CloudLoginEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }
}
