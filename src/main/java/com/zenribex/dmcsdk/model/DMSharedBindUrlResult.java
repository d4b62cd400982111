/*
 * Pairs the error code of a query for the sharing bind URL with the URL text. Both stay as given
 * after construction.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetSharedBindUrl.
 */
public class DMSharedBindUrlResult {
    private int errorCode;
    private String url;

    public DMSharedBindUrlResult(int errorCode, String url) {
        this.errorCode = errorCode;
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getUrl() {
        return url;
    }
}
