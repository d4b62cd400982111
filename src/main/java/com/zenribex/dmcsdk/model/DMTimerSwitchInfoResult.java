/*
 * Pairs the status code of the timer-switch query with the switch setting; both are fixed in the
 * constructor and the class has no setters.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetTimerSwitchInfo.
 */
public class DMTimerSwitchInfoResult {
    private int errorCode;
    /**
     * Stored as passed with no null check, so it can be null.
     */
    private DMTimerSwitchInfo timerSwitchInfo;

    public DMTimerSwitchInfoResult(int errorCode, DMTimerSwitchInfo timerSwitchInfo) {
        this.errorCode = errorCode;
        this.timerSwitchInfo = timerSwitchInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMTimerSwitchInfo getTimerSwitchInfo() {
        return timerSwitchInfo;
    }
}
