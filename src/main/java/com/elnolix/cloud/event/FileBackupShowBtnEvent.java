/*
 * Carries one boolean, show, for the file backup button; its tag is always 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FileBackupShowBtnEvent implements IBus.IEvent {
    private boolean show;

    public FileBackupShowBtnEvent(boolean show) { this.show = show; }
    public boolean isShow() { return show; }
    @Override public int getTag() { return 0; }
}
