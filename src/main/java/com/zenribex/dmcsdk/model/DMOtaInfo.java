package com.zenribex.dmcsdk.model;

/**
 * A firmware version offered to the device. status 1 means a newer version exists; size in bytes.
 */
public class DMOtaInfo {
    public int status;
    public boolean force;
    public String name;
    public String version;
    public String description;
    public long size;

    public boolean isForce() {
        return force;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }
}
