package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * The picture shown as the cover of a face group.
 */
public class DMFaceGroupCover implements Serializable {
    private String path;
    private long bucketId;

    public DMFaceGroupCover(String path, long bucketId) {
        this.path = path;
        this.bucketId = bucketId;
    }

    public String getPath() {
        return path;
    }

    public long getBucketId() {
        return bucketId;
    }
}
