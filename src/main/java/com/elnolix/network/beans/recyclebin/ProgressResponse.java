/*
 * Adds to BaseResponse a data block holding a current progress count, a total progress count and a
 * status integer.
 */
package com.elnolix.network.beans.recyclebin;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseResponse;

public class ProgressResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public class DataBean {
        /**
         * The annotations map cur_progress, total_progress and status onto the short field names;
         * no ratio is computed from them here.
         */
        @SerializedName("cur_progress")
        int cur;
        @SerializedName("total_progress")
        int total;
        @SerializedName("status")
        int status;

        public int getCur() {
            return cur;
        }

        public int getTotal() {
            return total;
        }

        public int getStatus() {
            return status;
        }
    }
}
