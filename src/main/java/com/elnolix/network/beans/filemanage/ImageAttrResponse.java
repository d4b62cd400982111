/*
 * Holds the attribute reply for an image file as a tree of mutable beans. At the top sit an error
 * code and a data object with time, type flags, tags and size. That data object can carry an
 * advanced_attr object holding optional video and image metadata. Every level has a plain getter
 * and setter per field, and the nested classes are static so each can be built on its own. Nothing
 * here validates or converts values; each getter returns what was last stored.
 */
package com.elnolix.network.beans.filemanage;

import java.util.List;

public class ImageAttrResponse {

    private DataBean data;
    /**
     * Primitive, so a reply without an error code reads the same as one that sends 0.
     */
    private int error_code;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole data object by reference; nothing is copied.
     */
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
     * File-level attributes; primitive fields keep 0 and object fields stay null until the parser
     * or a setter fills them.
     */
    public static class DataBean {
        /**
         * A long holds values past the int limit of 2,147,483,647; the unit is whatever the reply
         * sends, as nothing here converts it.
         */
        private long mtime;
        private int file_type;
        /**
         * is_dir and is_favorites are ints, not booleans, so callers compare them against numbers
         * rather than testing them directly.
         */
        private int is_dir;
        private int is_favorites;
        private int lp_value;
        /**
         * Stays null, not empty, when nothing sets it.
         */
        private List<String> tag_list;
        /**
         * A long, so a size of 3,221,225,472 fits, whereas an int tops out at 2,147,483,647.
         */
        private long size;
        private int advanced;
        /**
         * Holds the nested media metadata; null when the reply has none, so check it before
         * reaching into video_info or image_info.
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

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this bean.
         */
        public List<String> getTag_list() {
            return tag_list;
        }

        /**
         * Keeps the caller's list reference without copying; later edits to that list change this
         * bean too.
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
         * Groups the two optional media blocks; either, both or neither may be null, and nothing
         * here ties them to the advanced field above.
         */
        public static class AdvancedAttrBean {

            private VideoInfoBean video_info;
            private ImageInfoBean image_info;

            public VideoInfoBean getVideo_info() {
                return video_info;
            }

            public void setVideo_info(VideoInfoBean video_info) {
                this.video_info = video_info;
            }

            public ImageInfoBean getImage_info() {
                return image_info;
            }

            public void setImage_info(ImageInfoBean image_info) {
                this.image_info = image_info;
            }


            /**
             * Video stream facts as plain ints and one string; bitrate, duration_time, height and
             * width keep 0 if never set.
             */
            public static class VideoInfoBean {
                private int bitrate;
                private int duration_time;
                /**
                 * The only text field here, null when absent.
                 */
                private String encode_type;
                private int height;
                private int width;

                public int getBitrate() {
                    return bitrate;
                }

                public void setBitrate(int bitrate) {
                    this.bitrate = bitrate;
                }

                public int getDuration_time() {
                    return duration_time;
                }

                public void setDuration_time(int duration_time) {
                    this.duration_time = duration_time;
                }

                public String getEncode_type() {
                    return encode_type;
                }

                public void setEncode_type(String encode_type) {
                    this.encode_type = encode_type;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }

            /**
             * Photo metadata. Most exposure and camera values are kept as strings exactly as sent,
             * while width and height are ints, GPS coordinates are doubles and photo_time is a
             * long.
             */
            public static class ImageInfoBean {

                /**
                 * A long like mtime above; no conversion is done, so its unit is whatever the
                 * reply uses.
                 */
                private long photo_time;
                private int width;
                private int height;
                private String vendor_name;
                private String camera_type;
                /**
                 * Stored as strings, so numeric comparisons need parsing by the caller, and a null
                 * means the value was never set.
                 */
                private String aperture_value;
                private String exposure_time;
                private String iso_value;
                private String exposure_bias_val;
                private String focal_length;
                private String max_apeture_val;
                private String meter_mode;
                private String flashlight_on;
                private String GPS_version_id;
                /**
                 * Doubles default to 0.0, so a missing GPS_latitude or GPS_longtitude cannot be
                 * told apart from a real 0.0 reading.
                 */
                private double GPS_latitude;
                private double GPS_longtitude;
                /**
                 * Free-form string; null unless set.
                 */
                private String location_str;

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

                public long getPhoto_time() {
                    return photo_time;
                }

                public void setPhoto_time(long photo_time) {
                    this.photo_time = photo_time;
                }

                public String getVendor_name() {
                    return vendor_name;
                }

                public void setVendor_name(String vendor_name) {
                    this.vendor_name = vendor_name;
                }

                public String getCamera_type() {
                    return camera_type;
                }

                public void setCamera_type(String camera_type) {
                    this.camera_type = camera_type;
                }

                public String getAperture_value() {
                    return aperture_value;
                }

                public void setAperture_value(String aperture_value) {
                    this.aperture_value = aperture_value;
                }

                public String getExposure_time() {
                    return exposure_time;
                }

                public void setExposure_time(String exposure_time) {
                    this.exposure_time = exposure_time;
                }

                public String getIso_value() {
                    return iso_value;
                }

                public void setIso_value(String iso_value) {
                    this.iso_value = iso_value;
                }

                public String getExposure_bias_val() {
                    return exposure_bias_val;
                }

                public void setExposure_bias_val(String exposure_bias_val) {
                    this.exposure_bias_val = exposure_bias_val;
                }

                public String getFocal_length() {
                    return focal_length;
                }

                public void setFocal_length(String focal_length) {
                    this.focal_length = focal_length;
                }

                /**
                 * The spelling max_apeture_val carries into the accessor names getMax_apeture_val
                 * and setMax_apeture_val.
                 */
                public String getMax_apeture_val() {
                    return max_apeture_val;
                }

                public void setMax_apeture_val(String max_apeture_val) {
                    this.max_apeture_val = max_apeture_val;
                }

                public String getMeter_mode() {
                    return meter_mode;
                }

                public void setMeter_mode(String meter_mode) {
                    this.meter_mode = meter_mode;
                }

                public String getFlashlight_on() {
                    return flashlight_on;
                }

                public void setFlashlight_on(String flashlight_on) {
                    this.flashlight_on = flashlight_on;
                }

                /**
                 * The getter and setter names keep the field's upper-case GPS prefix.
                 */
                public String getGPS_version_id() {
                    return GPS_version_id;
                }

                public void setGPS_version_id(String GPS_version_id) {
                    this.GPS_version_id = GPS_version_id;
                }

                public double getGPS_latitude() {
                    return GPS_latitude;
                }

                public void setGPS_latitude(double GPS_latitude) {
                    this.GPS_latitude = GPS_latitude;
                }

                /**
                 * The name keeps the field's spelling GPS_longtitude, so callers must use this
                 * exact method name.
                 */
                public double getGPS_longtitude() {
                    return GPS_longtitude;
                }

                public void setGPS_longtitude(double GPS_longtitude) {
                    this.GPS_longtitude = GPS_longtitude;
                }

                public String getLocation_str() {
                    return location_str;
                }

                public void setLocation_str(String location_str) {
                    this.location_str = location_str;
                }
            }
        }
    }
}
