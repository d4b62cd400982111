/*
 * Models a reply with no code field, only a data object that holds the unread count as an int.
 */
package com.elnolix.network.beans.message;

public class MessageUnReadCountResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int unReadCount;

        public int getUnReadCount() { return unReadCount; }
    }
}
