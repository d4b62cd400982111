/*
 * Bus event that names a module code and whether to hide it; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class HomeModuleHideEvent implements IBus.IEvent {
    /**
     * The codes skip 3, going from 2 to 4, and the constructor accepts any int without checking it
     * against them.
     */
    public static final int MODULE_RECENT = 0, MODULE_BACKUP = 1, MODULE_BAIDU = 2, MODULE_XUNLEI = 4;

    public HomeModuleHideEvent(int module, boolean hide) {
        this.module = module;
        this.hide = hide;
    }

    public int module;
    public boolean hide;

    @Override
    public int getTag() {
        return 0;
    }
}
