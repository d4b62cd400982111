/*
 * Declares Retrofit calls for a friend list and for shares aimed at chosen users: adding and
 * removing friends, listing them, creating a share and listing a share's users. Each call sends a
 * header map and the token as accessToken, and all but getFriends also send a body.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.ParticularUsersResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IPublicParticularShare {

    @POST("/pshare/api/v1/addFriend")
    Observable<BaseResponse> addFriend(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Body RequestBody requestBody);

    @POST("/pshare/api/v1/delFriend")
    Observable<BaseResponse> delFriend(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Body RequestBody requestBody);

    /**
     * A GET with no body. It parses into the same ParticularUsersResponse as
     * getParticularShareUsers.
     */
    @GET("/pshare/api/v1/getFriends")
    Observable<ParticularUsersResponse> getFriends(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId);

    @POST("/pshare/api/v1/createParticularShare")
    Observable<BaseResponse> createParticularShare(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Body RequestBody requestBody);

    @POST("/pshare/api/v1/getParticularShareUsers")
    Observable<ParticularUsersResponse> getParticularShareUsers(@HeaderMap() Map<String, String> header, @Query("accessToken") String appId, @Body RequestBody requestBody);
}
