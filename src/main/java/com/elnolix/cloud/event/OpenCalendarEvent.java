/*
 * Bus event with no payload, tagged 1100, unlike the 110 used by the album events.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class OpenCalendarEvent implements IBus.IEvent {


    @Override
    public int getTag() {
        return 1100;
    }
}
