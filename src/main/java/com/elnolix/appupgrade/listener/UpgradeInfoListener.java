/*
 * Callback through which the upgrade code delivers an UpgradeInfo once it has been initialized.
 */
package com.elnolix.appupgrade.listener;

import com.elnolix.appupgrade.model.UpgradeInfo;

public interface UpgradeInfoListener {

    /**
     * 获取到升级信息
     *
     * @param upgradeInfo 初始化后的升级信息
     */
    void onGetUpgradeInfo(UpgradeInfo upgradeInfo);

}
