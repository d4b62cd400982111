/*
 * Bus event naming a month and year, optionally with a current month value and a list of date
 * entries; tag 110. The two-argument constructor leaves currentMonth at 0 and keeps the fresh
 * empty list. The four-argument form replaces that list with the caller's reference.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DateInfo;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

public class BrowseAlbumByMonthEvent implements IBus.IEvent {
    public BrowseAlbumByMonthEvent(int month, int year) {
        this.month = month;
        this.year = year;
    }

    public BrowseAlbumByMonthEvent(int month, int year, int currentMonth, List<DateInfo> monthList) {
        this.month = month;
        this.year = year;
        this.currentMonth = currentMonth;
        this.monthList = monthList;
    }


    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly as well as through the accessors.
     */
    int month;
    int year;
    int currentMonth;
    /**
     * Starts empty, so getMonthList returns null only if a caller passes null to the four-argument
     * constructor or to setMonthList.
     */
    List<DateInfo> monthList = new ArrayList<>();

    public List<DateInfo> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<DateInfo> monthList) {
        this.monthList = monthList;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    @Override
    public int getTag() {
        return 110;
    }
}
