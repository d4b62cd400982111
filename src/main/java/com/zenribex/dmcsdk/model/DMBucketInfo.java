package com.zenribex.dmcsdk.model;

/**
 * A storage bucket of the device: a user's own space or the public one.
 */
public class DMBucketInfo {
    private long bucketId;
    private long userId;
    private String userName;
    private boolean isPublic;

    public DMBucketInfo(long bucketId, long userId, String userName, boolean isPublic) {
        this.bucketId = bucketId;
        this.userId = userId;
        this.userName = userName;
        this.isPublic = isPublic;
    }

    public long getBucketId() {
        return bucketId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
