/*
 * Bus event that carries a directory name and, optionally, a file category type, and reports the
 * fixed tag 1.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class DirChangeEvent implements IBus.IEvent {

    private String name;

    /**
     * Stays -1 when the event is built with the name-only constructor.
     */
    private int fileCategoryType = -1;

    public DirChangeEvent(String name){
        this.name = name;
    }

    /**
     * The two-argument form is the only constructor that sets the category.
     */
    public DirChangeEvent(String name, int fileCategoryType){
        this.name = name;
        this.fileCategoryType = fileCategoryType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFileCategoryType() {
        return fileCategoryType;
    }

    public void setFileCategoryType(int fileCategoryType) {
        this.fileCategoryType = fileCategoryType;
    }

    @Override
    public int getTag() {
        return 1;
    }
}
