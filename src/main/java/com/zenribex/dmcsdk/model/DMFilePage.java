package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * One page of files. needSort 1 means the list is complete and nothing more is loaded.
 */
public class DMFilePage {
    private int count;
    private int totalCount;
    public int needSort;
    private List<DMFile> files;

    public DMFilePage(int count, int totalCount, int needSort, List<DMFile> files) {
        this.count = count;
        this.totalCount = totalCount;
        this.needSort = needSort;
        this.files = files;
    }

    public int getCount() {
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<DMFile> getFiles() {
        return files;
    }

    public void setFiles(List<DMFile> files) {
        this.files = files;
    }
}
