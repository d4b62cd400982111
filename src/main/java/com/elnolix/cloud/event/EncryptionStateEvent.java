/*
 * Carries the enabled and logined flags set at construction, plus an exit flag that starts false
 * and can be set only afterward, through setExit; the tag is 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class EncryptionStateEvent implements IBus.IEvent {
    private boolean enabled;
    private boolean logined;
    private boolean exit;

    public EncryptionStateEvent(boolean enabled, boolean logined) { this.enabled = enabled; this.logined = logined; }
    public boolean isEnabled() { return enabled; }
    public boolean isLogined() { return logined; }
    public boolean isExit() { return exit; }
    public void setExit(boolean exit) { this.exit = exit; }
    @Override public int getTag() { return 0; }
}
