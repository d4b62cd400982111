package com.elnolix.cloud.cast;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * What a screen hears from CastDeviceManager about the cast SDK: binding, the receivers found by
 * browsing, and connection changes.
 */
public interface IUIUpdateListener {
    void onBindSuccess();

    void onUpdateDevices(List<LelinkServiceInfo> list);

    void onConnect(LelinkServiceInfo info);

    void onDisconnect(LelinkServiceInfo info);

    void onNetChanged();
}
