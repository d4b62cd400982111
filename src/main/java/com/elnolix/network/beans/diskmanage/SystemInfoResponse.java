/*
 * Carries a system status reply as mutable fields. These are an error code beside a nested data
 * object with device name, file system, boot time and CPU and RAM rates, each reachable by a plain
 * getter and setter.
 */
package com.elnolix.network.beans.diskmanage;

public class SystemInfoResponse {
    private DataBean data;
    /**
     * Primitive int, so it reads 0 both when the reply sends 0 and when it sends no code at all.
     */
    private int error_code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Static nested class, so it can be created without a SystemInfoResponse instance; boot_time
     * is a long and the two rates are doubles.
     */
    public static class DataBean {

        private String device_name;
        private String file_system;
        private long boot_time;
        private double cpu_rate;
        private double ram_rate;

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getFile_system() {
            return file_system;
        }

        public void setFile_system(String file_system) {
            this.file_system = file_system;
        }

        public long getBoot_time() {
            return boot_time;
        }

        public void setBoot_time(long boot_time) {
            this.boot_time = boot_time;
        }

        public double getCpu_rate() {
            return cpu_rate;
        }

        public void setCpu_rate(double cpu_rate) {
            this.cpu_rate = cpu_rate;
        }

        public double getRam_rate() {
            return ram_rate;
        }

        public void setRam_rate(double ram_rate) {
            this.ram_rate = ram_rate;

        }
    }
}
