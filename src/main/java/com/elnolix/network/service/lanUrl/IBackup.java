/*
 * Declares Retrofit calls for backup task control that all post to one endpoint and differ only in
 * the opt query value: start, restart, pause, query, stop and clear. Each takes caller-supplied
 * headers and a request body and returns an rx Observable; only query parses a BackupTaskResponse,
 * and the rest parse a BaseResponse.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.BackupTaskResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Backup tasks of the transfer middleware (TransferApi host), beside ITransfer.
 */
public interface IBackup {

    /**
     * The method is named star but sends opt=start. The leading slash in each path makes Retrofit
     * resolve it from the host root, ignoring any path in the base URL.
     */
    @POST("/middleware/backup/v1/task?opt=start")
    Observable<BaseResponse> star(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/middleware/backup/v1/task?opt=restart")
    Observable<BaseResponse> restart(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/middleware/backup/v1/task?opt=pause")
    Observable<BaseResponse> pause(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/middleware/backup/v1/task?opt=query")
    Observable<BackupTaskResponse> query(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/middleware/backup/v1/task?opt=stop")
    Observable<BaseResponse> stop(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("/middleware/backup/v1/task?opt=clear")
    Observable<BaseResponse> clear(@HeaderMap Map<String, String> headers, @Body RequestBody body);
}
