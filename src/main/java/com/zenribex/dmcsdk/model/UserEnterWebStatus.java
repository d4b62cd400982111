package com.zenribex.dmcsdk.model;

/**
 * Web access of one user (nativeGetUserWebStatus).
 */
public class UserEnterWebStatus {
}
