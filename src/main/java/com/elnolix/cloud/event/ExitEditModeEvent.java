/*
 * Bus event with tag 0 that carries a public needFresh flag.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * RxBus EventBean 退出编辑模式
 * <p>
 *
 */

public class ExitEditModeEvent implements IBus.IEvent{
    /**
     * The false initializer is always overwritten by the only constructor.
     */
    public boolean needFresh = false;

    public ExitEditModeEvent(boolean needFresh) {
        this.needFresh = needFresh;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
