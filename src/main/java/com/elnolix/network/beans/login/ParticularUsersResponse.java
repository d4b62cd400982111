/*
 * Models a reply with an integer error code and a data object holding a list of users, each with
 * an id, a nickname and an avatar.
 */
package com.elnolix.network.beans.login;

import java.util.List;

public class ParticularUsersResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<UsersBean> users;

        public List<UsersBean> getUsers() { return users; }

        public static class UsersBean {
            private String userId;
            private String nickName;
            private String avatar;
            /**
             * Public and without a getter, unlike the other fields, so callers flip it directly;
             * it starts false.
             */
            public boolean selected;

            public String getUserId() { return userId; }
            public String getNickName() { return nickName; }
            public String getAvatar() { return avatar; }
        }
    }
}
