/*
 * Records one login: the account name and nickname, the client's model, IP address and kind, and
 * when the access happened. All six values are set in the constructor and only read afterwards.
 */
package com.zenribex.dmcsdk.model;

/**
 * One login to the device. clientType 0, 1, 2 name the kind of client; accessTime is in seconds.
 */
public class UserLoginHistoryInfo {
    private String userName;
    private String userNickname;
    private String clientModel;
    private String clientIp;
    /**
     * A plain int code, not an enum; nothing here checks that it is 0, 1 or 2.
     */
    private int clientType;
    /**
     * In seconds, so multiply by 1000 for APIs that take milliseconds, e.g. 60 becomes 60000.
     */
    private long accessTime;

    /**
     * The first four parameters are all Strings, so swapping, say, clientModel and clientIp
     * compiles without error.
     */
    public UserLoginHistoryInfo(String userName, String userNickname, String clientModel, String clientIp,
                                int clientType, long accessTime) {
        this.userName = userName;
        this.userNickname = userNickname;
        this.clientModel = clientModel;
        this.clientIp = clientIp;
        this.clientType = clientType;
        this.accessTime = accessTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getClientModel() {
        return clientModel;
    }

    public String getClientIp() {
        return clientIp;
    }

    public int getClientType() {
        return clientType;
    }

    public long getAccessTime() {
        return accessTime;
    }
}
