/*
 * Wraps one integer fan_start_temperature under data, with no error code field; it reads 0 when
 * unset.
 */
package com.elnolix.network.beans.devicemanage;

public class DeviceFanStartTempResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int fan_start_temperature;

        public int getFan_start_temperature() { return fan_start_temperature; }
    }
}
