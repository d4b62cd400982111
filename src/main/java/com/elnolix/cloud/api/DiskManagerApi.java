/*
 * Builds JSON POST requests for disk management on the device and sends each through the
 * IDiskManage service from PublicSSLApi. The operations are setting the system disk, renaming,
 * ejecting, repairing, formatting and querying task progress. Every method takes a GMT date
 * string, calls SsigTool.getSsig with POST, the JSON content type and that date, packs its
 * arguments into a JsonObject, and passes Date and Content-Type headers plus the user id and token
 * to the service. Only setSysDisk and rename put the signature into the body. V3 support changes
 * two methods: repairDisk adds isSystem, and queryDiskProgress builds no request without it.
 */
package com.elnolix.cloud.api;

import android.util.Log;

import com.google.gson.JsonObject;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.diskmanage.DiskProgressResponse;
import com.elnolix.network.beans.diskmanage.DiskTaskResponse;
import com.elnolix.network.service.publicUrl.IDiskManage;
import com.elnolix.network.utils.SsigTool;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class DiskManagerApi {
    /**
     * The service is looked up from the PublicSSLApi singleton on each call. Every request in this
     * class uses this public path; none goes to a LAN service.
     */
    public IDiskManage publicDiskManageService() {
        return PublicSSLApi.getInstance().getService(IDiskManage.class);
    }

    /**
     * 设置系统盘
     *
     * @param userId  用户user id
     * @param token   用户token
     * @param kid     索引号
     * @param diskDev 磁盘设备号
     * @return BaseResponse
     */
    public Observable<BaseResponse> setSysDisk(String userId, String token, String kid, String diskDev) {
        // The date is computed once and used both as a signature input and as the Date header, so
        // the two always carry the identical value.
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        object.addProperty("disk_dev", diskDev);
        // The signature travels inside the JSON body as ssig, next to kid and disk_dev. Gson's
        // addProperty turns a null String argument into a JSON null, so a missing kid is sent as
        // null rather than omitted.
        object.addProperty("ssig", ssig);
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicDiskManageService().setSysDisk(headers, userId, token, params);
    }

    /**
     * 重命名
     *
     * @param userId     用户userId
     * @param token      用户token
     * @param kid        索引号
     * @param diskDev    磁盘设备号
     * @param diskName   磁盘设置的昵称
     * @return BaseResponse
     */
    public Observable<BaseResponse> rename(String userId, String token, String kid, String diskDev,
                                                          String diskName) {
        String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        object.addProperty("disk_dev", diskDev);
        // disk_nickname carries the new name. Body keys in this class are snake_case here but
        // camelCase in the progress queries (taskId, diskTaskType).
        object.addProperty("disk_nickname", diskName);
        object.addProperty("ssig", ssig);
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicDiskManageService().rename(headers, userId, token, params);
    }

    /**
     * 卸载硬盘
     *
     * @param userId  用户userId
     * @param token   用户token
     * @param kid     索引号
     * @param dev      磁盘设备号
     * @return DiskTaskResponse
     */
    public Observable<DiskTaskResponse> eject(String userId, String token, String kid, String dev) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        // The device key is dev here, not disk_dev as in setSysDisk and rename, and this body
        // holds no ssig field.
        object.addProperty("dev", dev);
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicDiskManageService().eject(headers, userId, token, params);
    }

    /**
     * 硬盘修复
     *
     * @param userId  用户userId
     * @param token   用户token
     * @param kid     索引号
     * @param dev    磁盘设备号
     * @param isSystem 是否系统盘 0：不是系统盘；1：系统盘
     * @return DiskTaskResponse
     */
    public Observable<DiskTaskResponse> repairDisk(String userId,
                                                                 String token,
                                                                 String kid,
                                                                 String dev, int isSystem) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        object.addProperty("dev", dev);
        // isSystem is added only when the device reports V3 support. On older devices the value
        // passed in is dropped and the body holds just kid and dev.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            object.addProperty("isSystem", isSystem);
        }
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicDiskManageService().repairDisk(headers, userId, token, params);
    }

    /**
     * 格式化硬盘
     *
     * @param userId  用户userId
     * @param token   用户token
     * @param kid     索引号
     * @return DiskTaskResponse
     */
    public Observable<DiskTaskResponse> formatDisk(String userId, String token, String kid) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject object = new JsonObject();
        // The body carries only kid; no disk identifier is part of this request.
        object.addProperty("kid", kid);
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicDiskManageService().formatDisk(headers, userId, token, params);
    }

    /**
     * 进度查询
     *
     * @param userId  用户userId
     * @param token   用户token
     * @param taskId     任务id
     * @return DiskProgressResponse
     */
    public Observable<DiskProgressResponse> queryProgress(String userId, String token, String taskId) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject object = new JsonObject();
        // Progress is looked up by the task id alone; neither kid nor a signature goes into this
        // body.
        object.addProperty("taskId", taskId);
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicDiskManageService().queryProgress(headers, userId, token, params);
    }

    /**
     * 进度查询v3
     *
     * @param userId  用户userId
     * @param token   用户token
     * @param diskTaskType 任务类型
     * @return DiskProgressResponse
     */
    public Observable<DiskProgressResponse> queryDiskProgress(String userId, String token, int diskTaskType) {
        // Without V3 support this logs and returns null instead of an Observable, so callers must
        // check for null before subscribing or chaining operators.
        if (!DeviceSupportFetcher.isSupportNetApiV3()) {
            Log.e("ERROR", "func is not supported");
            return null;
        }

        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject object = new JsonObject();
        // Unlike queryProgress, the lookup key is an int task type, so it is written as a JSON
        // number, e.g. 2 becomes "diskTaskType":2.
        object.addProperty("diskTaskType", diskTaskType);
        RequestBody params = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicDiskManageService().queryDiskProgress(headers, userId, token, params);
    }

}
