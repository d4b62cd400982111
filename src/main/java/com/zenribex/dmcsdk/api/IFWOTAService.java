/*
 * Declares a firmware check by serial and current version, and an upgrade from a URL; each reports
 * through its own listener.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMOtaInfo;

public interface IFWOTAService {

    public interface NewFwListener {
        void onGetNewFw(DMOtaInfo dmOtaInfo);
        /**
         * The failure callback still passes a DMOtaInfo along with the error code.
         */
        void onGetFailed(int errCode, DMOtaInfo dmOtaInfo);
    }

    public interface UpgradeListener {
        void onUpgradeSuccess();
        void onUpgradeFailed(int errCode);
        void onProgressChange(long total, long current);
    }

    /**
     * 获取新版本固件信息
     */
    public void checkNewFw(String serial,String fw, NewFwListener newFwListener);

    /**
     * 升级固件
     */
    public void upgrade(String fwUrl, UpgradeListener upgradeListener);
}
