/*
 * Describes one share group: its ID and name, the creating user's ID, nick name and picture URL, a
 * time, a status and the member list. Everything except status is fixed once the object is built,
 * and setStatus lets a caller change that one value later.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A share group with its creator and members. status 1 marks news not yet seen; time is in seconds.
 */
public class DMShareGroupInfo {
    private int shareGroupId;
    private String name;
    private int userId;
    private String nickName;
    private String pictrueUrl;
    private long time;
    private int status;
    private List<DMShareGroupUserInfo> userInfos;

    public DMShareGroupInfo(int shareGroupId, String name, int userId, String nickName, String pictrueUrl,
                            long time, int status, DMShareGroupUserInfo[] userInfos) {
        this.shareGroupId = shareGroupId;
        this.name = name;
        this.userId = userId;
        this.nickName = nickName;
        this.pictrueUrl = pictrueUrl;
        this.time = time;
        this.status = status;
        // A null member array becomes an empty, resizable list, so getUserInfos never returns
        // null.
        this.userInfos = userInfos == null ? new ArrayList<DMShareGroupUserInfo>() : new ArrayList<>(Arrays.asList(userInfos));
    }

    public int getShareGroupId() {
        return shareGroupId;
    }

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPictrueUrl() {
        return pictrueUrl;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public List<DMShareGroupUserInfo> getUserInfos() {
        return userInfos;
    }

    /**
     * This is the class's only setter. It accepts any int and does not check it against the status
     * values.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
