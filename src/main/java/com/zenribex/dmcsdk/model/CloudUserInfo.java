/*
 * Plain data object in which every field has a getter and a setter with no checks, so any field
 * may be null or change after creation.
 */
package com.zenribex.dmcsdk.model;

import longsys.commonlibrary.bean.DMDevice;

/**
 * The signed-in cloud account: phone number (user), access key (ak), area code, profile, push ID,
 * whether it administers the connected device, and that device.
 */
public class CloudUserInfo {
    private String user;
    private String ak;
    private String area;
    private String userID;
    private String userNickName;
    private String userImage;
    private String pushID;
    /**
     * Defaults to false, so an account counts as not admin until setAdmin(true) is called.
     */
    private boolean admin;
    /**
     * Null until setDmDevice is called, so readers should check it before use.
     */
    private DMDevice dmDevice;

    /**
     * Leaves every field null and admin false; callers fill it in through the setters.
     */
    public CloudUserInfo() {
    }

    /**
     * Sets only user, ak and area. userID, nickname, image, push ID and device stay null and admin
     * stays false until they are set.
     */
    public CloudUserInfo(String user, String ak, String area) {
        this.user = user;
        this.ak = ak;
        this.area = area;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public DMDevice getDmDevice() {
        return dmDevice;
    }

    public void setDmDevice(DMDevice dmDevice) {
        this.dmDevice = dmDevice;
    }
}
