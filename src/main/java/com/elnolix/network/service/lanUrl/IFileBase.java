/*
 * Declares Retrofit endpoints for listing spaces and files, checking existence, and deleting,
 * renaming and creating folders over the local network. Each POSTs to cloud/{version}/basic/file,
 * the same path as IFileAdvance, with opt selecting the operation.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.FileExistResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.filemanage.FileTaskResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * LAN twin of IPublicFileManage: listing, space list and basic file operations.
 */
public interface IFileBase {

    @POST("cloud/{version}/basic/file?opt=get_space_list")
    Observable<SpaceResponse> getSpaceList(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=get_list")
    Observable<FileResponse> getFileList(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * is_exist has its own FileExistResponse rather than the shared response type.
     */
    @POST("cloud/{version}/basic/file?opt=is_exist")
    Observable<FileExistResponse> isFileExist(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * delete returns a FileTaskResponse, while rename and mkdir return only BaseResponse.
     */
    @POST("cloud/{version}/basic/file?opt=delete")
    Observable<FileTaskResponse> deleteFile(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=rename")
    Observable<BaseResponse> renameFile(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=mkdir")
    Observable<BaseResponse> mkdir(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
