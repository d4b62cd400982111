/*
 * Pairs the error code of a face image page query with its page. The constructor stores both as
 * given and checks neither, so the page may be null.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of the native face image page queries.
 */
public class DMFaceImagePageResult {
    private int errorCode;
    private DMFaceImagePage faceImagePage;

    public DMFaceImagePageResult(int errorCode, DMFaceImagePage faceImagePage) {
        this.errorCode = errorCode;
        this.faceImagePage = faceImagePage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMFaceImagePage getFaceImagePage() {
        return faceImagePage;
    }
}
