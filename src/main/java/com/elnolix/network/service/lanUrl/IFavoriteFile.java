/*
 * Declares Retrofit endpoints for the user's favorite files over the local network. Each is a POST
 * with {version} from the first argument, the header map and a RequestBody, and the operation is
 * picked by opt.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.favorite.GetFavoriteFilesResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * LAN twin of IPublicFavorite.
 */
public interface IFavoriteFile {

    /**
     * Unlike the other LAN interfaces here, these paths start with device/ and sit under
     * users/user rather than cloud/. get and search both return GetFavoriteFilesResponse.
     */
    @POST("device/{version}/users/user/favorite_files?opt=get")
    Observable<GetFavoriteFilesResponse> getFavoriteFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("device/{version}/users/user/favorite_files?opt=add")
    Observable<BaseResponse> addFavoriteFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("device/{version}/users/user/favorite_files?opt=delete")
    Observable<BaseResponse> deleteFavoriteFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("device/{version}/users/user/favorite_files?opt=search")
    Observable<GetFavoriteFilesResponse> searchFavoriteFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
