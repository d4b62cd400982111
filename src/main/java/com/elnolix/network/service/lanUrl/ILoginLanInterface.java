/*
 * Declares Retrofit POST calls on the users/user endpoint for admin binding and unbinding, cloud
 * login and logout, sending and checking verification codes, binding keys, inviting and syncing
 * client info. Both the first path segment (item) and the version are supplied by the caller, so
 * one interface can reach the same operations under different top-level segments. Every method
 * also passes ssig as a query parameter, which Retrofit drops from the URL when it is null. The
 * fixed opt value picks the action, and the header map and body are sent as given.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.AdminBindResponse;
import com.elnolix.network.beans.login.DeviceCloudLoginResponse;
import com.elnolix.network.beans.login.DeviceCloudVerifyLoginResponse;
import com.elnolix.network.beans.login.isAdminBindResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ILoginLanInterface {


    /**
     * 绑定
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=admin_bind")
    Observable<AdminBindResponse> bindAdmin(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 注销
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=cloud_logout")
    Observable<BaseResponse> cloudLogout(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);

    /**
     * 绑定ab密钥
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=bind_key")
    Observable<DeviceCloudLoginResponse> bindDeviceABKey(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 设备云登录
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=cloud_login")
    Observable<DeviceCloudLoginResponse> deviceCloudLogin(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);

    /**
     * 设备云登录获取验证码
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=send_verify")
    Observable<BaseResponse> sendDeviceVerifyCode(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 是否绑定
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=is_admin_bind")
    Observable<isAdminBindResponse> isAdminBind(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 设备校验登录
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=verify_login")
    Observable<DeviceCloudVerifyLoginResponse> verifyDeviceLogin(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 解绑
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=unbind")
    Observable<BaseResponse> unBind(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);

    /**
     * 邀请
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=invite")
    Observable<BaseResponse> invite(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 同步客户端信息
     *
     * @param item
     * @param version
     * @param authenticate
     * @return
     */
    @POST("{item}/{version}/users/user?opt=sync_client_info")
    Observable<BaseResponse> syncClientInfo(@Path("item") String item, @Path("version") String version, @Query("ssig") String authenticate, @HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


}
