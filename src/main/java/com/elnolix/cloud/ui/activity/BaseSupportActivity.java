package com.elnolix.cloud.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.elnolix.cloud.R;
import com.elnolix.cloud.util.DmStatusBarUtil;
import com.github.jokar.multilanguages.library.MultiLanguage;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's screens: the app language, the default status bar (status_bg, which a screen
 * may change in initData) and the analytics session of the visible screen.
 */
public abstract class BaseSupportActivity extends SupportActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguage.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DmStatusBarUtil.setDrawable(this, R.drawable.status_bg);
        super.onCreate(savedInstanceState);
    }

    /**
     * Screens that take bus events say so; events reach them through BusProvider subscriptions.
     */
    public boolean useEventBus() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
