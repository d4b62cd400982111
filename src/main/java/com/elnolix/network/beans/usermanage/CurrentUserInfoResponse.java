/*
 * Models the current user's details: an error code and a data object with a username, a nickname,
 * an image, an admin flag, an integer bind status and a server user id.
 */
package com.elnolix.network.beans.usermanage;

public class CurrentUserInfoResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String username;
        private String nick_username;
        private String image;
        private boolean is_admin;
        /**
         * An int rather than a flag, returned unchanged; this class gives no meaning to its codes.
         */
        private int bind_status;
        private String server_userid;

        public String getUsername() { return username; }
        public String getNick_username() { return nick_username; }
        public String getImage() { return image; }
        public boolean isIs_admin() { return is_admin; }
        public int getBind_status() { return bind_status; }
        public String getServer_userid() { return server_userid; }
    }
}
