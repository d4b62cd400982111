/*
 * Declares Retrofit endpoints that list files by GPS, search, condition, type and album over the
 * local network. Each POSTs to cloud/{version}/basic/file with opt picking the listing, the header
 * map as headers and the RequestBody as body, and returns an RxJava Observable.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.AlbumsResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.filemanage.GpsFileListResponse;
import com.elnolix.network.beans.filemanage.SearchFilesResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * LAN twin of IPublicFileManage: albums, condition, type, GPS and search listings.
 */
public interface IFileAdvance {

    @POST("cloud/{version}/basic/file?opt=get_gps_list")
    Observable<GpsFileListResponse> getGpsFileList(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=search")
    Observable<SearchFilesResponse> searchFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * The condition and type listings return the filemanage FileResponse, the same type as
     * IFileBase.getFileList.
     */
    @POST("cloud/{version}/basic/file?opt=get_condition_list")
    Observable<FileResponse> getConditionFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=get_album_list")
    Observable<AlbumsResponse> getAlbumList(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * getAlbumListPro and hideAlbum also take ssig, which Retrofit appends as a second query
     * parameter after opt, for example ?opt=hide_album_list&ssig=abc. A null ssig is left out of
     * the URL.
     */
    @POST("cloud/{version}/basic/file?opt=get_album_list_pro")
    Observable<AlbumsResponse> getAlbumListPro(@Path("version") String version, @HeaderMap Map<String, String> headers, @Query("ssig") String ssig, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=hide_album_list")
    Observable<BaseResponse> hideAlbum(@Path("version") String version, @HeaderMap Map<String, String> headers, @Query("ssig") String ssig, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=get_type_list")
    Observable<FileResponse> getTypeFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * getTypeFilesPro takes no ssig, unlike getAlbumListPro and hideAlbum.
     */
    @POST("cloud/{version}/basic/file?opt=get_type_list_pro")
    Observable<FileResponse> getTypeFilesPro(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
