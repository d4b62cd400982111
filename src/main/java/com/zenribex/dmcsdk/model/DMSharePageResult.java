/*
 * Pairs the error code of a shared file page query with its page, both stored as given.
 * DMSharePage declares no fields of its own.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetShareFilePage.
 */
public class DMSharePageResult {
    private int errorCode;
    private DMSharePage sharePage;

    public DMSharePageResult(int errorCode, DMSharePage sharePage) {
        this.errorCode = errorCode;
        this.sharePage = sharePage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMSharePage getSharePage() {
        return sharePage;
    }
}
