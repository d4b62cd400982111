/*
 * Holds one page of album results: the albums on this page, the count and the overall total, all
 * stored exactly as passed in. The list constructor keeps the caller's list, while the array
 * constructor copies the entries into a new list.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DMAlbumPage {
    List<DMAlbumInfo> albumInfos;
    int count;
    int totalCount;

    public DMAlbumPage() {
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show up through
     * getAlbums.
     */
    public DMAlbumPage(int count, int totalCount, List<DMAlbumInfo> dmAlbumInfoList) {
        this.count = count;
        this.totalCount = totalCount;
        this.albumInfos = dmAlbumInfoList;
    }

    public DMAlbumPage(int count, int totalCount, DMAlbumInfo[] dmAlbumInfo) {
        this.count = count;
        this.totalCount = totalCount;
        // A null or empty array leaves albumInfos null rather than empty, so callers of getAlbums
        // must check for null.
        if(dmAlbumInfo != null && dmAlbumInfo.length > 0) {
            this.albumInfos = new ArrayList<>();
            // Copying into an ArrayList gives a growable list. Arrays.asList on its own would be
            // fixed-size.
            this.albumInfos.addAll(Arrays.asList(dmAlbumInfo));
        }

    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<DMAlbumInfo> getAlbums() {
        return albumInfos;
    }

    public void setAlbums(List<DMAlbumInfo> dmAlbumInfoList) {
        this.albumInfos = dmAlbumInfoList;
    }
}
