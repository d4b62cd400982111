/*
 * Asks App's UserService for the current user's info and hands the outcome to its
 * ElnolixUserInfoFragment through onRequestUserInfo. Success arrives as code 0 with the UserInfo,
 * and failure as the service's error code with null. An exception is only printed, and the view
 * gets no call at all.
 */
package com.elnolix.cloud.present;

import longsys.commonlibrary.bean.UserInfo;
import com.zenribex.dmcsdk.service.UserService;
import com.elnolix.cloud.App;
import com.elnolix.cloud.ui.fragment.ElnolixUserInfoFragment;

import me.yokeyword.fragmentation.mvp.SPresent;

public class ElnolixUserInfoPresent extends SPresent<ElnolixUserInfoFragment> {


    public void getUserInfo() {
        App.getInstance().getUserService().getUserInfo(new UserService.GetUserInfoListener() {
            @Override
            public void onGetFail(int errorCode, String msg) {
                getV().onRequestUserInfo(errorCode, null);
            }

            @Override
            public void onGetSuccess(UserInfo userInfo) {
                getV().onRequestUserInfo(0, userInfo);
            }

            @Override
            public void onGetError(Exception error) {
                error.printStackTrace();
            }
        });
    }

}
