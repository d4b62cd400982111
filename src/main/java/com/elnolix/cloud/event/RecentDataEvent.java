/*
 * Bus event with tag 0 that carries a state mode and a list of picture indices. Both are filled in
 * through setters after the default constructor runs.
 */
package com.elnolix.cloud.event;

import java.util.ArrayList;

import me.yokeyword.fragmentation.event.IBus;

/**
 * 最近的Fragment 结果界面通知
 */

public class RecentDataEvent implements IBus.IEvent {
    //正常为1 编辑模式为3
    private int stateMode;
    //图片的下标
    private ArrayList<Integer> picSelectedList;

    public int getStateMode() {
        return stateMode;
    }

    public void setStateMode(int stateMode) {
        this.stateMode = stateMode;
    }

    /**
     * Returns null until setPicSelectedList is called, because nothing initialises the field.
     */
    public ArrayList<Integer> getPicSelectedList() {
        return picSelectedList;
    }

    public void setPicSelectedList(ArrayList<Integer> picSelectedList) {
        this.picSelectedList = picSelectedList;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
