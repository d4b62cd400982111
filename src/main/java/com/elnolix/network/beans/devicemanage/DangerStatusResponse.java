/*
 * Holds an error code and data.danger_list, whose entries carry only an integer type. Both data
 * and the list can be null, and an entry whose type is never filled reads 0.
 */
package com.elnolix.network.beans.devicemanage;

import java.util.List;

public class DangerStatusResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<DangerListBean> danger_list;

        public List<DangerListBean> getDanger_list() { return danger_list; }

        public static class DangerListBean {
            private int type;

            public int getType() { return type; }
        }
    }
}
