package com.zenribex.dmcsdk.model;

/**
 * Nickname of the logged-in user (nativeGetUserNickname).
 */
public class UserNickName {
}
