/*
 * Stores a backup destination record through LitePal's DataSupport and turns stored relative
 * folder names into full paths under the app's space root. Constructors fill either the general
 * path or the WeChat and QQ paths. getPath, getWechatPath and getQqPath each read
 * App.getInstance().getMySpaceRootPath() on every call, so the result follows the current root
 * rather than the one at save time.
 */
package com.elnolix.cloud.model;

import android.util.Log;

import com.elnolix.cloud.App;
import com.elnolix.cloud.util.AndroidConfig;

import java.io.File;
import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BackupPathSetting extends DataSupport implements Serializable {

    private int id;
    /**
     * Kept relative to the space root unless it equals the root itself; the getter builds the full
     * path.
     */
    private String path;//存储路径
    private String wechatPath;//微信路径
    private String qqPath;//QQ路径
    private boolean isSelected;//是否选中
    private long date;

    public BackupPathSetting(String path, long date) {
        Log.d("BackupPathSetting", "album 111 : " + path);
        this.path = path;
        this.date = date;
    }

    public BackupPathSetting(String path, long date, boolean isSelected) {
        Log.d("BackupPathSetting", "album 222 : " + path);
        this.path = path;
        this.date = date;
        this.isSelected = isSelected;
    }

    /**
     * Leaves path null, so getPath on a record built this way returns an empty string.
     */
    public BackupPathSetting(String wechatPath, String qqPath, long date, boolean isSelected) {
        this.wechatPath = wechatPath;
        this.qqPath = qqPath;
        this.date = date;
        this.isSelected = isSelected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Example: root "/r" and path "Pics" give "/r/Pics"; a path equal to "/r" is returned as is,
     * and a null path yields "".
     */
    public String getPath() {
        if (path != null) {
            if (path.equals(App.getInstance().getMySpaceRootPath())) {
                return path;
            } else {
                return App.getInstance().getMySpaceRootPath() + File.separator + path;
            }
        }
        return "";
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Unlike getPath, never returns empty: a set value becomes root/value/微信备份, and a null value
     * falls back to a folder under the root named from the phone model.
     */
    public String getWechatPath() {
        if (wechatPath != null) {
            if (wechatPath.equals(App.getInstance().getMySpaceRootPath())) {
                return wechatPath;
            } else {
                return App.getInstance().getMySpaceRootPath() + File.separator + wechatPath + File.separator + "微信备份";
            }
        } else {
            String wehchatParth = App.getInstance().getMySpaceRootPath() + File.separator + "来自" + AndroidConfig.getPhoneModel() + "的文件备份";
            return wehchatParth + File.separator + "微信备份";
        }
    }

    public void setWechatPath(String wechatPath) {
        this.wechatPath = wechatPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Mirrors getWechatPath with QQ备份 as the last folder; the local qqPath in the null branch
     * shadows the field and does not change it.
     */
    public String getQqPath() {
        if (qqPath != null) {
            if (qqPath.equals(App.getInstance().getMySpaceRootPath())) {
                return qqPath;
            } else {
                return App.getInstance().getMySpaceRootPath() + File.separator + qqPath + File.separator + "QQ备份";
            }
        } else {
            String qqPath = App.getInstance().getMySpaceRootPath() + File.separator + "来自" + AndroidConfig.getPhoneModel() + "的文件备份";
            return qqPath + File.separator + "QQ备份";
        }
    }

    public void setQqPath(String qqPath) {
        this.qqPath = qqPath;
    }
}
