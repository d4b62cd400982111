package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetRecycleFileListCount.
 */
public class RecycleFileCountResult {
}
