/*
 * Bus event that holds an int flag, set by the constructor, in the public field switchFlag; getTag
 * returns 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * 用于更改任务图标
 */
public class TaskStatusEvent implements IBus.IEvent {


    /**
     * Not checked against the TAG_ constants; any int passed in is kept as given.
     */
    public int switchFlag = 0;

    public static final int TAG_NONE_TASK_ICON = 1;
    public static final int TAG_RUN_TASK_ICON = 2;
    public static final int TAG_STOP_TASK_ICON = 3;


    public TaskStatusEvent(int flag) {
        switchFlag = flag;
    }


    @Override
    public int getTag() {
        return 0;
    }
}
