/*
 * Wraps cloud transfer-task requests (query, add, delete, stop, clear finished, set waiting) as
 * calls on the public HTTPS service interface. Each method builds a JSON body from its arguments
 * and sets Date and Content-Type headers. It then passes these to the service, together with the
 * ak from the SDK's cloud user info and the connected device's uuid, and returns the service's
 * Observable unchanged. No state is kept between calls, and the service is looked up afresh every
 * time. All methods except getTask read the connected device without a null check, so a device
 * must be connected before calling them.
 */
package com.elnolix.cloud.api;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.mvcp.CloudFileTaskResponse;
import com.elnolix.network.service.publicUrl.IPublicMvCp;
import com.elnolix.network.utils.SsigTool;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class FileMvCpApi {
    /**
     * Three task filters; getTask takes its policy as a plain int, and the shown code does not map
     * these constants to ints.
     */
    public static enum Policy {
        BOTH, COMPLETED, UNCOMPLETED
    }

    /**
     * Fetches the service from the PublicSSLApi singleton on every call instead of holding a
     * reference, so each request uses whatever instance the singleton currently returns.
     */
    private IPublicMvCp publicService() {
        return PublicSSLApi.getInstance().getService(IPublicMvCp.class);
    }

    public Observable<CloudFileTaskResponse> getTask(int offset, int len, String kid, String ticket, int policy) {
        String ssig = "";
        String method = "POST";
        String md5 = "";
        // One timestamp string serves both the signature input and the Date header, so the two
        // cannot disagree.
        String date_two = SsigTool.gmtDate();
        String type = "application/json";
        String path = "";
        ssig = SsigTool.getSsig(method, md5, type, date_two, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("len", len);
        jsonObject.addProperty("kid", kid);
        // The ticket argument travels under the key userId; addTask, deleteTask and clearTask use
        // the same mapping.
        jsonObject.addProperty("userId", ticket);
        jsonObject.addProperty("policy", policy);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");
        //在断开连接的时候，uuid为null
        String uuid = null;
        if (null != DMCSDK.getInstance().getConnectingDevice()) {
            uuid = DMCSDK.getInstance().getConnectingDevice().getUuid();
        }
        // Only here is a missing device tolerated, and the uuid argument may reach the service as
        // null. Cloud user info is still dereferenced directly and must be available.
        return publicService().getTask(headers, DMCSDK.getInstance().getCloudUserInfo().getAk(), uuid, body);
    }

    /**
     * Sends a new task whose fileList holds one {srcPath, isDir} object per array element, in
     * array order. For example, two elements yield a two-entry fileList and an empty array yields
     * an empty one. A null array throws when the loop starts.
     */
    public Observable<BaseResponse> addTask(String kid, String title, String desPath, String ticket,
                                            int type, int strategy, CloudTransferFileTask[] list){
        String ssig = "";
        String method = "POST";
        String md5 = "";
        String date_two = SsigTool.gmtDate();
        String contentType = "application/json";
        String path = "";
        ssig = SsigTool.getSsig(method, md5, contentType, date_two, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("desPath", desPath);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("strategy", strategy);
        jsonObject.addProperty("userId", ticket);
        jsonObject.addProperty("type", type);

        JsonArray fileList = new JsonArray();
        // Only srcPath and isDir are copied from each task; no other task field is sent.
        for (CloudTransferFileTask cloudTransferFileTask : list){
            JsonObject fileObject = new JsonObject();
            fileObject.addProperty("srcPath", cloudTransferFileTask.srcPath);
            fileObject.addProperty("isDir", cloudTransferFileTask.getIsDir());
            fileList.add(fileObject);
        }
        jsonObject.add("fileList", fileList);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");
        // Both the cloud user info and the connected device are dereferenced directly, so a
        // disconnected device makes this throw before any Observable is returned.
        return publicService().addTask(headers, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), body);
    }

    /**
     * Gson turns the integer id list into a JSON array, so ids 3 and 7 become "taskList":[3,7]
     * alongside kid and userId.
     */
    public Observable<BaseResponse> deleteTask(String kid, String ticket, List<Integer> delTaskList){
        String ssig = "";
        String method = "POST";
        String md5 = "";
        String date_two = SsigTool.gmtDate();
        String contentType = "application/json";
        String path = "";
        ssig = SsigTool.getSsig(method, md5, contentType, date_two, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("userId", ticket);

        Gson gson = new Gson();
        JsonElement element = gson.toJsonTree(delTaskList);
        jsonObject.add("taskList", element);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");
        return publicService().deleteTask(headers,
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                body);
    }

    /***
     * 终止任务
     * @param kid 设备标识
     * @param stopTaskList 终止列表
     */
    public Observable<BaseResponse> stopTask(String kid, List<Integer> stopTaskList){
        // Same request shape as deleteTask but without userId: only kid and the taskList of ids to
        // terminate are sent.
        String ssig = "";
        String method = "POST";
        String md5 = "";
        String date_two = SsigTool.gmtDate();
        String contentType = "application/json";
        String path = "";
        ssig = SsigTool.getSsig(method, md5, contentType, date_two, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        Gson gson = new Gson();
        JsonElement element = gson.toJsonTree(stopTaskList);
        jsonObject.add("taskList", element);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");
        // Requires a connected device and cloud user info, both dereferenced without checks.
        return publicService().stopTask(headers,
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                body);
    }

    /***
     * 清除已完成的任务
     * @param kid 设备标识
     * @param ticket 用户id
     */
    public Observable<BaseResponse> clearTask(String kid, String ticket){
        // Carries no task ids; the body is only kid and userId, so which tasks count as finished
        // is left to the service.
        String ssig = "";
        String method = "POST";
        String md5 = "";
        String date_two = SsigTool.gmtDate();
        String contentType = "application/json";
        String path = "";
        ssig = SsigTool.getSsig(method, md5, contentType, date_two, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("userId", ticket);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");

        return publicService().clearTask(headers,
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                body);
    }

    /***
     * 任务等待
     * @param kid 设备标识
     * @param setWaitTaskList 等待列表
     */
    public Observable<BaseResponse> setTaskWait(String kid, List<Integer> setWaitTaskList){
        // Mirrors stopTask's body (kid plus a taskList of ids) but is sent through the service's
        // setWait call.
        String ssig = "";
        String method = "POST";
        String md5 = "";
        String date_two = SsigTool.gmtDate();
        String contentType = "application/json";
        String path = "";
        ssig = SsigTool.getSsig(method, md5, contentType, date_two, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        Gson gson = new Gson();
        JsonElement element = gson.toJsonTree(setWaitTaskList);
        jsonObject.add("taskList", element);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");

        return publicService().setWait(headers,
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                body);
    }

}
