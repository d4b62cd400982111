package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetRecycleSurviveTime: how long files stay in the bin.
 */
public class RecycleSurviveTimeResult {
    private int errorCode;
    private long time;

    public RecycleSurviveTimeResult(int errorCode, long time) {
        this.errorCode = errorCode;
        this.time = time;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getTime() {
        return time;
    }
}
