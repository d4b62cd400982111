/*
 * Maps a firmware version response whose data object holds one fw_version string.
 */
package com.elnolix.network.beans.devicemanage;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseResponse;

/**
 * =============================================
 * Description：  设备固件版本号
 */
public class DeviceVersionBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public class DataBean {
        /***
         *  "data": {
         "fw_version": "0x01277912"
         }
         */

        @SerializedName("fw_version")
        String fwVersion;

        /**
         * Returns the string exactly as sent, with no parsing. It is null when the key is absent.
         */
        public String getFwVersion() {
            return fwVersion;
        }
    }
}
