/*
 * Carries the status code of the TUTK session query together with the session details, both set
 * once in the constructor.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of natvieGetTutukInfo, also built by P2PInitTask.
 */
public class DMTutkInfoResult {
    private int errorCode;
    /**
     * Stored as passed, with no null check.
     */
    private DMTutkInfo tutkInfo;

    public DMTutkInfoResult(int errorCode, DMTutkInfo tutkInfo) {
        this.errorCode = errorCode;
        this.tutkInfo = tutkInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMTutkInfo getTutkInfo() {
        return tutkInfo;
    }
}
