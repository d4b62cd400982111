/*
 * Declares Retrofit calls for the message service: a paged list, an unread count, read and delete
 * actions, ignore settings and push options. Each path embeds an API version through the {version}
 * placeholder, which the caller supplies on every call. These paths have no leading slash, so
 * Retrofit resolves them relative to the base URL's own path rather than its host root.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.message.MessageIgnoreResponse;
import com.elnolix.network.beans.message.MessageListResponse;
import com.elnolix.network.beans.message.MessageResultResponse;
import com.elnolix.network.beans.message.MessageUnReadCountResponse;
import com.elnolix.network.beans.wx.DefaultResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 消息接口
 */
public interface IMessageService {

    /**
     * page and limit are primitive ints and always reach the query string, whereas Retrofit omits
     * deviceId entirely when it is null.
     */
    @GET("msg/api/{version}/list")
    Observable<MessageListResponse> getMessages(@Path(value = "version") String version,
                                                @Query("accessToken") String accessToken,
                                                @Query("page") int page,
                                                @Query("limit") int limit,
                                                @Query("deviceId") String deviceId);

    /**
     * Retrofit URL-encodes version by default as a path segment, so a slash inside it is sent as
     * %2F instead of adding a path level, and a null version makes Retrofit fail the call.
     */
    @POST("msg/api/{version}/read")
    Observable<MessageResultResponse> readMessage(@Path(value = "version") String version,
                                                  @Query("accessToken") String accessToken,
                                                  @HeaderMap Map<String, String> dataMap, @Body RequestBody dataMap2);

    @POST("msg/api/{version}/delete")
    Observable<MessageResultResponse> deleteMessage(@Path(value = "version") String version,
                                                    @Query("accessToken") String accessToken,
                                                    @HeaderMap Map<String, String> dataMap, @Body RequestBody dataMap2);

    @GET("msg/api/{version}/unReadCount")
    Observable<MessageUnReadCountResponse> getUnReadCount(
            @Path(value = "version") String version,
            @Query("accessToken") String accessToken);


    /**
     * Parameter order differs from readMessage: here the header map comes before accessToken.
     * Because version and accessToken are both Strings, a misplaced argument compiles without
     * error.
     */
    @POST("msg/api/{version}/checkMsgIngore")
    Observable<MessageIgnoreResponse> checkMsgIngore(@Path(value = "version") String version,
                                                     @HeaderMap Map<String, String> dataMap, @Query("accessToken") String accessToken, @Body RequestBody dataMap2);

    @POST("msg/api/{version}/ignore")
    Observable<DefaultResponse> ignore(@Path(value = "version") String version,
                                       @HeaderMap Map<String, String> dataMap, @Query("accessToken") String accessToken, @Body RequestBody dataMap2);

    @POST("msg/api/{version}/setPushStatus")
    Observable<MessageResultResponse> setPushStatus(@Path(value = "version") String version,
                                                    @Query("accessToken") String accessToken,
                                                    @HeaderMap Map<String, String> dataMap, @Body RequestBody dataMap2);


    /**
     * savePushOpt, delPushOpt and ignore return DefaultResponse, while readMessage, deleteMessage
     * and setPushStatus return MessageResultResponse.
     */
    @POST("msg/api/{version}/savePushOpt")
    Observable<DefaultResponse> savePushOpt(@Path(value = "version") String version,
                                            @HeaderMap Map<String, String> dataMap, @Query("accessToken") String accessToken, @Body RequestBody dataMap2);


    @POST("msg/api/{version}/delPushOpt")
    Observable<DefaultResponse> delPushOpt(@Path(value = "version") String version,
                                           @HeaderMap Map<String, String> dataMap, @Query("accessToken") String accessToken, @Body RequestBody dataMap2);


}
