/*
 * Carries a download-url reply: an error code and message set by the constructor, plus a data
 * block whose list holds ShareFile entries.
 */
package com.elnolix.network.beans.login;

import com.elnolix.network.beans.sharedownload.ShareFile;

import java.util.List;

public class DownloadUrlResponse {

    private int error_code;
    private String error_msg;
    private DataBean data;

    public DownloadUrlResponse(int error_code, String error_msg) {
        this.error_code = error_code;
        this.error_msg = error_msg;
    }

    public int getCode() {
        return error_code;
    }

    public void setCode(int code) {
        this.error_code = code;
    }

    public String getMessage() {
        return error_msg;
    }

    public void setMessage(String message) {
        this.error_msg = message;
    }

    /**
     * data has no setter and the constructor leaves it null, so it holds a value only when a
     * parser writes the field directly; getData returns null on constructed objects.
     */
    public DataBean getData() {
        return data;
    }

    public class DataBean {
        List<ShareFile> list;

        public List<ShareFile> getList() {
            return list;
        }
    }
}
