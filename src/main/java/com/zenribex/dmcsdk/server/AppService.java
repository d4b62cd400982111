package com.zenribex.dmcsdk.server;

import com.elnolix.network.beans.devicemanage.AccountBindResponse;
import com.elnolix.network.beans.devicemanage.AccountBindUserInfoResponse;
import com.elnolix.network.beans.login.AuthCodeResponse;
import com.elnolix.network.beans.login.BindDeviceResponse;
import com.elnolix.network.beans.devicemanage.DeviceOnlineResponse;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.elnolix.network.beans.devicemanage.P2PInfoResponse;
import com.zenribex.dmcsdk.model.ResultResponse;
import com.elnolix.network.beans.login.UserFlowResponse;
import com.elnolix.network.beans.login.UserImageResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.beans.login.UserShareInfoResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Lexa APP接口
 */
public interface AppService {
    /**
     * 根据用户名Email或phone获取待修改用户信息
     *
     * @param body    RequestBody
     *                {"pi": "*"}
     * @return UserInfoResponse
     * */
    @POST("account/app/lexar/v1/getUserInfo")
    Observable<UserInfoResponse> getUserInfo(@Body RequestBody body);

    /**
     * 修改用户密码
     *
     * @param body    RequestBody
     *                {"pi": "*", "pu": "*", "new": "*", "old":
     *                "*", "opt": 1}
     * @return ResultResponse {"code": 200}
     * */
    @POST("account/app/lexar/v1/updateUserPwd")
    Observable<ResultResponse> updateUserPwd(@Body RequestBody body);

    /**
     * 修改用户昵称
     *
     * @param body    RequestBody
     *                {"pi": "*", "op": "update", "nn": "haha", "ui": "*"}
     * @return ResultResponse {"code": 200}
     * */
    @POST("account/app/lexar/v1/updateUserInfo")
    Observable<ResultResponse> updateUserInfo(@Body RequestBody body);

    /**
     * 修改用户手机号码
     *
     * @param body    RequestBody
     *                {"pi": "*", "pu": "*", "cc": "+86-0", "vc": "123456",
     *                "op": 4}
     * @return ResultResponse {"code": 200}
     * */
    @POST("account/app/lexar/v1/updateUserPhone")
    Observable<ResultResponse> updateUserPhone(@Body RequestBody body);

    /**
     * 修改用户邮箱
     *
     * @param body    RequestBody
     *                {"pi": "*", "pu": "*", "vc": null, "op": 5}
     * @return ResultResponse {"code": 200}
     * */
    @POST("account/api/lexar/v1/updateUserEmail")
    Observable<ResultResponse> updateUserEmail(@Body RequestBody body);

    /**
     * 保存用户本地头像路径
     *
     * @param body    RequestBody
     *                {"path":"/dada/upload","ui":"restapp.jpg", "os":"0", "uaid":"asdaisda"}
     * @return UserImageResponse
     *         {"code":200, "uu":"http://dada.jpg"}
     * */
    @POST("account/app/lexar/v1/uploadImage")
    Observable<UserImageResponse> uploadImage(@Body RequestBody body);

    /**
     * 上传用户头像
     *
     * @param ak 永久性的有效的设备ak
     * @param image 头像文件
     * @return UserImageResponse
     * {"code":200, "uu":"http://dada.jpg"}
     * */
    @Multipart
    @POST("account/app/lexar/v1/uploadImage")
    Observable<UserImageResponse> uploadImage(@Query("ak") String ak, @Part MultipartBody.Part image);

    /**
     * 删除帐号，删除帐号后不可恢复
     *
     * @param body    RequestBody
     *                {"email": "*"}
     * @return ResultResponse {"code": 200}
     * */
    @POST("account/api/lexar/v1/destroyAccount")
    Observable<ResultResponse> destroyAccount(@Body RequestBody body);

    /**
     * APP账号管理服务，绑定存储设备
     *
     * @param body    RequestBody
     *                {"ak": "888"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return AccountBindResponse
     * */
    @POST("app/api/lexar/v1/accountBind")
    Observable<AccountBindResponse> accountBind(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * APP账号管理服务，解绑存储设备
     *
     * @param body    RequestBody
     *                {"ak": "888"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return ResultResponse {"code": 200}
     * */
    @POST("app/api/lexar/v1/accountUnBind")
    Observable<ResultResponse> accountUnBind(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                             @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * APP账号管理服务，获取多台存储设备的信息集合
     *
     * @param bcs     RequestBody
     *                { "bcs": [
     *                {"bc":"ABCD2-EFGH2-IJKL2-MNSJ2"},
     *                {"bc":"ABCD2-EFGH5-IJKL7-MNSJ5"},
     *                {"bc":"ABCD2-EFGH8-IJKL9-MNSJ8"}
     *                ]
     *                }
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return InviteDeviceResponse
     * */
    @POST("app/api/lexar/v1/getDeviceInfoByBC")
    Observable<InviteDeviceResponse> getDeviceInfoByBC(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                       @Query("ssig") String ssig, @Body RequestBody bcs);

    /**
     * APP账号管理服务，获取一台存储设备的P2P信息
     *
     * @param ak  RequestBody
     *            { "ak": "*" }
     * @return P2PInfoResponse
     * */
    @POST("app/api/lexar/v1/getDeviceP2PInfo")
    Observable<P2PInfoResponse> getDeviceP2PInfo(@Body RequestBody ak);

    /**
     * APP账号管理服务，获取用户流量信息
     *
     * @param pi      RequestBody
     *                {"pi": "*", "op": "0", "ui": "*"}
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return UserFlowResponse
     * */
    @POST("app/api/lexar/v1/getUserFlowInfo")
    Observable<UserFlowResponse> getUserFlowInfo(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                 @Query("ssig") String ssig, @Body RequestBody pi);

    /**
     * APP账号管理服务，查询APP账号绑定设备的用户信息
     *
     * @param bc      RequestBody
     *                { "bc": "ABCD2-EFGH5-IJKL7-MNSJ5" }
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return AccountBindUserInfoResponse
     * */
    @POST("app/api/lexar/v1/getBindUserInfo")
    Observable<AccountBindUserInfoResponse> getBindUserInfo(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                            @Query("ssig") String ssig, @Body RequestBody bc);

    /**
     * APP账号管理服务，查询存储设备在线状态
     *
     * @param body    RequestBody
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return DeviceOnlineResponse
     * */
    @POST("app/api/lexar/v1/deviceOnlineStatus")
    Observable<DeviceOnlineResponse> deviceOnlineStatus(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                        @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 重启存储设备
     * 调用本接口，通知存储设备重新启动
     *
     * @param ak  RequestBody
     *            { "ak": "*" }
     * @return ResultResponse
     * {"code": 200}
     * */
    @POST("app/api/elnolix/v1/restart")
    Observable<ResultResponse> restart(@Body RequestBody ak);

    /**
     * 获取多台存储设备的信息集合
     *
     * @param body    RequestBody
     *                { "ak": [
     *                {"ak":"ABCD2-EFGH2-IJKL2-MNSJ2"},
     *                {"ak":"ABCD2-EFGH5-IJKL7-MNSJ5"},
     *                {"ak":"ABCD2-EFGH8-IJKL9-MNSJ8"}
     *                ]
     *                }
     * @param headMap Head
     *                Content-Type:application/x-www-form-urlencoded
     *                x-dm-timestamp:*
     *                x-dm-sig:*
     * @return InviteDeviceResponse {"code": 200}
     * */
    @POST("app/api/lexar/v1/getDeviceInfoByBC")
    Observable<InviteDeviceResponse> getDeviceInfoByBCInfos(@HeaderMap Map<String, String> headMap, @Query("AppId") String appId,
                                                            @Query("ssig") String ssig, @Body RequestBody body);

    /**
     * 绑定设备历史列表
     *
     * @param ui  RequestBody
     *                {"ui":"*"}
     * @return  BindDeviceResponse
     *                {"code":200, "histlist":[{"ak":"0123456789"}...]}
     * */
    @POST("app/api/lexar/v1/getHistoryList")
    Observable<BindDeviceResponse> getBindDevices(@Body RequestBody ui);

    /**
     * 请求不使用Header版本
     *
     * APP通知服务器绑定设备，服务器管理绑定设备，查看设备可用性
     *
     * @param body RequestBody
     *             {"bc": "XXXXX", "pi": "*", "un": "*", "pu": "*", "op": 0, "bu": 0}
     * @param ak 永久性的有效的设备ak
     * */
    @POST("api/v1/bind")
    Observable<ResultResponse> bindDevice(@Query("ak") String ak, @Body RequestBody body);

    /**
     * 请求不使用Header版本
     *
     * APP通知服务器解绑设备
     *
     * @param ak 永久性的有效的设备ak
     * @param body RequestBody
     * */
    @POST("api/v1/unbind")
    Observable<ResultResponse> unbindDevice(@Query("ak") String ak, @Body RequestBody body);

    /**
     * 获取设备AuthCode
     *
     * @param body    RequestBody
     *                {"ak": "*", "pi":"*"
     *                 }
     *
     * @return AuthCodeResponse {"code": 200, "accessCode"="*"}
     * */
    @POST("api/v1/getDeviceAuthCode")
    Observable<AuthCodeResponse> getDeviceAuthCode(@Query("ak") String ak, @Body RequestBody body);

    /**
     * 获取用户分享信息
     *
     * @param ak 永久性的有效的设备ak
     * @return UserShareInfoResponse
     * */
    @GET("api/v1/s/getUserShareInfo")
    Observable<UserShareInfoResponse> getUserShareInfo(@Query("ak") String ak);
}
