/*
 * Describes one user's space quota: who the user is (ID, type, nickname, phone number), whether a
 * limit is set, the limit and the space in use. All values are fixed at construction and only read
 * through getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * A user with the space it uses and its limit.
 */
public class DMUserSpaceInfo {
    private int userId;
    private int userType;
    private String nickName;
    private String phoneNumber;
    /**
     * An int flag kept beside limitSpace; nothing in this class checks usedSpace against
     * limitSpace, so usedSpace may be larger.
     */
    private int spaceLimitSet;
    private long limitSpace;
    private long usedSpace;

    /**
     * Seven positional parameters, with limitSpace and usedSpace both long and adjacent, so
     * swapping them compiles without error.
     */
    public DMUserSpaceInfo(int userId, int userType, String nickName, String phoneNumber, int spaceLimitSet,
                           long limitSpace, long usedSpace) {
        this.userId = userId;
        this.userType = userType;
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
        this.spaceLimitSet = spaceLimitSet;
        this.limitSpace = limitSpace;
        this.usedSpace = usedSpace;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getSpaceLimitSet() {
        return spaceLimitSet;
    }

    public long getLimitSpace() {
        return limitSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }
}
