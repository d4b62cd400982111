/*
 * Declares Retrofit calls for linking, checking and removing a Wechat binding on the user account,
 * refreshing its token and sending an SMS code. The POST calls take headers and a prebuilt body,
 * and the access token travels as a query parameter only on the calls that declare it.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.wx.DefaultResponse;
import com.elnolix.network.beans.wx.GetWXStateResponse;
import com.elnolix.network.beans.wx.GetWXTokenResultResponse;
import com.elnolix.network.beans.wx.HasWXBindResponse;
import com.elnolix.network.beans.wx.WXBindResponse;
import com.elnolix.network.beans.wx.WXResultResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IAccountWXApi {

    /**
     * 获取刷新token
     */
    @POST("/user/v1/getRefreshToken")
    Observable<GetWXTokenResultResponse> getRefreshToken(@HeaderMap Map<String, String> map, @Body RequestBody map2);

    /**
     * The access token goes in the query string, so this binding needs an existing session;
     * bindWechatBeforeLogin below has no token slot and must carry everything in its headers and
     * body.
     */
    @POST("/user/v1/bindWechatAfterLogin")
    Observable<WXResultResponse> bindWechatAfterLogin(@HeaderMap Map<String, String> map, @Body RequestBody map2, @Query("accessToken") String token);


    @POST("/user/v1/bindWechatBeforeLogin")
    Observable<WXBindResponse> bindWechatBeforeLogin(@HeaderMap Map<String, String> map, @Body RequestBody map2);

    @GET("/user/v1/hasBindWechat")
    Observable<HasWXBindResponse> hasBindWechat(@Query("accessToken") String token);

    /**
     * Unbinding is a GET, so the token query is its whole request, with no header map or body.
     */
    @GET("/user/v1/unbindWechat")
    Observable<WXResultResponse> unbindWechat(@Query("accessToken") String token);

    @POST("/user/v1/getWechatState")
    Observable<GetWXStateResponse> getWechatState(@HeaderMap Map<String, String> map, @Body RequestBody map2);


    @POST("/user/v1/sendSMSVerifyCode")
    Observable<DefaultResponse> sendSMSVerifyCode(@HeaderMap Map<String, String> map, @Body RequestBody map2);


}
