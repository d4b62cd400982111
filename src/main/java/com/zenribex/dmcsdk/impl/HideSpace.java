/*
 * Reads and changes the hidden space's switch, password, verify code, bucket info and file pages
 * through DMNativeAPIs. Every method goes through exec, which runs the native call on an io thread
 * and calls the listener on the main thread. Calls that return an int status go through set as
 * well, which turns 0 into success and any other value into failure. Calls that return result
 * objects count a null object as failure -1.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IHideSpace;
import com.zenribex.dmcsdk.model.DMBooleanResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMHideSpaceInfo;
import com.zenribex.dmcsdk.model.DMSortType;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 隐藏空间 on the native layer: each call runs on an io thread and reports on the main thread.
 */
public class HideSpace implements IHideSpace {

    /**
     * Shared by every method here. If the callable throws, the error is only printed, so neither
     * onResult nor any listener is called.
     */
    private static <T> void exec(Callable<T> call, Action1<T> onResult) {
        Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, Throwable::printStackTrace);
    }

    /**
     * Maps an int status to the listener. For example, 0 calls onSetSuccess, and 5 calls
     * onSetFailed(5).
     */
    private static void set(Callable<Integer> call, HideSpaceSetListener listener) {
        exec(call, ret -> {
            if (ret == 0) listener.onSetSuccess();
            else listener.onSetFailed(ret);
        });
    }

    @Override
    public void getEnableState(HideSpaceEnableStateListener listener) {
        // A null result becomes failure -1. Otherwise errorCode 0 delivers the boolean value, and
        // any other code is reported as the failure.
        exec(() -> DMNativeAPIs.getInstance().nativeGetHideSpaceEnable(), (DMBooleanResult r) -> {
            if (r != null && r.getErrorCode() == 0) listener.onGetSuccess(r.getValue());
            else listener.onGetFailed(r == null ? -1 : r.getErrorCode());
        });
    }

    @Override
    public void setEnable(HideSpaceSetListener listener) {
        set(() -> DMNativeAPIs.getInstance().nativeSetHideSpaceEnable(), listener);
    }

    @Override
    public void getPasswordState(HideSpacePasswordStateListener listener) {
        exec(() -> DMNativeAPIs.getInstance().nativeHideSpaceGetPwdState(), (DMBooleanResult r) -> {
            if (r != null && r.getErrorCode() == 0) listener.onGetSuccess(r.getValue());
            else listener.onGetFailed(r == null ? -1 : r.getErrorCode());
        });
    }

    @Override
    public void setPassword(String password, HideSpaceSetListener listener) {
        set(() -> DMNativeAPIs.getInstance().nativeHideSpaceSetPassword(password), listener);
    }

    /**
     * The interface takes verifyCode first but the native call takes password first, so keep this
     * order when changing either side.
     */
    @Override
    public void resetPassword(String verifyCode, String password, HideSpaceSetListener listener) {
        set(() -> DMNativeAPIs.getInstance().nativeHideSpaceResetPassword(password, verifyCode), listener);
    }

    @Override
    public void sendVerifyCode(HideSpaceSetListener listener) {
        set(() -> DMNativeAPIs.getInstance().nativeHideSpaceSendVerifyCode(), listener);
    }

    @Override
    public void getHideSpaceBucketInfo(HideSpaceBucketInfoListener listener) {
        // Bucket info carries no error code here, so only a null result counts as failure,
        // reported as -1.
        exec(() -> DMNativeAPIs.getInstance().nativeGetHideSpaceBucketInfo(), (DMHideSpaceInfo info) -> {
            if (info != null) listener.onGetSuccess(info);
            else listener.onGetFailed(-1);
        });
    }

    @Override
    public void getFilePage(DMFile dir, int start, int count, DMSortType sortType, HideSpaceFilePageListener listener) {
        // sortType is sent as its ordinal, so reordering the DMSortType constants changes what the
        // native layer receives. A null sortType throws inside the callable and is only printed.
        exec(() -> DMNativeAPIs.getInstance().nativeGetHideSpaceFilePage(dir, start, count, sortType.ordinal()), (DMFilePageResult r) -> {
            if (r != null && r.getErrorCode() == 0) listener.onGetSuccess(r.getFilePage());
            else listener.onGetFailed(r == null ? -1 : r.getErrorCode());
        });
    }
}
