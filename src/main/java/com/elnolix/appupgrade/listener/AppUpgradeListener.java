package com.elnolix.appupgrade.listener;

/**
 * <p> 升级接口
 * <p>
 * <p> 实现升级成功 失败 的监听
 */

public interface AppUpgradeListener {
    /**
     * 升级成功
     */
    void onUpgradeSuccess();


    /**
     * 升级失败回调
     *
     * @param strErrorInfo 错误信息
     */
    void onUpgradeFailed(String strErrorInfo);
}
