/*
 * Holds a total and an available value as longs under data, with no error code; unset values read
 * 0.
 */
package com.elnolix.network.beans.devicemanage;

public class DiskCapacityStatusResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private long total;
        private long available;

        public long getTotal() { return total; }
        public long getAvailable() { return available; }
    }
}
