/*
 * Loads the device user list from the local user's recent service on the io scheduler and passes
 * it to RecentFragment on the main thread, with null meaning the list could not be obtained.
 */
package com.elnolix.cloud.present;

import com.zenribex.dmcsdk.model.DMUserInfoResult;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.ui.fragment.RecentFragment;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.Date;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecentPresent extends SPresent<RecentFragment> {

    /**
     * The start time is logged here and the end time in the callback, bracketing the lookup.
     */
    public void getUsers() {
        XLog.d("getUserList start-->" + new Date(System.currentTimeMillis()));
        // This chain is bound until the fragment's DESTROY event, not with bindToLifecycle.
        Observable.create(new Observable.OnSubscribe<DMUserInfoResult>() {

            @Override
            public void call(Subscriber<? super DMUserInfoResult> subscriber) {
                DMUserInfoResult dmUserInfoResult = null;
                // The lookup runs only when a device user exists; otherwise null is emitted so the
                // view still gets exactly one callback.
                if (App.getInstance().getDeviceUser() != null) {
                    dmUserInfoResult = App.getInstance().getLocalUser().getRecentService().getDeviceUserInfos();
                }
                subscriber.onNext(dmUserInfoResult);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .compose(getV().bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DMUserInfoResult>() {

                    @Override
                    public void call(DMUserInfoResult dmUserInfoResult) {
                        Logger.d("recent getUserList end-->" + new Date(System.currentTimeMillis()));
                        // A null result and a nonzero error code collapse into the same null
                        // callback.
                        if (dmUserInfoResult == null || dmUserInfoResult.getErrorCode() != 0) {
                            getV().onGetUsers(null);
                        } else {
                            getV().onGetUsers(dmUserInfoResult.getUserInfoList());
                        }
                    }

                });
    }
}
