package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetRecycleFileList.
 */
public class RecycleFileInfoResult {
}
