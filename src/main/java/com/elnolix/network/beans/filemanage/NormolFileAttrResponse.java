/*
 * Holds the attribute reply for a plain file: an error code and a flat, mutable data object with
 * size, time, type flags, tags and the advanced value. There is no advanced_attr block, so no
 * media metadata can be read from it.
 */
package com.elnolix.network.beans.filemanage;

import java.util.List;

public class NormolFileAttrResponse {

    private DataBean data;
    /**
     * Primitive, so 0 comes back both for a sent 0 and for a reply without the code.
     */
    private int error_code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public static class DataBean {

        /**
         * size and mtime are longs, so values past 2,147,483,647 fit.
         */
        private long size;
        private long mtime;
        private int file_type;
        private int is_dir;
        private int is_favorites;
        private int lp_value;
        private List<String> tag_list;
        private int advanced;

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public int getIs_dir() {
            return is_dir;
        }

        public void setIs_dir(int is_dir) {
            this.is_dir = is_dir;
        }

        public int getIs_favorites() {
            return is_favorites;
        }

        public void setIs_favorites(int is_favorites) {
            this.is_favorites = is_favorites;
        }

        public int getLp_value() {
            return lp_value;
        }

        public void setLp_value(int lp_value) {
            this.lp_value = lp_value;
        }

        /**
         * Hands back the stored list itself, null if unset, so edits by the caller change this
         * bean.
         */
        public List<String> getTag_list() {
            return tag_list;
        }

        /**
         * Keeps the given reference without copying.
         */
        public void setTag_list(List<String> tag_list) {
            this.tag_list = tag_list;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        /**
         * Only the int is kept; with no advanced_attr field here, a nested block in the reply has
         * no field to land in.
         */
        public int getAdvanced() {
            return advanced;
        }

        public void setAdvanced(int advanced) {
            this.advanced = advanced;
        }
    }
}
