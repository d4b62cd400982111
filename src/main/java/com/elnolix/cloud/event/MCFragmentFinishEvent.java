/*
 * Bus event carrying one public integer error code from its constructor, with no validation; tag
 * 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class MCFragmentFinishEvent implements IBus.IEvent {
    public MCFragmentFinishEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int errorCode;

    @Override
    public int getTag() {
        return 0;
    }
}
