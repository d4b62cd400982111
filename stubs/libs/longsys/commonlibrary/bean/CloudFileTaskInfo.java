// Stands in for longsys.commonlibrary.bean.CloudFileTaskInfo (the vendor's common library, not served): the tree's com.zenribex.dmcsdk.model.CloudFileTaskInfo under the accessor names the newer code uses, plus share-task fields.
package longsys.commonlibrary.bean;

import java.util.List;

public class CloudFileTaskInfo extends com.zenribex.dmcsdk.model.CloudFileTaskInfo {
    public enum PLAFTORM {
        ANDROID, OS
    }

    private String shareTaskId;
    private String shareKey;
    private String sharePath;
    private String shareName;
    private long completedTime;

    public CloudFileTaskInfo(int taskId) {
        super(0, 0, 0, 0, null);
        setTaskID(taskId);
    }

    /** A share download task as the share-task list reports it. */
    public CloudFileTaskInfo(String shareTaskId, String shareKey, String sharePath, String srcPath, String desPath,
                             String shareName, String title, int isDir, int type, long totalBytes, long completedBytes,
                             int status, long speed) {
        super(type, 0, 0, 0, desPath);
        this.shareTaskId = shareTaskId;
        this.shareKey = shareKey;
        this.sharePath = sharePath;
        this.shareName = shareName;
        setSrc_path(srcPath);
        setTitle(title);
        setIsDir(isDir);
        setTotal_bytes(totalBytes);
        setCompleted_bytes(completedBytes);
        setStatus(status);
        setSpeed(speed);
    }

    public int getTaskId() {
        return getTaskID();
    }

    public int getType() {
        return getTaskType();
    }

    public void setType(int type) {
        setTaskType(type);
    }

    public long getCompletedBytes() {
        return getCompleted_bytes();
    }

    public void setCompletedBytes(long completedBytes) {
        setCompleted_bytes(completedBytes);
    }

    public int getCompletedDirs() {
        return getCompleted_dirs();
    }

    public void setCompletedDirs(int completedDirs) {
        setCompleted_dirs(completedDirs);
    }

    public int getCompletedFiles() {
        return getCompleted_files();
    }

    public void setCompletedFiles(int completedFiles) {
        setCompleted_files(completedFiles);
    }

    public int getTotalFiles() {
        return getTotal_files();
    }

    public void setTotalFiles(int totalFiles) {
        setTotal_files(totalFiles);
    }

    public String getDesPath() {
        return getDes_path();
    }

    public void setDesPath(String desPath) {
        setDes_path(desPath);
    }

    public long getConsumeTime() {
        return getConsume_time();
    }

    public int getSamePartitionMove() {
        return getSame_partition_move();
    }

    public List<ErrorLog> getErrList() {
        return getErr_list();
    }

    public long getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public String getShareTaskId() {
        return shareTaskId;
    }

    public String getShareKey() {
        return shareKey;
    }

    public String getSharePath() {
        return sharePath;
    }

    public String getShareName() {
        return shareName;
    }
}
