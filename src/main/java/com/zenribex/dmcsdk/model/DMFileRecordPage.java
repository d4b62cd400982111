/*
 * Holds one page of recent-file records with its count and total. Both numbers can be reset
 * through the setters after construction, and neither is checked against the size of the record
 * list.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One page of recent-file records.
 */
public class DMFileRecordPage {
    private int count;
    private int totalCount;
    private List<DMFileRecord> records;

    public DMFileRecordPage(int count, int totalCount, DMFileRecord[] records) {
        this.count = count;
        this.totalCount = totalCount;
        // A null array becomes an empty, resizable list.
        this.records = records == null ? new ArrayList<DMFileRecord>() : new ArrayList<>(Arrays.asList(records));
    }

    public int getCount() {
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<DMFileRecord> getRecords() {
        return records;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
