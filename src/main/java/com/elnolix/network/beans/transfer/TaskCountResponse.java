/*
 * Adds to BaseResponse a static data block with one total_count integer, which stays 0 when the
 * key is absent.
 */
package com.elnolix.network.beans.transfer;

import com.elnolix.network.beans.BaseResponse;

public class TaskCountResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }
}
