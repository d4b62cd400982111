/*
 * Declares Retrofit endpoints that create, list and cancel share links over the local network,
 * each a POST to cloud/{version}/basic/file selected by opt.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.sharelink.CreateShareResponse;
import com.elnolix.network.beans.sharelink.ShareListResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * LAN twin of IPublicShareLink.
 */
public interface IFileShare {

    /**
     * Only create_share and get_share have their own response types; cancel_share returns
     * BaseResponse.
     */
    @POST("cloud/{version}/basic/file?opt=create_share")
    Observable<CreateShareResponse> createShare(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=get_share")
    Observable<ShareListResponse> getShareList(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=cancel_share")
    Observable<BaseResponse> cancelShare(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
