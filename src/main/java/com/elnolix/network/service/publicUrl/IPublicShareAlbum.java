/*
 * Declares Retrofit POST calls on the gateway's basic file API: listing files, albums, dates,
 * spaces and GPS-tagged files, reading file attributes, and deleting, hiding, searching, renaming
 * and checking files, plus one shared-album list. No method takes a parameter, so every request
 * goes out with no caller-supplied header, query value or body. Each call returns an RxJava 1
 * Observable that sends the request when subscribed and emits the decoded response type.
 */
package com.elnolix.network.service.publicUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.diskmanage.DiskListResponse;
import com.elnolix.network.beans.filemanage.AlbumsResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.filemanage.GpsFileListResponse;
import com.elnolix.network.beans.filemanage.ImageAttrResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.elnolix.network.beans.filemanage.YearMonthResponse;

import retrofit2.http.POST;

import rx.Observable;

public interface IPublicShareAlbum {
    /**
     * Unlike the other paths here, this one has no leading slash, so Retrofit resolves it against
     * the base URL's path instead of the host root.
     */
    @POST("gateway/api/v1/basic/file/get_condition_list")
    Observable<FileResponse> getConditionList();

    @POST("/gateway/api/v1/basic/file/get_list")
    Observable<DiskListResponse> getList();

    @POST("/gateway/api/v1/basic/file/get_album_list_pro")
    Observable<AlbumsResponse> getAlbumListPro();

    @POST("/gateway/api/v1/basic/file/get_date_list")
    Observable<YearMonthResponse> getDateList();

    @POST("/gateway/api/v1/basic/file/get_file_attr")
    Observable<ImageAttrResponse> getFileAttr();

    @POST("/gateway/api/v1/basic/file/get_space_list")
    Observable<SpaceResponse> getSpaceList();

    @POST("/gateway/api/v1/basic/file/get_gps_list")
    Observable<GpsFileListResponse> getGPSList();

    @POST("/gateway/api/v1/basic/file/delete")
    Observable<BaseResponse> delete();

    @POST("/gateway/api/v1/basic/file/hide_album_list")
    Observable<BaseResponse> hide_album_list();

    /**
     * Search results decode into the same response type as the GPS list.
     */
    @POST("/gateway/api/v1/basic/file/search")
    Observable<GpsFileListResponse> search();

    @POST("/gateway/api/v1/basic/file/rename")
    Observable<BaseResponse> rename();

    @POST("/gateway/api/v1/basic/file/is_exist")
    Observable<BaseResponse> fileExist();

    //共享相册
    @POST("/gateway/api/v1/plugin/share/album/get_list")
    Observable<BaseResponse> getShareAlbumList();

}
