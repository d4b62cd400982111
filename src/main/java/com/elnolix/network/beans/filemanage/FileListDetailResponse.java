/*
 * Holds a folder listing reply: a data object with a status code and a FolderInfo summary of file
 * count, folder count and total size.
 */
package com.elnolix.network.beans.filemanage;

import com.elnolix.network.beans.BaseResponse;

public class FileListDetailResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Static nested and read-only; totalSize is a long while both counts are ints.
     */
    public static class FolderInfo {
        private int totalFileCount;
        private int totalFolderCount;
        private long totalSize;

        public int getTotalFileCount() {
            return totalFileCount;
        }

        public int getTotalFolderCount() {
            return totalFolderCount;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    public static class DataBean {

        private int status;
        /**
         * Stays null unless the parser fills it, so callers should check it before reading its
         * totals.
         */
        private FolderInfo folderInfo;


        public int getStatus() {
            return status;
        }


        public FolderInfo getFolderInfo() {
            return folderInfo;
        }

    }
}
