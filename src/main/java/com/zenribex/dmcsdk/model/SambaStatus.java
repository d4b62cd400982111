package com.zenribex.dmcsdk.model;

/**
 * Samba access of one user (nativeGetUserSambaStatus).
 */
public class SambaStatus {
}
