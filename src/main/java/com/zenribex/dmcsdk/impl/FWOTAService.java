/*
 * Checks whether newer firmware exists for a serial number and firmware version, and starts an
 * upgrade from a firmware URL. Each method wraps one blocking native call in an Observable, so it
 * returns at once and the listener hears the outcome later. If the native call throws, the error
 * is only printed and the listener is not called.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IFWOTAService;
import com.zenribex.dmcsdk.model.DMOtaInfoResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 固件升级服务. The native calls run on the io scheduler, the listeners are called on the main
 * thread; upgrade progress comes through DMNativeAPIs' type-4 progress callback.
 */
public class FWOTAService implements IFWOTAService {

    @Override
    public void checkNewFw(final String serial, final String fw, final NewFwListener newFwListener) {
        Observable.fromCallable(() -> DMNativeAPIs.getInstance().nativeCheckNewFw(serial, fw))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DMOtaInfoResult result) -> {
                    // A null result from the native layer is reported as error code -1 with no OTA
                    // info.
                    if (result == null) {
                        newFwListener.onGetFailed(-1, null);
                    } else if (result.getErrorCode() == 0) {
                        newFwListener.onGetNewFw(result.getOtaInfo());
                    } else {
                        // A nonzero code still passes the OTA info along, which may be null.
                        newFwListener.onGetFailed(result.getErrorCode(), result.getOtaInfo());
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void upgrade(final String fwUrl, final UpgradeListener upgradeListener) {
        // The listener goes to setUpgradeFw as well, and the subscriber below also uses it for the
        // final result.
        Observable.fromCallable(() -> DMNativeAPIs.getInstance().setUpgradeFw(fwUrl, upgradeListener))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                    // Return 0 is success; any other value is passed on as the failure code.
                    if (ret == 0) {
                        upgradeListener.onUpgradeSuccess();
                    } else {
                        upgradeListener.onUpgradeFailed(ret);
                    }
                }, Throwable::printStackTrace);
    }
}
