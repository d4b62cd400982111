/*
 * Bus event carrying a file together with an int that says which image view it came from; tag 0.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

public class FileBrowseEndEvent implements IBus.IEvent {
    /**
     * These are the values 0 to 8 meant for the from field; the constructor does not check that
     * from matches one of them.
     */
    public static final int IMAGE_TIMEDATE = 0;
    public static final int IMAGE_PICTYPE = 1;
    public static final int IMAGE_MYSPACE = 2;
    public static final int IMAGE_PUBSPACE = 3;
    public static final int IMAGE_ENTSPACE = 4;
    public static final int IMAGE_TIME_MONTH= 5;
    public static final int IMAGE_CLUSTER= 6;
    public static final int IMAGE_CLUSTER_GRID= 7;
    public static final int IMAGE_FILE_ALBUM= 8;

    /**
     * Public and mutable, like file below, so receivers can change either one.
     */
    public int from;
    public DMFile file;

    public FileBrowseEndEvent(int from, DMFile file) {
        this.from = from;
        this.file = file;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
