/*
 * Declares Retrofit POST calls on the gateway's user API: syncing client info, sending
 * verification, reading the current user, refreshing the token, unbind notification, capacity,
 * Samba settings and info, user deletion, unbound-user listing and login history, plus a device
 * online-status check. Every call except the last has the same signature: a caller-built header
 * map, accessToken and deviceId as query parameters, and a RequestBody. The last call instead
 * fills two path segments and sends no deviceId. Each call returns an RxJava 1 Observable that
 * sends the request on subscription and decodes the named response bean.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.usermanage.CapacityResponse;
import com.elnolix.network.beans.usermanage.CurrentUserInfoResponse;
import com.elnolix.network.beans.usermanage.LocalUnbindUsersResponse;
import com.elnolix.network.beans.usermanage.LoginHistoryResponse;
import com.elnolix.network.beans.usermanage.SambaInfoResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface IPublicUserManage {
    @POST("/gateway/api/v1/users/user/sync_client_info")
    Observable<BaseResponse> syncClientInfo(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                            @Query("deviceId") String deviceId, @Body RequestBody body);

    @POST("/gateway/api/v1/users/user/send_verify")
    Observable<BaseResponse> sendVerify(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                        @Query("deviceId") String deviceId, @Body RequestBody body);

    @POST("/gateway/api/v1/users/user/get_info")
    Observable<CurrentUserInfoResponse> getUserInfo(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                                    @Query("deviceId") String deviceId, @Body RequestBody body);

    /**
     * The reply decodes only into BaseResponse, so a caller needing any field beyond that type's
     * fields cannot read it through this method.
     */
    @POST("/gateway/api/v1/users/user/refresh_token")
    Observable<BaseResponse> refreshToken(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                          @Query("deviceId") String deviceId, @Body RequestBody body);

    @POST("/gateway/api/v1/users/user/cloud_notify_unbind")
    Observable<BaseResponse> notifyUnbind(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                          @Query("deviceId") String deviceId, @Body RequestBody body);

    /**
     * Capacity comes back as CapacityResponse, while the request body's shape is left to the
     * caller.
     */
    @POST("/gateway/api/v1/users/user/cloud_get_user_capacity")
    Observable<CapacityResponse> getUserCapacity(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                                 @Query("deviceId") String deviceId, @Body RequestBody body);


    /**
     * This call returns only BaseResponse; the Samba details are read through get_smb_info, which
     * decodes into SambaInfoResponse.
     */
    @POST("/gateway/api/v1/users/user/set_smb")
    Observable<BaseResponse> setSmb(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                    @Query("deviceId") String deviceId, @Body RequestBody body);

    /**
     * Nothing in this signature or the two admin_ signatures below marks a call as admin-only; any
     * distinction rests on the headers, token or body the caller supplies.
     */
    @POST("/gateway/api/v1/users/user/admin_delete")
    Observable<BaseResponse> deleteUser(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                        @Query("deviceId") String deviceId, @Body RequestBody body);

    @POST("/gateway/api/v1/users/user/get_smb_info")
    Observable<SambaInfoResponse> getSmbInfo(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                             @Query("deviceId") String deviceId, @Body RequestBody body);

    @POST("/gateway/api/v1/users/user/admin_get_no_bind_user_list")
    Observable<LocalUnbindUsersResponse> getNoBindUserList(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                                           @Query("deviceId") String deviceId, @Body RequestBody body);

    @POST("/gateway/api/v1/users/user/admin_get_login_history")
    Observable<LoginHistoryResponse> getLoginHistory(@HeaderMap Map<String, String> headers, @Query("accessToken") String accessToken,
                                                           @Query("deviceId") String deviceId, @Body RequestBody body);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path. item
     * and version fill the {item} and {version} segments: for example, item "x" and version "v2"
     * give app/api/x/v2/devOnlineStatus. Unlike the other calls, it sends no deviceId query
     * parameter.
     */
    @POST("app/api/{item}/{version}/devOnlineStatus")
    Observable<BaseResponse> devOnlineStatus(@Path("item") String item, @Path("version") String version, @HeaderMap Map<String, String> headers,
                                     @Query("accessToken") String accessToken, @Body RequestBody body);

}
