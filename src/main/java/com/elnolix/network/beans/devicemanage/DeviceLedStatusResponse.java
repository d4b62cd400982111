/*
 * Wraps one integer led_control_status under data, with no error code field; unset, it reads 0.
 */
package com.elnolix.network.beans.devicemanage;

public class DeviceLedStatusResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int led_control_status;

        public int getLed_control_status() { return led_control_status; }
    }
}
