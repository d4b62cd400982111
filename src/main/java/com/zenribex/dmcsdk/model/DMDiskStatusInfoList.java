/*
 * Holds a disk count, a mode value and a list of per-disk status entries. After construction the
 * list is never null, though the setter can still store null.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DMDiskStatusInfoList {
    /**
     * diskNum is stored exactly as given and is not derived from the length of the list.
     */
    private int diskNum;
    private int mode;

    private List<DMDiskStatusInfo> diskStatusInfoList;

    public DMDiskStatusInfoList(int diskNum, int mode, DMDiskStatusInfo[] diskStatusInfoList) {
        this.diskNum = diskNum;
        this.mode = mode;
        // A non-empty array is wrapped by Arrays.asList, which gives a fixed-size list backed by
        // the array: add and remove throw UnsupportedOperationException. A null or empty array
        // instead gives a growable ArrayList, so whether the list can grow depends on the input.
        if(diskStatusInfoList != null && diskStatusInfoList.length > 0) {
            this.diskStatusInfoList = Arrays.asList(diskStatusInfoList);
        } else {
            this.diskStatusInfoList = new ArrayList<>();
        }
    }


    public int getDiskNum() {
        return diskNum;
    }

    public void setDiskNum(int diskNum) {
        this.diskNum = diskNum;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<DMDiskStatusInfo> getDiskStatusInfoList() {
        return diskStatusInfoList;
    }

    public void setDiskStatusInfoList(List<DMDiskStatusInfo> diskStatusInfoList) {
        this.diskStatusInfoList = diskStatusInfoList;
    }
}
