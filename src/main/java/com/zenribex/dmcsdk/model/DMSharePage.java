package com.zenribex.dmcsdk.model;

/**
 * One page of shared files (nativeGetShareFilePage).
 */
public class DMSharePage {
}
