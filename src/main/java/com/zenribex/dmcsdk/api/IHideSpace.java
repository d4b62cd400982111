/*
 * Declares calls for a hidden file space. Each returns nothing and answers through a listener with
 * either a success value or an int error code. The calls cover whether the space is enabled,
 * enabling it, whether a password exists, setting a password, resetting it with a verification
 * code, sending that code, reading bucket info and listing files.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMHideSpaceInfo;
import com.zenribex.dmcsdk.model.DMSortType;

/**
 * 隐藏空间
 */
public interface IHideSpace {

    interface HideSpaceEnableStateListener {
        void onGetSuccess(boolean isOpen);

        void onGetFailed(int errorCode);
    }

    interface HideSpacePasswordStateListener {
        void onGetSuccess(boolean hasPassword);

        void onGetFailed(int errorCode);
    }

    interface HideSpaceSetListener {
        void onSetSuccess();

        void onSetFailed(int errorCode);
    }

    interface HideSpaceBucketInfoListener {
        void onGetSuccess(DMHideSpaceInfo hideSpaceInfo);

        void onGetFailed(int errorCode);
    }

    interface HideSpaceFilePageListener {
        void onGetSuccess(DMFilePage filePage);

        void onGetFailed(int errorCode);
    }

    void getEnableState(HideSpaceEnableStateListener listener);

    void setEnable(HideSpaceSetListener listener);

    void getPasswordState(HideSpacePasswordStateListener listener);

    void setPassword(String password, HideSpaceSetListener listener);

    void resetPassword(String verifyCode, String password, HideSpaceSetListener listener);

    void sendVerifyCode(HideSpaceSetListener listener);

    void getHideSpaceBucketInfo(HideSpaceBucketInfoListener listener);

    /**
     * start and count select a window of dir's listing in sortType order, delivered as a
     * DMFilePage.
     */
    void getFilePage(DMFile dir, int start, int count, DMSortType sortType, HideSpaceFilePageListener listener);
}
