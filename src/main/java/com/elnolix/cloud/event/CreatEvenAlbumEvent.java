/*
 * Bus event carrying a path, a title and optionally a list of files; tag 110, the same as the
 * month-browse event. With the two-argument constructor the default list is kept, so
 * getSelectedFiles returns an empty list rather than null.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

public class CreatEvenAlbumEvent implements IBus.IEvent {
    public CreatEvenAlbumEvent(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public CreatEvenAlbumEvent(String path, String title, List<DMFile> dmFiles) {
        this.path = path;
        this.title = title;
        this.dmFiles = dmFiles;
    }


    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    String path;
    String title;

    /**
     * The three-argument constructor replaces this with the caller's list reference; otherwise it
     * stays an empty ArrayList.
     */
    List<DMFile> dmFiles = new ArrayList<>();

    public List<DMFile> getSelectedFiles() {
        return dmFiles;
    }

    @Override
    public int getTag() {
        return 110;
    }
}
