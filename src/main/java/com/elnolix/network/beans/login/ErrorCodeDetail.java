/*
 * Describes a versioned table of error codes: a version string plus a list of DetailInfo entries,
 * each pairing a numeric code with code_des and three err_msg_ strings. There are only getters, so
 * all content comes from parsing.
 */
package com.elnolix.network.beans.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorCodeDetail {


    /**
     * version : 1.0.0
     * error_list : [{"code":200000,"code_des":"","err_msg_cn":"","err_msg_tc":"","err_msg_en":""},{"code":200001,
     * "code_des":"","err_msg_cn":"","err_msg_tc":"","err_msg_en":""}]
     */

    private String version;
    /**
     * The JSON key error_list differs from the Java name, so this annotation is what lets Gson
     * fill errorList; version needs none because its name matches.
     */
    @SerializedName("error_list")
    private List<DetailInfo> errorList;

    public String getVersion() {
        return version;
    }

    public List<DetailInfo> getErrorList() {
        return errorList;
    }

    /**
     * Static, so each list entry can be created without an enclosing ErrorCodeDetail instance.
     */
    public static class DetailInfo {
        /**
         * code : 200000
         * code_des :
         * err_msg_cn :
         * err_msg_tc :
         * err_msg_en :
         */

        private int code;
        private String code_des;
        private String err_msg_cn;
        private String err_msg_tc;
        private String err_msg_en;

        public int getCode() {
            return code;
        }

        public String getCode_des() {
            return code_des;
        }

        public String getErr_msg_cn() {
            return err_msg_cn;
        }

        public String getErr_msg_tc() {
            return err_msg_tc;
        }

        public String getErr_msg_en() {
            return err_msg_en;
        }
    }
}
