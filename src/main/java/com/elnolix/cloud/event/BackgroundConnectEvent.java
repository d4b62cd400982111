/*
 * Bus event with no payload, so its type alone is the signal; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class BackgroundConnectEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 0;
    }
}
