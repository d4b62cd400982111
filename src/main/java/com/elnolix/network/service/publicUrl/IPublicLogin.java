/*
 * Declares the Retrofit endpoints for account login, registration, password reset, verification
 * codes, OAuth tokens, profile updates and account-to-device binding. Each method returns an
 * RxJava 1 Observable of a parsed response bean, and the request is sent only when that Observable
 * is subscribed. Many calls take a caller-built header map, AppId and ssig query values and a
 * RequestBody. Others send only a key, a token or a body. Templated endpoints take {item} and
 * {version} from the caller, while others fix lexar/v1 or elnolix/v1 in the path. As a result, one
 * operation can exist twice with different argument orders and response types. The interface also
 * holds int type codes that no endpoint here takes as a parameter.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.devicemanage.AccountBindResponse;
import com.elnolix.network.beans.devicemanage.AccountBindUserInfoResponse;
import com.elnolix.network.beans.devicemanage.DeviceNickNameResponse;
import com.elnolix.network.beans.devicemanage.DeviceOnlineResponse;
import com.elnolix.network.beans.devicemanage.InviteBindListResponse;
import com.elnolix.network.beans.devicemanage.InviteCodeResponse;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.elnolix.network.beans.devicemanage.P2PInfoResponse;
import com.elnolix.network.beans.login.AccessTokenResponse;
import com.elnolix.network.beans.login.AccountBindListResponse;
import com.elnolix.network.beans.login.AccountDeviceBindResponse;
import com.elnolix.network.beans.login.AccountUsersResponse;
import com.elnolix.network.beans.login.AuthCodeResponse;
import com.elnolix.network.beans.login.BindDeviceResponse;
import com.elnolix.network.beans.login.DownloadUrlResponse;
import com.elnolix.network.beans.login.ErrorCodeDetailResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.beans.login.InviteInfoResponse;
import com.elnolix.network.beans.login.IsAccountBindResponse;
import com.elnolix.network.beans.login.LoginResultResponse;
import com.elnolix.network.beans.login.OneKeyLoginResponse;
import com.elnolix.network.beans.login.RefreshTokenResponse;
import com.elnolix.network.beans.login.RegisteredResponse;
import com.elnolix.network.beans.login.SearchUserInfoResponse;
import com.elnolix.network.beans.login.UserFlowResponse;
import com.elnolix.network.beans.login.UserImageResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.beans.login.UserShareInfoResponse;
import com.elnolix.network.beans.qr.QRAuthUrlResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import rx.Observable;

/**
 * Retrofit generates the implementation at runtime, so each abstract method is one HTTP request.
 * Paths without a leading slash resolve under the base URL's path, while paths starting with a
 * slash replace that path and resolve from the host root.
 */
public interface IPublicLogin {
    /**
     * Interface fields are implicitly public static final. These codes and the later group share
     * one number space: each value from 1 to 14 is used once except 4, so a value added to either
     * group should be checked against both.
     */
    int TYPE_LAN_SEARCH = 1;
    int TYPE_CLOUD_LOGOUT = 10;
    int TYPE_CLOUD_BINDLIST = 11;
    int TYPE_AUTO_BIND = 12;
    int TYPE_WX_LOGIN = 13;
    int TYPE_WX_BIND = 14;

    /**
     * Retrofit leaves a null AppId or ssig out of the query string instead of sending it empty, so
     * a missing signature shows up as an absent parameter.
     */
    @POST("app/api/lexar/v1/getLoginDeviceInfo")
    Observable<InviteDeviceResponse> getLoginDeviceInfo(@HeaderMap() Map<String, String> map, @Query("AppId") String appId,
                                                        @Query("ssig") String ssig, @Body RequestBody requestBody);

    /**
     * Takes the same header, AppId, ssig and body arguments as getLoginDeviceInfo; only the path
     * and the parsed bean differ.
     */
    @POST("app/api/lexar/v1/getLoginInviteCode")
    Observable<InviteCodeResponse> getLoginInviteCode(@HeaderMap() Map<String, String> map, @Query("AppId") String appId,
                                                      @Query("ssig") String ssig, @Body RequestBody requestBody);

    //扫描登录
    @POST("app/api/lexar/v1/getDeviceInfoByBC")
    Observable<InviteDeviceResponse> getDeviceInfoByBC(@HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                                       @Query("ssig") String ssig, @Body RequestBody requestBody);

    /**
     * Posts to the same getDeviceInfoByBC path with the same parameters and response type as
     * getDeviceInfoByBC, so the two names issue identical requests.
     */
    @POST("app/api/lexar/v1/getDeviceInfoByBC")
    Observable<InviteDeviceResponse> getDeviceInfoByBCInfos(@HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                                            @Query("ssig") String ssig, @Body RequestBody requestBody);

    //登录设备一键登录
    @POST("/user/quicklogin/v3/getMobileLogin")
    Observable<OneKeyLoginResponse> oneKeyLogin(@HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                                @Query("timestamp") String timestamp, @Body RequestBody requestBody);

    /**
     * Like oneKeyLogin above, this uses a leading-slash path and sends a timestamp query value
     * instead of ssig. As a GET it carries no body.
     */
    @GET("/user/other/v1/latestErrCodeDetail")
    Observable<ErrorCodeDetailResponse> getErrorCodeDetail(@HeaderMap() Map<String, String> header,
                                                           @Query("AppId") String appId, @Query("timestamp") String timestamp);

    /**
     * {item} and {version} are URL-encoded path segments. Item "lexar" and version "v1" give
     * account/api/lexar/v1/loginByEmail, and a slash inside either value is escaped rather than
     * adding a segment. The reply is parsed only as BaseResponse, unlike loginByPhone.
     */
    @POST("account/api/{item}/{version}/loginByEmail")
    Observable<BaseResponse> loginByEmail(@Path("item") String item, @Path("version") String version,
                                          @HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                          @Query("ssig") String ssig,
                                          @Body RequestBody body);

    /**
     * Takes the same arguments as loginByEmail, but the reply is parsed as LoginResultResponse, so
     * the two login routes expose different result fields to callers.
     */
    @POST("account/api/{item}/{version}/loginByPhone")
    Observable<LoginResultResponse> loginByPhone(@Path("item") String item, @Path("version") String version,
                                                 @HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                                 @Query("ssig") String ssig,
                                                 @Body RequestBody body);

    /**
     * The path is fixed to elnolix/v1, so logout is not steered by the item and version values
     * used for the templated login calls.
     */
    @POST("account/api/elnolix/v1/logout")
    Observable<BaseResponse> logout(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * registeredBy* and registerBy* are separate endpoints: the registered pair parses
     * RegisteredResponse, while the register pair further down parses only BaseResponse.
     */
    @POST("account/api/lexar/v1/registeredByEmail")
    Observable<RegisteredResponse> registeredByEmail(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * Uses the same signature as registeredByEmail, so choosing phone or email changes only the
     * method called.
     */
    @POST("account/api/lexar/v1/registeredByPhone")
    Observable<RegisteredResponse> registeredByPhone(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    @POST("account/api/lexar/v1/registerByEmail")
    Observable<BaseResponse> registerByEmail(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * Unlike registeredByPhone, the result here carries only the BaseResponse fields.
     */
    @POST("account/api/lexar/v1/registerByPhone")
    Observable<BaseResponse> registerByPhone(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * The reset calls take the same header, AppId, ssig and body shape as the register calls and
     * report their outcome only through BaseResponse.
     */
    @POST("account/api/lexar/v1/resetByEmail")
    Observable<BaseResponse> resetByEmail(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    @POST("account/api/lexar/v1/resetByPhone")
    Observable<BaseResponse> resetByPhone(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    @Streaming
    @POST("account/api/lexar/v1/verifyCodeImage")
    Observable<Response<ResponseBody>> verifyCodeImage(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    @POST("account/api/lexar/v1/checkVerifyCodeImage")
    Observable<BaseResponse> checkVerifyCodeImage(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * The SMS and email check and send endpoints all share one signature, so switching channel
     * changes only the method called, not how the arguments are built.
     */
    @POST("account/api/lexar/v1/checkVerifyCodeSMS")
    Observable<BaseResponse> checkVerifyCodeSMS(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    @POST("account/api/lexar/v1/checkVerifyCodeEmail")
    Observable<BaseResponse> checkVerifyCodeEmail(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    @POST("account/api/lexar/v1/sendVerifyCodeSMS")
    Observable<BaseResponse> sendVerifyCodeSMS(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * Like the other send and check calls, success or failure is visible only through the
     * BaseResponse fields.
     */
    @POST("account/api/lexar/v1/sendVerifyCodeEmail")
    Observable<BaseResponse> sendVerifyCodeEmail(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * The reply is parsed only as BaseResponse, so callers see only the fields that bean declares,
     * not any user-specific fields.
     */
    @POST("account/api/lexar/v1/getLoggedUserInfo")
    Observable<BaseResponse> getLoggedUserInfo(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * Returns AccessTokenResponse. getSubRefreshToken further down parses into the same bean from
     * a different path.
     */
    @POST("OAuth/api/lexar/v1/getAccessToken")
    Observable<AccessTokenResponse> getAccessToken(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /************************************************登录设别授权***********************************************************************/
    @POST("api/v1/getDeviceAuthCode")
    Observable<AuthCodeResponse> getDeviceAuthCode(@Query("ak") String appKey, @Body RequestBody body);

    /**
     * This device-authorization group sends the key as the ak query parameter, with no header map
     * and no AppId, unlike the account calls above.
     */
    @POST("api/v1/bind")
    Observable<BaseResponse> bindDevice(@Query("ak") String appKey, @Body RequestBody body);

    /**
     * Only a body is sent, even though the path shares the app/api/lexar/v1 prefix with the
     * header-signed calls.
     */
    @POST("app/api/lexar/v1/getHistoryList")
    Observable<BindDeviceResponse> getBindDevices(@Body RequestBody body);

    /**
     * Mirrors bindDevice's ak key and body form. Both report only BaseResponse.
     */
    @POST("api/v1/unbind")
    Observable<BaseResponse> unbindDevice(@Query("ak") String appKey, @Body RequestBody body);

    /************************************************远程***********************************************************************/
    @POST("OAuth/api/lexar/v1/authorize")
    Observable<RefreshTokenResponse> authorize(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * The leading slash roots /Share at the host. Only a header map and body go out, with no AppId
     * or ssig query.
     */
    @POST("/Share/api/lexar/v1/downloadUrlList")
    Observable<DownloadUrlResponse> downloadUrlList(@HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * The declaration sends nothing but the body: no header map, key or query value.
     */
    @POST("account/api/lexar/v1/destroyAccount")
    Observable<BaseResponse> destroyAccount(@Body RequestBody body);

    /********************************************* 用户详细信息 *********************************************************************/

    @POST("OAuth/api/lexar/v1/getSubRefreshToken")
    Observable<AccessTokenResponse> getSubRefreshToken(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * Uses the signed header, AppId and ssig form and parses UserFlowResponse.
     */
    @POST("app/api/lexar/v1/getUserFlowInfo")
    Observable<UserFlowResponse> getUserFlowInfo(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * A GET whose only input is the token, sent under the query name ak even though the parameter
     * is named AccessToken.
     */
    @GET("api/v1/s/getUserShareInfo")
    Observable<UserShareInfoResponse> getUserShareInfo(@Query("ak") String AccessToken);

    /**
     * The profile calls mix prefixes: getUserInfo and most updates use account/app, while
     * updateUserEmail uses account/api, so a new path must be copied exactly.
     */
    @POST("account/app/lexar/v1/getUserInfo")
    Observable<UserInfoResponse> getUserInfo(@Body RequestBody body);

    @POST("account/app/lexar/v1/updateUserInfo")
    Observable<BaseResponse> updateUserInfo(@Body RequestBody body);

    /**
     * This is the one profile update under account/api rather than account/app.
     */
    @POST("account/api/lexar/v1/updateUserEmail")
    Observable<BaseResponse> updateUserEmail(@Body RequestBody body);

    @POST("account/app/lexar/v1/updateUserPhone")
    Observable<BaseResponse> updateUserPhone(@Body RequestBody body);

    /**
     * Like the other profile updates, it sends only a body and returns BaseResponse.
     */
    @POST("account/app/lexar/v1/updateUserPwd")
    Observable<BaseResponse> updateUserPwd(@Body RequestBody body);

    @Multipart
    @POST("account/app/lexar/v1/uploadImage")
    Observable<UserImageResponse> uploadImage(@Query("ak") String appKey, @Part MultipartBody.Part body);

    @POST("account/app/lexar/v1/uploadImage")
    Observable<UserImageResponse> uploadImage(@Body RequestBody body);

    /**
     * Reports device online status through the signed header, AppId and ssig form.
     */
    @POST("app/api/lexar/v1/deviceOnlineStatus")
    Observable<DeviceOnlineResponse> deviceOnlineStatus(@HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                                        @Query("ssig") String ssig, @Body RequestBody requestBody);

    /************************************** 切换账户 **********************************************************************/

    @POST("app/api/elnolix/v1/restart")
    Observable<BaseResponse> restart(@Body RequestBody body);

    /************************************** 修改用户信息接口 ******************************************************************/
    @POST("user/v1/searchUserByPhone")
    Observable<SearchUserInfoResponse> searchUserByPhone(@HeaderMap() Map<String, String> header, @Query("accessToken") String accessToken, @Body RequestBody body);

    /************************************** HostApK ******************************************************************/
    @POST("app/api/{item}/{version}/devAccessToken")
    Observable<GetDevTokenResponse> devAccessToken(@Path("item") String item, @Path("version") String version,
                                                   @Query("AppId") String AppId, @Query("ssig") String ssig, @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * This group covers 2, 3 and 5 to 9, filling in around the earlier codes 1 and 10 to 14.
     */
    int TYPE_LOCAL = 2;
    int TYPE_LOCAL_FAST_LOGIN = 3;
    int TYPE_LOGIN = 5;
    int TYPE_CLOUD_LOGIN = 6;
    int TYPE_CLOUD_FAST_LOGIN = 7;
    int TYPE_SWITCH_CLOUD_LOGIN = 8;
    /**
     * The highest value in this group. The next code up, 10, is in the earlier group.
     */
    int TYPE_CLOUD_ADD_DEVICE = 9;

    /************************************** 新的设置登录接口 ******************************************************************/
    @POST("account/app/{item}/{version}/setLoginSpecial")
    Observable<BaseResponse> setLoginSpecial(@Path("item") String item, @Path("version") String version,
                                             @HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                             @Query("ssig") String ssig,
                                             @Body RequestBody body);

    /************************************** 新的绑定列表 ******************************************************************/
    @POST("app/api/{item}/{version}/accountBindList")
    Observable<AccountBindListResponse> getAccountBindList(@Path("item") String item, @Path("version") String version
            , @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * This templated overload takes six arguments, with AppId and ssig before the header map. The
     * four-argument overload below fixes elnolix/v1 in the path and puts the header map first. Java
     * picks between them by argument list.
     */
    @POST("app/api/{item}/{version}/accountUnBind")
    Observable<BaseResponse> accountUnBind(@Path("item") String item, @Path("version") String version
            , @Query("AppId") String appId, @Query("ssig") String ssig, @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * The path is fixed to lexar/v1, so this overload cannot be redirected through item and
     * version.
     */
    @POST("app/api/lexar/v1/accountUnBind")
    Observable<BaseResponse> accountUnBind(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * The method name and the devBindList path differ. The reply is parsed as
     * AccountUsersResponse.
     */
    @POST("app/api/{item}/{version}/devBindList")
    Observable<AccountUsersResponse> getAccountUsers(@Path("item") String item, @Path("version") String version
            , @Query("AppId") String appId, @Query("ssig") String ssig, @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * Here the header map comes before AppId and ssig, while isAccountBind and accountBind take
     * AppId and ssig first, so argument order must follow each declaration.
     */
    @POST("app/api/{item}/{version}/getDeviceNickName")
    Observable<DeviceNickNameResponse> getDeviceNickName(@Path("item") String item, @Path("version") String version
            , @HeaderMap Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody requestBody);

    /**
     * Uses the same argument order as the templated accountUnBind and parses
     * IsAccountBindResponse.
     */
    @POST("app/api/{item}/{version}/accountIsBind")
    Observable<IsAccountBindResponse> isAccountBind(@Path("item") String item, @Path("version") String version
            , @Query("AppId") String appId, @Query("ssig") String ssig, @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * This templated overload returns AccountDeviceBindResponse. The fixed elnolix/v1 overload below
     * returns AccountBindResponse, so the parsed fields depend on which one is called.
     */
    @POST("app/api/{item}/{version}/accountBind")
    Observable<AccountDeviceBindResponse> accountBind(@Path("item") String item, @Path("version") String version
            , @Query("AppId") String appId, @Query("ssig") String ssig, @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * Fixed to lexar/v1 with the header map first; calling with four arguments selects this
     * overload.
     */
    @POST("app/api/lexar/v1/accountBind")
    Observable<AccountBindResponse> accountBind(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * Header map before AppId and ssig, the same order as getDeviceNickName.
     */
    @POST("app/api/{item}/{version}/updateDeviceNickName")
    Observable<BaseResponse> updateDeviceNickName(@Path("item") String item, @Path("version") String version
            , @HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * The invite and bind-message calls from here on send only path values, a header map and a
     * body, with no AppId or ssig query.
     */
    @POST("app/api/{item}/{version}/getInviteBindListMsg")
    Observable<InviteBindListResponse> getInviteBindListMsg(@Path("item") String item, @Path("version") String version
            , @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * The method name and the path put the words in different orders: submitAccountBind posts to
     * accountBindSubmit.
     */
    @POST("app/api/{item}/{version}/accountBindSubmit")
    Observable<BaseResponse> submitAccountBind(@Path("item") String item, @Path("version") String version
            , @HeaderMap() Map<String, String> header, @Body RequestBody body);

    @POST("app/api/{item}/{version}/setInviteBindMsg")
    Observable<BaseResponse> setInviteBindMsg(@Path("item") String item, @Path("version") String version
            , @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * The sl prefix has no item or version segment and no leading slash, so it resolves under the
     * base URL's path.
     */
    @POST("sl/getAuthUrl")
    Observable<QRAuthUrlResponse> getQRAuthUrl(@HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                               @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * Uses the same sl prefix, but this one is templated with item and version.
     */
    @POST("sl/api/{item}/{version}/submitAccountScan")
    Observable<BaseResponse> submitAccountScan(@Path("item") String item, @Path("version") String version,
                                               @HeaderMap() Map<String, String> header, @Query("AppId") String appId,
                                               @Query("ssig") String ssig,
                                               @Body RequestBody body);

    /**
     * Only a body is sent, on a fixed lexar/v1 path.
     */
    @POST("app/api/lexar/v1/getDeviceP2PInfo")
    Observable<P2PInfoResponse> getDeviceP2PInfo(@Body RequestBody body);

    /**
     * Six arguments select this overload, which posts to submitInviteBindMsg and parses
     * InviteInfoResponse.
     */
    @POST("app/api/{item}/{version}/submitInviteBindMsg")
    Observable<InviteInfoResponse> submitInviteBindMsg(@Path("item") String item, @Path("version") String version,
                                                       @Query("AppId") String appId, @Query("ssig") String ssig, @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * Four arguments select this overload. It posts to the sumitInviteBindMsg path, a different
     * endpoint from the six-argument overload, and parses only BaseResponse.
     */
    @POST("app/api/{item}/{version}/sumitInviteBindMsg")
    Observable<BaseResponse> submitInviteBindMsg(@Path("item") String item, @Path("version") String version,
                                                 @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * Posts to accountUnBindSubmit, with the name order reversed in the same way as
     * submitAccountBind.
     */
    @POST("app/api/{item}/{version}/accountUnBindSubmit")
    Observable<BaseResponse> submitAccountUnBind(@Path("item") String item, @Path("version") String version,
                                                 @HeaderMap() Map<String, String> header, @Body RequestBody body);

    /**
     * Fixed lexar/v1 path in the signed header, AppId and ssig form.
     */
    @POST("app/api/lexar/v1/getBindUserInfo")
    Observable<AccountBindUserInfoResponse> getBindUserInfo(@HeaderMap() Map<String, String> header, @Query("AppId") String appId, @Query("ssig") String ssig, @Body RequestBody body);

}
