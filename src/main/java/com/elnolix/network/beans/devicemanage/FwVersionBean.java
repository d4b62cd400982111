/*
 * Maps the latest-firmware query response. Its data carries status and force integers plus a
 * nested version_info object with product id, version string, description and size. Callers reach
 * the nested values through getData().getVerionInfo(). All nested types are inner classes, so
 * reading any of them starts from a deserialized outer response.
 */
package com.elnolix.network.beans.devicemanage;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseResponse;

/**
 * =============================================
 * Description：  获取设备最新固件版本返回参数
 */
public class FwVersionBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The class and getter keep the spelling "Verion". Renaming them affects callers but not the
     * JSON key, which comes from the annotation.
     */
    public class VerionInfo {
        /***
         *       "version_info": {
         *        "product_id": "NavLink",
         *        "version": "0x01277918",
         *        "description": "更新说明",
         *        "size": 312340480
         *                },
         */

        @SerializedName("product_id")
        String productId;

        @SerializedName("version")
        String version;

        @SerializedName("description")
        String description;

        /**
         * Held as an int, so the sample 312340480 fits, but a size above 2147483647 cannot be
         * stored in this field.
         */
        @SerializedName("size")
        int size;

        public String getProductId() {
            return productId;
        }

        public String getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public int getSize() {
            return size;
        }
    }

    public class DataBean {
       /*
        "data": {
        "status": 0/1,//状态（0:无新版本/1:有新版本）
        "force": 0/1,//是否强制更新（0:否/1:是）
        "version_info": {
            "product_id": "NavLink",
            "version": "0x01277918",
            "description": "更新说明",
            "size": 312340480
        }*/

        @SerializedName("status")
        int status;

        @SerializedName("force")
        int force;

        /**
         * Null when version_info is absent, so check it before reading any version fields.
         */
        @SerializedName("version_info")
        VerionInfo verionInfo;


        public int getStatus() {
            return status;
        }

        /**
         * Returns the raw integer; no boolean conversion is done here.
         */
        public int getForce() {
            return force;
        }

        public VerionInfo getVerionInfo() {
            return verionInfo;
        }

    }
}
