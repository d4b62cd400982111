/*
 * Wraps the time-zone query result: the status code and the zones, moved from the native array
 * into a list the caller can change.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Result of nativeGetTimeZoneDataList.
 */
public class DMTimezoneResult {
    private int errorCode;
    private List<DMTimezone> timezones;

    public DMTimezoneResult(int errorCode, DMTimezone[] timezones) {
        this.errorCode = errorCode;
        // A null array becomes an empty list, so getTimezones never returns null; otherwise the
        // elements are copied into a new ArrayList, so changes to the list leave the array
        // untouched.
        this.timezones = timezones == null ? new ArrayList<DMTimezone>() : new ArrayList<>(Arrays.asList(timezones));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<DMTimezone> getTimezones() {
        return timezones;
    }
}
