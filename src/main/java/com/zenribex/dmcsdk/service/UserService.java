/*
 * Holds one account's access token and calls remote account, profile and device endpoints,
 * reporting each outcome through a listener interface made for that call. Most request methods put
 * the token in a JSON body under "ak", send it through Server.getAppService(), run the call on the
 * RxJava io scheduler and deliver the result on the Android main thread. Each result takes one of
 * three paths: an exception goes to the error callback, a response the server rejects goes to the
 * fail callback with its code and message, and anything else goes to the success callback. A
 * successful nickname or image change updates the cached fields and tells the optional
 * OnUserInfoChanged listener. The object can be parceled, carrying the token, the cached profile
 * fields and that listener.
 */
package com.zenribex.dmcsdk.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.network.beans.login.BindDeviceResponse;
import longsys.commonlibrary.bean.DMDevice;
import com.elnolix.network.beans.devicemanage.P2PInfoResponse;
import com.zenribex.dmcsdk.model.ResultResponse;
import com.elnolix.network.beans.login.UserImageResponse;
import longsys.commonlibrary.bean.UserInfo;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.beans.login.UserShareInfoResponse;
import com.zenribex.dmcsdk.server.Server;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.logger.Logger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements Parcelable and Serializable so one instance, with its token and change listener, can
 * be passed between Android components; the parcel form is the four fields written by
 * writeToParcel.
 */
public class UserService implements Serializable, Parcelable {

    String appid = "YOUR_APP_ID";
    /**
     * Set only by the constructors, with no setter, so every request made by this instance uses
     * the same token; a null token makes the guarded methods fail at once.
     */
    private String accessToken;
    /**
     * Cached display name, filled by getUserInfo and by a successful setNickname, and carried in
     * the parcel.
     */
    private String nickName;
    /**
     * Cached avatar URL, filled by getUserInfo, setImage and uploadImage, and carried in the
     * parcel and passed to change events.
     */
    private String image;
    /**
     * Optional observer of profile changes; every notification site checks it for null first.
     */
    private OnUserInfoChanged mChangeListener;

    public UserService(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Fetches the profile and flattens it into a UserInfo of nickname, user id and image, caching
     * nickname and image on this instance as it goes.
     */
    public void getUserInfo(final GetUserInfoListener listener) {

        // A null token is reported at once on the caller's thread, before any request is built, so
        // the listener may run off the main thread in this case only.
        if (accessToken == null) {
            listener.onGetError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("ak", accessToken);
        // The JSON is sent as a UTF-8 application/json body; for this call it holds just the
        // token, for example {"ak":"<token>"}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
        // makes every callback below run on the UI thread, so listeners may touch views directly.
        Server.getAppService().getUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is wrapped in a new Exception, so callers find the
                        // original failure as its cause.
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(UserInfoResponse userInfoData) {
                        // Success is judged by the presence of the data object, not by an error
                        // code; a response with no data goes to onGetFail.
                        if (userInfoData.getData() != null) {
                            nickName = userInfoData.getData().getNickName();
                            // The user id from the response is passed as the second UserInfo
                            // argument, in the slot this code calls phone.
                            String phone = userInfoData.getData().getUserId();
                            image= userInfoData.getData().getUserImage();
                            UserInfo userInfo = new UserInfo(nickName,phone,image);
                            listener.onGetSuccess(userInfo);
                        } else {
                            Logger.d("getUserInfo fail:" + userInfoData.getErrorCode());
                            listener.onGetFail(userInfoData.getErrorCode(), userInfoData.getError_msg());
                        }
                    }
                });
    }

    /**
     * Calls the same endpoint as getUserInfo but hands the raw response bean to the listener and
     * leaves the cached nickname and image untouched.
     */
    public void getCloudUserInfo(final GetCloudUserInfoListener listener) {

        if (accessToken == null) {
            listener.onGetError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().getUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(UserInfoResponse userInfoData) {
                        // As in getUserInfo, a missing data object is what selects the fail path.
                        if (userInfoData.getData() != null) {
                            listener.onGetSuccess(userInfoData.getData());
                        } else {
                            Logger.d("getUserInfo fail:" + userInfoData.getErrorCode());
                            listener.onGetFail(userInfoData.getErrorCode(), userInfoData.getError_msg());
                        }
                    }
                });
    }

    /**
     * Lists the devices bound to the account, turning each response entry into a DMDevice built
     * from its name and id.
     */
    public void getBindDeviceInfoList(final GetBindDeviceListener listener) {

        if (accessToken == null) {
            listener.onGetError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().getBindDevices(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BindDeviceResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(BindDeviceResponse bindDeviceResponse) {
                        if (bindDeviceResponse.getData() != null) {
                            // A response whose device_list is null still counts as success and
                            // yields an empty list; for example two entries yield two DMDevice
                            // objects in server order.
                            List<DMDevice> deviceList = new ArrayList<>();
                            List<BindDeviceResponse.DeviceBean> list = bindDeviceResponse.getData().getDevice_list();
                            if (list != null) {
                                for (BindDeviceResponse.DeviceBean device : list) {
                                    deviceList.add(new DMDevice(device.getDeviceName(), device.getDeviceId()));
                                }
                            }

                            listener.onGetSuccess(deviceList);
                        } else {
                            Logger.d("getBindDeviceInfoList fail:" + bindDeviceResponse.getErrorCode());
                            listener.onGetFail(bindDeviceResponse.getErrorCode(), bindDeviceResponse.getErrorMsg());
                        }
                    }
                });
    }

    public void getDeviceInfoByBC(final String code, final DeviceInfoListener listener) {
    }

    /**
     * Asks for a device's P2P details, sending its id with the fixed type "airdisk", and passes
     * only the returned dev_id to the listener.
     */
    public void getDeviceP2PInfo(String airDiskId, final DeviceP2PInfoListener listener) {
        JsonObject requestData = new JsonObject();
        requestData.addProperty("deviceId", airDiskId);
        requestData.addProperty("deviceType", "airdisk");
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().getDeviceP2PInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<P2PInfoResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(P2PInfoResponse deviceP2PInfoResponse) {
                        // Unlike the profile calls, success here is an error_code of 0 rather than
                        // the presence of data.
                        if (deviceP2PInfoResponse.getError_code() == 0) {
                            listener.onGetSuccess(deviceP2PInfoResponse.getData().getDev_id());
                        } else {
                            Logger.d("getDeviceP2PInfo fail:" + deviceP2PInfoResponse.getError_code());
                            listener.onGetFail(deviceP2PInfoResponse.getError_code(), deviceP2PInfoResponse.getError_msg());
                        }
                    }
                });
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void setOnUserInfoChanged(OnUserInfoChanged listener) {
        mChangeListener = listener;
    }


    /**
     * Sends the new nickname to the profile update endpoint; on success it caches the name and
     * raises Event_NickName.
     */
    public void setNickname(String nickName, final SetNickNameListener listener) {

        if (accessToken == null) {
            listener.onSetError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("nickname", nickName);
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().updateUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSetError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse userNickNameResponse) {
                        // A code of 0 means accepted; any other code goes to onSetFail together
                        // with the server message.
                        int code = userNickNameResponse.getCode();
                        if (code == 0) {
                            // onSetSuccess runs before the cache is updated, so code inside that
                            // callback still sees the old nickname in this instance.
                            listener.onSetSuccess();
                            // Qualified with UserService.this because the parameter of the same
                            // name hides the field; the inner class reads the effectively final
                            // parameter.
                            UserService.this.nickName = nickName;
                            if (mChangeListener != null) {
                                mChangeListener.onUserInfoChanged(UserInfoEvent.Event_NickName, nickName);
                            }
                        } else {
                            listener.onSetFail(code, userNickNameResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends the old and new passwords with the token; only the server's code decides the outcome,
     * and no local state changes.
     */
    public void updateUserPwd(String oldPwd, String newPwd, final CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("password_old", oldPwd);
        requestData.addProperty("password_new", newPwd);
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().updateUserPwd(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse userPwdResponse) {
                        int code = userPwdResponse.getCode();
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(code, userPwdResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends the area number, new phone and verification code with the token; no cached field holds
     * the phone, so success changes nothing locally.
     */
    public void updateUserPhone(String areaNum,String newPhone, String verifycode, final CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("area", areaNum);
        requestData.addProperty("phone", newPhone);
        requestData.addProperty("verifyCode", verifycode);
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().updateUserPhone(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse userPhoneResponse) {
                        int code = userPhoneResponse.getCode();
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(code, userPhoneResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends the new email and its verification code with the token; like updateUserPhone, it only
     * reports the server's code.
     */
    public void updateUserEmail(String newEmail, String verifycode, final CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("email", newEmail);
        requestData.addProperty("verifyCode", verifycode);
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().updateUserEmail(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse userEmailResponse) {
                        int code = userEmailResponse.getCode();
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(code, userEmailResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Phone-based account removal: "type" 1 is sent together with area, phone and verification
     * code to the same endpoint as the email overload.
     */
    public void destroyAccount(String areaNumber, String phone, String verifycode, final CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        // The numeric type tells the two destroyAccount overloads apart in the shared request;
        // this overload always sends 1.
        requestData.addProperty("type", 1);
        requestData.addProperty("area", areaNumber);
        requestData.addProperty("phone", phone);
        requestData.addProperty("verifyCode", verifycode);
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().destroyAccount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse userNickNameResponse) {
                        int code = userNickNameResponse.getCode();
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(code, userNickNameResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Email-based account removal: "type" 2 is sent together with the email and verification code.
     */
    public void destroyAccount(String email, String verifycode, final CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("type", 2);
        requestData.addProperty("email", email);
        requestData.addProperty("verifyCode", verifycode);
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().destroyAccount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse userNickNameResponse) {
                        int code = userNickNameResponse.getCode();
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(code, userNickNameResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Sets an avatar URL through the same profile update endpoint as setNickname; on success it
     * caches the URL and raises Event_Image with it.
     */
    public void setImage(final String url, final SetImageListener listener) {
        if (accessToken == null) {
            listener.onSetError(new NullPointerException("accessToken cannot be null"));
            return;
        }

        JsonObject requestData = new JsonObject();
        requestData.addProperty("uesrImage", url);
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().updateUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSetError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse userNickNameResponse) {
                        int code = userNickNameResponse.getCode();
                        if (code == 0) {
                            // As in setNickname, the listener hears of success before the cache
                            // and the change event are updated.
                            listener.onSetSuccess();
                            UserService.this.image=url;
                            if (mChangeListener != null) {
                                mChangeListener.onUserInfoChanged(UserInfoEvent.Event_Image,UserService.this.image);
                            }
                        } else {
                            listener.onSetFail(code, userNickNameResponse.getMessage());
                        }

                    }
                });
    }

    /**
     * Uploads a local image file as a multipart part named "image", passing the token as a
     * separate call argument rather than in a JSON body.
     */
    public void uploadImage(String filePath, final UploadImageListener listener) {

        if (accessToken == null) {
            listener.onUploadError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        File file = new File(filePath);
        // OkHttp reads a File body only when the request is written, so a missing or unreadable
        // path surfaces later through onUploadError, not here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        Server.getAppService().uploadImage(accessToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserImageResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onUploadError(new Exception(e));
                    }

                    @Override
                    public void onNext(UserImageResponse userImageResponse) {
                        int code = userImageResponse.getError_code();
                        if (code == 0) {
                            // The server-returned avatar URL becomes the cached image before
                            // onUploadSuccess, so the listener and the change event both receive
                            // that new URL.
                            UserService.this.image=userImageResponse.getData().getAvatar();
                            listener.onUploadSuccess(UserService.this.image);
                            if (mChangeListener != null) {
                                mChangeListener.onUserInfoChanged(UserInfoEvent.Event_Image,UserService.this.image);
                            }
                        } else {
                            listener.onUploadFail(code, userImageResponse.getError_msg());
                        }

                    }
                });
    }


    /**
     * Returns LAN devices that are not already bound to the account, by taking the LAN list from
     * DMCSDK and removing every device whose UUID matches a bound one.
     */
    public void canBindDeviceList(final GetCanBindDeviceListener listener) {
        JsonObject requestData = new JsonObject();
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().getBindDevices(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BindDeviceResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(BindDeviceResponse bindDeviceResponse) {
                        if (bindDeviceResponse.getData() != null) {
                            List<DMDevice> bindList = new ArrayList<>();
                            List<BindDeviceResponse.DeviceBean> list = bindDeviceResponse.getData().getDevice_list();
                            if (list != null) {
                                for (BindDeviceResponse.DeviceBean device : list) {
                                    bindList.add(new DMDevice(device.getDeviceName(), device.getDeviceId()));
                                }
                            }
                            // With nothing bound, every LAN device is eligible, so the LAN list is
                            // returned as DMCSDK gives it, without filtering.
                            if (bindList.size() == 0) {
                                listener.onGetSuccess(DMCSDK.getInstance().getLanDeviceList());
                            } else {
                                // keep only LAN devices that are not yet bound to the account
                                List<DMDevice> noBindList = new ArrayList<>();
                                // The CopyOnWriteArrayList constructor copies the LAN list, so the
                                // loops below walk a snapshot that later changes to the source
                                // list cannot affect.
                                CopyOnWriteArrayList<DMDevice> backList = new CopyOnWriteArrayList<>(DMCSDK.getInstance().getLanDeviceList());
                                if (backList.size() > 0) {
                                    for (DMDevice back : backList) {
                                        boolean isBindBackDevice = false;
                                        for (DMDevice bind : bindList) {
                                            // UUIDs are compared ignoring case; for example bound
                                            // ["AB12"] against LAN ["ab12", "CD34"] leaves only
                                            // "CD34" in the result.
                                            if (bind.getUuid().equalsIgnoreCase(back.getUuid())) {
                                                isBindBackDevice = true;
                                                break;
                                            }
                                        }

                                        if (!isBindBackDevice) {
                                            noBindList.add(back);
                                        }
                                    }
                                }
                                // Each LAN device is checked against every bound device, so the
                                // cost grows with the product of the two list sizes.
                                listener.onGetSuccess(noBindList);
                            }

                        } else {
                            // A response without data takes the fail path; this listener's
                            // callback is named onGetFailed.
                            listener.onGetFailed(bindDeviceResponse.getErrorCode(), bindDeviceResponse.getErrorMsg());
                        }
                    }
                });
    }


    /**
     * Unbinds a device by sending its id with the fixed type "airdisk"; the token travels as a
     * separate call argument, outside the JSON body.
     */
    public void unBindDevice(String deviceId, final DeviceUnBindListener listener) {
        JsonObject requestData = new JsonObject();
        requestData.addProperty("deviceId", deviceId);
        requestData.addProperty("deviceType", "airdisk");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().unbindDevice(accessToken, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onUnBindError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse resultResponse) {
                        // Code 0 means the unbind was accepted; any other code goes to
                        // onUnBindFail with the server message.
                        int errorCode = resultResponse.getCode();
                        if (errorCode == 0) {
                            listener.onUnBindSuccess();
                        } else {
                            listener.onUnBindFail(resultResponse.getCode(), resultResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends only the token, with no JSON body, and passes the share data object to the listener
     * when error_code is 0.
     */
    public void getUserShareInfo(final UserShareInfoListener listener) {
        Server.getAppService().getUserShareInfo(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserShareInfoResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onUserShareInfoError(new Exception(e));
                    }

                    @Override
                    public void onNext(UserShareInfoResponse userShareInfoResponse) {
                        if (userShareInfoResponse.getError_code() == 0) {
                            listener.onGetUserShareInfoSuccess(userShareInfoResponse.getData());
                        } else {
                            listener.onGetUserShareInfoFail(userShareInfoResponse.getError_code(), userShareInfoResponse.getError_msg());
                        }
                    }
                });
    }

    /**
     * Asks the server to restart a device, sending the device id, the user's password and the
     * token; a code of 0 means accepted.
     */
    public void restart(String deviceId, String userPwd, final DeviceRestartListener listener) {

        JsonObject requestData = new JsonObject();
        requestData.addProperty("deviceId", deviceId);
        requestData.addProperty("password", userPwd);
        requestData.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
        Server.getAppService().restart(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onRestartError(new Exception(e));
                    }

                    @Override
                    public void onNext(ResultResponse userNickNameResponse) {
                        int code = userNickNameResponse.getCode();
                        if (code == 0) {
                            listener.onRestartSuccess();
                        } else {
                            listener.onRestartFail(code, userNickNameResponse.getMessage());
                        }
                    }
                });
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel has no
     * field names; changing one side alone would mix up the values.
     */
    protected UserService(Parcel in) {
        accessToken = in.readString();
        nickName = in.readString();
        image = in.readString();
        // The listener interface's class loader is used so the framework can find the concrete
        // Parcelable class when rebuilding it.
        mChangeListener = in.readParcelable(OnUserInfoChanged.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(nickName);
        dest.writeString(image);
        // The change listener travels as a Parcelable, which works because OnUserInfoChanged
        // itself extends Parcelable.
        dest.writeParcelable(mChangeListener, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and a Parcelable, with no file
        // descriptors.
        return 0;
    }

    /**
     * The Android framework uses this factory to rebuild instances and arrays from a Parcel; it
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<UserService> CREATOR = new Creator<UserService>() {
        @Override
        public UserService createFromParcel(Parcel in) {
            return new UserService(in);
        }

        @Override
        public UserService[] newArray(int size) {
            return new UserService[size];
        }
    };


    /**
     * Receives getUserInfo results: an exception, a server error code and message, or the
     * flattened profile.
     */
    public interface GetUserInfoListener {
        void onGetError(Exception e);

        void onGetFail(int errorCode, String error);

        void onGetSuccess(UserInfo userInfo);
    }

    /**
     * Receives getCloudUserInfo results, with the raw response bean on success.
     */
    public interface GetCloudUserInfoListener {
        void onGetError(Exception e);

        void onGetFail(int errorCode, String error);

        void onGetSuccess(UserInfoResponse.UserInfoBean userInfo);
    }

    /**
     * Receives setNickname results; success carries no data because the new name is already known
     * to the caller.
     */
    public interface SetNickNameListener {
        void onSetError(Exception e);

        void onSetFail(int errorCode, String error);

        void onSetSuccess();
    }

    /**
     * Receives setImage results, with the same three outcomes as SetNickNameListener.
     */
    public interface SetImageListener {
        void onSetError(Exception e);

        void onSetFail(int errorCode, String error);

        void onSetSuccess();
    }


    public interface DeviceInfoListener {
        void onGetError(Exception e);

        void onGetFail(int errorCode, String error);

        void onGetSuccess(DMDevice device);

    }

    /**
     * Receives getBindDeviceInfoList results; on success the list may be empty but is never null.
     */
    public interface GetBindDeviceListener {
        void onGetError(Exception e);

        void onGetFail(int errorCode, String error);

        void onGetSuccess(List<DMDevice> devices);
    }

    /**
     * Receives canBindDeviceList results: the LAN devices that can still be bound.
     */
    public interface GetCanBindDeviceListener {
        void onGetError(Exception e);

        void onGetFailed(int errorCode, String error);

        void onGetSuccess(List<DMDevice> devices);
    }

    /**
     * Receives getDeviceP2PInfo results, with just the dev_id string on success.
     */
    public interface DeviceP2PInfoListener {
        void onGetError(Exception e);

        void onGetFail(int errorCode, String error);

        void onGetSuccess(String dev_id);
    }

    /**
     * Receives unBindDevice results.
     */
    public interface DeviceUnBindListener {
        void onUnBindError(Exception e);

        void onUnBindFail(int errorCode, String error);

        void onUnBindSuccess();
    }

    /**
     * Receives getUserShareInfo results, with the response's data object on success.
     */
    public interface UserShareInfoListener {
        void onUserShareInfoError(Exception e);

        void onGetUserShareInfoFail(int errorCode, String error);

        void onGetUserShareInfoSuccess(UserShareInfoResponse.DataBean shareInfo);
    }

    /**
     * Receives uploadImage results; on success the string is the avatar URL the server returned.
     */
    public interface UploadImageListener {
        void onUploadError(Exception e);

        void onUploadFail(int errorCode, String error);

        void onUploadSuccess(String url);
    }

    /**
     * Says which profile field changed, so one OnUserInfoChanged callback can serve both the
     * nickname and the image.
     */
    public enum UserInfoEvent {
        Event_NickName,
        Event_Image,
    }


    /**
     * Extends Parcelable and Serializable so a listener can travel inside a parceled UserService;
     * param is the new nickname or image URL, matching the event.
     */
    public interface OnUserInfoChanged extends Serializable, Parcelable {
        void onUserInfoChanged(UserInfoEvent event, String param);
    }


    /**
     * Receives restart results.
     */
    public interface DeviceRestartListener {
        void onRestartError(Exception e);

        void onRestartFail(int errorCode, String error);

        void onRestartSuccess();
    }

    /**
     * Shared outcome callbacks for the password, phone, email and account removal calls, none of
     * which return data on success.
     */
    public interface CommonListener{
        void onError(Exception e);

        void onFail(int errorCode, String error);

        void onSuccess();
    }

}
