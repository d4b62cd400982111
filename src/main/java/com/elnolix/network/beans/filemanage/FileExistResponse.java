/*
 * Holds an error code and a data.exist flag; data must be checked for null before isExist, and an
 * unset exist reads false.
 */
package com.elnolix.network.beans.filemanage;

public class FileExistResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean exist;

        public boolean isExist() { return exist; }
    }
}
