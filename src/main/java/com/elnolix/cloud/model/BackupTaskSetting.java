/*
 * Persists the user's backup preferences as one LitePal row: which folder lists to back up,
 * per-source start switches, per-type WeChat and QQ choices, and network, battery and background
 * options. Switches are ints used as flags, each starting at 0 except backup_powerLow at 1.
 * Accessors only read and write fields; nothing here saves the row, so changes reach storage only
 * when a caller saves the object.
 */
package com.elnolix.cloud.model;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BackupTaskSetting extends DataSupport implements Serializable {
    private int id;
    /**
     * The three folder lists start null until set; setters store the caller's list and getters
     * hand back that same list, so edits through either side change this object.
     */
    private List<String> albumDirPaths;//需要备份的文件夹
    private List<String> videoDirPaths;//需要备份的视频文件夹
    private List<String> mediaDirPaths;//媒体资源库
    /**
     * One start switch per source, each 0 by default; nothing in this class ties them to the
     * per-type WeChat and QQ fields below.
     */
    private int startBackupMedia = 0;//是否开始备份媒体资源库
    private int startBackupAlbum = 0;//是否开始备份本地相册
    private int startBackupVideo = 0;//是否开始备份视频
    private int startBackupWechat = 0;//是否开始备份微信文件
    private int startBackupQQ = 0;//是否开始备份QQ文件

    /**
     * Per-type WeChat choices for pictures, video, documents and other files, each defaulting to
     * 0.
     */
    private int backWeChatPic = 0;//是否备份微信图片
    private int backWeChatVideo = 0;//是否备份微信视频
    private int backWeChatDoc = 0;//是否备份微信文档
    private int backWeChatOther = 0;//是否备份微信其他文件

    /**
     * The same four per-type choices for QQ, also defaulting to 0.
     */
    private int backQQPic = 0;//是否备份QQ图片
    private int backQQVideo = 0;//是否备份QQ视频
    private int backQQDoc = 0;//是否备份QQ文档
    private int backQQOther = 0;//是否备份QQ其他文件

    /**
     * Unlike the other fields these are booleans with package access, and their setters return
     * this so calls can be chained.
     */
    boolean isUserHadStartBackup = false;    //用户是否开始过备份服务
    boolean isUserManualStopBackup = false;  //用于记录用户是否手动停止过备份服务

    private int transfer_wifiOnly = 0;//关闭Wi-Fi加速传输,默认未关闭
    private int backup_wifiOnly = 0;//仅在Wi-Fi下备份
    /**
     * The only setting whose default is 1, so low-battery backup is on for a new object while
     * every other flag starts off.
     */
    private int backup_powerLow = 1;//低电模式下继续备份，默认开启
    private int backupInBackGround = 0;//是否后台备份

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTransfer_wifiOnly() {
        return transfer_wifiOnly;
    }

    public void setTransfer_wifiOnly(int transfer_wifiOnly) {
        this.transfer_wifiOnly = transfer_wifiOnly;
    }

    public int getBackup_wifiOnly() {
        return backup_wifiOnly;
    }

    public void setBackup_wifiOnly(int backup_wifiOnly) {
        this.backup_wifiOnly = backup_wifiOnly;
    }

    public int getBackup_powerLow() {
        return backup_powerLow;
    }

    public void setBackup_powerLow(int backup_powerLow) {
        this.backup_powerLow = backup_powerLow;
    }

    /**
     * Returns null if setAlbumDirPaths was never called, so callers must check before iterating.
     */
    public List<String> getAlbumDirPaths() {
        return albumDirPaths;
    }

    public void setAlbumDirPaths(List<String> albumDirPaths) {
        this.albumDirPaths = albumDirPaths;
    }

    public List<String> getVideoDirPaths() {
        return videoDirPaths;
    }

    public void setVideoDirPaths(List<String> videoDirPaths) {
        this.videoDirPaths = videoDirPaths;
    }

    public List<String> getMediaDirPaths() {
        return mediaDirPaths;
    }

    public void setMediaDirPaths(List<String> mediaDirPaths) {
        this.mediaDirPaths = mediaDirPaths;
    }

    public int getStartBackupMedia() {
        return startBackupMedia;
    }

    public void setStartBackupMedia(int startBackupMedia) {
        this.startBackupMedia = startBackupMedia;
    }

    public int getStartBackupAlbum() {
        return startBackupAlbum;
    }

    public void setStartBackupAlbum(int startBackupAlbum) {
        this.startBackupAlbum = startBackupAlbum;
    }

    public int getStartBackupVideo() {
        return startBackupVideo;
    }

    public void setStartBackupVideo(int startBackupVideo) {
        this.startBackupVideo = startBackupVideo;
    }

    public int getStartBackupWechat() {
        return startBackupWechat;
    }

    public void setStartBackupWechat(int startBackupWechat) {
        this.startBackupWechat = startBackupWechat;
    }

    public int getBackWeChatPic() {
        return backWeChatPic;
    }

    public void setBackWeChatPic(int backWeChatPic) {
        this.backWeChatPic = backWeChatPic;
    }

    public int getBackWeChatVideo() {
        return backWeChatVideo;
    }

    public void setBackWeChatVideo(int backWeChatVideo) {
        this.backWeChatVideo = backWeChatVideo;
    }

    public int getBackWeChatDoc() {
        return backWeChatDoc;
    }

    public void setBackWeChatDoc(int backWeChatDoc) {
        this.backWeChatDoc = backWeChatDoc;
    }

    public int getBackWeChatOther() {
        return backWeChatOther;
    }

    public void setBackWeChatOther(int backWeChatOther) {
        this.backWeChatOther = backWeChatOther;
    }

    public int getStartBackupQQ() {
        return startBackupQQ;
    }

    public void setStartBackupQQ(int startBackupQQ) {
        this.startBackupQQ = startBackupQQ;
    }

    public int getBackQQPic() {
        return backQQPic;
    }

    public void setBackQQPic(int backQQPic) {
        this.backQQPic = backQQPic;
    }

    public int getBackQQVideo() {
        return backQQVideo;
    }

    public void setBackQQVideo(int backQQVideo) {
        this.backQQVideo = backQQVideo;
    }

    public int getBackQQDoc() {
        return backQQDoc;
    }

    public void setBackQQDoc(int backQQDoc) {
        this.backQQDoc = backQQDoc;
    }

    public int getBackQQOther() {
        return backQQOther;
    }

    public void setBackQQOther(int backQQOther) {
        this.backQQOther = backQQOther;
    }

    /**
     * Stored as an int like the other switches, not a boolean.
     */
    public int getBackupInBackGround() {
        return backupInBackGround;
    }

    public void setBackupInBackGround(int backupInBackGround) {
        this.backupInBackGround = backupInBackGround;
    }

    public boolean isUserHadStartBackup() {
        return isUserHadStartBackup;
    }

    /**
     * Returns this so it can be chained with setUserManualStopBackup before a save.
     */
    public BackupTaskSetting setUserHadStartBackup(boolean userHadStartBackup) {
        isUserHadStartBackup = userHadStartBackup;
        return this;
    }

    public boolean isUserManualStopBackup() {
        return isUserManualStopBackup;
    }

    public BackupTaskSetting setUserManualStopBackup(boolean userManualStopBackup) {
        isUserManualStopBackup = userManualStopBackup;
        return this;
    }
}
