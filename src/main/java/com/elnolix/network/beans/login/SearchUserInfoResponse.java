/*
 * Models a reply whose data is a list of user entries rather than one object, each entry holding
 * user id, nickname, phone and avatar strings.
 */
package com.elnolix.network.beans.login;

import java.util.List;

public class SearchUserInfoResponse {
    private int error_code;
    /**
     * A list here, unlike the single data object in the sibling replies.
     */
    private List<DataBean> data;

    public int getError_code() { return error_code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String userId;
        private String nickName;
        private String phone;
        private String avatar;

        public String getUserId() { return userId; }
        public String getNickName() { return nickName; }
        public String getPhone() { return phone; }
        public String getAvatar() { return avatar; }
    }
}
