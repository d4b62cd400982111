/*
 * Holds an error code and, under data, a dataList of entries that each pair an integer year with
 * an integer month. An unset year or month reads 0, and data or the list can be null.
 */
package com.elnolix.network.beans.filemanage;

import java.util.List;

public class YearMonthResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<DateListBean> dataList;

        public List<DateListBean> getDataList() { return dataList; }

        public static class DateListBean {
            private int year;
            private int month;

            public int getYear() { return year; }
            public int getMonth() { return month; }
        }
    }
}
