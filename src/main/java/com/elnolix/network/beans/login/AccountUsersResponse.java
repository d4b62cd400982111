/*
 * Holds an error code and data.users, a list of user records with userId, userName, nickName,
 * userImage, phone, email, bindTime, capacity and a host flag. UsersBean has setters for userName,
 * nickName, userImage, bindTime, capacity and host, so a caller can update a record in place,
 * while userId, phone and email keep the values they were filled with.
 */
package com.elnolix.network.beans.login;

import java.io.Serializable;
import java.util.List;

public class AccountUsersResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<UsersBean> users;

        public List<UsersBean> getUsers() { return users; }

        /**
         * Only this type implements Serializable; serializing a DataBean or the outer object
         * throws NotSerializableException. Every field here is a String, long or boolean, so a
         * UsersBean serializes as is, but adding a field of a non-serializable type would make it
         * throw as well.
         */
        public static class UsersBean implements Serializable {
            private String userId;
            private String userName;
            private String nickName;
            private String userImage;
            private String phone;
            private String email;
            private long bindTime;
            private long capacity;
            private boolean host;

            public String getUserId() { return userId; }
            public String getUserName() { return userName; }
            public void setUserName(String userName) { this.userName = userName; }
            public String getNickName() { return nickName; }
            public void setNickName(String nickName) { this.nickName = nickName; }
            public String getUserImage() { return userImage; }
            public void setUserImage(String userImage) { this.userImage = userImage; }
            public String getPhone() { return phone; }
            public String getEmail() { return email; }
            public long getBindTime() { return bindTime; }
            public void setBindTime(long bindTime) { this.bindTime = bindTime; }
            public long getCapacity() { return capacity; }
            public void setCapacity(long capacity) { this.capacity = capacity; }
            public boolean isHost() { return host; }
            public void setHost(boolean host) { this.host = host; }
        }
    }
}
