/*
 * A Request that copies several source files into one destination, with an optional listener that
 * receives progress as processed and total lengths. The constructor turns the source list into an
 * array. The getters and setters expose the array, the destination and the listener directly.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

public class DMCopy extends Request {
    private DMFile[] srcPath;
    private DMFile desPath;
    private CopyListener listener;

    public DMCopy() {
        super();
    }

    public DMCopy(List<DMFile> srcFiles, DMFile desFile, CopyListener listener) {
        super();
        this.desPath = desFile;
        this.listener = listener;
        // The array is sized to the list so toArray fills it in place. A null srcFiles throws
        // NullPointerException here.
        this.srcPath = new DMFile[srcFiles.size()];
        srcFiles.toArray(this.srcPath);
    }

    public DMFile getDesPath() {
        return desPath;
    }

    public void setDesPath(DMFile desPath) {
        this.desPath = desPath;
    }

    public DMFile[] getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(DMFile[] srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * 获取Copy过程监听器
     * @return
     */
    public DMCopy.CopyListener getCopyListener() {
        return listener;
    }
    /**
     * 设置Copy操作监听
     * @param listener  监听
     */
    public void setCopyListener(DMCopy.CopyListener listener) {
        this.listener = listener;
    }

    /**
     * This listener reports progress only, with no success or failure callback. The async variant
     * adds both.
     */
    public interface CopyListener {
        void onProgressChange(long processLen, long totalLen);
    }
}
