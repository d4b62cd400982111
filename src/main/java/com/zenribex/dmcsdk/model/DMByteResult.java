package com.zenribex.dmcsdk.model;

/**
 * Bytes read from a camera stream; count is -1 at the end.
 */
public class DMByteResult {
    public byte[] data;
    public int count;

    public DMByteResult(byte[] data, int count) {
        this.data = data;
        this.count = count;
    }
}
