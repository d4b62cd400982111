package com.elnolix.cloud.present;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elnolix.cloud.ui.fragment.QRLoginFragment;

import longsys.commonlibrary.bean.QRLoginResult;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter for the scan-to-login confirmation. It authorizes the scanned login through the
 * native SDK and hands the result to the view.
 */
public class QRLoginPresent extends SPresent<QRLoginFragment> {

    /**
     * The arguments go to nativeQRLogin in this order; the view gets the result on the main
     * thread.
     */
    public void QRLogin(final String appId, final String token, final String devID, final int type,
                        final String userID, final String codeURL, final String extra) {
        Observable.create(new Observable.OnSubscribe<QRLoginResult>() {
            @Override
            public void call(Subscriber<? super QRLoginResult> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance().nativeQRLogin(appId, token, devID, type, userID, codeURL, extra));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(getV().<QRLoginResult>bindToLifecycle())
                .subscribe(new Action1<QRLoginResult>() {
                    @Override
                    public void call(QRLoginResult result) {
                        if (result != null) {
                            getV().onLoginResult(result);
                        }
                    }
                });
    }
}
