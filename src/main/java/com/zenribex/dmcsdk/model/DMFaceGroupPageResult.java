/*
 * Pairs the error code of a face group page query with its page. The constructor stores both as
 * given and checks neither, so the page may be null.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetFaceGroupPage.
 */
public class DMFaceGroupPageResult {
    private int errorCode;
    private DMFaceGroupPage faceGroupPage;

    public DMFaceGroupPageResult(int errorCode, DMFaceGroupPage faceGroupPage) {
        this.errorCode = errorCode;
        this.faceGroupPage = faceGroupPage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMFaceGroupPage getFaceGroupPage() {
        return faceGroupPage;
    }
}
