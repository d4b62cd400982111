/*
 * Models a page of messages: an integer code plus a data object holding a paginator with the total
 * page count and a list of message entries. Each entry carries an id, a type, a title, a body, a
 * creation time, an ext string, and read and ignore flags.
 */
package com.elnolix.network.beans.message;

import java.util.List;

public class MessageListResponse {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private PaginatorBean paginator;
        private List<MsgListBean> msgList;

        public PaginatorBean getPaginator() { return paginator; }
        public List<MsgListBean> getMsgList() { return msgList; }

        /**
         * Exposes only the total page count of the listing.
         */
        public static class PaginatorBean {
            private int totalPage;

            public int getTotalPage() { return totalPage; }
        }

        public static class MsgListBean {
            private String msgId;
            private int msgType;
            private String msgTitle;
            private String msgBody;
            private String createTime;
            private String ext;
            private boolean isRead;
            private boolean isIgnore;
            /**
             * Public and outside the getters, so it is set directly; it starts false on each
             * entry.
             */
            public boolean selected;

            public String getMsgId() { return msgId; }
            public int getMsgType() { return msgType; }
            public String getMsgTitle() { return msgTitle; }
            public String getMsgBody() { return msgBody; }
            public String getCreateTime() { return createTime; }
            public String getExt() { return ext; }
            public boolean isIsRead() { return isRead; }
            /**
             * The one setter on an entry, so the read flag alone can change after the reply is
             * built.
             */
            public void setIsRead(boolean isRead) { this.isRead = isRead; }
            public boolean isIsIgnore() { return isIgnore; }
        }
    }
}
