/*
 * Immutable description of one copy or move job: a name, the target directory, the type code, an
 * offset and the files to transfer, all set once in the constructor.
 */
package com.zenribex.dmcsdk.model;

/**
 * A background copy (type 3) or move (type 4) of files into remoteDir, as nativeCopyMoveTaskAdd
 * takes it.
 */
public class CopyMoveTask {
    private String name;
    private String remoteDir;
    private int type;
    /**
     * Kept as given; nothing here checks it against the length of tasks.
     */
    private int offset;
    /**
     * The array is stored and returned by reference, so changes the caller makes through it show
     * here too.
     */
    private CloudTransferFileTask[] tasks;

    public CopyMoveTask(String name, String remoteDir, int type, int offset, CloudTransferFileTask[] tasks) {
        this.name = name;
        this.remoteDir = remoteDir;
        this.type = type;
        this.offset = offset;
        this.tasks = tasks;
    }

    public String getName() {
        return name;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public int getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public CloudTransferFileTask[] getTasks() {
        return tasks;
    }
}
