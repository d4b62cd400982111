/*
 * Carries one boolean saying whether edit mode is on; its tag is always 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class EditStateEvent implements IBus.IEvent {
    private boolean edit;

    public EditStateEvent(boolean edit) { this.edit = edit; }
    public boolean isEdit() { return edit; }
    @Override public int getTag() { return 0; }
}
