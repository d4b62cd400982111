package com.zenribex.dmcsdk.model;

/**
 * The spaces of the device (nativeGetSpaceList).
 */
public class SpaceList {
}
