package com.zenribex.dmcsdk.model;

/**
 * System information of the device (nativeGetSysInfo).
 */
public class ZenriBexInfo {
}
