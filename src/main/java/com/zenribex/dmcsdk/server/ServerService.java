package com.zenribex.dmcsdk.server;

import com.elnolix.network.beans.login.AccessTokenResponse;
import com.elnolix.network.beans.devicemanage.InviteCodeResponse;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.elnolix.network.beans.qr.QRAuthUrlResponse;
import com.elnolix.network.beans.login.RefreshTokenResponse;
import com.elnolix.network.beans.login.RegisteredResponse;
import com.zenribex.dmcsdk.model.ResultResponse;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import rx.Observable;

/**
 * Lexa 服务器接口
 */
public interface ServerService {
    /**
     * 注册方式为email，获取用户是否被注册过的信息
     *
     * @param body    RequestBody
     *                {"pi":"*", "cc":"+86", "from":0}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return RegisteredResponse 返回 {"code":200,"registed":true, "bc":[]}
     * */
    @POST("account/api/lexar/v1/registeredByEmail")
    Observable<RegisteredResponse> registeredByEmail(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                     @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为phone，获取用户是否被注册过的信息
     *
     * @param body    RequestBody
     *                {"pi":"*", "cc":"+86/0/-0"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return RegisteredResponse 返回 {"code":200,"registed":true}
     * */
    @POST("account/api/lexar/v1/registeredByPhone")
    Observable<RegisteredResponse> registeredByPhone(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                     @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为邮箱，对已存在用户发送验证码
     * 输入密码步骤前先1）注册过5）pi是否存在
     * int op 0否/1是1）注册2）密码重置3）手机号更改4）邮箱更改
     *
     * @param body    RequestBody
     *                {"pi":"*", "op":5}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse 返回 {"code":200}
     * */
    @POST("account/api/lexar/v1/sendVerifyCodeEmail")
    Observable<ResultResponse> sendVerifyCodeEmail(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                   @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为email，对待验证用户进行验证码校验
     * pi以邮箱注册
     * int op 0否/1是1）注册2）密码重置3）手机号更改4）邮箱更改
     *
     * @param body    RequestBody
     *                {"pi":"*", "vc":"123456", “op”:1}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/lexar/v1/checkVerifyCodeEmail")
    Observable<ResultResponse> checkVerifyCodeEmail(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                    @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为phone，对已存在用用户发送验证码
     *
     * @param body    RequestBody
     *                {"cc":"+86-0","pi":"*", "op":1}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse 返回 {"code":200} 返回 {"code":xxx,"msg":"xxx"}
     * */
    @POST("account/api/lexar/v1/sendVerifyCodeSMS")
    Observable<ResultResponse> sendVerifyCodeSMS(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                 @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为phone,对待验证用户进行验证码校验
     * pi以邮箱注册 {"pi":"*", "vc":"123456", “op”:1}
     * int op 0否/1是1）注册2）密码重置3）手机号更改4）邮箱更改
     *
     * @param body    RequestBody
     *                {"cc":"+86-0","pi":"*", "vc":"123456", "op":1}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/lexar/v1/checkVerifyCodeSMS")
    Observable<ResultResponse> checkVerifyCodeSMS(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                  @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为email，用户注册（前提：存在未注册的待提交用户）
     * 注册时上传BC
     *
     * @param body    RequestBody
     *                {"pi":"*", "un":"*", "pu":"*",
     *                "bc": "", "cc": "+86-0"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/lexar/v1/registerByEmail")
    Observable<ResultResponse> registerByEmail(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                               @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为phone，用户注册（前提：存在未注册的待提交用户）
     *
     * @param body    RequestBody
     *                {"pi":"*", "un":"*", "pu":"*",
     *                "bc": "", "cc": "+86-0"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/lexar/v1/registerByPhone")
    Observable<ResultResponse> registerByPhone(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                               @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为邮箱，用户登录
     *
     * @param body    RequestBody
     *                {"pi":"*", "pu":"*"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/lexar/v1/loginByEmail")
    Observable<ResultResponse> loginByEmail(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                            @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为phone，用户登录
     *
     * @param body    RequestBody
     *                {"pi":"*", "pu":"*", "cc":"+86-0"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/lexar/v1/loginByPhone")
    Observable<ResultResponse> loginByPhone(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                            @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 用户登出接口
     *
     * @param body    RequestBody
     *                {"ui":"*"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/elnolix/v1/logout")
    Observable<ResultResponse> logout(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                      @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为邮箱，密码重置
     *
     * @param body    RequestBody
     *                {"pi":"*", "pu":"*", "vc":"123456"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/lexar/v1/resetByEmail")
    Observable<ResultResponse> resetByEmail(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                            @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 注册方式为phone，密码重置
     *
     * @param body    RequestBody
     *                {"pi":"*", "pu":"*", "vc":"123456", "cc":"+86"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code":200}
     * */
    @POST("account/api/lexar/v1/resetByPhone")
    Observable<ResultResponse> resetByPhone(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                            @Query("ssig") String ssig, @Body RequestBody body);
    /**
     * 手机邮箱复合查询用户是否被注册过，一体化查询
     *
     * @param body    RequestBody
     *                {"pi":"*；*", "cc":"+86-0"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse 返回 {"code":200,
     *                          "rep":[{"id":"-1", "pi":"*", "pt":"email",
     *                          "ui":"*", "rr":"e_registed"}]}
     * */
    @POST("account/api/lexar/v1/getLoggedUserInfo")
    Observable<ResultResponse> getLoggedUserInfo(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                 @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 获取系统令牌接口
     *
     * @param body    RequestBody
     *                {"grant_type": "client_credentials", “AppId”:"*"}
     * */
    @POST("OAuth/api/lexar/v1/getAccessToken")
    Observable<AccessTokenResponse> getAccessToken(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                   @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 应用方获取长令牌接口
     *
     * @param body    RequestBody
     *                {"grant_type": "password", "username": "*", "password": "*",
     *                "AppId": "*"}
     */
    @POST("OAuth/api/lexar/v1/authorize")
    Observable<RefreshTokenResponse> authorize(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                               @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 应用方使用长令牌换取子令牌接口
     *
     * @param body    RequestBody
     *                { "grant_type": "refresh_token",
     *                "AppId": "*",
     *                "way": 1,//1 live web from ETP，2 local mobile from ETP
     *                "refresh_token": "*"}
     */
    @POST("OAuth/api/lexar/v1/getSubRefreshToken")
    Observable<AccessTokenResponse> getSubRefreshToken(@HeaderMap Map<String, String> headMap,
                                                       @Query("AppId") String appId,
                                                       @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * APP获取鉴权二维码
     *
     * @return 返回鉴权二维码URL
     * {
     * "code": 200,
     * "UserId": "*",
     * "AuthUrl": "*",
     * "expires": "300"
     * }
     * */
    @POST("sl/getAuthUrl")
    Observable<QRAuthUrlResponse> getQRAuthUrl(@HeaderMap Map<String, String> headMap,
                                               @Query("AppId") String appId,
                                               @Query("ssig") String ssig,
                                               @Body RequestBody body);

    /**
     * 根据BC获取当前登录设备
     *
     * @param body 返回 RequestBody { "bc": ["bc1", "bc2"] }
     *
     * @return {InviteDeviceResponse} { "devices": [....] }
     * */
    @POST("app/api/lexar/v1/getLoginDeviceInfo")
    Observable<InviteDeviceResponse> getLoginDeviceInfo(@HeaderMap Map<String, String> headMap,
                                                        @Query("AppId") String appId,
                                                        @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 根据邮箱获取当前登录有邀请码的设备
     *
     * @param body 返回 RequestBody { "ui": "ui111" }
     *
     * @return InviteCodeResponse { "codes": [....] }
     * */
    @POST("app/api/lexar/v1/getLoginInviteCode")
    Observable<InviteCodeResponse> getLoginInviteCode(@HeaderMap Map<String, String> headMap,
                                                        @Query("AppId") String appId,
                                                        @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 根据CC以及Phone获取验证码图片
     *
     * @param body 返回 RequestBody { "cc": "+86", "pi": "12222222222" }
     *
     *
     * @return 返回 Response<ResponseBody> ， Content-Type： image/png, 直接解析 ResponseBody 代表 image png
     * */
    @Streaming
    @POST("account/api/lexar/v1/verifyCodeImage")
    Observable<Response<ResponseBody>> verifyCodeImage(@HeaderMap Map<String, String> headMap,
                                                       @Query("AppId") String appId,
                                                       @Query("ssig") String ssig,
                                                       @Body RequestBody body);

    /**
     * 验证验证码图片是否正确
     *
     * @param body 返回 RequestBody { "cc": "+86", "pi": "12222222222", "vc": "vcode_image" }
     *
     *
     * @return ResultResponse {"code": 200}
     * */
    @POST("account/api/lexar/v1/checkVerifyCodeImage")
    Observable<ResultResponse> checkVerifyCodeImage(@HeaderMap Map<String, String> headMap,
                                                       @Query("AppId") String appId,
                                                       @Query("ssig") String ssig,
                                                       @Body RequestBody body);
}
