/*
 * Wraps a user list query: its status code and the users, moved from the native array into a list
 * the caller can change.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Result of the native user list queries.
 */
public class DMUserInfoResult {
    private int errorCode;
    private List<DMUserInfo> userInfoList;

    public DMUserInfoResult(int errorCode, DMUserInfo[] userInfoList) {
        this.errorCode = errorCode;
        // A null array yields an empty list, so getUserInfoList never returns null; otherwise the
        // elements are copied into a new ArrayList.
        this.userInfoList = userInfoList == null ? new ArrayList<DMUserInfo>() : new ArrayList<>(Arrays.asList(userInfoList));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<DMUserInfo> getUserInfoList() {
        return userInfoList;
    }
}
