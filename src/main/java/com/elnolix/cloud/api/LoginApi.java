/*
 * Builds and sends the app's account, login, token, invitation and device-binding requests, either
 * to the cloud through a public client or a secure public client, or to the device itself through
 * a local-network client. Most methods copy their arguments into a Gson JsonObject, turn it into a
 * JSON request body, add a GMT Date header and, on signed routes, pass the method, body text,
 * content type, that same date and the route path to SsigTool to get a signature that is sent with
 * the request. Methods that return an Observable leave subscription, threading and error-code
 * checks to the caller. The void methods subscribe at once on the IO scheduler, deliver on the
 * Android main thread and report through one of the listener interfaces declared at the end. In
 * those callbacks a zero error code usually means success, any other code is passed on, and stream
 * errors go to the listener's error method, mostly wrapped in a new Exception.
 */
package com.elnolix.cloud.api;

import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.devicemanage.AccountBindResponse;
import com.elnolix.network.beans.devicemanage.AccountBindUserInfoResponse;
import com.elnolix.network.beans.devicemanage.DeviceNickNameResponse;
import com.elnolix.network.beans.devicemanage.DeviceOnlineResponse;
import com.elnolix.network.beans.devicemanage.InviteBindListResponse;
import com.elnolix.network.beans.devicemanage.InviteCodeResponse;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.elnolix.network.beans.login.AccessToken;
import com.elnolix.network.beans.login.AccessTokenResponse;
import com.elnolix.network.beans.login.AccountBindListResponse;
import com.elnolix.network.beans.login.AccountDeviceBindResponse;
import com.elnolix.network.beans.login.AccountUsersResponse;
import com.elnolix.network.beans.login.AdminBindResponse;
import com.elnolix.network.beans.login.DeviceCloudLoginResponse;
import com.elnolix.network.beans.login.DeviceCloudVerifyLoginResponse;
import com.elnolix.network.beans.login.DownloadUrlResponse;
import com.elnolix.network.beans.login.ErrorCodeDetailResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.beans.login.InviteInfoResponse;
import com.elnolix.network.beans.login.IsAccountBindResponse;
import com.elnolix.network.beans.login.LoginResultResponse;
import com.elnolix.network.beans.login.OneKeyLoginResponse;
import com.elnolix.network.beans.login.RefreshToken;
import com.elnolix.network.beans.login.RefreshTokenResponse;
import com.elnolix.network.beans.login.RegisteredResponse;
import com.elnolix.network.beans.login.ShareFileDownloadUrl;
import com.elnolix.network.beans.login.UserFlashCoinOffResponse;
import com.elnolix.network.beans.login.UserFlashCoinResponse;
import com.elnolix.network.beans.login.UserFlowResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.beans.login.isAdminBindResponse;
import com.elnolix.network.beans.qr.QRAuth;
import com.elnolix.network.beans.qr.QRAuthUrlResponse;
import com.elnolix.network.beans.wx.WMResultResponse;
import com.elnolix.network.service.lanUrl.ILoginLanInterface;
import com.elnolix.network.service.publicUrl.EElnolixService;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.elnolix.network.service.publicUrl.IPublicUserManage;
import com.elnolix.network.utils.SsigTool;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import longsys.commonlibrary.bean.DMDevice;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Has no fields, so methods share no state through an instance. What they do share is the
 * process-wide PublicApi, PublicSSLApi and LanApi singletons, reached through the private helpers
 * below, and the static SsigTool.
 */
public class LoginApi {

    /**
     * Returns the IPublicLogin service from the PublicApi singleton. Most cloud account, login,
     * token, invitation and binding calls in this class go through it. The service is fetched
     * again on every call rather than kept in a field.
     */
    private IPublicLogin publicService() {
        return PublicApi.getInstance().getService(IPublicLogin.class);
    }
    /**
     * This is the SSL-backed public client for EElnolixService calls, which carry the access token
     * as an argument rather than a signature.
     */
    private EElnolixService publicSSLService() {
        return PublicSSLApi.getInstance().getService(EElnolixService.class);
    }

    /**
     * Gives the user-management interface on the secure public client. devOnlineStatus and the
     * NetApi V1 branch of syncClientInfo call it, passing a token argument next to the headers
     * instead of a signature.
     */
    private IPublicUserManage publicSSLUserManageService() {
        return PublicSSLApi.getInstance().getService(IPublicUserManage.class);
    }

    /**
     * Gives the interface for requests sent straight to the device on the local network. The
     * device login, invite and binding methods here all pass the route segments "cloud" and "v1"
     * and sign with an empty path argument. syncClientInfo's LAN branch is the one LAN call that
     * signs a real path.
     */
    private ILoginLanInterface lanService(){
        return LanApi.getInstance().getService(ILoginLanInterface.class);
    }

    /**
     * 判断账号是否已绑定
     */
    public Observable<IsAccountBindResponse> isAccountBind(String ak, String deviceId, String deviceName, int deviceType, String userId) {
        // Asks the v3 accountIsBind endpoint whether the account is bound to the device. The
        // JsonObject is not changed after it is filled, so both toString calls below produce the
        // same text, and the body that is sent matches the text that is signed.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceName);
        jsonObject.addProperty("bindType", deviceType);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // One date string is used for both the Date header and the signature. Calling gmtDate a
        // second time could cross into the next second and give the header a different value from
        // the signed one.
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        // The signed path repeats the "v3" and the app id that the call below passes as route
        // arguments. A change to the version or the app id has to be made in both places.
        String path = "/app/api/elnolix/v3/accountIsBind?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        // The flatMap passes every response straight through except code 10100, so only that code
        // costs a second network round trip.
        return publicService().isAccountBind("elnolix", "v3", "YOUR_APP_ID", SIGN, headers, body)
                .flatMap(new Func1<IsAccountBindResponse, Observable<IsAccountBindResponse>>() {
                    @Override
                    public Observable<IsAccountBindResponse> call(IsAccountBindResponse isAccountBindResponse) {
                        // Error code 10100 starts a token refresh through the user manager module,
                        // using the cloud user's ak, the connecting device's uuid and the SDK's
                        // source token. The original response, still carrying 10100, is then
                        // emitted, so the caller gets the same answer and must query again to see
                        // the result after the refresh. If the refresh fails, its error replaces
                        // the response. Because of flatMap, every item the refresh emits re-emits
                        // this response once.
                        if (isAccountBindResponse.getError_code() == 10100) {
                            return HttpServiceApi.getInstance().getUserManagerModule().refreshToken(false,
                                    DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).
                                    flatMap(new Func1<BaseResponse, Observable<IsAccountBindResponse>>() {
                                        @Override
                                        public Observable<IsAccountBindResponse> call(BaseResponse baseResponse) {
                                            // The refresh result itself is ignored. The fact that
                                            // the refresh emitted is what lets the stored response
                                            // be passed on.
                                            return Observable.just(isAccountBindResponse);
                                        }
                                    });

                        }
                        return Observable.just(isAccountBindResponse);
                    }

                });
    }

    /**
     * 判断账号是否已绑定(v2接口)
     */
    public Observable<IsAccountBindResponse> isAccountBindV2(String ak, String deviceId, String userId, String phone, String deviceName) {
        // Same flow as isAccountBind, but the route argument is "v2" and the body carries a
        // userName field in place of bindType. It calls the same publicService method and handles
        // 10100 the same way.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", phone);
        jsonObject.addProperty("userName", deviceName);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        String path = "/app/api/elnolix/v2/accountIsBind?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        return publicService().isAccountBind("elnolix", "v2", "YOUR_APP_ID", SIGN, headers, body)
                .flatMap(new Func1<IsAccountBindResponse, Observable<IsAccountBindResponse>>() {
                    @Override
                    public Observable<IsAccountBindResponse> call(IsAccountBindResponse isAccountBindResponse) {
                        // As in the v3 variant, code 10100 triggers a refresh and then this
                        // unchanged response is emitted again, so callers that care about the
                        // refresh must ask again.
                        if (isAccountBindResponse.getError_code() == 10100) {
                            return HttpServiceApi.getInstance().getUserManagerModule().refreshToken(false,
                                    DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).
                                    flatMap(new Func1<BaseResponse, Observable<IsAccountBindResponse>>() {
                                        @Override
                                        public Observable<IsAccountBindResponse> call(BaseResponse baseResponse) {
                                            return Observable.just(isAccountBindResponse);
                                        }
                                    });

                        }
                        return Observable.just(isAccountBindResponse);
                    }

                });
    }

    /**
     * 设备绑定
     */

    public Observable<AccountDeviceBindResponse> accountBind(String ak, String deviceId, String deviceType, String deviceNickName, String admin_pwd) {
        // Binds the account to the device through the v3 accountBind route. The admin password
        // travels inside the signed JSON body, not in a header. The Observable comes back
        // unsubscribed with no error-code handling, so the caller must check the code and choose
        // the threads.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("deviceNickName", deviceNickName);
        jsonObject.addProperty("admin_pwd", admin_pwd);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        String path = "/app/api/elnolix/v3/accountBind?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        return publicService().accountBind("elnolix", "v3", "YOUR_APP_ID", SIGN, headers, body);

    }

    /**
     * 获取绑定列表
     */
    public Observable<AccountBindListResponse> getAccountBindList(String type, String ak) {
        // Unlike the signed calls around it, this one sends only the Date and Content-Type headers
        // and builds no signature. The type argument goes in the second route position, where the
        // signed calls pass their version string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        return publicService().getAccountBindList("elnolix", type, headers, body);
    }

    /**
     * 获取设备在线状态接口
     */

    public Observable<BaseResponse> devOnlineStatus(String token, String deviceId) {
        // Looks up one device's online state through the secure user-management client. The call
        // is authorized by the token argument, which goes alongside the headers.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "/app/api/elnolix/v3/devOnlineStatus?AppId=YOUR_APP_ID");
        XLog.d("getDeviceOnlineStatus-->:" + SIGN);
        // The token travels as its own argument while the headers carry only Date and
        // Content-Type. The caller has to supply a current token, because this method does not
        // refresh it.
        return publicSSLUserManageService().devOnlineStatus("elnolix", "v3", headers, token, body);

    }

    /**
     * 获取设备的token
     */
    public Observable<GetDevTokenResponse> devAccessToken(String ak, String deviceId, String deviceType, String client_unique_key) {
        // Asks the v3 devAccessToken route for a device token for this ak, device and
        // client_unique_key. The four values go into the signed body as given, and the response is
        // returned without checks.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("client_unique_key", client_unique_key);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        String path = "/app/api/elnolix/v3/devAccessToken?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        return publicService().devAccessToken("elnolix", "v3", "YOUR_APP_ID", SIGN, headers, body);
    }

    /**
     * @param ak
     * @param userId      用户唯一标识
     * @param deviceId    设备唯一标识
     * @param deviceType  设备类型
     * @param clearLevel  设备解绑时清除数据等级
     * @param kid
     */
    public Observable<BaseResponse> accountUnBind(String ak, String userId, String deviceId, String deviceType, int clearLevel, String kid) {
        // Removes the account's binding to the device through the v3 accountUnBind route.
        // clearLevel is sent as a JSON number and kid as a string, with no range or null checks
        // before sending.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("clearLevel", clearLevel);
        jsonObject.addProperty("kid", kid);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        String path = "/app/api/elnolix/v3/accountUnBind?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        // The returned BaseResponse carries the server's error code. Nothing here reads it, so a
        // rejected unbind shows up only when the caller inspects the response.
        return publicService().accountUnBind("elnolix", "v3", "YOUR_APP_ID", SIGN, headers, body);
    }

    /**
     * 提交邀请绑定请求
     */
    public Observable<InviteInfoResponse> submitInviteBindMsg(String ak, String deviceId, String deviceType, String uuid) {
        // Posts an invitation-bind request to the v3 submitInviteBindMsg route with a signed body,
        // and leaves all response handling to the caller. The overload further down with a version
        // parameter goes to a different route and is unsigned.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", uuid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        String path = "/app/api/elnolix/v3/submitInviteBindMsg?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        return publicService().submitInviteBindMsg("elnolix", "v3", "YOUR_APP_ID", SIGN, headers, body);

    }

    /**
     * 获取设备下所绑定的用户
     */
    public Observable<AccountUsersResponse> getAccountUsers(String ak, String deviceId, String deviceType) {
        // Lists the users bound to a device. The route and signed path name devBindList although
        // the method is called getAccountUsers, so a search for the route name will not find this
        // method by its name.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        String path = "/app/api/elnolix/v3/devBindList?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        return publicService().getAccountUsers("elnolix", "v3", "YOUR_APP_ID", SIGN, headers, body);
    }


    /**
     * 平台原始文件下载
     */
    public Observable<DownloadUrlResponse> downloadUrlList(String userId, String shareKey, List<ShareFileDownloadUrl> list) {
        // Asks for download URLs for shared files. The date is taken before the body is built;
        // only the headers and the body reach the call.
        String date = SsigTool.gmtDate();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uk", userId);// 用户的唯一key
        jsonObject.addProperty("shareKey", shareKey);// 分享码
        // Gson's default reflective serialization turns each ShareFileDownloadUrl into a JSON
        // object, so that class's field names become the keys inside "list". Renaming those fields
        // changes what the server receives.
        jsonObject.add("list", new Gson().toJsonTree(list));
        String body = jsonObject.toString();
        RequestBody request_body = RequestBody.create(MediaType.parse("application/json"), body);
        Map<String, String> headers = new HashMap<>();// 设置请求头
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        String SIGN = SsigTool.getSsig("POST", body, "application/json", date, "");
        return publicService().downloadUrlList(headers, request_body);
    }

    /**
     * 局域网下，设备登录
     */
    public Observable<DeviceCloudLoginResponse> cloudLogin(String user, int type, String area, String unique_identity,
                                                           String client_mode, String client_os, int client_type, String client_ip, String cloud_account_id) {
        // Logs in to the cloud through the device on the local network. The nine arguments are
        // copied into the body, with type and client_type sent as numbers, and the request goes to
        // the LAN service.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("user", user);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("unique_identity", unique_identity);
        jsonObject.addProperty("client_mode", client_mode);
        jsonObject.addProperty("client_os", client_os);
        jsonObject.addProperty("client_type", client_type);
        jsonObject.addProperty("client_ip", client_ip);
        jsonObject.addProperty("cloud_account_id", cloud_account_id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        // Signs with an empty path argument instead of a route string, as every device login and
        // binding call on the LAN client does. Cloud calls sign their full path with the AppId
        // query instead.
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");

        return lanService().deviceCloudLogin("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 局域网下，设备发送验证码
     */
    public Observable<BaseResponse> sendDeviceVerifyCode(String user, int type, String area) {
        // Has the device on the local network start a verification-code send for the account given
        // by area, user and type. verifyDeviceLogin repeats these three fields and adds the verify
        // value and the client details.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("user", user);
        jsonObject.addProperty("type", type);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        return lanService().sendDeviceVerifyCode("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 局域网下，设备验证登录
     */
    public Observable<DeviceCloudVerifyLoginResponse> verifyDeviceLogin(String user, int type, String area, String verify, String unique_identity,
                                                                        String client_mode, String client_os, int client_type, String client_ip, String cloud_account_id) {
        // Takes the same client fields as cloudLogin plus the verify code. Here client_os is a
        // string and client_type an int, which is the reverse of the types localCheckLogin sends
        // for these keys.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("user", user);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("verify", verify);
        jsonObject.addProperty("unique_identity", unique_identity);
        jsonObject.addProperty("client_mode", client_mode);
        jsonObject.addProperty("client_os", client_os);
        jsonObject.addProperty("client_type", client_type);
        jsonObject.addProperty("client_ip", client_ip);
        jsonObject.addProperty("cloud_account_id", cloud_account_id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        return lanService().verifyDeviceLogin("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 设备邀请信息 and 设备创建信息
     */
    public Observable<BaseResponse> invite(String user, int type, String area, String local_user, String local_pwd,
                                           int is_create, String kid, String server_token) {
        // Sends invitation or creation details to the device. is_create is an int flag, and the
        // local user name, local password, kid and server_token all travel in the signed JSON
        // body.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("user", user);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("local_user", local_user);
        jsonObject.addProperty("local_pwd", local_pwd);
        jsonObject.addProperty("is_create", is_create);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("server_token", server_token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        return lanService().invite("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 本地登录验证，并绑定公钥私钥
     */
    public Observable<DeviceCloudLoginResponse> localCheckLogin(String unique_identity,
                                                                String user,
                                                                int type,
                                                                String area,
                                                                String local_user,
                                                                String local_pwd,
                                                                String client_mode,
                                                                int client_os,
                                                                String client_ip,
                                                                String client_type,
                                                                String cloud_account_id) {
        // Checks local credentials on the device and calls the LAN bindDeviceABKey route. Eleven
        // fields go into the body; client_os is sent as a number and client_type as a string, the
        // opposite of cloudLogin and verifyDeviceLogin.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("unique_identity", unique_identity);
        jsonObject.addProperty("user", user);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("local_user", local_user);
        jsonObject.addProperty("local_pwd", local_pwd);
        jsonObject.addProperty("client_mode", client_mode);
        jsonObject.addProperty("client_os", client_os);
        jsonObject.addProperty("client_ip", client_ip);
        jsonObject.addProperty("client_type", client_type);
        jsonObject.addProperty("cloud_account_id", cloud_account_id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        // The response type is DeviceCloudLoginResponse, the same type cloudLogin returns, so
        // callers can handle both with the same code.
        return lanService().bindDeviceABKey("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 局域网下，判断设备是否绑定
     */
    public Observable<isAdminBindResponse> isAdminBind() {
        // Takes no arguments, so the body is an empty JSON object, which Gson writes as {}. That
        // text is still signed together with the date and an empty path.
        JsonObject jsonObject = new JsonObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        return lanService().isAdminBind("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 局域网下，绑定设备
     */

    public Observable<AdminBindResponse> bindAdmin(String user, int type, String area, String server_token, String password,
                                                   String unique_identity, int mode) {
        // Binds the admin account on the device over the local network. The password,
        // server_token, mode and unique_identity go into the signed body with the account fields;
        // mode is sent as a number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("user", user);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("server_token", server_token);
        jsonObject.addProperty("mode", mode);
        jsonObject.addProperty("unique_identity", unique_identity);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        return lanService().bindAdmin("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 局域网下，解绑设备
     */

    public Observable<BaseResponse> unBind(String user, int type, String area, String server_token, String kid) {
        // Unbinds over the local network using the account fields, server_token and kid. The raw
        // BaseResponse is returned, so the caller must read its error code.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("user", user);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("server_token", server_token);
        jsonObject.addProperty("kid", kid);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        return lanService().unBind("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 局域网，设备层退出登录
     */

    public Observable<BaseResponse> cloudLogout(String kid, String unique_identity) {
        // Logs the client out of the device over the local network. Only kid and unique_identity
        // identify what to log out, and both go in the signed body.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("unique_identity", unique_identity);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        return lanService().cloudLogout("cloud", "v1", SIGN, headers, body);
    }

    /**
     * 同步设备信息
     *
     * @param uid
     * @param token
     * @param kid
     * @param cloud_account
     * @param client_mode
     * @param unique_key
     * @param client_os
     * @param client_type
     * @param client_ip
     */
    public Observable<BaseResponse> syncClientInfo(String uid, String token, String kid, String cloud_account, String client_mode, String unique_key,
                                                   String client_os, int client_type, String client_ip) {
        // Sends the client's details to the device or the cloud. Only kid, cloud_account and the
        // client fields go into the body. uid and token are used only by the NetApi V1 branch, and
        // the signature only by the LAN branch.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("cloud_account", cloud_account);
        jsonObject.addProperty("client_mode", client_mode);
        jsonObject.addProperty("unique_key", unique_key);
        jsonObject.addProperty("client_os", client_os);
        jsonObject.addProperty("client_type", client_type);
        jsonObject.addProperty("client_ip", client_ip);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        // This path is used only for the LAN signature. It carries an opt query instead of the
        // AppId query the cloud routes use.
        String path = "/users/user?opt=sync_client_info";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        // Devices that report NetApi V1 support get the request on the secure user-management
        // client, authorized by uid and token. Other devices get it on the LAN client with a
        // signature. Both branches send the same body.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicSSLUserManageService().syncClientInfo(headers, uid, token, body);
        } else {
            return lanService().syncClientInfo("cloud", "v1", SIGN, headers, body);
        }

    }

    /**
     * 手机注册
     *
     * @param area
     * @param phone
     * @param password
     * @param verifyCode
     * @param listener
     */
    public void registerByPhone(String area, String phone, String password, String verifyCode, final CommonListener listener) {
        // Registers an account by phone. Unlike the Observable methods, it subscribes at once,
        // runs the request on the IO scheduler and calls the listener on the main thread, so it
        // returns before the result arrives.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("verifyCode", verifyCode);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/registerByPhone?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().registerByPhone(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors, such as transport failures, are wrapped in a new
                        // Exception with the original throwable as its cause, so the listener
                        // always gets an Exception.
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Error code 0 means success. Any other code goes to onFail with the
                        // server's message. onCompleted does nothing, so only onNext and onError
                        // ever reach the listener.
                        if (response.getErrorCode() == 0) {//注册成功
                            listener.onSuccess();
                        } else {//注册失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }



    /**
     * 邮箱注册
     *
     * @param email
     * @param password
     * @param verifyCode
     * @param listener
     */
    public void registerByEmail(String email, String password, String verifyCode, final CommonListener listener) {
        // Registers by email. It follows the same subscribe-and-callback pattern as
        // registerByPhone, on its own signed v1 route and with email, password and verifyCode in
        // the body.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("verifyCode", verifyCode);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/registerByEmail?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().registerByEmail(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//注册成功
                            listener.onSuccess();
                        } else {//注册失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 检查邮箱是否注册
     *
     * @param email
     * @param listener
     */
    public void registeredByEmail(String email, final RegisteredListener listener) {
        // Checks whether an email is already registered. A successful check can still report
        // false, because the boolean passed to onSuccess comes from the data's isRegistered flag,
        // not from the error code.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/registeredByEmail?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().registeredByEmail(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisteredResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(RegisteredResponse response) {
                        // A zero code only means the check ran. The registered or not answer is in
                        // the data, which is read only on this branch.
                        if (response.getError_code() == 0) {//检查成功
                            RegisteredResponse.DataBean dataBean = response.getData();
                            listener.onSuccess(dataBean.isRegistered());
                        } else {//检查失败
                            listener.onFail(response.getError_code(), response.getError_msg());
                        }
                    }
                });
    }

    /**
     * 检查手机是否注册
     *
     * @param area
     * @param phone
     * @param listener
     */
    public void registeredByPhone(String area, String phone, final RegisteredListener listener) {
        // Phone version of registeredByEmail. The area and phone go in the body, and the
        // isRegistered flag from the data decides the boolean the listener gets.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/registeredByPhone?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().registeredByPhone(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisteredResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(RegisteredResponse response) {
                        if (response.getError_code() == 0) {

                            RegisteredResponse.DataBean dataBean = response.getData();
                            listener.onSuccess(dataBean.isRegistered());
                        } else {
                            listener.onFail(response.getError_code(), response.getError_msg());
                        }
                    }
                });
    }

    /**
     * 手机登陆
     *
     * @param version
     * @param area
     * @param eType
     * @param verifyCode
     * @param loginType
     * @param bKey
     */
    public Observable<LoginResultResponse> loginByPhone(String version, String area, String phone, String password, int eType, String verifyCode, int loginType, String bKey) {
        // Logs in by phone and returns the Observable unsubscribed. The version string is used
        // both in the signed path and as the route argument, so both carry the same value. eType,
        // verifyCode and bKey are sent as given.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("eType", eType);//加密方式
        jsonObject.addProperty("verifyCode", verifyCode);
        // The body key is "logintype" in lower case, while the parameter is loginType.
        jsonObject.addProperty("logintype", loginType);
        jsonObject.addProperty("bKey", bKey);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        // A version such as "v2" yields "/account/api/elnolix/v2/loginByPhone?AppId=…" in the signed
        // path.
        String path = "/account/api/elnolix/" + version + "/loginByPhone?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        return publicService().loginByPhone("elnolix", version, headers, "YOUR_APP_ID", SIGN, body);
    }

    /**
     * 邮箱登陆
     *
     * @param version
     * @param email
     * @param password
     * @param listener
     */
    public Observable<BaseResponse> loginByEmail(String version, String email, String password, final CommonListener listener) {
        // Logs in by email on the route chosen by version. Only email and password go into the
        // body, and the response comes back as a plain BaseResponse for the caller to check.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("password", password);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        // As in loginByPhone, a version such as "v2" is written into the signed path, and the same
        // value goes to the call as the route argument.
        String path = "/account/api/elnolix/" + version + "/loginByEmail?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        return publicService().loginByEmail("elnolix", version, headers, "YOUR_APP_ID", SIGN, body);
    }

    /**
     * 获取登陆包含的用户信息
     *
     * @param ak
     */
    public Observable<UserInfoResponse> getCurrentUserInfo(String ak) {
        // Asks for the profile of the user identified by ak. ak is the only body field, and the
        // resulting Observable is returned for the caller to subscribe to.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");
        return publicService().getUserInfo(body);

    }


    /**
     * 提交账号绑定请求
     */
    public Observable<BaseResponse> submitAccountBind(String ak, String area, String phone, String email, int type,
                                                                  String deviceId, String deviceType, String username, String uuid){
        // Submits an account-bind request on the v2 route without a signature. phone, email and
        // type are all sent whatever type is, because the method does not check which identifier
        // is filled.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", username);
        jsonObject.addProperty("uuid", uuid);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        return publicService().submitAccountBind("elnolix", "v2", headers, body);
    }


    /**
     * 解除账号绑定
     */
    public Observable<BaseResponse> submitAccountUnBind(String version, String ak, String area, String phone, String email, int type,
                                                        String deviceId, String deviceType, String username, final CommonListener listener){
        // Unsigned request on a route version the caller picks. The body is the same as
        // submitAccountBind's without uuid, and the response is returned unchecked.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", username);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        return publicService().submitAccountUnBind("elnolix", version, headers, body);
    }
    /**
     * 邀请，提交绑定请求
     */
    public Observable<BaseResponse> submitInviteBindMsg(String version, String ak, String area, String phone, String email, int type,
                                                        String deviceId, String deviceType, String username, String userPwd, String uuid){
        // Unsigned overload of submitInviteBindMsg with the version chosen by the caller. It adds
        // userPassword and uuid to the fields submitAccountUnBind sends, and the password travels
        // in the JSON body.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", username);
        jsonObject.addProperty("userPassword", userPwd);
        jsonObject.addProperty("uuid", uuid);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        return publicService().submitInviteBindMsg("elnolix", version, headers, body);
    }
    /**
     * 邀请，获取被邀请的设备列表
     */
    public Observable<InviteBindListResponse> getInviteBindListMsg(String version, String ak, String area, String phone, String email, int type){
        // Lists the devices this user has been invited to. The body carries only the identity
        // fields ak, area, phone, email and type, and no device fields.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("type", type);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        return publicService().getInviteBindListMsg("elnolix", version, headers, body);
    }

    /**
     * 邀请，设置绑定设备信息
     */
    public Observable<BaseResponse> setInviteBindMsg(String version, String ak, String area, String phone, String email, int type,
                                                     String deviceId, String deviceType, int status){
        // Sets the state of an invitation for one device. status is sent as a JSON number and
        // passed through without any range check, so the server decides what each value means.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("status", status);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        return publicService().setInviteBindMsg("elnolix", version, headers, body);

    }

    /**
     * Sends ak and bKey on the v2 setLoginSpecial route. It goes through the public cloud service
     * but signs with an empty path argument, not a route string. bKey uses the same body key that
     * loginByPhone sends.
     */
    public Observable<BaseResponse> setLoginSpecial(String ak, String bkey) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("bKey", bkey);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, "");

        return publicService().setLoginSpecial("elnolix", "v2", headers, "YOUR_APP_ID", SIGN, body);

    }

    /**
     * 登出
     *
     * @param listener
     */
    public void logout(final CommonListener listener) {
        // Logs out with an empty JSON body, written as {}. The listener gets onSuccess on code 0
        // and onFail otherwise, on the main thread.
        JsonObject jsonObject = new JsonObject();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/logout?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().logout(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//登出成功
                            listener.onSuccess();
                        } else {//登出失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 重置密码（手机）
     *
     * @param area
     * @param phone
     * @param password
     * @param verifyCode
     * @param listener
     */
    public void resetByPhone(String area, String phone, String password, String verifyCode, final CommonListener listener) {
        // Resets the password for a phone account. Area, phone, new password and verify code go
        // into one signed body, and the result is reported through CommonListener.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("verifyCode", verifyCode);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/resetByPhone?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().resetByPhone(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//重置成功
                            listener.onSuccess();
                        } else {//重置失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * 重置密码（邮箱）
     *
     * @param email
     * @param password
     * @param verifyCode
     * @param listener
     */
    public void resetByEmail(String email, String password, String verifyCode, final CommonListener listener) {
        // Email version of resetByPhone. The new password and the verification code travel
        // together in the signed body.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("verifyCode", verifyCode);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/resetByEmail?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().resetByEmail(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//重置成功
                            listener.onSuccess();
                        } else {//重置失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * 发送短信验证码安全策略
     *
     * @param area
     * @param phone
     * @param operType
     * @param verifyCodeImage
     * @param listener
     */
    public void sendVerifyCodeSMS(String area, String phone, int operType, String verifyCodeImage, final CommonListener listener) {
        // Sends an SMS code to the phone. verifyCodeImage carries the typed image code, under the
        // same body key that checkVerifyCodeImage uses, and operType is passed through without
        // local checks.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("operType", operType);
        jsonObject.addProperty("verifyCodeImage", verifyCodeImage);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/sendVerifyCodeSMS?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().sendVerifyCodeSMS(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//发送成功
                            listener.onSuccess();
                        } else {//发送失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 发送邮箱验证码安全策略
     *
     * @param email
     * @param operType
     * @param verifyCodeImage
     * @param language
     * @param listener
     */
    public void sendVerifyCodeEmail(String email, int operType, String verifyCodeImage, int language, final CommonListener listener) {
        // Sends a code to the email address. language is sent as a number alongside operType and
        // the image code, and nothing here checks its range.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("operType", operType);
        jsonObject.addProperty("verifyCodeImage", verifyCodeImage);
        jsonObject.addProperty("language", language);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/sendVerifyCodeEmail?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().sendVerifyCodeEmail(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//发送成功
                            listener.onSuccess();
                        } else {//发送失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * 3. 校验短信验证码安全策略
     *
     * @param area
     * @param phone
     * @param verifyCodeSMS
     * @param operType
     * @param listener
     */
    public void checkVerifyCodeSMS(String area, String phone, String verifyCodeSMS, int operType, final CommonListener listener) {
        // Checks an SMS code that sendVerifyCodeSMS sent. The same operType value the caller used
        // there goes in the body again, next to area, phone and the code.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("verifyCodeSMS", verifyCodeSMS);
        jsonObject.addProperty("operType", operType);



        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/checkVerifyCodeSMS?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().checkVerifyCodeSMS(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//校验成功
                            listener.onSuccess();
                        } else {//校验失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 4. 获取验证码图片
     *
     * @param operType
     * @param listener
     */
    public void verifyCodeImage(int operType, final GetVerifyCodeImageListener listener) {

        // Fetches the image code as a raw Retrofit Response so that its body can be read as bytes.
        // No error code is checked, because the body is treated as image data and handed to
        // getImageData.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("operType", operType);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        XLog.d("verifyCodeImage info:" +  jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/verifyCodeImage?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().verifyCodeImage(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {
                        XLog.d("verifyCodeImage onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.d("verifyCodeImage onError");
                        // listener is checked for null, so a caller can pass null to start the
                        // request and ignore the outcome.
                        if (null != listener) {
                            listener.onGetError(new Exception(e));
                        }
                    }

                    @Override
                    public void onNext(final Response<ResponseBody> response) {
                        response.headers().get("set-cookie");
                        if (null != listener) {
                            // onNext runs on the main thread, and reading the body here would
                            // block it. getImageData moves the read back onto the IO scheduler.
                            getImageData(response, listener);

                        }
                    }
                });

    }

    /**
     * 读取验证码图片的字节数据
     *
     * @param response
     * @param listener
     */
    private void getImageData(final Response<ResponseBody> response, final GetVerifyCodeImageListener listener) {

        // Wraps the blocking bytes() read in an Observable so that it runs on Schedulers.io(), and
        // delivers the result on the main thread. listener is not null-checked here, because the
        // only caller checks it first.
        Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {


                byte[] bytes = null;
                try {
                    // bytes() reads the whole body into memory at once, so a large image is held
                    // in full before onGetSuccess.
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException the error goes to the subscriber and the method returns,
                    // so onNext and onCompleted never follow an error.
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(bytes);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        listener.onGetSuccess(bytes);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        // Read errors reach the listener wrapped in a new Exception, the same form
                        // verifyCodeImage's own onError uses.
                        listener.onGetError(new Exception(t));
                    }
                });

    }

    /**
     * 5. 校验验证码图片
     *
     * @param verifyCodeImage
     * @param operType
     * @param listener
     */
    public void checkVerifyCodeImage(String verifyCodeImage, int operType, final CommonListener listener) {
        // Checks the text the user typed for the image code. operType should be the value used
        // when the image was fetched, since the two are sent separately and nothing here ties them
        // together.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("verifyCodeImage", verifyCodeImage);
        jsonObject.addProperty("operType", operType);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/checkVerifyCodeImage?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().checkVerifyCodeImage(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//校验成功
                            listener.onSuccess();
                        } else {//校验失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 6 校验邮箱验证码安全策略
     *
     * @param email
     * @param operType
     * @param listener
     */
    public void checkVerifyCodeEmail(String email, String verifyCodeEmail, int operType, final CommonListener listener) {
        // Checks an emailed code against the same operType the send request used. The result is
        // reported through CommonListener on the main thread.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("verifyCodeEmail", verifyCodeEmail);
        jsonObject.addProperty("operType", operType);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/checkVerifyCodeEmail?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().checkVerifyCodeEmail(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//校验成功
                            listener.onSuccess();
                        } else {//校验失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * 7. 获取已登录用户信息
     *
     * @param listener
     */
    public void getLoggedUserInfo(final CommonListener listener) {
        // Fetches the logged-in user with an empty body. On code 0 only onSuccess() is called, and
        // because CommonListener.onSuccess takes no arguments, the response data is not passed on.
        JsonObject jsonObject = new JsonObject();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/account/api/elnolix/v1/getLoggedUserInfo?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().getLoggedUserInfo(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(new Exception(e));
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getErrorCode() == 0) {//获取成功
                            listener.onSuccess();
                        } else {//获取失败
                            listener.onFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }


    /**
     * 手机号获取刷新token
     *
     * @param area
     * @param phone
     * @param password
     * @param listener
     */
    public void authorize(String area, String phone, String password, final GetRefreshTokenListener listener) {
        // Asks for a refresh token with phone credentials. type 1 marks the phone form; the email
        // overload sends type 2 to the same signed authorize path.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("password", password);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/OAuth/api/elnolix/v1/authorize?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        Log.i("aaaa ssig:", SIGN);

        publicService().authorize(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefreshTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(RefreshTokenResponse response) {
                        if (response.getErrorCode() == 0) {//获取成功
                            // The listener gets a RefreshToken built from the data's token string
                            // and its getExprect value, and nothing else from the response.
                            RefreshToken token = new RefreshToken(response.getData().getRefreshToken(),
                                    response.getData().getExprect());
                            listener.onGetSuccess(token);
                        } else {//获取失败
                            listener.onGetFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * 邮箱获取刷新token
     *
     * @param email
     * @param password
     * @param listener
     */
    public void authorize(String email, String password, final GetRefreshTokenListener listener) {
        // Email form of authorize. type 2 and no area field, otherwise the same route, signature
        // and callbacks as the phone overload.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 2);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("password", password);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/OAuth/api/elnolix/v1/authorize?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        Log.i("aaaa ssig:", SIGN);

        publicService().authorize(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefreshTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(RefreshTokenResponse response) {
                        if (response.getErrorCode() == 0) {//获取成功
                            RefreshToken token = new RefreshToken(response.getData().getRefreshToken(),
                                    response.getData().getExprect());
                            listener.onGetSuccess(token);
                        } else {//获取失败
                            listener.onGetFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 刷新accessToken
     *
     * @param refreshToken
     * @param listener
     */
    public void getAccessTokenByRefreshToken(String refreshToken, final GetAccessTokenListener listener) {
        // Exchanges a refresh token for an access token. On code 0 the listener gets an
        // AccessToken built from the data's access token string and getExprect.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refreshToken", refreshToken);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/OAuth/api/elnolix/v1/getAccessToken?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        XLog.d("getAccessToken-->:" + SIGN);
        publicService().getAccessToken(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccessTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccessTokenResponse response) {
                        if (response.getErrorCode() == 0) {//获取成功
                            AccessToken token = new AccessToken(response.getData().getAccessToken(),
                                    response.getData().getExprect());
                            listener.onGetSuccess(token);
                        } else {//获取失败
                            listener.onGetFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * 获取子刷新token
     *
     * @param refreshToken
     * @param listener
     */
    public void getSubRefreshToken(String refreshToken, final GetAccessTokenListener listener) {
        // Sends a refresh token to getSubRefreshToken. The response is read as
        // AccessTokenResponse, so the listener gets an AccessToken built from getAccessToken and
        // getExprect, not a RefreshToken.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refreshToken", refreshToken);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/OAuth/api/elnolix/v1/getSubRefreshToken?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        XLog.d("getAccessToken-->:" + SIGN);
        publicService().getSubRefreshToken(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccessTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccessTokenResponse response) {
                        if (response.getErrorCode() == 0) {//获取成功
                            AccessToken token = new AccessToken(response.getData().getAccessToken(),
                                    response.getData().getExprect());
                            listener.onGetSuccess(token);
                        } else {//获取失败
                            listener.onGetFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }


    /**
     * Sends the same type 1 phone body to the same authorize path as the phone overload of
     * authorize, and reports through the same listener type. It does not log the signature.
     */
    public void getRefreshTokenByAccount(String area, String phone, String password, final GetRefreshTokenListener listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("password", password);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/OAuth/api/elnolix/v1/authorize?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().authorize(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefreshTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(RefreshTokenResponse response) {
                        if (response.getErrorCode() == 0) {//获取成功
                            RefreshToken token = new RefreshToken(response.getData().getRefreshToken(),
                                    response.getData().getExprect());
                            listener.onGetSuccess(token);
                        } else {//获取失败
                            listener.onGetFail(response.getErrorCode(), response.getErrorMsg());
                        }
                    }
                });

    }

    /**
     * 获取二维码
     *
     * @param platformType
     * @param os
     * @param listener
     */
    public void getQRAuthUrl(int platformType, int os, final GetAuthUrlListener listener) {
        // Asks for a QR login URL for the given platform type and OS. Its signed path is
        // /sl/getAuthUrl, outside the /account and /OAuth trees the other login calls use.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("platformType", platformType);
        jsonObject.addProperty("os", os);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/sl/getAuthUrl?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        XLog.d("getQRAuthUrl-->:" + SIGN);
        publicService().getQRAuthUrl(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QRAuthUrlResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(QRAuthUrlResponse response) {
                        if (response.getErrorCode() == 0) {//获取成功
                            // The QRAuth holds the auth ID, the URL and getExprect, in that order
                            // of arguments.
                            QRAuth loginAuth = new QRAuth(response.getData().getAuthID(), response.getData().getAuthUrl(),
                                    response.getData().getExprect());
                            listener.onGetSuccess(loginAuth);
                        } else {//获取失败
                            // Failure codes are shifted by 200000 before they reach the listener,
                            // so a server code of 1001 arrives as 201001. Subtract 200000 to
                            // compare with the codes other methods report.
                            listener.onGetFail(response.getErrorCode()+ 200000, response.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 获取登录邀请信息
     *
     * @param deviceId
     * @param deviceType
     * @param deviceNickName
     * @param mac
     * @param uuid
     * @param listener
     */
    public void getDeviceShareInfo(String deviceId, String deviceType, String deviceNickName, String mac, String uuid, final ResultListener<InviteCodeResponse> listener) {
        // Asks for invitation details for a device. The body's media type includes charset=utf-8,
        // while the content type given to the signer and the headers map is plain
        // application/json.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);//设备ID
        jsonObject.addProperty("deviceType", deviceType);//设备类型
        jsonObject.addProperty("deviceName", deviceNickName);//设备名称
        jsonObject.addProperty("mac", mac);//设备MAC
        jsonObject.addProperty("uuid", uuid);//用户uuid

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        Map<String, String> headers = new HashMap<>();
        String date = SsigTool.gmtDate();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/getLoginInviteCode?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().getLoginInviteCode(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteCodeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // listener may be null, in which case results and errors are dropped.
                        // Errors go through as the original Throwable, not wrapped.
                        if (null != listener) {
                            listener.onGetError(e);
                        }
                    }

                    @Override
                    public void onNext(InviteCodeResponse info) {
                        if (null != listener) {
                            // ResultListener.onGetFail takes only the code, so the server's
                            // message is not passed on. A success passes the whole response, not
                            // just its data.
                            if (info.getError_code() == 0) {
                                listener.onGetSuccess(info);
                            } else {
                                listener.onGetFail(info.getError_code());
                            }
                        }
                    }
                });
    }

    /**
     * Looks up the device behind an invite code. The listener handling is the same as in
     * getDeviceShareInfo: null is allowed and errors are not wrapped.
     */
    public void getInviteDeviceInfo(String inviteCode, final ResultListener<InviteDeviceResponse> listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("inviteCode", inviteCode);//邀请码

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        Map<String, String> headers = new HashMap<>();
        String date = SsigTool.gmtDate();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/getLoginDeviceInfo?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().getLoginDeviceInfo(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteDeviceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onGetError(e);
                        }
                    }

                    @Override
                    public void onNext(InviteDeviceResponse info) {
                        if (null != listener) {
                            if (info.getError_code() == 0) {
                                listener.onGetSuccess(info);
                            } else {
                                listener.onGetFail(info.getError_code());
                            }
                        }
                    }
                });
    }


    /**
     * Looks up device details by the bc value on the v1 route. Unlike the two methods above, it
     * calls listener without a null check and wraps errors in a new Exception before onGetError.
     */
    public void getBCInviteDeviceInfo(String bc, final ResultListener<InviteDeviceResponse> listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("bc", bc);//BC

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/getDeviceInfoByBC?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().getDeviceInfoByBC(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteDeviceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(InviteDeviceResponse response) {
                        if (response.getError_code() == 0) {//获取成功
                            listener.onGetSuccess(response);
                        } else {//获取失败
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });

    }


    /**
     * 设备账号绑定
     *
     * @param area
     * @param phone
     * @param deviceId
     * @param deviceType
     * @param userName
     * @param listener
     */
    public void accountBindDevice(String area, String phone, String deviceId, String deviceType, String userName, final AccountBindListener listener) {
        // Binds a phone account to a device on the v1 route. type 0 marks the phone form and the
        // email overload sends 1, which differs from authorize, where phone is 1 and email is 2.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 0);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", userName);


        XLog.d("accountBindDevice info:" +  jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/accountBind?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        XLog.d("accountBindDevice ssig:" +  SIGN);
        publicService().accountBind(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBindResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccountBindResponse response) {
                        if (response.getError_code() == 0) {//绑定成功
                            listener.onSetSuccess();
                        } else {//绑定失败
                            // On failure the response data goes to the listener with the code and
                            // message, so the caller can inspect it even when the bind is refused.
                            listener.onSetFail(response.getError_code(), response.getError_msg(), response.getData());
                        }
                    }
                });
    }

    /**
     * 设备账号绑定
     *
     * @param email
     * @param deviceId
     * @param deviceType
     * @param userName
     * @param listener
     */
    public void accountBindDevice(String email, String deviceId, String deviceType, String userName, final AccountBindListener listener) {
        // Email form of accountBindDevice, with type 1 and no area field. Success and failure are
        // reported the same way, data included on failure.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", userName);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/accountBind?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().accountBind(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBindResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccountBindResponse response) {
                        if (response.getError_code() == 0) {//绑定成功
                            listener.onSetSuccess();
                        } else {//绑定失败
                            listener.onSetFail(response.getError_code(), response.getError_msg(), response.getData());
                        }
                    }
                });
    }

    /**
     * 设备解绑
     *
     * @param area
     * @param phone
     * @param deviceId
     * @param deviceType
     * @param userName
     */
    public Observable<BaseResponse> accountUnBindDevice(String area, String phone, String deviceId, String deviceType, String userName) {
        // Observable form of the v1 unbind for a phone account, with type 0 as in
        // accountBindDevice. The raw BaseResponse is returned for the caller to check.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 0);
        jsonObject.addProperty("area", area);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", userName);

        XLog.d("accountUnBindDevice info:" +  jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/accountUnBind?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);
        XLog.d("accountUnBindDevice ssig:" +  SIGN);
        return publicService().accountUnBind(headers, "YOUR_APP_ID", SIGN, body);

    }

    /**
     * 设备解绑
     *
     * @param email
     * @param deviceId
     * @param deviceType
     * @param userName
     */
    public Observable<BaseResponse> accountUnBindDevice(String email, String deviceId, String deviceType, String userName) {
        // Email form of accountUnBindDevice, with type 1. It uses the same v1 route and returns
        // the response unchecked.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", userName);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/accountUnBind?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);


        return publicService().accountUnBind(headers, "YOUR_APP_ID", SIGN, body);

    }

    /**
     * Fetches bind details for one user on one device. On code 0 only the response's DataBean is
     * passed to onGetSuccess; on other codes the code and message go to onGetFail.
     */
    public void getAccountBindUserInfo(String userId, String deviceId, String deviceType, String userName, final GetAccountBindUserInfoListener listener) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("userName", userName);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/getBindUserInfo?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().getBindUserInfo(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountBindUserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(AccountBindUserInfoResponse response) {
                        if (response.getError_code() == 0) {//查询详情成功
                            AccountBindUserInfoResponse.DataBean data = response.getData();

                            listener.onGetSuccess(data);
                        } else {//查询失败
                            listener.onGetFail(response.getError_code(), response.getError_msg());
                        }
                    }
                });

    }


    /**
     * v3 variant of the bc lookup. It calls getDeviceInfoByBCInfos with a body holding only bc,
     * and reports results the same way as the one-argument overload.
     */
    public void getBCInviteDeviceInfo(String bc, String uuid, String deviceName, final ResultListener<InviteDeviceResponse> listener) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("bc", bc);//BC
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        XLog.d("getBCInviteDeviceInfo json:" + jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v3/getDeviceInfoByBC?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().getDeviceInfoByBCInfos(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteDeviceResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(InviteDeviceResponse response) {
                        if (response.getError_code() == 0) {//获取成功
                            listener.onGetSuccess(response);
                        } else {//获取失败
                            listener.onGetFail(response.getError_code());
                        }
                    }
                });

    }


    /**
     * 获取设备在线状态
     *
     * @param listener
     */
    public void getDeviceOnlineStatus(List<DMDevice> deviceList, final GetDeviceOnlineStatusInfoListener listener) {

        // Builds one JSON entry per device, with its uuid as deviceId plus its name and device
        // type, in list order. Two devices give {"device_list":[{...},{...}]}. An empty list sends
        // an empty array, and a null list throws a NullPointerException in the loop before any
        // request is made.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (DMDevice item : deviceList) {
            JsonObject itemObj = new JsonObject();
            itemObj.addProperty("deviceId", item.getUuid());
            itemObj.addProperty("deviceName", item.getName());
            itemObj.addProperty("deviceType", item.getDeviceType());

            jsonArray.add(itemObj);
        }

        jsonObject.add("device_list", jsonArray);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        XLog.d("deviceOnlineStatus json:" + jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/deviceOnlineStatus?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().deviceOnlineStatus(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceOnlineResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(DeviceOnlineResponse response) {
                        if (response.getError_code() == 0) {//查询成功
                            DeviceOnlineResponse.DataBean data = response.getData();

                            // On success only the device_list part of the data reaches the
                            // listener, as DeviceListBean entries.
                            listener.onGetSuccess(data.getDevice_list());
                        } else {//查询失败
                            listener.onGetFail(response.getError_code(), response.getError_msg());
                        }
                    }
                });

    }

    /**
     * Asks for a user's data-flow usage with flowType fixed at 0. The listener gets the current
     * and maximum flow as longs, read from the response data.
     */
    public void getUserFlowInfo(String userId, final UserFlowInfoListener listener) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("flowType", 0);
        jsonObject.addProperty("userId", userId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        XLog.d("getUserFlowInfo json:" + jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/v1/getUserFlowInfo?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        publicService().getUserFlowInfo(headers, "YOUR_APP_ID", SIGN, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserFlowResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onGetError(new Exception(e));
                    }

                    @Override
                    public void onNext(UserFlowResponse response) {
                        if (response.getError_code() == 0) {//查询成功
                            UserFlowResponse.DataBean data = response.getData();

                            listener.onGetSuccess(data.getCurUseFlow(), data.getMaxUseFlow());
                        } else {//查询失败
                            listener.onGetFail(response.getError_code(), response.getError_msg());
                        }
                    }
                });

    }

    /**
     * 提交验证二维码
     *
     * @param version
     * @param userId
     * @param clientId
     * @param status
     */
    public Observable<BaseResponse> submitAccountScan(String version, String userId, String clientId, int status) {
        // Submits a QR scan result on the /sl route for the given version. The userId argument is
        // sent under the body key "ak" and clientId under "ClientID", and the signed path carries
        // the same version.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ClientID", clientId);
        jsonObject.addProperty("ak", userId);
        jsonObject.addProperty("status", status);


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/sl/api/elnolix/" + version + "/submitAccountScan?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        return publicService().submitAccountScan("elnolix", version, headers, "YOUR_APP_ID", SIGN, body);

    }

    /**
     * 获取设备昵称
     *
     * @param version
     * @param ak
     * @param deviceId
     * @param deviceType
     */
    public Observable<DeviceNickNameResponse> getDeviceNickName(String version, String ak, String deviceId, String deviceType) {
        // Reads a device's nickname. The version is used in the signed path and again as the route
        // argument, so both carry the same value.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/" + version + "/getDeviceNickName?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        return  publicService().getDeviceNickName("elnolix", version, headers, "YOUR_APP_ID", SIGN, body);
    }

    /**
     * 更新设备昵称
     *
     * @param version
     * @param ak
     * @param deviceId
     * @param deviceType
     * @param deviceNickName
     */
    public Observable<BaseResponse> updateDeviceNickName(String version, String ak, String deviceId, String deviceType, String deviceNickName) {
        // Renames a device. The new nickname is sent as given and the response is returned
        // unchecked, so a rejected name shows up only in the caller's error-code check.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ak", ak);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceType", deviceType);
        jsonObject.addProperty("deviceNickName", deviceNickName);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        String path = "/app/api/elnolix/" + version + "/updateDeviceNickName?AppId=YOUR_APP_ID";
        String SIGN = SsigTool.getSsig("POST", jsonObject.toString(), "application/json", date, path);

        return publicService().updateDeviceNickName("elnolix", version, headers, "YOUR_APP_ID", SIGN, body);
    }



    /**
     * 获取wm的appticket
     */
    public Observable<WMResultResponse> getWMAppticket(String accessToken) {
        // Passes only the access token. No body, Date header or signature is built for this call.
        return publicSSLService().getWMAppticket(accessToken);
    }

    /**
     * 检测有无绑定手机
     */
    public Observable<WMResultResponse> bindPhoneForWm(String accessToken) {
        // Sends the access token twice: inside the JSON body and as a separate argument next to
        // the headers.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accessToken", accessToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        return publicSSLService().bindPhoneForWm(headers,body,accessToken);
    }

    /**
     * 快闪币信息
     */
    public Observable<UserFlashCoinResponse> getUserFlashCoinInfo(String accessToken){
        // Only the access token is passed, as in getWMAppticket.
        return publicSSLService().getUserFlashCoinInfo(accessToken);
    }

    /**
     * 快闪币活动开启状态
     */
    public Observable<UserFlashCoinOffResponse> getUserFlashCoinOffStatus(String accessToken){
        // src is fixed at 2 in the body, and the access token goes as its own argument rather than
        // in the JSON.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("src",2);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicSSLService().getUserFlashCoinOffStatus(headers,body,accessToken);

    }

    /**
     * 一键登陆
     * @param accessCode
     */
    public Observable<OneKeyLoginResponse> oneKeyLogin(String accessCode){
        // One-tap login using the newer signing scheme. getSsigV2 signs the body text with the API
        // secret and a seconds timestamp, and no Date header is built.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accessCode", accessCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // Whole seconds: integer division drops the milliseconds, so 12,345,678 ms becomes 12345.
        // The same value is signed and sent as a string argument, so the two match.
        long timestamp = System.currentTimeMillis()/1000;
        XLog.d("ttt timestamp:" + timestamp);
        XLog.d("ttt body:" + jsonObject.toString());
        String ssig = SsigTool.getSsigV2(jsonObject.toString(), "YOUR_API_SECRET", timestamp);
        XLog.d("ttt ssig:" + ssig);

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The signature travels in the X-API-SIGN header. Time is sent only through the timestamp
        // argument.
        headers.put("X-API-SIGN", ssig);

        return publicService().oneKeyLogin(headers, "YOUR_APP_ID", timestamp+"", body);
    }

    /**
     * 获取错误码详情
     */
    public Observable<ErrorCodeDetailResponse> getErrorCodeDetail(){
        // Same V2 signing as oneKeyLogin, but over an empty body string, and no request body is
        // sent.
        long timestamp = System.currentTimeMillis()/1000;
        String ssig = SsigTool.getSsigV2("", "YOUR_API_SECRET", timestamp);
        XLog.d("ttt ssig:" + ssig);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("X-API-SIGN", ssig);
        return publicService().getErrorCodeDetail(headers, "YOUR_APP_ID", timestamp+"");
    }

    /**
     * Callback for the void methods that report only an outcome: onSuccess on error code 0, onFail
     * with any other code and its message, and onError with the stream error wrapped in an
     * Exception. Calls arrive on the Android main thread.
     */
    public interface CommonListener {
        void onSuccess();

        void onError(Exception e);

        void onFail(int errorCode, String msg);

    }

    /**
     * Used by the two registration checks. onSuccess carries the server's isRegistered flag and is
     * called only when the error code is 0.
     */
    public interface RegisteredListener {

        void onSuccess(boolean isRegistered);

        void onError(Exception e);

        void onFail(int errorCode, String msg);

    }

    /**
     * Used by both authorize overloads and by getRefreshTokenByAccount. onGetSuccess receives a
     * RefreshToken built from the response data.
     */
    public interface GetRefreshTokenListener {

        void onGetSuccess(RefreshToken refreshToken);

        void onGetFail(int errorCode, String msg);

        void onGetError(Exception e);

    }

    /**
     * Receives the raw image bytes from getImageData on the main thread, or the wrapped error from
     * either the request or the body read.
     */
    public interface GetVerifyCodeImageListener {

        void onGetSuccess(byte[] bytes);

        void onGetFail(int errorCode, String msg);

        void onGetError(Exception e);

    }


    /**
     * Used by getAccessTokenByRefreshToken and getSubRefreshToken. Both report an AccessToken
     * built from the response's access token and getExprect.
     */
    public interface GetAccessTokenListener {

        void onGetSuccess(AccessToken accessToken);

        void onGetFail(int errorCode, String msg);

        void onGetError(Exception e);

    }

    /**
     * Used by getQRAuthUrl. Error codes passed to onGetFail carry the 200000 offset added there.
     */
    public interface GetAuthUrlListener {

        void onGetSuccess(QRAuth qrAuth);

        void onGetFail(int errorCode, String msg);

        void onGetError(Exception e);

    }

    /**
     * onSetFail also carries the response's DataBean, so failure details reach the caller along
     * with the code and message.
     */
    public interface AccountBindListener {

        void onSetSuccess();

        void onSetFail(int errorCode, String msg, AccountBindResponse.DataBean data);

        void onSetError(Exception e);

    }

    public interface GetAccountBindUserInfoListener {

        void onGetSuccess(AccountBindUserInfoResponse.DataBean data);

        void onGetFail(int errorCode, String msg);

        void onGetError(Exception e);

    }

    /**
     * onGetSuccess receives only the device_list entries taken from the online-status response
     * data.
     */
    public interface GetDeviceOnlineStatusInfoListener {

        void onGetSuccess(List<DeviceOnlineResponse.DataBean.DeviceListBean> deviceList);
        void onGetFail(int errorCode, String msg);

        void onGetError(Exception e);

    }

    /**
     * onGetSuccess receives the current and maximum flow as longs, read from the response data.
     */
    public interface UserFlowInfoListener {

        void onGetSuccess(long curUseFlow,long maxUseFlow);
        void onGetFail(int errorCode, String msg);

        void onGetError(Exception e);

    }

    /**
     * Generic callback for the invite-code and bc lookups. onGetFail carries only the code.
     * onGetError gets a Throwable that some methods wrap in an Exception and others pass on
     * unchanged.
     */
    public interface ResultListener<T> {

        /**
         * 获取成功
         *
         * @param result
         */
        void onGetSuccess(T result);

        /**
         * 获取不成功
         */
        void onGetFail(int errorCode);

        /**
         * 获取出错
         *
         * @param t
         */
        void onGetError(Throwable t);
    }
}
