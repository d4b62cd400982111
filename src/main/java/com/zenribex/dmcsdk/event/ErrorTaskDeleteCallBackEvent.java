package com.zenribex.dmcsdk.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Posted when failed tasks were deleted. taskType 1 is upload/download, 2 is backup.
 */
public class ErrorTaskDeleteCallBackEvent implements IBus.IEvent {
    private int taskType;

    public ErrorTaskDeleteCallBackEvent(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
