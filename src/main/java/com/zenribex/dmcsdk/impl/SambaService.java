/*
 * Reads and writes the device's Samba settings through DMNativeAPIs. Each native call runs on an
 * io thread, and its listener is called on the main thread. The getter reports the whole
 * DMSambaStatus on success, and the setter sends three switches and reports 0 as success. If a
 * native call throws, the error is only printed and the listener hears nothing.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.ISambaService;
import com.zenribex.dmcsdk.model.DMSambaStatus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * samba 设置服务
 */
public class SambaService implements ISambaService {

    @Override
    public void getSambaStatus(final SambaStatusGetListener sambaStatusGetListener) {
        Observable.fromCallable(() -> DMNativeAPIs.getInstance().nativeGetSambaStatus())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DMSambaStatus status) -> {
                    // A null status is reported as failure -1, and a nonzero errorCode is passed
                    // on as it is.
                    if (status != null && status.getErrorCode() == 0) {
                        sambaStatusGetListener.onGetSuccess(status);
                    } else {
                        sambaStatusGetListener.onGetFailed(status == null ? -1 : status.getErrorCode());
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void setSambaStatus(final DMSambaStatus sambaStatus, final SambaStatusSetListener sambaStatusSetListener) {
        // Only the three enable flags are read from sambaStatus, in the order Samba, public
        // access, nobody access. They are read on the io thread when the call runs.
        Observable.fromCallable(() -> DMNativeAPIs.getInstance().nativeSetSambaStatus(sambaStatus.getSambaEnable(),
                sambaStatus.getPublicAccessEnable(), sambaStatus.getNobodyAccessEnable()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                    if (ret == 0) {
                        sambaStatusSetListener.onSetSuccess();
                    } else {
                        sambaStatusSetListener.onSetFailed(ret);
                    }
                }, Throwable::printStackTrace);
    }
}
