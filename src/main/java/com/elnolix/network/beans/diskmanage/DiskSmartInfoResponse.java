/*
 * Holds an error code and data.smart_list, one entry per disk with its model, disk_type code,
 * status, integer temperature, and total and free capacity as longs. No entry has a setter, so any
 * value missing from the data reads 0 or null, and data or the list can itself be null.
 */
package com.elnolix.network.beans.diskmanage;

import java.util.List;

public class DiskSmartInfoResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<SmartListBean> smart_list;

        public List<SmartListBean> getSmart_list() { return smart_list; }

        public static class SmartListBean {
            private String model;
            private int disk_type;
            private int status;
            private int temperature;
            private long total_capacity;
            private long free_capacity;

            public String getModel() { return model; }
            public int getDisk_type() { return disk_type; }
            public int getStatus() { return status; }
            public int getTemperature() { return temperature; }
            public long getTotal_capacity() { return total_capacity; }
            public long getFree_capacity() { return free_capacity; }
        }
    }
}
