/*
 * Issues file-management requests and returns each one as an RxJava Observable: space list,
 * directory listing, existence check, delete, rename, mkdir, file attributes and batch detail
 * tasks. Each method takes a fresh gmtDate() timestamp, calls SsigTool for a signature, builds a
 * JSON body and sends the same timestamp as the Date header. Most methods pick a route per call.
 * When DeviceSupportFetcher reports the needed net API version, the request goes to the public SSL
 * service with the ak and uuid passed in. Otherwise it goes to the LAN service tagged "v1", where
 * ak and uuid are not sent. The attribute and list-detail calls use only the public service.
 */
package com.elnolix.cloud.api;

import com.zenribex.dmcsdk.DMCSDK;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.FileExistResponse;
import com.elnolix.network.beans.filemanage.FileListDetailResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.filemanage.FileTaskResponse;
import com.elnolix.network.beans.filemanage.ImageAttrResponse;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.elnolix.network.service.lanUrl.IFileBase;
import com.elnolix.network.service.publicUrl.IPublicFileManage;
import com.elnolix.network.utils.SsigTool;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

/**
 * 文件基础管理 新建文件夹、删除、文件列表、缩略图/图片获取等
 */
public class FileBase {
    /**
     * Fetched from the PublicSSLApi singleton on each call; being public, it also lets other
     * classes reach this service directly.
     */
    public IPublicFileManage publicService() {
        return PublicSSLApi.getInstance().getService(IPublicFileManage.class);
    }

    /**
     * LAN counterpart fetched from the LanApi singleton on each call; every LAN call in this class
     * passes "v1" as its first argument.
     */
    public IFileBase lanService() {
        return LanApi.getInstance().getService(IFileBase.class);
    }


    public Observable<SpaceResponse> getSpaceList(String ak, String uuid, String kid) {
        String date = SsigTool.gmtDate();
        // Unlike the other methods, this signature is computed over the request path including its
        // opt query, and the result travels in the body as ssig.
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "/cloud/v1/basic/file?opt=get_space_list");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        // The v1 capability check runs on every call, so the same caller can reach either endpoint
        // depending on what the device currently supports.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getSpaceList(headerMap, ak, uuid, body);
        } else {
            return lanService().getSpaceList("v1", headerMap, body);
        }
    }

    /**
     * offset, len and sort_type are passed through unchecked as body fields next to path, kid and
     * ssig.
     */
    public Observable<FileResponse> getFileList(String ak, String uuid, String kid, String path, int offset, int len, int sort_type) {
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", path);
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("len", len);
        jsonObject.addProperty("sort_type", sort_type);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        // body and headerMap are final so the anonymous Func1 below can capture them for the
        // deferred LAN request.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getFileList(headerMap, ak, uuid, body);
        } else {
            // On the LAN route no request is made until the connection manager's
            // checkDeviceConnect() emits. flatMap then switches to the LAN file list, and an error
            // from the check reaches the subscriber without any request being made.
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<FileResponse>>() {
                @Override
                public Observable<FileResponse> call(Boolean aBoolean) {
                    return lanService().getFileList("v1", headerMap, body);
                }
            });
        }
    }

    /**
     * Named time here but used like date elsewhere: one value feeds both the signature and the
     * Date header.
     */
    public Observable<FileExistResponse> isExist(String ak, String uuid, String kid, String path) {
        String time = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", time, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", path);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", time);
        headerMap.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().fileExist(headerMap, ak, uuid, body);
        } else {
            return lanService().isFileExist("v1", headerMap, body);
        }
    }


    /**
     * 删除
     *
     * @param ak       ak
     * @param uuid     uuid
     * @param kid      key
     * @param pathList 删除文件地址链表
     */
    public Observable<FileTaskResponse> delete(String ak, String uuid, String kid, List<String> pathList) {
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        RequestBody body;
        // Every entry of pathList is copied into a JsonArray. An empty list sends an empty array,
        // and a null list throws NullPointerException here before any request is built.
        JsonArray pathLists = new JsonArray();
        for (String path : pathList) {
            pathLists.add(path);
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        // Routing here depends on v3 support rather than v1, and the two routes use different body
        // field names.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            JsonObject jsonObject = new JsonObject();
            // The public route sends the array as "paths" with kid and no ssig, for example
            // {"paths":["/a","/b"],"kid":...}.
            jsonObject.add("paths", pathLists);
            jsonObject.addProperty("kid", kid);
            body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            return publicService().delete(headerMap, ak, uuid, body);
        } else {
            JsonObject jsonObject = new JsonObject();
            // The LAN route sends the array as "path_list" and adds the ssig computed above.
            jsonObject.add("path_list", pathLists);
            jsonObject.addProperty("kid", kid);
            jsonObject.addProperty("ssig", ssig);
            body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            return lanService().deleteFile("v1", headerMap, body);
        }
    }

    /**
     * Sends src_path and des_path with kid and ssig, and routes on the v1 check the same way
     * getFileList does.
     */
    public Observable<BaseResponse> rename(String ak, String uuid, String kid, String src_path, String des_path) {
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("src_path", src_path);
        jsonObject.addProperty("des_path", des_path);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().rename(headerMap, ak, uuid, body);
        } else {
            return lanService().renameFile("v1", headerMap, body);
        }
    }

    /**
     * 新建文件夹
     *
     * @param ak   string
     * @param uuid string
     * @param kid  string
     */
    public Observable<BaseResponse> mkdir(String ak, String uuid, String kid, String path) {
        // The body holds only path, kid and ssig; routing follows the v1 check.
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", path);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().mkdir(headerMap, ak, uuid, body);
        } else {
            return lanService().mkdir("v1", headerMap, body);
        }
    }


    /**
     * getImage
     *
     * @param path     文件路径
     * @param advanced 获取的图片类型
     */
    public Observable<ImageAttrResponse> getFileAttr(String ak, String uuid, String kid, final String path, final int advanced) {
        // Always uses the public service with the caller's ak, uuid and kid, and sends advanced as
        // an integer field alongside path.
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", path);
        jsonObject.addProperty("advanced", advanced);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return publicService().getFileAttr(headerMap, ak, uuid, body);
    }

    /**
     * Differs from getFileAttr by reading ak, uuid and kid itself from DMCSDK, with kid coming
     * from getSrcToken(), and by posting to the V3 attribute endpoint. A cloud user and a
     * connecting device must therefore be present when it is called.
     */
    public Observable<ImageAttrResponse> getFileAttrV3(final String path, final int advanced) {
        String ak = DMCSDK.getInstance().getCloudUserInfo().getAk();
        String uuid = DMCSDK.getInstance().getConnectingDevice().getUuid();
        String kid = DMCSDK.getInstance().getSrcToken();
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", path);
        jsonObject.addProperty("advanced", advanced);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");

        return publicService().getFileAttrV3(headerMap, ak, uuid, body);

    }

    /**
     * Gson serializes the paths list into a JSON array under "paths"; the reply comes back as a
     * FileTaskResponse.
     */
    public Observable<FileTaskResponse> getFileListDetail(String ak, String uuid, String kid, List<String> paths) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("paths", new Gson().toJsonTree(paths));
        jsonObject.addProperty("kid", kid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return publicService().getListDetail(headerMap, ak, uuid, body);
    }

    /**
     * Sends only the taskId key, with no kid, to the query endpoint and returns a
     * FileListDetailResponse.
     */
    public Observable<FileListDetailResponse> queryFileListDetail(String ak, String uuid, String taskId) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("taskId", taskId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return publicService().queryListDetail(headerMap, ak, uuid, body);
    }

    /**
     * Sends kid and taskId to the cancel endpoint; like the other two list-detail calls, it uses
     * the public service only.
     */
    public Observable<BaseResponse> cancelFileListDetail(String ak, String uuid, String kid, String taskId) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("taskId", taskId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return publicService().cancelListDetail(headerMap, ak, uuid, body);
    }
}
