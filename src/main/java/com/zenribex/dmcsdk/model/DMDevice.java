/*
 * Device descriptor holding network and identity strings, a login flag, an online flag and an
 * attached DMDeviceInfo, usable through both Java serialization and an Android Parcel.
 * writeToParcel and the protected Parcel constructor must stay in matching order, because CREATOR
 * rebuilds each device by reading the parcel back in sequence. Only isLogin and the eight strings
 * travel that way.
 */
package com.zenribex.dmcsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import longsys.commonlibrary.bean.DMDeviceInfo;

public class DMDevice implements Serializable, Parcelable {

    /**
     * Package-private fields, so classes in this package can read and write them without going
     * through the accessors.
     */
    String ip;
    String name;
    String nickName;
    String deviceType;
    String bcCode;
    String uuid;
    String tutk_uuid;
    String mac;
    boolean isLogin;
    DMDeviceInfo deviceInfo;
    /**
     * Only the eight-argument constructor sets this to true; the other constructors and a
     * parcel-restored copy leave it false.
     */
    private boolean online;

    public DMDevice(String ip, String name, String nickName, String deviceType, String bcCode, String uuid, String tutk_uuid, String mac) {
        this.ip = ip;
        this.name = name;
        this.nickName = nickName;
        this.deviceType = deviceType;
        this.bcCode = bcCode;
        this.uuid = uuid;
        this.tutk_uuid = tutk_uuid;
        this.mac = mac;
        online = true;
    }

    public DMDevice(String ip, String name, String uuid) {
        this.ip = ip;
        this.name = name;
        this.uuid = uuid;
    }

    public DMDevice(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public DMDevice(){

    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTutkUuid() {
        return tutk_uuid;
    }

    public void setTutkUuid(String tutk_uuid) {
        this.tutk_uuid = tutk_uuid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBcCode() {
        return bcCode;
    }

    public void setBcCode(String bcCode) {
        this.bcCode = bcCode;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public DMDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DMDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


    /**
     * Required by Parcelable; createFromParcel delegates to the protected constructor below, and
     * newArray just allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<DMDevice> CREATOR = new Creator<DMDevice>() {
        public DMDevice createFromParcel(Parcel source) {
            return new DMDevice(source);
        }

        public DMDevice[] newArray(int size) {
            return new DMDevice[size];
        }
    };

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes isLogin as one byte (1 or 0) followed by the strings in a fixed order; online and
     * deviceInfo are not written, so after a round trip they come back false and null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.ip);
        dest.writeString(this.name);
        dest.writeString(this.nickName);
        dest.writeString(this.deviceType);
        dest.writeString(this.bcCode);
        dest.writeString(this.uuid);
        dest.writeString(this.tutk_uuid);
        dest.writeString(this.mac);
    }

    protected DMDevice(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them, and any nonzero byte counts
        // as logged in. A new field has to go at the same position in both methods.
        this.isLogin = in.readByte() != 0;
        this.ip = in.readString();
        this.name = in.readString();
        this.nickName = in.readString();
        this.deviceType = in.readString();
        this.bcCode = in.readString();
        this.uuid = in.readString();
        this.tutk_uuid = in.readString();
        this.mac = in.readString();
    }
}
