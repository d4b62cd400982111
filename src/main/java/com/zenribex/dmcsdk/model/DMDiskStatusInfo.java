package com.zenribex.dmcsdk.model;

/**
 * Status of one disk (nativeGetDiskStatusInfos).
 */
public class DMDiskStatusInfo {
}
