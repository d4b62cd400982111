package com.elnolix.appupgrade;

import android.content.Context;

import com.elnolix.appupgrade.core.Builder;

/**
 * 升级入口
 * 从该类开始进行升级
 */
public class AppUpgrade {
    /**
     * @param context 上下文
     * @return Builder
     */
    public static Builder with(Context context) {
        return new Builder(context);
    }
}
