/*
 * Declares Retrofit endpoints for the device's encrypted space over the local network. Each method
 * POSTs to cloud/{version}/efs/space or cloud/{version}/efs/file, with {version} from the first
 * argument, the header map as headers and the RequestBody as body. The fixed opt parameter selects
 * the operation, and each call returns an RxJava Observable of the response.
 */
package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.encryption.EncryptionInfoResponse;
import com.elnolix.network.beans.encryption.EncryptionLoginResponse;
import com.elnolix.network.beans.encryption.StatusResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * LAN twin of IPublicEncrypSpace: the encrypted space.
 */
public interface IEncryption {

    /**
     * opt=get reads the status as a StatusResponse; getspaceinfo below returns a separate
     * EncryptionInfoResponse.
     */
    @POST("cloud/{version}/efs/space?opt=get")
    Observable<StatusResponse> getEncryptionStatus(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/space?opt=open")
    Observable<BaseResponse> enableEncryption(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * There are two ways to close the space, opt=close and opt=close_by_verifycode; both use the
     * same path and return BaseResponse.
     */
    @POST("cloud/{version}/efs/space?opt=close")
    Observable<BaseResponse> disableEncryption(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/space?opt=close_by_verifycode")
    Observable<BaseResponse> disableByVerifyCode(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/space?opt=bind")
    Observable<BaseResponse> bindEncryption(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * modify and reset both target the space password and return only BaseResponse.
     */
    @POST("cloud/{version}/efs/space?opt=modify")
    Observable<BaseResponse> modifyEncryptionPwd(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/space?opt=reset")
    Observable<BaseResponse> resetEncryptionPwd(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Among the space calls, only login, get and getspaceinfo have response types of their own;
     * the rest return BaseResponse.
     */
    @POST("cloud/{version}/efs/space?opt=login")
    Observable<EncryptionLoginResponse> loginEncryption(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/space?opt=logout")
    Observable<BaseResponse> logoutEncryption(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/space?opt=getspaceinfo")
    Observable<EncryptionInfoResponse> getEncryptionInfo(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * From here the calls move to efs/file. querydir and search both return
     * EncryptionFilesResponse, so listings and search results share one type.
     */
    @POST("cloud/{version}/efs/file?opt=querydir")
    Observable<EncryptionFilesResponse> getFilesEncryption(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/file?opt=mkdir")
    Observable<BaseResponse> mkdirEncryption(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/file?opt=rename")
    Observable<BaseResponse> renameEncryption(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("cloud/{version}/efs/file?opt=search")
    Observable<EncryptionFilesResponse> searchEncryptionFiles(@Path("version") String version, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
