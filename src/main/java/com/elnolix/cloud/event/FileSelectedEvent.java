/*
 * Bus event carrying a target string with selected and total counts; tag 3. The no-argument and
 * one-argument constructors leave both counts at 0. The no-argument form also leaves target null.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FileSelectedEvent implements IBus.IEvent {

    public FileSelectedEvent(String target, int selectedSize, int totalSize) {
        this.target = target;
        this.selectedSize = selectedSize;
        this.totalSize = totalSize;
    }

    public int selectedSize;
    public int totalSize;
    private String target;

    public FileSelectedEvent() {
    }

    public FileSelectedEvent(String target){
        this.target = target;
    }

    @Override
    public int getTag() {
        return 3;
    }

}
