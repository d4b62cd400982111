/*
 * Declares Retrofit calls for the user service's app ticket, phone binding and reward point
 * features, each returning an rx Observable of the decoded response. The two GET calls send only
 * the access token as a query parameter, while the two POST calls also take a header map and a
 * prebuilt request body.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.login.UserFlashCoinOffResponse;
import com.elnolix.network.beans.login.UserFlashCoinResponse;
import com.elnolix.network.beans.wx.WMResultResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every path here starts with a slash, so Retrofit resolves it against the base URL's scheme and
 * host and replaces any path the base URL carries.
 */
public interface EElnolixService {

    /**
     * 获取微盟小程序ticket
     */

    @GET("/user/v1/weimobAppTicket")
    Observable<WMResultResponse> getWMAppticket(@Query("accessToken") String accessToken);

    /**
     * 绑定手机号至微盟
     *
     * @param accessToken accessToken
     * @param dataMap     dataMap
     */
    @POST("/user/v1/bindPhoneForWm")
    Observable<WMResultResponse> bindPhoneForWm(@HeaderMap Map<String, String> dataMap, @Body RequestBody dataMap2,
                                                @Query("accessToken") String accessToken);

    /**
     * 获取用户的flash币情况
     */
    @GET("/user/v1/rewardPointOverview")
    Observable<UserFlashCoinResponse> getUserFlashCoinInfo(@Query("accessToken") String accessToken);


    /**
     * 获取用户flash币开关
     */
    @POST("/user/other/v1/weimobOffNotify")
    Observable<UserFlashCoinOffResponse> getUserFlashCoinOffStatus(@HeaderMap Map<String, String> dataMap, @Body RequestBody dataMap2, @Query("accessToken") String accessToken);
}
