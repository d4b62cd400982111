/*
 * Groups performance figures under data: integer cpu_usage and memory_usage, an integer
 * cpu_temperature_status, and upload_rate and download_rate as doubles. There is no error code
 * field, and any figure left unset reads 0.
 */
package com.elnolix.network.beans.devicemanage;

public class DevicePerformanceResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int cpu_usage;
        private int memory_usage;
        private int cpu_temperature_status;
        private double upload_rate;
        private double download_rate;

        public int getCpu_usage() { return cpu_usage; }
        public int getMemory_usage() { return memory_usage; }
        public int getCpu_temperature_status() { return cpu_temperature_status; }
        public double getUpload_rate() { return upload_rate; }
        public double getDownload_rate() { return download_rate; }
    }
}
