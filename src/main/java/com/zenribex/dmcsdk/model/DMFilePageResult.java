package com.zenribex.dmcsdk.model;

/**
 * One page of files with its error code. A non-zero code may come with a null page.
 */
public class DMFilePageResult {
    private int errorCode;
    private DMFilePage filePage;

    public DMFilePageResult(int errorCode, DMFilePage filePage) {
        this.errorCode = errorCode;
        this.filePage = filePage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMFilePage getFilePage() {
        return filePage;
    }
}
