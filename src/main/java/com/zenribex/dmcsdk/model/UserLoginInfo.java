/*
 * Describes the account logged in to the device together with the status code of the lookup: ID,
 * name, nickname, image, admin flag, capacity, cloud bind status and cloud user ID. Everything is
 * set once in the constructor.
 */
package com.zenribex.dmcsdk.model;

/**
 * The user logged in to the device, with its cloud binding.
 */
public class UserLoginInfo {
    private int errorCode;
    private int userId;
    private String userName;
    private String userNickname;
    private String userImage;
    private boolean admin;
    private long capacity;
    /**
     * An int code whose values are not interpreted here; serverUserid beside it is a String,
     * unlike the int userId.
     */
    private int bindServerStatus;
    private String serverUserid;

    /**
     * Nine positional parameters with three Strings in a row (name, nickname, image), so swapping
     * two of them compiles without error.
     */
    public UserLoginInfo(int errorCode, int userId, String userName, String userNickname, String userImage,
                         boolean admin, long capacity, int bindServerStatus, String serverUserid) {
        this.errorCode = errorCode;
        this.userId = userId;
        this.userName = userName;
        this.userNickname = userNickname;
        this.userImage = userImage;
        this.admin = admin;
        this.capacity = capacity;
        this.bindServerStatus = bindServerStatus;
        this.serverUserid = serverUserid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserImage() {
        return userImage;
    }

    public boolean isAdmin() {
        return admin;
    }

    public int getBindServerStatus() {
        return bindServerStatus;
    }

    public String getServerUserid() {
        return serverUserid;
    }
}
