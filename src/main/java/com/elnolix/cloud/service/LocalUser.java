/*
 * Maps ILocalUser requests onto single blocking DMNativeAPIs calls, each run through exec. Lookups
 * that return a result object use the pattern where null gives -1 and code 0 is success. Most
 * account actions instead hand the raw native return straight to the listener's onRequest or
 * onRquest, which must read it itself. loginDevice is the one call here that splits success from
 * failure on an int. The only field, localUserName, is held in memory and is never sent to the
 * device by this class.
 */
package com.elnolix.cloud.service;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.api.IRecentService;
import com.zenribex.dmcsdk.model.UserAuthority;
import com.zenribex.dmcsdk.model.UserInfoList;
import com.zenribex.dmcsdk.model.UserLoginHistoryInfoList;
import com.zenribex.dmcsdk.model.UserLoginInfo;
import com.elvishew.xlog.XLog;

import java.util.concurrent.Callable;

import longsys.commonlibrary.bean.UserInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设备本地用户服务. Each call runs its native request on an io thread and answers on the main
 * thread; an int result of 0 means success, any other value is the error code.
 */
public class LocalUser implements ILocalUser {

    /**
     * Null until setLocalUserName runs; each LocalUser keeps its own value.
     */
    private String localUserName;

    /**
     * A native call that throws is only printed, and the listener hears nothing.
     */
    private static <T> void exec(Callable<T> call, Action1<T> onResult) {
        Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, Throwable::printStackTrace);
    }

    private static DMNativeAPIs api() {
        return DMNativeAPIs.getInstance();
    }

    @Override
    public void getAdminUserInfo(String header, GetUserInfoListener listener) {
        // UserInfo carries no error code here, so only a null answer is a failure, reported as -1;
        // header is passed through unchanged.
        exec(() -> api().nativeGetUserInfo(header), (UserInfo info) -> {
            if (info != null) {
                listener.onGetSuccess(info);
            } else {
                listener.onGetFailed(-1);
            }
        });
    }

    @Override
    public void getLoginUserHistory(GetLoginUserHistoryListener listener) {
        // The history list follows the result-object pattern: null gives -1, a nonzero code is
        // passed on, and 0 passes the list whole.
        exec(() -> api().nativeGetUserLoginHistoryList(), (UserLoginHistoryInfoList list) -> {
            if (list != null && list.getErrorCode() == 0) {
                listener.onGetSuccess(list);
            } else {
                listener.onGetFailed(list == null ? -1 : list.getErrorCode());
            }
        });
    }

    @Override
    public void getUserInfoList(GetUserInfoListListener listListener) {
        // Same pattern for the full user list.
        exec(() -> api().nativeGetUserInfoList(), (UserInfoList list) -> {
            if (list != null && list.getErrorCode() == 0) {
                listListener.onGetSuccess(list);
            } else {
                listListener.onGetFailed(list == null ? -1 : list.getErrorCode());
            }
        });
    }

    @Override
    public void getLoginUserInfo(GetLoginUserInfoListener listener) {
        // Same pattern; the whole UserLoginInfo, not an inner field, goes to onGetSuccess.
        exec(() -> api().nativeGetLoginUserInfo(), (UserLoginInfo info) -> {
            if (info != null && info.getErrorCode() == 0) {
                listener.onGetSuccess(info);
            } else {
                listener.onGetFailed(info == null ? -1 : info.getErrorCode());
            }
        });
    }

    @Override
    public void logout(LogoutListener listener) {
        // listener may be null; the native logout still runs, and its result is then only logged.
        exec(() -> api().nativeLogout(), ret -> {
            XLog.d("logout:" + ret);
            if (listener != null) {
                listener.onRquest(ret);
            }
        });
    }

    @Override
    public void addUser(String username, String password, UserAuthority userAuthority, AddUserListListener addUserListListener) {
        // The raw native int goes to onRquest with no success check.
        exec(() -> api().nativeAddUser(username, password, userAuthority), addUserListListener::onRquest);
    }

    /**
     * The callers pass the old password first and the new one second.
     */
    @Override
    public void modifyPwd(String username, String password, RequestListener requestListener) {
        // The raw native result goes to onRequest unchecked.
        exec(() -> api().nativeModifyPassword(username, password), requestListener::onRequest);
    }

    /**
     * Checks the administrator password.
     */
    @Override
    public void checkPwd(String password, RequestListener requestListener) {
        // Same native admin login as DeviceManager.loginDeviceManager, but the raw result goes to
        // onRequest unchecked.
        exec(() -> api().nativeLoginAdmin(password), requestListener::onRequest);
    }

    @Override
    public void getUserWebStatus(String username, GetUserWebStatusListener getUserWebStatusListener) {
        // The web, public and Samba status reads each return the native value unchecked to the
        // listener.
        exec(() -> api().nativeGetUserWebStatus(username), getUserWebStatusListener::onRequest);
    }

    @Override
    public void getUserPublicStatus(String username, GetUserPublicStatusListener getUserPublicStatusListener) {
        exec(() -> api().nativeGetUserPublicStatus(username), getUserPublicStatusListener::onRequest);
    }

    @Override
    public void getUserSambaStatus(String username, GetUserSambaStatusListener getUserSambaStatusListener) {
        exec(() -> api().nativeGetUserSambaStatus(username), getUserSambaStatusListener::onRquest);
    }

    @Override
    public void getUserNickName(String username, GetUserNickNameListener getUserNickNameListener) {
        // nativeGetUserNickname takes no user, so username plays no part in the answer.
        exec(() -> api().nativeGetUserNickname(), getUserNickNameListener::onRequest);
    }

    /**
     * Sets the nickname of the logged-in user.
     */
    @Override
    public void setUserNickName(String username, String nickname, SetNickNameListener setNickNameListener) {
        exec(() -> api().nativeSetUserNickname(nickname), setNickNameListener::onRequest);
    }

    @Override
    public void getUserFreezeStatus(String uid, GetUserFreezeStatusListener getUserFreezeStatusListener) {
        // Freeze, unfreeze and freeze status take a uid string, unlike the other account calls,
        // which take a username.
        exec(() -> api().nativeGetUserFreezeStatus(uid), getUserFreezeStatusListener::onRequest);
    }

    @Override
    public void unFreezeUser(String uid, UnFreezeUserLsitener unFreezeUserLsitener) {
        exec(() -> api().nativeUnfreezeUser(uid), unFreezeUserLsitener::onRequest);
    }

    @Override
    public void deleteUser(String username, DeleteUserListener deleteUserListener) {
        // Deletes by username, not by uid.
        exec(() -> api().nativeDeleteUser(username), deleteUserListener::onRequest);
    }

    @Override
    public void freezeUser(String uid, FreezeUserListener freezeUserListener) {
        exec(() -> api().nativeFreezeUser(uid), freezeUserListener::onRequest);
    }

    @Override
    public void resetUserPwd(String username, String newPwd, ResetListener resetListener) {
        // newPwd is sent without the old password, unlike modifyPwd.
        exec(() -> api().nativeResetUserPassword(username, newPwd), resetListener::onRquest);
    }

    @Override
    public void enableUserSamba(String username, RequestListener requestListener) {
        // Each enable and disable call below passes only the username and hands the raw result to
        // the same RequestListener.
        exec(() -> api().nativeEnableUserSamba(username), requestListener::onRequest);
    }

    @Override
    public void disableUserSamba(String username, RequestListener requestListener) {
        exec(() -> api().nativeDisableUserSamba(username), requestListener::onRequest);
    }

    @Override
    public void enableUserWeb(String username, RequestListener requestListener) {
        exec(() -> api().nativeEnableUserWeb(username), requestListener::onRequest);
    }

    @Override
    public void disableUserWeb(String username, RequestListener requestListener) {
        exec(() -> api().nativeDisableUserWeb(username), requestListener::onRequest);
    }

    @Override
    public void enableUserPublic(String username, RequestListener requestListener) {
        exec(() -> api().nativeEnableUserPublic(username), requestListener::onRequest);
    }

    @Override
    public void disableUserPublic(String username, RequestListener requestListener) {
        exec(() -> api().nativeDisableUserPublic(username), requestListener::onRequest);
    }

    @Override
    public IRecentService getRecentService() {
        // Returns a new RecentService on each call; nothing is cached, so two calls give two
        // separate instances.
        return new RecentService();
    }

    /**
     * The arguments go to nativeUserLogin in the order given: user, password, phone description,
     * phone id, Android version, client type, phone IP and device IP.
     */
    @Override
    public void loginDevice(String username, String password, String phoneName, String phoneId, String androidVersion,
                            int clientType, String phoneIp, String deviceIp, OnLoginDeviceListener onLoginDeviceListener) {
        // The result is logged first. Then 0 calls onLoginSuccess, and any other value calls
        // onLoginFailed with that code; localUserName is not set here.
        exec(() -> api().nativeUserLogin(username, password, phoneName, phoneId, androidVersion, clientType, phoneIp, deviceIp), ret -> {
            XLog.d("loginDevice:" + ret);
            if (ret == 0) {
                onLoginDeviceListener.onLoginSuccess();
            } else {
                onLoginDeviceListener.onLoginFailed(ret);
            }
        });
    }

    @Override
    public String getLocalUserName() {
        return localUserName;
    }

    @Override
    public void setLocalUserName(String userName) {
        // Stored only; no native call is made.
        localUserName = userName;
    }
}
