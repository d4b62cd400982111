/*
 * Models a list of users: an error code and a data object with total_count and a user list, each
 * user giving a username, a nickname, an image path, a creation time and a used capacity.
 */
package com.elnolix.network.beans.usermanage;

import java.util.List;

public class LocalUnbindUsersResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int total_count;
        private List<UserListBean> user_list;

        public int getTotal_count() { return total_count; }
        public List<UserListBean> getUser_list() { return user_list; }

        public static class UserListBean {
            private String username;
            private String nickname;
            private String image_path;
            private long create_time;
            /**
             * A long here, while CapacityResponse carries used_capacity as a string, so comparing
             * the two needs parsing.
             */
            private long used_capacity;

            public String getUsername() { return username; }
            public String getNickname() { return nickname; }
            public String getImage_path() { return image_path; }
            public long getCreate_time() { return create_time; }
            public long getUsed_capacity() { return used_capacity; }
        }
    }
}
