/*
 * Carries only the status code of the user list query; no users are stored in it.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetUserInfoList.
 */
public class UserInfoList {
    private int errorCode;

    public UserInfoList(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
