/*
 * Keeps one shared instance holding the bind, browse and connect listeners for the cast SDK, plus
 * the selected receiver and the play path as plain fields. The listener getters return the same
 * objects on every call, so those objects can be handed to the SDK. Each callback fans out to the
 * registered IUIUpdateListeners in the order they were added.
 */
package com.elnolix.cloud.cast.manager;

import com.elnolix.cloud.cast.IUIUpdateListener;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the chosen cast receiver and the path being cast, and hands the cast SDK's bind, browse
 * and connect callbacks on to every registered screen.
 */
public class CastDeviceManager {
    private static final CastDeviceManager INSTANCE = new CastDeviceManager();
    /**
     * Copy-on-write lets a screen add or remove itself while a callback is looping over the list;
     * each loop runs over the list as it was when the loop began.
     */
    private final List<IUIUpdateListener> mUIListeners = new CopyOnWriteArrayList<>();
    private LelinkServiceInfo mSelectInfo;
    private String mPlayPath;

    private final IBindSdkListener mBindListener = success -> {
        if (success) for (IUIUpdateListener l : mUIListeners) l.onBindSuccess();
    };

    private final IBrowseListener mBrowseListener = (resultCode, list) -> {
        // Only BROWSE_SUCCESS results reach the screens; any other result code is dropped, just as
        // a failed bind is.
        if (resultCode == IBrowseListener.BROWSE_SUCCESS) for (IUIUpdateListener l : mUIListeners) l.onUpdateDevices(list);
    };

    private final IConnectListener mConnectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int extra) {
            for (IUIUpdateListener l : mUIListeners) l.onConnect(info);
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            for (IUIUpdateListener l : mUIListeners) l.onDisconnect(info);
        }
    };

    public static CastDeviceManager getInstance() {
        return INSTANCE;
    }

    public void addUIListener(IUIUpdateListener listener) {
        // A listener already present, by equals, is not added again, so it gets each event once.
        if (!mUIListeners.contains(listener)) mUIListeners.add(listener);
    }

    public void removeUIListener(IUIUpdateListener listener) {
        mUIListeners.remove(listener);
    }

    public IBindSdkListener getBindListener() {
        return mBindListener;
    }

    public IBrowseListener getBrowseListener() {
        return mBrowseListener;
    }

    public IConnectListener getConnectListener() {
        return mConnectListener;
    }

    public LelinkServiceInfo getSelectInfo() {
        return mSelectInfo;
    }

    public void setSelectInfo(LelinkServiceInfo info) {
        mSelectInfo = info;
    }

    public String getPlayPath() {
        return mPlayPath;
    }

    public void setPlayPath(String path) {
        mPlayPath = path;
    }
}
