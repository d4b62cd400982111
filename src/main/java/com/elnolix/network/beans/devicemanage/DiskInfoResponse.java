/*
 * Holds an error code and data.list, each entry giving a model string and an integer status. Data
 * and the list may be null, and a missing status reads 0.
 */
package com.elnolix.network.beans.devicemanage;

import java.util.List;

public class DiskInfoResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String model;
            private int status;

            public String getModel() { return model; }
            public int getStatus() { return status; }
        }
    }
}
