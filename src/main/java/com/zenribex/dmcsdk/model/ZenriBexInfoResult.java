/*
 * Pairs the status code of the system information query with the device info object, both stored
 * as passed and never changed.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetSysInfo.
 */
public class ZenriBexInfoResult {
    private int errorCode;
    private ZenriBexInfo info;

    public ZenriBexInfoResult(int errorCode, ZenriBexInfo info) {
        this.errorCode = errorCode;
        this.info = info;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ZenriBexInfo getInfo() {
        return info;
    }
}
