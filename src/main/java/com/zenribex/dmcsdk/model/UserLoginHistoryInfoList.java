/*
 * Wraps the login history query: its status code and the logins, moved from the native array into
 * a list the caller can change.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Result of nativeGetUserLoginHistoryList.
 */
public class UserLoginHistoryInfoList {
    private int errorCode;
    private List<UserLoginHistoryInfo> infos;

    public UserLoginHistoryInfoList(int errorCode, UserLoginHistoryInfo[] infos) {
        this.errorCode = errorCode;
        // A null array gives an empty list, so getInfos never returns null; a non-null array is
        // copied, so edits to the list do not reach it.
        this.infos = infos == null ? new ArrayList<UserLoginHistoryInfo>() : new ArrayList<>(Arrays.asList(infos));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<UserLoginHistoryInfo> getInfos() {
        return infos;
    }
}
