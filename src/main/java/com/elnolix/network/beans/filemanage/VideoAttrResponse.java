/*
 * Holds the attribute reply for a video file: an error code and a mutable data object with file
 * time, type flags, size and an advanced_attr block holding one video_info object. That inner
 * object stores width, height, photo_time and vendor_name as ints and aperture_value as a string,
 * each behind a plain getter and setter.
 */
package com.elnolix.network.beans.filemanage;

public class VideoAttrResponse {

    private DataBean data;
    /**
     * Primitive, so a missing code reads as 0.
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

    /**
     * Same fields as the audio reply's data object, and like it has no tag_list.
     */
    public static class DataBean {

        private long mtime;
        private int file_type;
        private int is_dir;
        private int is_favorites;
        private int lp_value;
        /**
         * A long, unlike the int fields around it, so large values don't wrap.
         */
        private long size;
        private int advanced;
        /**
         * Null unless set; check it before calling getVideo_info on the result.
         */
        private AdvancedAttrBean advanced_attr;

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

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getAdvanced() {
            return advanced;
        }

        public void setAdvanced(int advanced) {
            this.advanced = advanced;
        }

        public AdvancedAttrBean getAdvanced_attr() {
            return advanced_attr;
        }

        public void setAdvanced_attr(AdvancedAttrBean advanced_attr) {
            this.advanced_attr = advanced_attr;
        }

        /**
         * Static nested class with video_info as its only field.
         */
        public static class AdvancedAttrBean {

            private VideoInfoBean video_info;

            public VideoInfoBean getVideo_info() {
                return video_info;
            }

            public void setVideo_info(VideoInfoBean video_info) {
                this.video_info = video_info;
            }

            /**
             * Unlike the image reply's VideoInfoBean, this one has no bitrate, duration_time or
             * encode_type fields, so a reply's values for them are not kept.
             */
            public static class VideoInfoBean {

                /**
                 * photo_time and vendor_name are ints here; each int field reads 0 until set.
                 */
                private int photo_time;
                private int width;
                private int height;
                private int vendor_name;
                /**
                 * The only string field; null until set.
                 */
                private String aperture_value;

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getPhoto_time() {
                    return photo_time;
                }

                public void setPhoto_time(int photo_time) {
                    this.photo_time = photo_time;
                }

                /**
                 * Returns an int, so callers wanting text must convert it themselves.
                 */
                public int getVendor_name() {
                    return vendor_name;
                }

                public void setVendor_name(int vendor_name) {
                    this.vendor_name = vendor_name;
                }

                public String getAperture_value() {
                    return aperture_value;
                }

                public void setAperture_value(String aperture_value) {
                    this.aperture_value = aperture_value;
                }
            }
        }
    }
}
