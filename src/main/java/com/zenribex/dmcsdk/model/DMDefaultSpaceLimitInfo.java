package com.zenribex.dmcsdk.model;

/**
 * Default space limit for new users: whether it is set, and the limit.
 */
public class DMDefaultSpaceLimitInfo {
    private int spaceLimitSet;
    private long limitSpace;

    public DMDefaultSpaceLimitInfo(int spaceLimitSet, long limitSpace) {
        this.spaceLimitSet = spaceLimitSet;
        this.limitSpace = limitSpace;
    }

    public int getSpaceLimitSet() {
        return spaceLimitSet;
    }

    public long getLimitSpace() {
        return limitSpace;
    }
}
