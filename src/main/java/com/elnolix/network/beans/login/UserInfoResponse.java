/*
 * Models a user-info reply: an error code, a message and a data object with nickname, user id,
 * image, area and phone strings. DataBean extends the empty UserInfoBean, so code can hold it
 * under that base type.
 */
package com.elnolix.network.beans.login;

public class UserInfoResponse {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public String getError_msg() { return error_msg; }
    public DataBean getData() { return data; }
    /**
     * Reads the same error_code field as getError_code; the two names return one value.
     */
    public int getErrorCode() { return error_code; }

    public static class UserInfoBean {
    }

    public static class DataBean extends UserInfoBean {
        private String nickName;
        private String userId;
        private String userImage;
        private String area;
        private String phone;

        public String getNickName() { return nickName; }
        public String getUserId() { return userId; }
        public String getUserImage() { return userImage; }
        public String getArea() { return area; }
        public String getPhone() { return phone; }
    }
}
