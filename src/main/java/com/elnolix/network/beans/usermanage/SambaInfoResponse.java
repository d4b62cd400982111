/*
 * Models a reply with no code field, only a data object holding an integer status, a username and
 * a pwd string.
 */
package com.elnolix.network.beans.usermanage;

public class SambaInfoResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int status;
        private String username;
        private String pwd;

        public int getStatus() { return status; }
        public String getUsername() { return username; }
        public String getPwd() { return pwd; }
    }
}
