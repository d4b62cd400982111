/*
 * Bus event that carries no data and is known only by its fixed tag, 11.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class BackEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 11;
    }
}
