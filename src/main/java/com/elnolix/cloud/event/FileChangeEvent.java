/*
 * Bus event describing a change to files, tagged 5 like the sort event. Each constructor stores a
 * type code and fills one of three payload shapes: a single source and destination file, one list
 * of files, or source and destination lists. Fields that a constructor does not set stay null.
 * Receivers must therefore read the getters that match the shape that was posted.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

public class FileChangeEvent implements IBus.IEvent {
    /**
     * These are codes for the type field. Nothing ties a code to a payload shape; for example,
     * MOVE can arrive through any of the three constructors.
     */
    public static final int ADD = 0;
    public static final int DELETE = 1;
    public static final int UPDATE = 2;
    public static final int MOVE = 3;

    /**
     * The -1 start value is always overwritten, because every constructor assigns type.
     */
    int type = -1;


    DMFile srcPath;
    DMFile desPath;
    List<DMFile> files;
    List<DMFile> srcFiles;
    List<DMFile> desFiles;

    public FileChangeEvent(int type, DMFile srcPath, DMFile desPath) {
        this.type = type;
        this.srcPath = srcPath;
        this.desPath = desPath;
    }

    public FileChangeEvent(int type, List<DMFile> files) {
        this.type = type;
        this.files = files;
    }

    /**
     * Does not check that the two lists are non-null or that they have equal length.
     */
    public FileChangeEvent(int type, List<DMFile> srcFiles, List<DMFile> desFiles) {
        this.type = type;
        this.srcFiles = srcFiles;
        this.desFiles = desFiles;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }



    /**
     * Returns the list given to the two-argument constructor or to setFile, and null after either
     * of the other constructors.
     */
    public List<DMFile> getFile() {
        return files;
    }

    public void setFile(List<DMFile> file) {
        this.files = file;
    }

    public DMFile getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(DMFile srcPath) {
        this.srcPath = srcPath;
    }

    public DMFile getDesPath() {
        return desPath;
    }

    public void setDesPath(DMFile desPath) {
        this.desPath = desPath;
    }


    public List<DMFile> getSrcFiles() {
        return srcFiles;
    }

    public void setSrcFiles(List<DMFile> srcFiles) {
        this.srcFiles = srcFiles;
    }

    public List<DMFile> getDesFiles() {
        return desFiles;
    }

    public void setDesFiles(List<DMFile> desFiles) {
        this.desFiles = desFiles;
    }

    @Override
    public int getTag() {
        return 5;
    }
}
