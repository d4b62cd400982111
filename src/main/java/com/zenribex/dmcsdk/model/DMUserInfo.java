package com.zenribex.dmcsdk.model;

/**
 * A device user as the recent list and share groups show it.
 */
public class DMUserInfo {
    private int userId;
    private String nickName;
    private String iconUrl;

    public DMUserInfo(int userId, String nickName, String iconUrl) {
        this.userId = userId;
        this.nickName = nickName;
        this.iconUrl = iconUrl;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
