/*
 * Bus event with fixed tag 11 that carries a public, mutable int eventType.
 * EVENT_SETTED_SYSTEMDISK (1) is the only type constant declared here.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class YellowBarDismissEvent implements IBus.IEvent {

    public static final int EVENT_SETTED_SYSTEMDISK=1;

    public int eventType;

    public YellowBarDismissEvent(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public int getTag() {
        return 11;
    }
}
