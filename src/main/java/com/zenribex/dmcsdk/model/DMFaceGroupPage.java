/*
 * Wraps one page of face groups with the page's own count and the overall total.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One page of face groups.
 */
public class DMFaceGroupPage {
    private int count;
    private int totalCount;
    private List<DMFaceGroup> faceGroups;

    public DMFaceGroupPage(int count, int totalCount, DMFaceGroup[] faceGroups) {
        this.count = count;
        this.totalCount = totalCount;
        // Copies the array into a new ArrayList, so a null array becomes an empty list and
        // getFaceGroups never returns null. Unlike the fixed-size view that Arrays.asList gives,
        // this list can grow or shrink.
        this.faceGroups = faceGroups == null ? new ArrayList<DMFaceGroup>() : new ArrayList<>(Arrays.asList(faceGroups));
    }

    public int getCount() {
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<DMFaceGroup> getFaceGroups() {
        return faceGroups;
    }
}
