/*
 * Holds one share group member's ID, nick name, picture URL, authority and creator flag. All of
 * them are fixed at construction and read through getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * A member of a share group. Authority 1 is the creator, 2 may edit, 3 may only read.
 */
public class DMShareGroupUserInfo {
    private int userId;
    private String nickName;
    private String pictureUrl;
    private int authority;
    /**
     * creator is stored apart from authority and is not derived from it. Nothing checks that an
     * authority of 1 and this flag agree.
     */
    private boolean creator;

    public DMShareGroupUserInfo(int userId, String nickName, String pictureUrl, int authority, boolean creator) {
        this.userId = userId;
        this.nickName = nickName;
        this.pictureUrl = pictureUrl;
        this.authority = authority;
        this.creator = creator;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getAuthority() {
        return authority;
    }

    public boolean isCreator() {
        return creator;
    }
}
