/*
 * Builds signed favorite-file requests (list, add or remove, search) for a storage device and
 * sends each over either the public SSL API or the LAN API. Every method follows the same order:
 * take one GMT date, sign a POST with it, put kid and the signature into a JSON body, and send the
 * same date in the Date header. DeviceSupportFetcher.isSupportNetApiV2() chooses the route. The
 * public call also carries deviceId and userId, while the LAN call passes the version string "v1"
 * and no ids. Both service proxies are looked up from their API singletons on each call.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.favorite.GetFavoriteFilesResponse;
import com.elnolix.network.service.lanUrl.IFavoriteFile;
import com.elnolix.network.service.publicUrl.IPublicFavorite;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class FavoriteFile {

    /**
     * Goes to the PublicSSLApi singleton on every call instead of keeping the proxy in a field.
     */
    public IPublicFavorite publicService(){
        return PublicSSLApi.getInstance().getService(IPublicFavorite.class);
    }
    public IFavoriteFile lanService(){
        return LanApi.getInstance().getService(IFavoriteFile.class);
    }

    /**
     * offset, len, sortType and kid go into the body unchanged, so offset 20 with len 20 asks the
     * server for the 20 entries starting at index 20.
     */
    public Observable<GetFavoriteFilesResponse> getFavoriteFiles(final String deviceId,final String userId, String kid, int offset, int len, int sortType) {
        // One date string feeds both the signature and the Date header, so both must come from
        // this single value.
        final String date = SsigTool.gmtDate();
        String path = "/device/v1/users/user/favorite_files?opt=get";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("len",len);
        jsonObject.addProperty("sort_type",sortType);
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);

        // Declared final, like headers, because the anonymous Func1 on the LAN branch captures
        // both.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            return publicService().getFavoriteFiles(headers,deviceId,userId, requestBody);
        } else {
            // On the LAN branch the request is made only once checkDeviceConnect emits. If that
            // check errors, flatMap passes the error on and the LAN request is never made.
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<GetFavoriteFilesResponse>>() {
                @Override
                public Observable<GetFavoriteFilesResponse> call(Boolean aBoolean) {
                    return lanService().getFavoriteFiles("v1", headers, requestBody);
                }
            });
        }
    }
    /**
     * isAdd only chooses between the add and delete endpoints on either route. The body, signature
     * and headers are built the same way for both.
     */
    public Observable<BaseResponse> operateFavoriteFiles(String deviceId, String userId, String kid, boolean isAdd, List<String> pathList) {
        final String date = SsigTool.gmtDate();
        String path = "/device/v1/users/user/favorite_files?opt=add";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, path);

        JsonArray jsonArray = new JsonArray();
        // An empty pathList sends an empty file_list array. A null list throws
        // NullPointerException in this loop before any request is built.
        for (String str : pathList) {
            jsonArray.add(str);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("file_list",jsonArray);
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            return isAdd ? publicService().add(headers,deviceId,userId, requestBody) : publicService().delete(headers,deviceId,userId, requestBody);
        } else {
            // Unlike getFavoriteFiles, this LAN branch calls the service directly without first
            // waiting for checkDeviceConnect.
            return isAdd ? lanService().addFavoriteFiles("v1",headers, requestBody) : lanService().deleteFavoriteFiles("v1",headers, requestBody);
        }
    }
    /**
     * kid comes first here, not after deviceId and userId as in the other methods, so callers must
     * keep that argument order.
     */
    public Observable<GetFavoriteFilesResponse> searchFavoriteFiles(String kid, String deviceId, String userId, List<String> searchKeyList, int sortType) {
        final String date = SsigTool.gmtDate();
        String path = "/device/v1/users/user/favorite_files?opt=search";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, path);

        JsonArray jsonArray = new JsonArray();
        // Each key becomes one element of the search_key array. An empty list sends [].
        for (String str : searchKeyList) {
            jsonArray.add(str);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("search_key",jsonArray);
        jsonObject.addProperty("sort_type",sortType);
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            return publicService().search(headers,deviceId,userId, requestBody);
        } else {
            // This LAN branch also skips the connectivity check.
            return lanService().searchFavoriteFiles("v1",headers, requestBody);
        }
    }

}
