/*
 * Collects upgrade settings through chained setters that each return this, then validates them and
 * passes itself to a new Controller, which starts working inside its own constructor.
 * getUpgradeInfo only adds an info listener to that hand-off, while upgrade runs the full check,
 * dialog and download flow.
 */
package com.elnolix.appupgrade.core;

import android.content.Context;
import android.text.TextUtils;

import com.elnolix.appupgrade.listener.AppUpgradeListener;
import com.elnolix.appupgrade.listener.UpgradeInfoListener;

public class Builder {

    Context context;
    String project;  //产品(必须设置项)
    boolean isRunBackground = false; //是否后台静默升级
    boolean isIgnoreForceUpgrade = false; //是否忽略强制升级弹框
    /**
     * Read only by the upgrade() path; the info-only Controller constructor copies neither this
     * nor isIgnoreForceUpgrade.
     */
    AppUpgradeListener upgradeListener;  //升级结果回调

    public Builder(Context context) {
        this.context = context;
    }

    /**
     * 设置产品项，必要参数
     */
    public Builder project( String project) {
        this.project = project;
        return this;
    }

    /**
     * 是否后台进行静默升级
     *
     * @param isRunBackground 默认false
     */
    public Builder runBackgroud(boolean isRunBackground) {
        this.isRunBackground = isRunBackground;
        return this;
    }

    /**
     * 是否忽略强制升级
     * <p>
     * 此处强制升级指的是服务器返回升级信息时，force为1
     *
     * @param isIgnoreForceUpgrade 默认false
     */
    public Builder ignoreForceUpgrade( boolean isIgnoreForceUpgrade) {
        this.isIgnoreForceUpgrade = isIgnoreForceUpgrade;
        return this;
    }

    /**
     * 设置升级结果回调
     */
    public Builder upgradeListener( AppUpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
        return this;
    }

    /**
     * 获取升级信息，但不下载
     * @param infoListener 升级信息回调监听
     */
    public Controller getUpgradeInfo(UpgradeInfoListener infoListener) {
        check();
        return new Controller(this, infoListener);
    }

    /**
     * 开始升级
     */
    public Controller upgrade() {
        check();
        return new Controller(this);
    }

    /**
     * Runs before either Controller is built; a null or empty project throws
     * IllegalArgumentException before the context is checked, so a call missing both reports the
     * project first.
     */
    private void check() {
        if (TextUtils.isEmpty(project)) {
            throw new IllegalArgumentException("the param 'project' is missing, please call project()");
        }
        if (context == null) {
            throw new IllegalStateException("context is null");
        }
    }
}
