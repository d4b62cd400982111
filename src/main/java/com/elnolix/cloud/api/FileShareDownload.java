/*
 * Builds signed JSON POST requests for a device's share-transfer tasks: adding shared files to the
 * task list, listing unfinished and finished tasks, and pausing, restarting or deleting tasks.
 * Each method follows the same sequence: take one GMT date string, build a JsonObject body whose
 * last field is "kid" set to the ak argument, turn it into a string once for the body, sign that
 * same string with the same date, and send the date in the Date header. saveFiles always uses the
 * LAN service. The other methods use the public SSL service when the device supports net API v3
 * and the LAN service otherwise. No fields are kept, so each call is independent.
 */
package com.elnolix.cloud.api;

import com.zenribex.dmcsdk.DMCSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.sharedownload.CompShareFileRespone;
import com.elnolix.network.beans.sharedownload.ShareFile;
import com.elnolix.network.beans.sharedownload.UncompShareFileRespone;
import com.elnolix.network.service.lanUrl.IFileShareDownload;
import com.elnolix.network.service.publicUrl.IPublicBackGroundTask;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class FileShareDownload {

    /**
     * No reference is kept; the LAN service is fetched from the LanApi singleton on every request.
     */
    private IFileShareDownload lanService() {
        return LanApi.getInstance().getService(IFileShareDownload.class);
    }

    /**
     * Fetched from the PublicSSLApi singleton on every request, like lanService.
     */
    private IPublicBackGroundTask publicSSLService() {
        return PublicSSLApi.getInstance().getService(IPublicBackGroundTask.class);
    }

    /**
     * 将分享的加密或非加密文件加入下载列表
     *
     * @param ak
     * @param uuid
     * @param shareId
     * @param shareKey
     * @param files
     */
    public Observable<BaseResponse> saveFiles(String ak, String uuid, String shareId, String shareKey,
                                              List<ShareFile> files) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();

        // Fields appear in the serialized body in the order they are added here; e.g. uuid "d1",
        // shareId "s1", shareKey "k" and ak "a" give
        // {"deviceId":"d1","shareId":"s1","shareKey":"k","fileList":[...],"kid":"a"}.
        JsonObject object = new JsonObject();
        object.addProperty("deviceId", uuid);
        object.addProperty("shareId", shareId);
        object.addProperty("shareKey", shareKey);
        // Gson turns the ShareFile list into a JSON array, and an empty list is sent as
        // "fileList":[].
        object.add("fileList", new Gson().toJsonTree(files));
        object.addProperty("kid", ak);

        // Nothing can be added to object after this point and still reach both the body and the
        // signature, so any new field must be added above.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());

        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // The signature covers the method, the exact body string, the content type and the same
        // dateStr that goes into the Date header; a second gmtDate call here would let the header
        // and the signed value disagree. The last argument is passed empty.
        String ssig = SsigTool.getSsig("POST", object.toString(), "application/json", dateStr, "");

        // Saving has no net API v3 check and always goes to the LAN service, with ssig passed as
        // its own argument rather than inside the body.
        return lanService().saveFiles(headers, requestBody, ssig);
    }

    /**
     * 删除转存列表中的任务
     *
     * @param ak
     * @param deleted 是否删除设备上相应的文件
     * @param idList  需要删除的任务列表
     */
    public Observable<BaseResponse> delTasks(String ak, int deleted, List<String> idList) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();

        JsonObject object = new JsonObject();
        // The deleted flag is sent as an int, not a boolean, under the key delFile.
        object.addProperty("delFile", deleted);
        object.add("taskIdList", new Gson().toJsonTree(idList));
        object.addProperty("kid", ak);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());

        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        String ssig = SsigTool.getSsig("POST", object.toString(), "application/json", dateStr, "");

        // On net API v3 devices the public SSL service also needs the cloud user's ak and the
        // connected device's uuid. Both come from DMCSDK, not from the ak parameter, which only
        // goes into the body as kid.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            String co = DMCSDK.getInstance().getCloudUserInfo().getAk();
            String dv = DMCSDK.getInstance().getConnectingDevice().getUuid();
            return publicSSLService().deleteTasks(headers, co, dv, requestBody, ssig);
        } else {
            return lanService().deleteTasks(headers, requestBody, ssig);
        }
    }

    /**
     * 获取未完成的任务列表
     *
     * @param ak
     * @param offset
     * @param len
     * @param sort   1 倒序，2 顺序
     */
    public Observable<UncompShareFileRespone> getUnCompTasks(String ak, int offset, int len, int sort) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();

        // Paging values are sent unchanged; e.g. offset 0, len 20, sort 1 send
        // {"offset":0,"len":20,"sort":1,"kid":ak}. Per the method doc, sort 1 means descending
        // order and 2 means ascending.
        JsonObject object = new JsonObject();
        object.addProperty("offset", offset);
        object.addProperty("len", len);
        object.addProperty("sort", sort);
        object.addProperty("kid", ak);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());

        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        String ssig = SsigTool.getSsig("POST", object.toString(), "application/json", dateStr, "");

        // Same v3 routing as delTasks, and both paths return an UncompShareFileRespone.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            String co = DMCSDK.getInstance().getCloudUserInfo().getAk();
            String dv = DMCSDK.getInstance().getConnectingDevice().getUuid();
            return publicSSLService().getUncompTasks(headers, co, dv, requestBody, ssig);
        } else {
            return lanService().getUncompTasks(headers, requestBody, ssig);
        }
    }

    /**
     * 获取已完成的任务列表
     *
     * @param ak
     * @param offset
     * @param len
     * @param sort   1 倒序，2 顺序
     */
    public Observable<CompShareFileRespone> getCompTasks(String ak, int offset, int len, int sort) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();

        // The body matches getUnCompTasks field for field; only the endpoint and the response type
        // differ.
        JsonObject object = new JsonObject();
        object.addProperty("offset", offset);
        object.addProperty("len", len);
        object.addProperty("sort", sort);
        object.addProperty("kid", ak);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());

        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        String ssig = SsigTool.getSsig("POST", object.toString(), "application/json", dateStr, "");

        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            String co = DMCSDK.getInstance().getCloudUserInfo().getAk();
            String dv = DMCSDK.getInstance().getConnectingDevice().getUuid();
            return publicSSLService().getCompTasks(headers, co, dv, requestBody, ssig);
        } else {
            return lanService().getCompTasks(headers, requestBody, ssig);
        }
    }

    /**
     * 暂停任务列表中的任务
     *
     * @param ak
     * @param idList 任务id列表,在getUnCompTasks 和 getCompTasks
     */
    public Observable<BaseResponse> stopTasks(String ak, List<String> idList) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();

        JsonObject object = new JsonObject();
        // Task ids come from getUnCompTasks or getCompTasks; e.g. ["t1","t2"] is sent as
        // "taskIdList":["t1","t2"].
        object.add("taskIdList", new Gson().toJsonTree(idList));
        object.addProperty("kid", ak);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());

        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        String ssig = SsigTool.getSsig("POST", object.toString(), "application/json", dateStr, "");

        // Routing matches the other task operations: public SSL with cloud user ak and device uuid
        // on v3, LAN otherwise.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            String co = DMCSDK.getInstance().getCloudUserInfo().getAk();
            String dv = DMCSDK.getInstance().getConnectingDevice().getUuid();
            return publicSSLService().stopTasks(headers, co, dv, requestBody, ssig);
        } else {
            return lanService().stopTasks(headers, requestBody, ssig);
        }
    }

    /**
     * 重新下载任务列表中的任务
     *
     * @param ak
     * @param idList 任务id列表,在getUnCompTasks 和 getCompTasks
     */
    public Observable<BaseResponse> startTasks(String ak, List<String> idList) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();

        // The body has the same shape as in stopTasks, so the same id list can be paused and later
        // restarted.
        JsonObject object = new JsonObject();
        object.add("taskIdList", new Gson().toJsonTree(idList));
        object.addProperty("kid", ak);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());

        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        String ssig = SsigTool.getSsig("POST", object.toString(), "application/json", dateStr, "");

        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            String co = DMCSDK.getInstance().getCloudUserInfo().getAk();
            String dv = DMCSDK.getInstance().getConnectingDevice().getUuid();
            return publicSSLService().startTasks(headers, co, dv, requestBody, ssig);
        } else {
            return lanService().startTasks(headers, requestBody, ssig);
        }
    }
}
