/*
 * Holds the user's backup preferences as a serializable bean. It covers wifi-only switches for
 * transfer and for backup, a low-power switch, source directory lists for media, album and video
 * with one target path, and a start switch for each of those three categories. It also holds
 * chat-app backup switches with per-type sub-switches, plus a background backup switch. Every
 * switch is an int, with 0 meaning off and 1 meaning on according to the field comments. The
 * constructor turns on only the two wifi-only switches and backup_powerLow. It sets every other
 * switch to 0 and leaves the directory lists and target path null until their setters run.
 */
package com.zenribex.dmcsdk.model;

import java.io.Serializable;
import java.util.List;

//备份的任务描述
public class DMBackupTaskSetting implements Serializable {
    private int id;
    private int transfer_wifiOnly;// 0: false; 1 : only wifi
    private int backup_wifiOnly;// 0: false; 1 ： only wifi
    /**
     * Unlike the other switches, this one has no comment giving its meaning. The constructor sets
     * it to 1, just like the two wifi-only switches.
     */
    private int backup_powerLow;
    /**
     * All three directory lists start as null, and their getters return the stored reference, so
     * callers must handle null before iterating.
     */
    private List<String> mediaDirPaths;// 需要备份的目录列表
    private List<String> albumDirPaths;// 需要备份的目录列表
    private List<String> videoDirPaths;// 需要备份的目录列表
    private String backupTargetPath;//备份目的的目录

    /**
     * These switches are set to 0 both here and in the constructor, so the constructor's
     * assignments decide the defaults.
     */
    private int startBackupMedia = 0; //启动开关 0 : 默认关闭； 1 ；开启
    private int startBackupAlbum = 0; //启动开关 0 : 默认关闭； 1 ；开启
    private int startBackupVideo = 0;//启动开关 0 : 默认关闭； 1 ；开启

    private int autoBackupWechat = 0; // wechat吧启动开关 0 : 默认关闭； 1 ；开启
    private int autoBackupQQ = 0; // qq 吧启动开关 0 : 默认关闭； 1 ；开启
    /**
     * The four WeChat and four QQ type switches are kept separately from autoBackupWechat and
     * autoBackupQQ. Nothing in this class ties a sub-switch to its parent switch.
     */
    private int backWeChatPic = 0;
    private int backWeChatVideo = 0;
    private int backWeChatDoc = 0;
    private int backWeChatOther = 0;
    private int backQQPic = 0;
    private int backQQVideo = 0;
    private int backQQDoc = 0;
    private int backQQOther = 0;
    private int backupInBackGround = 0;     //时候开启自动备份： 0 ： 默认关闭 ； 1：打开


    /**
     * Defaults after construction: transfer_wifiOnly=1, backup_wifiOnly=1 and backup_powerLow=1;
     * every other int is 0, and id stays 0.
     */
    public DMBackupTaskSetting() {
        transfer_wifiOnly = 1;
        backup_wifiOnly = 1;
        backup_powerLow = 1;

        startBackupMedia = 0;
        startBackupAlbum = 0;
        startBackupVideo = 0;

        backWeChatPic = 0;
        backWeChatVideo = 0;
        backWeChatDoc = 0;
        backWeChatOther = 0;
        backQQPic = 0;
        backQQVideo = 0;
        backQQDoc = 0;
        backQQOther = 0;

        autoBackupWechat = 0;
        autoBackupQQ = 0;

        backupInBackGround = 0;
    }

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

    public List<String> getMediaDirPaths() {
        return mediaDirPaths;
    }

    public void setMediaDirPaths(List<String> mediaDirPaths) {
        this.mediaDirPaths = mediaDirPaths;
    }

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

    public int getAutoBackupWechat() {
        return autoBackupWechat;
    }

    public void setAutoBackupWechat(int autoBackupWechat) {
        this.autoBackupWechat = autoBackupWechat;
    }

    public int getBackWeChatPic() {
        return backWeChatPic;
    }

    /**
     * This setter is named setBackupWeChatPic while its getter is getBackWeChatPic. Search for
     * both names when renaming the property.
     */
    public void setBackupWeChatPic(int backWeChatPic) {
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

    public int getAutoBackupQQ() {
        return autoBackupQQ;
    }

    public void setAutoBackupQQ(int autoBackupQQ) {
        this.autoBackupQQ = autoBackupQQ;
    }

    public int getBackQQPic() {
        return backQQPic;
    }

    /**
     * This setter is named setBackupQQPic while its getter is getBackQQPic. The same name mismatch
     * as the WeChat picture switch applies here.
     */
    public void setBackupQQPic(int backQQPic) {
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

    public String getBackupTargetPath() {
        return backupTargetPath;
    }

    public void setBackupTargetPath(String backupTargetPath) {
        this.backupTargetPath = backupTargetPath;
    }

    public int getBackupInBackGround() {
        return backupInBackGround;
    }

    public void setBackupInBackGround(int backupInBackGround) {
        this.backupInBackGround = backupInBackGround;
    }
}
