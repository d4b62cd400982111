/*
 * Holds the error code of a samba status query together with three switch values. All four are
 * kept as given and can be read only through getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * Samba switches of the device: samba itself, public access and anonymous access (1 on).
 */
public class DMSambaStatus {
    private int errorCode;
    /**
     * The switches stay ints rather than booleans, so a caller compares them with 1 itself. No
     * value is checked here.
     */
    private int sambaEnable;
    private int publicAccessEnable;
    private int nobodyAccessEnable;

    public DMSambaStatus(int errorCode, int sambaEnable, int publicAccessEnable, int nobodyAccessEnable) {
        this.errorCode = errorCode;
        this.sambaEnable = sambaEnable;
        this.publicAccessEnable = publicAccessEnable;
        this.nobodyAccessEnable = nobodyAccessEnable;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSambaEnable() {
        return sambaEnable;
    }

    public int getPublicAccessEnable() {
        return publicAccessEnable;
    }

    public int getNobodyAccessEnable() {
        return nobodyAccessEnable;
    }
}
