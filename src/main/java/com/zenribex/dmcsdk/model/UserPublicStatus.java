package com.zenribex.dmcsdk.model;

/**
 * Public-space access of one user (nativeGetUserPublicStatus).
 */
public class UserPublicStatus {
}
