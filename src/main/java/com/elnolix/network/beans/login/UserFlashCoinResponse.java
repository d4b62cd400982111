/*
 * Models a reply with no error code, only a data object that holds an integer current point.
 */
package com.elnolix.network.beans.login;

public class UserFlashCoinResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int currentPoint;

        public int getCurrentPoint() { return currentPoint; }
    }
}
