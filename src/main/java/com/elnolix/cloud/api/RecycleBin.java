/*
 * Manages the device recycle bin (survive time, listing, clearing, deleting and restoring entries)
 * by building JSON request bodies and returning rx Observables. Each method chooses a transport
 * from a DeviceSupportFetcher capability flag: the public SSL service, addressed by the caller's
 * ip and path, or the LAN service, called with the literal version string "v1". The survive-time
 * and listing calls check isSupportNetApiV1, while clear, delete and restore check
 * isSupportNetApiV2. The body and headers are built the same way whichever branch is taken. Only
 * getRecycleFiles signs its body and sends a Date header.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.recyclebin.GetRecylceSurviveTimeResponse;
import com.elnolix.network.beans.recyclebin.RecycleFileListResponse;
import com.elnolix.network.beans.recyclebin.RecycleTaskResponse;
import com.elnolix.network.service.lanUrl.IRecycleBin;
import com.elnolix.network.service.publicUrl.IPublicFileRecycleBin;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class RecycleBin {

    /**
     * Each helper fetches its service from the corresponding singleton on every call. ip and path
     * are used only on the public branch; the LAN branch ignores them.
     */
    private IPublicFileRecycleBin publicService() {
        return PublicSSLApi.getInstance().getService(IPublicFileRecycleBin.class);
    }

    private IRecycleBin lanService() {
        return LanApi.getInstance().getService(IRecycleBin.class);
    }

    public Observable<GetRecylceSurviveTimeResponse> getRecycleSurviveTime(String ip, String path, String kid) {
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        // This call sends no Date header, and its ssig field is the empty string instead of a
        // value computed through SsigTool.
        object.addProperty("ssig", "");
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The branch is decided when the method is called, not when the returned Observable is
        // subscribed, so a capability change in between does not redirect an already built
        // request.
        if(DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getRecycleSurviveTime(headers, ip, path, body);
        }else{
            return lanService().getRecycleSurviveTime("v1", headers, body);
        }
    }

    public Observable<BaseResponse> setRecycleSurviveTime(String ip, String path, String kid, long time) {
        JsonObject object = new JsonObject();
        // The long is stored as a JSON number exactly as passed; nothing here checks its range or
        // units.
        object.addProperty("survive_time", time);
        object.addProperty("kid", kid);
        object.addProperty("ssig", "");
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if(DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().setRecycleSurviveTime(headers, ip, path, body);
        }else{
            return lanService().setRecycleSurviveTime("v1",headers, body);
        }
    }

    public Observable<RecycleFileListResponse> getRecycleFiles(String ip, String path, String kid, int offset, int len, int sortType) {
        // gmtDate is called once and the result is used both as input to getSsig and as the Date
        // header. Computing each from its own call could make the two values disagree.
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject object = new JsonObject();
        object.addProperty("offset", offset);
        object.addProperty("len", len);
        object.addProperty("sort_type", sortType);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        // Both branches receive the same signed body and Date header, so offset, len and sort_type
        // reach either endpoint unchanged.
        if(DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getRecycleFileList(headers, ip, path, body);
        }else{
            return lanService().getRecycleFiles("v1", headers, body);
        }
    }

    public Observable<RecycleTaskResponse> clearRecycle(String ip, String path, String kid) {
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // From here on the public service is chosen by the V2 flag, so a device reporting only V1
        // support still uses the LAN "v1" route for clear, delete and restore.
        if(DeviceSupportFetcher.isSupportNetApiV2()) {
            return publicService().clearRecycle(headers, ip, path, body);
        }else{
            return lanService().clearRecycle("v1",headers, body);
        }
    }

    public Observable<RecycleTaskResponse> deleteRecycleFiles(String ip, String path, String kid, List<String> files) {
        // Copies the paths in list order into a JSON array. An empty list sends "paths":[], and a
        // null list throws NullPointerException in the for-each loop before any request is built.
        JsonArray array = new JsonArray();
        for (String file : files) {
            array.add(file);
        }
        JsonObject object = new JsonObject();
        object.add("paths", array);
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if(DeviceSupportFetcher.isSupportNetApiV2()) {
            return publicService().deleteRecycleFiles(headers, ip, path, body);
        }else{
            return lanService().deleteRecycleFiles("v1",headers, body);
        }
    }

    /**
     * Builds the same body as deleteRecycleFiles, {"paths":[…],"kid":…}; the only differences are
     * the service method and the endpoint reached.
     */
    public Observable<RecycleTaskResponse> restoreRecycleFiles(String ip, String path, String kid, List<String> files) {
        JsonArray array = new JsonArray();
        for (String file : files) {
            array.add(file);
        }
        JsonObject object = new JsonObject();
        object.add("paths", array);
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if(DeviceSupportFetcher.isSupportNetApiV2()) {
            return publicService().restoreRecycleFiles(headers, ip, path, body);
        }else{
            return lanService().restoreRecycleFiles("v1", headers, body);
        }
    }
}
