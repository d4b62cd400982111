/*
 * Bus event with no payload, tagged 5, the same tag as the file change event.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FileSortEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 5;
    }
}
