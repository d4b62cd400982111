package com.zenribex.dmcsdk.model;

/**
 * A month (1-12) of a year that holds pictures; 0/0 marks a year header row.
 */
public class DateInfo {
    private int month;
    private int year;

    public DateInfo(int month, int year) {
        this.month = month;
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
