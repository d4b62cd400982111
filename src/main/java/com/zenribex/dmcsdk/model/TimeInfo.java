/*
 * Carries the status code of the clock query and the device time as one unparsed string; nothing
 * here splits date from time.
 */
package com.zenribex.dmcsdk.model;

/**
 * The device clock: time_value is "date time".
 */
public class TimeInfo {
    private int errorCode;
    private String time_value;

    public TimeInfo(int errorCode, String time_value) {
        this.errorCode = errorCode;
        this.time_value = time_value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTime_value() {
        return time_value;
    }
}
