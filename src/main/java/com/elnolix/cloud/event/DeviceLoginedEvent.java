/*
 * Carries one integer code from a device login to subscribers; its tag is always 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class DeviceLoginedEvent implements IBus.IEvent {
    private int code;

    public DeviceLoginedEvent(int code) { this.code = code; }
    public int getCode() { return code; }
    @Override public int getTag() { return 0; }
}
