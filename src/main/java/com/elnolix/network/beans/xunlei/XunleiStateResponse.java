/*
 * Models a reply with no code field, only a data object holding two status entries, auth_status
 * and runner_status.
 */
package com.elnolix.network.beans.xunlei;

public class XunleiStateResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private StatusBean auth_status;
        private StatusBean runner_status;

        public StatusBean getAuth_status() { return auth_status; }
        public StatusBean getRunner_status() { return runner_status; }
    }

    /**
     * Shared by both entries; each entry holds a status string, not a number.
     */
    public static class StatusBean {
        private String status;

        public String getStatus() { return status; }
    }
}
