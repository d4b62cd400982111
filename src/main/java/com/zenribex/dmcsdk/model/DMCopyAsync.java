/*
 * A Request with the same shape as DMCopy, holding sources, a destination and a listener. Its
 * listener also reports success, and reports failure with an int error code, alongside progress.
 * The constructor converts the source list to an array in the same way.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

public class DMCopyAsync extends Request {
    private DMFile[] srcPath;
    private DMFile desPath;
    private CopyListener listener;

    public DMCopyAsync() {
        super();
    }

    public DMCopyAsync(List<DMFile> srcFiles, DMFile desFile, CopyListener listener) {
        super();
        this.desPath = desFile;
        this.listener = listener;
        // The array is sized to the list so toArray fills this exact array. A null list throws
        // NullPointerException.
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
    public DMCopyAsync.CopyListener getCopyListener() {
        return listener;
    }
    /**
     * 设置Copy操作监听
     * @param listener  监听
     */
    public void setCopyListener(DMCopyAsync.CopyListener listener) {
        this.listener = listener;
    }

    /**
     * Implementations must provide all three callbacks. Failure carries only an int error code.
     */
    public interface CopyListener {
        void onProgressChange(long processLen, long totalLen);

        void onCopySuccess();

        void onCopyFailed(int errCode);
    }
}
