/*
 * Handles a scanned QR code. The JSON is parsed into QRBean, the native DMSL layer is initialised
 * with the code's ID as client id, and then the scanned code is notified to the IP and ID from the
 * same bean. Both native calls run on the io scheduler, and their results are handled on the main
 * thread, where the listener gets onNotifySuccess or onNotifyFailed with a short reason. The
 * listener must be passed to execute, because the later steps read it from the field. destory
 * releases the native QR state.
 */
package com.elnolix.cloud.task;

import android.content.Context;
import android.util.Log;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.QRNotifyResult;
import com.google.gson.Gson;
import com.elnolix.cloud.model.QRBean;
import com.elnolix.cloud.util.ToastUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QRScanTask {

    private Context mContext;
    private QRBean mQRBean;
    private QRScanListener listener;

    public QRScanTask(Context cx){
        this.mContext = cx;
    }

    /**
     * Returns this, so the caller can keep the task and call destory later.
     */
    public QRScanTask execute(String json,QRScanListener listener){

        this.listener = listener;
        handleJson(json);

        return this;
    }

    public void destory(){
        DMNativeAPIs.getInstance().nativeQRDestory();
    }

    private void handleJson(String json){
        Gson gson = new Gson();
        try{
            mQRBean = gson.fromJson(json,QRBean.class);
            // A null ID shows a toast and stops without calling the listener.
            if(mQRBean.ID == null){
                ToastUtil.showErrorToast(mContext," id 为空");
                return;
            }

            initDmsl(mQRBean.ID);

        }catch (Exception e){
            // Any parse failure is caught here and reported as "json format : -1", but only when a
            // listener was given.
            if(listener != null){
                listener.onNotifyFailed("json format : -1");
            }
        }
    }

    private void initDmsl(final String clientID){

        // nativeInitDmsl runs on the io thread. A result of 0 moves on to notifySendCode, and any
        // other value is reported along with its code.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Log.d("initDmsl","initDmsl id : " + clientID);
                subscriber.onNext(DMNativeAPIs.getInstance().nativeInitDmsl("APP_ID_PLACEHOLDER",
                        "APP_SECRET_PLACEHOLDER",
                        clientID,"cloud","app.cloudvendor.example"));

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer res) {

                        if(res == 0){
                            notifySendCode();
                        }else{
                            if(listener != null){
                                listener.onNotifyFailed("initDmsl : " + res);
                            }
                        }

                    }
                });

    }


    private void notifySendCode(){

        Observable.create(new Observable.OnSubscribe<QRNotifyResult>() {
            @Override
            public void call(Subscriber<? super QRNotifyResult> subscriber) {
                // Sends the IP and ID parsed in handleJson, with 0 as the last argument. mQRBean
                // must therefore already be set by the time this runs.
                subscriber.onNext(DMNativeAPIs.getInstance().nativeNotifyScanCode(mQRBean.IP,
                        mQRBean.ID,0));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QRNotifyResult>() {
                    @Override
                    public void call(QRNotifyResult qrNotifyResult) {

                        // Error code 0 reports success; any other code is passed into the failure
                        // message.
                        if(qrNotifyResult.getErrorCode() == 0){
                            listener.onNotifySuccess();
                        }else{
                            listener.onNotifyFailed("notifySendCode err : " + qrNotifyResult.getErrorCode());
                        }
                    }
                });
    }





    /**
     * Gets either success, or a failure string naming the step (json format, initDmsl or
     * notifySendCode) and its code.
     */
    public interface QRScanListener{

        void onNotifySuccess();
        void onNotifyFailed(String errorMsg);
    }
}
