/*
 * Describes one share task entry, adding to the inherited task id its name, path, URI, share key,
 * share name and path, directory flag, status, sizes, speed and two error fields. Gson maps the
 * snake_case JSON keys onto camelCase fields through SerializedName, and the setters let status,
 * sizes, speed, URI and error code change after parsing.
 */
package com.elnolix.network.beans.sharedownload;

import com.google.gson.annotations.SerializedName;

public class ShareFileInfo extends BaseShareFileInfo {
    private String name;
    private String path;
    private String uri;
    @SerializedName("share_key")
    private String shareKey;
    @SerializedName("share_name")
    private String shareName;
    @SerializedName("share_path")
    private String sharePath;
    /**
     * The JSON key is_dir maps onto a field named dir, which is read through isDir.
     */
    @SerializedName("is_dir")
    private boolean dir;
    private int status;
    @SerializedName("total_size")
    private long totalSize;
    @SerializedName("completed_size")
    private long completedSize;
    private double speed;
    /**
     * Has no SerializedName, so its JSON key is err_no itself, distinct from errorCode, which
     * reads error_code.
     */
    private int err_no;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * Public field outside the accessor pattern; it starts false.
     */
    public boolean selected;

    public String getName() { return name; }
    public String getPath() { return path; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getShareKey() { return shareKey; }
    public String getShareName() { return shareName; }
    public String getSharePath() { return sharePath; }
    public boolean isDir() { return dir; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getTotalSize() { return totalSize; }
    /**
     * Named setSize, not setTotalSize, yet it writes totalSize, the value that getTotalSize
     * returns.
     */
    public void setSize(long totalSize) { this.totalSize = totalSize; }
    public long getCompletedSize() { return completedSize; }
    public void setCompletedSize(long completedSize) { this.completedSize = completedSize; }
    public double getSpeed() { return speed; }
    public void setSpeed(double speed) { this.speed = speed; }
    public int getErr_no() { return err_no; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
}
