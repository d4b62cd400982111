/*
 * Adds to the base reply a non-static inner data object whose Gson-mapped pathMap string array is
 * package-private with no getter, so only this package can read it.
 */
package com.elnolix.network.beans.filemanage;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseResponse;

public class PublicDownloadUrlsBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public class DataBean {

        @SerializedName("pathMap")
        String[] pathMap;
    }
}
