/*
 * Declares Retrofit endpoints for the recent-files list over the local network, each a POST to
 * cloud/{version}/basic/file selected by opt.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.recent.FileResponse;
import com.elnolix.network.beans.recent.RecentRecordsResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * LAN twin of IPublicRecent.
 */
public interface IFileRecent {

    @POST("cloud/{version}/basic/file?opt=get_recent_list")
    Observable<RecentRecordsResponse> getRecords(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * FileResponse here is the one in beans.recent, not the filemanage FileResponse used by
     * IFileBase and IFileAdvance.
     */
    @POST("cloud/{version}/basic/file?opt=get_aggregation_list")
    Observable<FileResponse> getAggregationFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/basic/file?opt=hide_recent_record")
    Observable<BaseResponse> hideRecord(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
