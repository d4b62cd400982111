// Stands in for com.hpplay.sdk.source.api.LelinkSourceSDK (Lebo cast SDK).
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

/**
 * The cast SDK with no TV to cast to: binding succeeds, browsing finds none, and so nothing is
 * ever connected or played.
 */
public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private IBindSdkListener bindSdkListener;
    private IBrowseListener browseListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        bindSdkListener = listener;
        return this;
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
        return this;
    }

    /**
     * The listener is dropped, so no connect or disconnect callback ever arrives.
     */
    public LelinkSourceSDK setConnectListener(IConnectListener listener) {
        return this;
    }

    public LelinkSourceSDK setNewPlayListener(INewPlayerListener listener) {
        return this;
    }

    /**
     * The app id and secret are ignored, whereas the Lebo SDK uses them to authorize the app
     * before binding.
     */
    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        return this;
    }

    public void bindSdk() {
        if (bindSdkListener != null) bindSdkListener.onBindCallback(true);
    }

    public void startBrowse(boolean useLelink, boolean useDlna) {
        if (browseListener != null) browseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, new ArrayList<LelinkServiceInfo>());
    }

    public void stopBrowse() {
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
    }

    public void stopPlay() {
    }

    public void disconnect(LelinkServiceInfo info) {
    }
}
