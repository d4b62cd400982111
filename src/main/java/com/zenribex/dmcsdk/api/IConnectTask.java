package com.zenribex.dmcsdk.api;

/**
 * Neither method returns a result or takes a listener here.
 */
public interface IConnectTask {

    /**
     * 连接
     *
     * @param isExistFilePasswrod true是已经提供文件密码，false是没有文件密码
     */
    void connect(boolean isExistFilePasswrod);

    /**
     * 断开
     */
    void disconnect();
}
