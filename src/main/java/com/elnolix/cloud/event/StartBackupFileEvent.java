/*
 * Bus event with tag 15 that carries two integer codes, a backup task type and a backup switch
 * type. They are set together at construction and can be replaced one at a time.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * Description: RxBus EventBean 开启备份任务
 */

public class StartBackupFileEvent implements IBus.IEvent {


    /**
     * 备份任务类型
     */
    private int backupTaskType;
    /**
     * 备份开关类型
     */
    private int backupSwitchType;


    /**
     * Takes the task type first, then the switch type. Both are plain ints, so swapped arguments
     * still compile.
     */
    public StartBackupFileEvent(int backupTaskType, int backupSwitchType) {
        this.backupTaskType = backupTaskType;
        this.backupSwitchType = backupSwitchType;
    }

    public int getBackupTaskType() {
        return backupTaskType;
    }

    public void setBackupTaskType(int backupTaskType) {
        this.backupTaskType = backupTaskType;
    }

    public int getBackupSwitchType() {
        return backupSwitchType;
    }

    public void setBackupSwitchType(int backupSwitchType) {
        this.backupSwitchType = backupSwitchType;
    }

    @Override
    public int getTag() {
        return 15;
    }
}
