/*
 * Carries whether a cloud login succeeded and a source string given by the sender; its tag is
 * always 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class CloudLoginEvent implements IBus.IEvent {
    private boolean success;
    private String source;

    public CloudLoginEvent(boolean success, String source) { this.success = success; this.source = source; }
    public boolean isSuccess() { return success; }
    public String getSource() { return source; }
    @Override public int getTag() { return 0; }
}
