package com.zenribex.dmcsdk.ptp.model;

/**
 * The PTP ObjectInfo dataset of one camera object, as far as the app reads it.
 */
public class ObjectInfo {
    public String filename;
    public int objectCompressedSize;
    /**
     * "yyyyMMddTHHmmss", the PTP date-time string.
     */
    public String captureDate;
}
