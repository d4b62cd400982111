/*
 * Declares the SDK lifecycle: init with the application Context and a network-change listener,
 * start against a SupportActivity, stop, destroy, and a version query.
 */
package com.zenribex.dmcsdk.api;

import android.content.Context;

import com.zenribex.dmcsdk.DMCSDK;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * SDK
 */

public interface ISDK {

    public interface DMCSDKStartListener {
        void onStartSuccess();

        void onStartFailed(int errCode);
    }

    public interface DMCSDKStopListener {
        void onStopSuccess();

        /**
         * Stop failure carries no error code, unlike onStartFailed.
         */
        void onStopFailed();
    }

    public void init(Context applicationContext,boolean isNeedListenNetworkStatus,DMCSDK.NetWorkChangeListener networkChangeListener);

    public void start(SupportActivity supportActivity, boolean useDRM, DMCSDKStartListener startListener);

    public void stop(DMCSDKStopListener stopListener);

    public String getVersion();
    /**
     * 销毁SDK
     */
    public void destroy();
}
