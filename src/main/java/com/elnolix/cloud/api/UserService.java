/*
 * Wraps the account and device calls of a remote user service behind callback listeners. Each
 * request method turns its arguments into a JSON body (or a multipart part for the image upload)
 * and gets the IPublicLogin endpoint from publicService(). It runs the call on the io scheduler
 * and delivers the reply on the Android main thread. Subscribers send a transport failure to the
 * listener's error method and a server reply to its success or fail method, usually by testing for
 * error code 0. The nickName and image fields keep the last known profile values and are written
 * after successful getUserInfo, setNickname, setImage and uploadImage replies, while
 * searchUserByPhone hands back an unsubscribed Observable instead.
 */
package com.elnolix.cloud.api;

import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.elnolix.network.api.base.PublicApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.devicemanage.P2PInfoResponse;
import com.elnolix.network.beans.login.BindDeviceResponse;
import com.elnolix.network.beans.login.SearchUserInfoResponse;
import com.elnolix.network.beans.login.UserImageResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.beans.login.UserShareInfoResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.elnolix.network.utils.SsigTool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.bean.UserInfo;
import longsys.commonlibrary.logger.Logger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserService {
    /**
     * Looks up the IPublicLogin endpoint through PublicApi.getInstance() on each call rather than
     * keeping it in a field; every request method below goes through here, so a change to how the
     * service is obtained affects all of them.
     */
    public IPublicLogin publicService() {
        return PublicApi.getInstance().getService(IPublicLogin.class);
    }

    /**
     * Receives the outcome of getUserInfo: onGetSuccess with a UserInfo built from the reply,
     * onGetFail when the reply carries no data, and onGetError for a null token or a transport
     * failure.
     */
    public interface GetUserInfoListener {
        void onGetSuccess(UserInfo userInfo);

        void onGetError(Exception e);

        void onGetFail(int errorCode, String errorMsg);
    }

    /**
     * 获取用户信息
     *
     * @param accessToken
     * @param listener
     */
    public void getUserInfo(String accessToken, GetUserInfoListener listener) {
        // A null token is reported to onGetError synchronously on the caller's thread and no
        // request is made, so in this case the callback does not arrive on the main thread.
        if (accessToken == null) {
            listener.onGetError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        // Builds a one-field body; for token abc123 the string sent is {"ak":"abc123"} with media
        // type application/json; charset=utf-8.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // subscribeOn moves the network call to the io scheduler and observeOn posts every
        // callback below to the Android main thread, so listeners may update views directly but
        // should not block.
        publicService().getUserInfo(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Wraps the Throwable in a new Exception so the listener gets the type its
                // signature declares; the original failure stays reachable through getCause().
                listener.onGetError(new Exception(e));
            }

            @Override
            public void onNext(UserInfoResponse userInfoResponse) {
                // Success is decided by the presence of data, not by the error code: a reply with
                // data counts as success whatever code it holds, and one without data goes to
                // onGetFail with the code and message it carries.
                if (userInfoResponse.getData() != null) {
                    // Stores nickname and image in the shared fields as a side effect, overwriting
                    // values written earlier by setNickname, setImage or uploadImage; the user id
                    // is only passed on inside the UserInfo.
                    nickName = userInfoResponse.getData().getNickName();
                    String userID = userInfoResponse.getData().getUserId();
                    image = userInfoResponse.getData().getUserImage();
                    UserInfo userInfo = new UserInfo(nickName, userID, image);
                    listener.onGetSuccess(userInfo);
                } else {
                    // Only the code is logged; the message goes to the listener alone.
                    Logger.d("getUserInfo fail:" + userInfoResponse.getError_code());
                    listener.onGetFail(userInfoResponse.getError_code(), userInfoResponse.getError_msg());
                }
            }
        });
    }

    /**
     * Same three outcomes as GetUserInfoListener, but success hands over the raw
     * UserInfoResponse.DataBean rather than a UserInfo, so callers see every field of the reply.
     */
    public interface GetCloudUserInfoListener {
        void onGetSuccess(UserInfoResponse.DataBean infoBean);

        void onGetError(Exception e);

        void onGetFail(int errorCode, String errorMsg);
    }

    /**
     * 获取用户信息
     *
     * @param accessToken
     * @param listener
     */
    public void getCloudUserInfo(String accessToken, GetCloudUserInfoListener listener) {
        // Same null-token guard as getUserInfo: onGetError on the caller's thread and no request
        // sent.
        if (accessToken == null) {
            listener.onGetError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Calls the same getUserInfo endpoint with the same body as getUserInfo; the two differ
        // only in onNext, which here neither builds a UserInfo nor touches nickName or image.
        publicService().getUserInfo(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                listener.onGetError(new Exception(e));
            }

            @Override
            public void onNext(UserInfoResponse userInfoResponse) {
                if (userInfoResponse.getData() != null) {
                    listener.onGetSuccess(userInfoResponse.getData());
                } else {
                    Logger.d("getUserInfo fail:" + userInfoResponse.getError_code());
                    listener.onGetFail(userInfoResponse.getError_code(), userInfoResponse.getError_msg());
                }
            }
        });
    }


    /**
     * Last known nickname and image URL of the user, package-private and shared across requests.
     * Within this class they are written only from onNext callbacks on the main thread, and stay
     * null until one of the four writing requests succeeds.
     */
    String nickName;
    String image;

    /**
     * Receives the bound-device list from getBindDeviceInfoList; on the success path the list
     * passed may be empty but is never null.
     */
    public interface GetBindDeviceListener {
        void onGetSuccess(List<DMDevice> devices);

        void onGetError(Exception e);

        void onGetFail(int errorCode, String errorMsg);
    }

    public void getBindDeviceInfoList(String accessToken, GetBindDeviceListener listener) {
        if (accessToken == null) {
            listener.onGetError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        publicService().getBindDevices(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                            List<DMDevice> devices = new ArrayList<>();
                            // A reply whose data has no device_list still counts as success and
                            // yields an empty list. Each DeviceBean becomes a DMDevice from only
                            // its name and id, in reply order, so entries n1/id1 and n2/id2 give
                            // [DMDevice(n1, id1), DMDevice(n2, id2)]; a repeated id gives two
                            // separate DMDevice objects.
                            List<BindDeviceResponse.DeviceBean> list = bindDeviceResponse.getData().getDevice_list();
                            if (list != null) {
                                DMDevice device;
                                for (BindDeviceResponse.DeviceBean deviceBean : list) {
                                    device = new DMDevice(deviceBean.getDeviceName(), deviceBean.getDeviceId());
                                    devices.add(device);
                                }
                            }
                            listener.onGetSuccess(devices);
                        } else {
                            Logger.d("getBindDeviceInfoList fail:" + bindDeviceResponse.getErrorCode());
                            listener.onGetFail(bindDeviceResponse.getErrorCode(), bindDeviceResponse.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * onGetSuccess carries only the dev_id field of the P2P reply, not the whole data bean.
     */
    public interface DeviceP2PInfoListener {
        void onGetSuccess(String devId);

        void onGetError(Exception e);

        void onGetFail(int errorCode, String errorMsg);
    }

    public void getDeviceP2PInfo(String accessToken, String deviceId, UserService.DeviceP2PInfoListener listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        // The device type is fixed; for device d1 and token t the body is
        // {"deviceId":"d1","deviceType":"airdisk","ak":"t"}.
        jsonObject.addProperty("deviceType", "airdisk");
        jsonObject.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        publicService().getDeviceP2PInfo(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<P2PInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(P2PInfoResponse p2pInfoResponse) {
                        // Success here is decided by error_code 0 rather than by the presence of
                        // data, and dev_id is read from getData() on that branch.
                        if (p2pInfoResponse.getError_code() == 0) {
                            listener.onGetSuccess(p2pInfoResponse.getData().getDev_id());
                        } else {
                            Logger.d("getDeviceP2PInfo fail:" + p2pInfoResponse.getError_code());
                            listener.onGetFail(p2pInfoResponse.getError_code(), p2pInfoResponse.getError_msg());
                        }
                    }
                });
    }

    /**
     * Outcome of setNickname; onSetSuccess carries nothing, since the new value is the one the
     * caller sent.
     */
    public interface SetNickNameListener {
        void onSetSuccess();

        void onSetError(Exception e);

        void onSetFail(int errorCode, String errorMsg);
    }

    //设置用户昵称
    public void setNickname(String accessToken, String nickname, SetNickNameListener listener) {
        if (accessToken == null) {
            listener.onSetError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject object = new JsonObject();
        // Sends {"nickname":...,"ak":...} to updateUserInfo, the same endpoint setImage calls with
        // a different key.
        object.addProperty("nickname", nickname);
        object.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        publicService().updateUserInfo(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSetError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int errorCode = baseResponse.getErrorCode();
                        if (errorCode == 0) {
                            // onSetSuccess runs before nickName is updated, so code inside the
                            // callback that reads the field still sees the previous nickname. The
                            // field changes only on error code 0; a failed or errored request
                            // leaves it as it was.
                            listener.onSetSuccess();
                            UserService.this.nickName = nickname;
                        } else {
                            listener.onSetFail(errorCode, baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Success, fail and error callbacks shared by updateUserPwd, updateUserPhone, updateUserEmail
     * and both destroyAccount overloads, whose replies carry no data to hand back.
     */
    public interface CommonListener {
        void onSuccess();

        void onError(Exception e);

        void onFail(int errorCode, String errorMsg);
    }

    //修改用户密码
    public void updateUserPwd(String accessToken, String passwordOld, String passwordNew, CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject object = new JsonObject();
        // Old and new passwords go into the body as given, next to ak; this method does not
        // compare or validate them.
        object.addProperty("password_old", passwordOld);
        object.addProperty("password_new", passwordNew);
        object.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        publicService().updateUserPwd(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int errorCode = baseResponse.getErrorCode();
                        // Any nonzero code goes to onFail with the server's message, and nothing
                        // is retried.
                        if (errorCode == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(errorCode, baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    //修改手机号
    public void updateUserPhone(String accessToken, String area, String phone, String verifyCode, CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject object = new JsonObject();
        // area, phone and verifyCode are copied into the body unchanged and are not checked here.
        object.addProperty("area", area);
        object.addProperty("phone", phone);
        object.addProperty("verifyCode", verifyCode);
        object.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        publicService().updateUserPhone(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int errorCode = baseResponse.getErrorCode();
                        if (errorCode == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(errorCode, baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    //修改邮箱
    public void updateUserEmail(String accessToken, String email, String verifyCode, CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject object = new JsonObject();
        // Like updateUserPhone but with email in place of area and phone; the reply is judged the
        // same way.
        object.addProperty("email", email);
        object.addProperty("verifyCode", verifyCode);
        object.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        publicService().updateUserEmail(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int errorCode = baseResponse.getErrorCode();
                        if (errorCode == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(errorCode, baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    //注销手机号
    public void destroyAccount(String accessToken, String area, String phone, String verifyCode, CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject object = new JsonObject();
        // type 1 marks the phone variant, against 2 in the email overload, and both post to the
        // same destroyAccount endpoint; with area 86, phone p and code c the body is
        // {"type":1,"area":"86","phone":"p","verifyCode":"c","ak":"<token>"}.
        object.addProperty("type", 1);
        object.addProperty("area", area);
        object.addProperty("phone", phone);
        object.addProperty("verifyCode", verifyCode);
        object.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        publicService().destroyAccount(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int errorCode = baseResponse.getErrorCode();
                        if (errorCode == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(errorCode, baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    //注销邮箱
    public void destroyAccount(String accessToken, String email, String verifyCode, CommonListener listener) {
        if (accessToken == null) {
            listener.onError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject object = new JsonObject();
        // type 2 marks the email variant; the overload is chosen by argument count, so the form
        // with email and verifyCode lands here and the form with area, phone and verifyCode goes
        // to the phone version.
        object.addProperty("type", 2);
        object.addProperty("email", email);
        object.addProperty("verifyCode", verifyCode);
        object.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        publicService().destroyAccount(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int errorCode = baseResponse.getErrorCode();
                        if (errorCode == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(errorCode, baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Outcome of setImage, which only records an image URL on the server; uploadImage is the call
     * that sends the file.
     */
    public interface SetImageListener {
        void onSetSuccess();

        void onSetError(Exception e);

        void onSetFail(int errorCode, String errorMsg);
    }

    //设置图像
    public void setImage(String accessToken, String url, SetImageListener listener) {
        if (accessToken == null) {
            listener.onSetError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        JsonObject object = new JsonObject();
        // The URL is sent under the key uesrImage to the updateUserInfo endpoint that setNickname
        // also uses; the key string has to match what the server reads.
        object.addProperty("uesrImage", url);
        object.addProperty("ak", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        publicService().updateUserInfo(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSetError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int errorCode = baseResponse.getErrorCode();
                        if (errorCode == 0) {
                            // As in setNickname, the listener fires before image is updated, and
                            // the field changes only on error code 0.
                            listener.onSetSuccess();
                            UserService.this.image = url;
                        } else {
                            listener.onSetFail(errorCode, baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * onUploadSuccess receives the avatar URL taken from the upload reply.
     */
    public interface UploadImageListener {
        void onUploadSuccess(String url);

        void onUploadError(Exception e);

        void onUploadFail(int errorCode, String errorMsg);
    }

    public void uploadImage(String accessToken, String filePath, UploadImageListener listener) {
        if (accessToken == null) {
            listener.onUploadError(new NullPointerException("accessToken cannot be null"));
            return;
        }
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Wraps the file as multipart form field file under the file's own name, so a path such as
        // /sdcard/a.jpg is sent as a.jpg with part type multipart/form-data.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Unlike the JSON requests, the token is passed as its own argument to uploadImage instead
        // of inside the body.
        publicService().uploadImage(accessToken, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        int errorCode = userImageResponse.getError_code();
                        if (errorCode == 0) {
                            // Here image is written before the listener fires, the reverse of
                            // setImage, so the callback already sees the new URL in the field.
                            image = userImageResponse.getData().getAvatar();
                            listener.onUploadSuccess(image);
                        } else {
                            listener.onUploadFail(errorCode, userImageResponse.getError_msg());
                        }
                    }
                });
    }

    public interface DeviceUnBindListener {
        void onUnBindSuccess();

        void onUnBindError(Exception e);

        void onUnBindFail(int errorCode, String errorMsg);
    }

    //解除设备绑定
    public void unBindDevice(String accessToken, String deviceId, DeviceUnBindListener listener) {
        // The body holds only deviceId and a fixed deviceType of airdisk; the token travels as a
        // separate argument to unbindDevice, as in uploadImage.
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", deviceId);
        body.addProperty("deviceType", "airdisk");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        publicService().unbindDevice(accessToken, requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onUnBindError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getErrorCode() == 0) {
                            listener.onUnBindSuccess();
                        } else {
                            listener.onUnBindFail(baseResponse.getErrorCode(), baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * onGetUserShareInfoSuccess receives the reply's DataBean as it came from the server.
     */
    public interface UserShareInfoListener {
        void onGetUserShareInfoSuccess(UserShareInfoResponse.DataBean data);

        void onUserShareInfoError(Exception e);

        void onGetUserShareInfoFail(int errorCode, String errorMsg);
    }

    public void getUserShareInfo(String accessToken, UserShareInfoListener listener) {
        // No request body is built: the token is the only argument to getUserShareInfo.
        publicService().getUserShareInfo(accessToken)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        // On error code 0 the data bean is passed on without a null test, so a
                        // success reply without data reaches the listener as null.
                        if (userShareInfoResponse.getError_code() == 0) {
                            UserShareInfoResponse.DataBean data = userShareInfoResponse.getData();
                            listener.onGetUserShareInfoSuccess(data);
                        } else {
                            listener.onGetUserShareInfoFail(userShareInfoResponse.getError_code(), userShareInfoResponse.getError_msg());

                        }
                    }
                });

    }

    public interface DeviceRestartListener {
        void onRestartSuccess();

        void onRestartError(Exception e);

        void onRestartFail(int errorCode, String errorMsg);
    }

    //设备重启
    public void restart(String accessToken, String deviceId, String pwd, DeviceRestartListener listener) {
        // Unlike unBindDevice, the token goes into the body as ak next to deviceId and password,
        // and no deviceType is sent.
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", deviceId);
        body.addProperty("password", pwd);
        body.addProperty("ak", accessToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        publicService().restart(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onRestartError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getErrorCode() == 0) {
                            listener.onRestartSuccess();
                        } else {
                            listener.onRestartFail(baseResponse.getErrorCode(), baseResponse.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Returns the Observable without subscribing or choosing schedulers, so the request runs only
     * when the caller subscribes and on whatever threads the caller picks. The account goes into
     * the body as phone, typed application/json without the charset parameter the other requests
     * use, and Content-Type is also set as an explicit header.
     */
    public Observable<SearchUserInfoResponse> searchUserByPhone(String accessToken, String account) {
        // The Date header value comes from SsigTool.gmtDate() and is taken when this method runs,
        // not when the caller subscribes, so a delayed subscription still sends the earlier time.
        String date = SsigTool.gmtDate();
        JsonObject bodyObj = new JsonObject();
        bodyObj.addProperty("phone", account);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyObj.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().searchUserByPhone(headers, accessToken, body);
    }


    /**
     * Same three outcomes as GetBindDeviceListener, but the failure method is named onGetFailed
     * and is declared before onGetError.
     */
    public interface GetCanBindDeviceListener {
        void onGetSuccess(List<DMDevice> devices);
        void onGetFailed(int errorCode, String errorMsg);
        void onGetError(Exception e);
    }

    /**
     * Callbacks for a single DMDevice result: success, transport error, or server failure with
     * code and message.
     */
    public interface DeviceInfoListener {
        void onGetSuccess(DMDevice dmDevice);

        void onGetError(Exception e);

        void onGetFail(int errorCode, String errorMsg);
    }

    public void getDeviceInfoByBC(String accessToken, DeviceInfoListener listener) {
    }

    /**
     * Callback for profile changes; since it extends both Serializable and Parcelable, an
     * implementation can be put into an Intent or Bundle, and any implementing class must also
     * supply the Parcelable methods.
     */
    public interface OnUserInfoChanged extends Serializable, Parcelable {
        void onUserInfoChanged(UserInfoEvent event, String value);
    }

    /**
     * Names the two profile values kept in this class, nickname and image; onUserInfoChanged pairs
     * one of these events with its new String value.
     */
    public enum UserInfoEvent {
        Event_NickName,
        Event_Image
    }

}
