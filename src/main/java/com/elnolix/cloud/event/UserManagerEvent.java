/*
 * Bus event holding one boolean, false until setNewUserLimitSet is called after construction. Its
 * fixed tag 0 matches the tag USBFileEvent uses.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

/**
 * 通知用户数据
 *
 */

public class UserManagerEvent implements IBus.IEvent {

    private boolean isNewUserLimitSet; //在添加新用户时返回数据主要是区分新用户有无受限

    public boolean isNewUserLimitSet() {
        return isNewUserLimitSet;
    }

    public void setNewUserLimitSet(boolean newUserLimitSet) {
        isNewUserLimitSet = newUserLimitSet;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
