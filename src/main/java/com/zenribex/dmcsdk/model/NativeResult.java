package com.zenribex.dmcsdk.model;

/**
 * Result of nativeCopyMoveTaskAdd: ret above 0 is the new task, otherwise error tells why.
 */
public class NativeResult {
    private int ret;
    private int error;

    public NativeResult(int ret, int error) {
        this.ret = ret;
        this.error = error;
    }

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }
}
