/*
 * Bus event with tag 2 that carries one DMFile and a list of DMFiles, read back through
 * getSelectedFiles.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

/**
 * 分享项目有变化了
 */

public class ShareGroupFileChangeEvent implements IBus.IEvent {

    DMFile dmFile;

    /**
     * Starts as an empty list, so it is non-null after the one-argument constructor. The
     * two-argument constructor stores the caller's list as it is, including null.
     */
    List<DMFile> dmFiles = new ArrayList<>();


    public ShareGroupFileChangeEvent(DMFile dmFile) {
        this.dmFile = dmFile;
    }

    public ShareGroupFileChangeEvent(DMFile dmFile, List<DMFile> dmFiles) {
        this.dmFile = dmFile;
        this.dmFiles = dmFiles;
    }

    public DMFile getDmFile() {
        return dmFile;
    }

    public List<DMFile> getSelectedFiles() {
        return dmFiles;
    }


    @Override
    public int getTag() {
        return 2;
    }
}
