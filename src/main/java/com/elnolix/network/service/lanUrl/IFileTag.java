/*
 * Declares Retrofit POST calls for file tags: creating, listing and deleting tags, attaching tags
 * to a file or removing them, reading a file's tags and untags, and listing the files under a tag.
 * Each method puts the caller's version string into the path, sends the given map as request
 * headers and the RequestBody unchanged, and emits the decoded reply through an rx Observable. The
 * paths have no leading slash, so Retrofit resolves them under the base URL's own path. The fixed
 * opt query value in each path selects the server action.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.tag.GetTagFilesResponse;
import com.elnolix.network.beans.tag.GetTagsResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 文件标签相关网络http接口
 */

public interface IFileTag {
    /**
     * 标签相关
     *
     * @param version
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("device/{version}/users/user/tags?opt=add")
    Observable<BaseResponse> addTag(@Path("version") String version,
                                    @HeaderMap Map<String, String> paramsMap,
                                    @Body RequestBody body);

    /**
     * Shares the users/user/files/file path with deleteTagsFromFile, getFileTags and
     * getFileUnTags, so opt is the only thing that tells these four apart; the body's format and
     * content type come entirely from the caller.
     */
    @POST("device/{version}/users/user/files/file?opt=add_tags")
    Observable<BaseResponse> addTagsToFile(@Path("version") String version,
                                           @HeaderMap Map<String, String> paramsMap,
                                           @Body RequestBody body);

    /**
     * addTag, deleteTag and getTags all post to users/user/tags and differ only in opt.
     */
    @POST("device/{version}/users/user/tags?opt=delete")
    Observable<BaseResponse> deleteTag(@Path("version") String version,
                                       @HeaderMap Map<String, String> paramsMap,
                                       @Body RequestBody body);

    /**
     * Returns only a BaseResponse, so nothing beyond the base result comes back.
     */
    @POST("device/{version}/users/user/files/file?opt=delete_tags")
    Observable<BaseResponse> deleteTagsFromFile(@Path("version") String version,
                                                @HeaderMap Map<String, String> paramsMap,
                                                @Body RequestBody body);


    /**
     * getFileTags and getFileUnTags both decode into GetTagsResponse, so that one bean has to fit
     * both replies.
     */
    @POST("device/{version}/users/user/files/file?opt=get_tags")
    Observable<GetTagsResponse> getFileTags(@Path("version") String version,
                                            @HeaderMap Map<String, String> paramsMap,
                                            @Body RequestBody body);


    /**
     * Uses the same path as getFileTags with a different opt value.
     */
    @POST("device/{version}/users/user/files/file?opt=get_untags")
    Observable<GetTagsResponse> getFileUnTags(@Path("version") String version,
                                              @HeaderMap Map<String, String> paramsMap,
                                              @Body RequestBody body);

    /**
     * Posts to the singular tags/tag path, unlike getTags, and decodes into GetTagFilesResponse
     * instead of GetTagsResponse.
     */
    @POST("device/{version}/users/user/tags/tag?opt=get")
    Observable<GetTagFilesResponse> getFilesFromTag(@Path("version") String version,
                                                    @HeaderMap Map<String, String> paramsMap,
                                                    @Body RequestBody body);

    /**
     * Same path as addTag and deleteTag; only opt=get makes it a read.
     */
    @POST("device/{version}/users/user/tags?opt=get")
    Observable<GetTagsResponse> getTags(@Path("version") String version,
                                        @HeaderMap Map<String, String> paramsMap,
                                        @Body RequestBody body);

}
