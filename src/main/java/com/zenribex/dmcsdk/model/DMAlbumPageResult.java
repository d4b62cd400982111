package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetAlbumPage: error code 0 and the album page.
 */
public class DMAlbumPageResult {
    private int errorCode;
    private DMAlbumPage albumPage;

    public DMAlbumPageResult(int errorCode, DMAlbumPage albumPage) {
        this.errorCode = errorCode;
        this.albumPage = albumPage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMAlbumPage getAlbumPage() {
        return albumPage;
    }
}
