/*
 * Holds image metadata in public fields that are all filled at once by a seventeen-argument
 * constructor. The constructor's parameters map one-to-one onto the fields in declaration order.
 * Most camera values stay as strings with no parsing or units applied; only width, height,
 * photo_time and the two coordinates are numeric. Each getter and setter reads or writes its field
 * directly, so the fields and accessors can be used interchangeably. formatted_address has no
 * accessor and can only be reached through the field.
 */
package com.zenribex.dmcsdk.model;

public class DMImageInfo {
    public int width;                   //图片宽度
    public int height;                  //图片高度
    public long photo_time;             //拍照时间
    public String vendor_name;          //数码相机制造商
    public String camera_type;          //数码相机类型
    public String aperture_value;       //光圈值
    public String exposure_time;        //曝光时间
    public String iso_value;            //ISO值
    public String exposure_bias_val;    //曝光偏差值
    public String focal_length;         //镜头焦距
    public String max_apeture_val;      //最大光圈值
    public String meter_mode;           //测光模式
    public String flashlight_on;        //是否打开闪光灯
    public String GPS_version_id;       //GPS版本标识
    /**
     * Latitude comes before longitude here and in the constructor, the reverse of the
     * longitude-then-latitude order in DMFileWithGps.
     */
    public double GPS_latitude;        //纬度
    public double GPS_longtitude;      // 经度
    public String formatted_address;       //地址信息

    /**
     * Arguments are positional and eleven of them are Strings. Swapping two of them, for example
     * aperture_value and exposure_time, still compiles, so callers must keep this exact order.
     */
    public DMImageInfo(int width, int height, long photo_time, String vendor_name, String camera_type, String aperture_value, String exposure_time, String iso_value, String exposure_bias_val, String focal_length, String max_apeture_val, String meter_mode, String flashlight_on, String GPS_version_id, double GPS_latitude, double GPS_longtitude, String formatted_address) {
        this.width = width;
        this.height = height;
        this.photo_time = photo_time;
        this.vendor_name = vendor_name;
        this.camera_type = camera_type;
        this.aperture_value = aperture_value;
        this.exposure_time = exposure_time;
        this.iso_value = iso_value;
        this.exposure_bias_val = exposure_bias_val;
        this.focal_length = focal_length;
        this.max_apeture_val = max_apeture_val;
        this.meter_mode = meter_mode;
        this.flashlight_on = flashlight_on;
        this.GPS_version_id = GPS_version_id;
        this.GPS_latitude = GPS_latitude;
        this.GPS_longtitude = GPS_longtitude;
        this.formatted_address = formatted_address;
    }

    /**
     * No accessor validates its input; for example, setWidth(-1) stores -1 as given.
     */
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

    public long getPhotoTime() {
        return photo_time;
    }

    public void setPhotoTime(long photo_time) {
        this.photo_time = photo_time;
    }

    public String getVendorName() {
        return vendor_name;
    }

    public void setVendorName(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public String getCameraType() {
        return camera_type;
    }

    public void setCameraType(String camera_type) {
        this.camera_type = camera_type;
    }

    public String getApertureValue() {
        return aperture_value;
    }

    public void setApertureValue(String aperture_value) {
        this.aperture_value = aperture_value;
    }

    public String getExposureTime() {
        return exposure_time;
    }

    public void setExposureTime(String exposure_time) {
        this.exposure_time = exposure_time;
    }

    public String getIsoValue() {
        return iso_value;
    }

    public void setIsoValue(String iso_value) {
        this.iso_value = iso_value;
    }

    public String getExposureBiasVal() {
        return exposure_bias_val;
    }

    public void setExposureBiasVal(String exposure_bias_val) {
        this.exposure_bias_val = exposure_bias_val;
    }

    public String getFocalLength() {
        return focal_length;
    }

    public void setFocalLength(String focal_length) {
        this.focal_length = focal_length;
    }

    public String getMaxApetureVal() {
        return max_apeture_val;
    }

    public void setMaxApetureVal(String max_apeture_val) {
        this.max_apeture_val = max_apeture_val;
    }

    public String getMeterMode() {
        return meter_mode;
    }

    public void setMeterMode(String meter_mode) {
        this.meter_mode = meter_mode;
    }


    public String getFlashlightOn() {
        return flashlight_on;
    }

    public void setFlashlightOn(String flashlight_on) {
        this.flashlight_on = flashlight_on;
    }

    /**
     * The getter name contains an underscore while the setter is named setGPSVersionId, but both
     * use GPS_version_id.
     */
    public String getGPS_VersionId() {
        return GPS_version_id;
    }

    public void setGPSVersionId(String GPS_version_id) {
        this.GPS_version_id = GPS_version_id;
    }

    public double getGPSLatitude() {
        return GPS_latitude;
    }

    public void setGPSLatitude(double GPS_latitude) {
        this.GPS_latitude = GPS_latitude;
    }

    public double getGPSLongtitude() {
        return GPS_longtitude;
    }

    public void setGPSLongtitude(double GPS_longtitude) {
        this.GPS_longtitude = GPS_longtitude;
    }

}
