package com.zenribex.dmcsdk.model;

/**
 * A face found in a picture (nativeGetFaceRectList).
 */
public class FaceRect {
}
