/*
 * Holds the attribute reply for an audio file: an error code and a mutable data object with file
 * time, type flags, size and an advanced_attr block. That block holds one audio_info object. Its
 * fields are photo_time as a string, width and height as ints and three more strings, each with a
 * plain getter and setter.
 */
package com.elnolix.network.beans.filemanage;

public class MusicAttrResponse {

    private DataBean data;
    /**
     * Primitive int, so an absent code and a sent 0 look alike.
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
     * Same file-level fields as the image reply except tag_list, which this class has no field
     * for.
     */
    public static class DataBean {

        private long mtime;
        private int file_type;
        private int is_dir;
        private int is_favorites;
        private int lp_value;
        /**
         * A long, so values above 2,147,483,647 fit without wrapping.
         */
        private long size;
        private int advanced;
        /**
         * Stays null when the reply carries no advanced block; read it before calling
         * getAudio_info.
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

        /**
         * May return null; callers chaining getAdvanced_attr().getAudio_info() need a null check
         * at each step.
         */
        public AdvancedAttrBean getAdvanced_attr() {
            return advanced_attr;
        }

        public void setAdvanced_attr(AdvancedAttrBean advanced_attr) {
            this.advanced_attr = advanced_attr;
        }

        /**
         * Static nested, so it is built independently of the outer beans; audio_info is its only
         * field.
         */
        public static class AdvancedAttrBean {

            private AudioInfoBean audio_info;

            public AudioInfoBean getAudio_info() {
                return audio_info;
            }

            public void setAudio_info(AudioInfoBean audio_info) {
                this.audio_info = audio_info;
            }

            /**
             * All fields are mutable; the four strings stay null and width and height stay 0 until
             * set.
             */
            public static class AudioInfoBean {

                /**
                 * A string here, so callers can't treat it as a number without parsing it.
                 */
                private String photo_time;
                private int width;
                private int height;
                private String vendor_name;
                private String camera_type;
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

                /**
                 * Returns the string as stored; no date parsing is done.
                 */
                public String getPhoto_time() {
                    return photo_time;
                }

                public void setPhoto_time(String photo_time) {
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
            }
        }
    }
}
