/*
 * Drives transfer tasks on the connected device through the ITransfer service held by TransferApi.
 * Each method assembles a JSON body, sometimes from app state such as the local user name, the
 * connecting device's UUID, the SDK token and a stored user preference, and returns the service
 * Observable. When the service lookup yields null, the method instead returns Observable.just with
 * a placeholder response, so the caller gets one value rather than an error. Every method returns
 * its Observable without subscribing, so no request is made until the caller subscribes. init
 * sends the multicast address, strategy and token, and the later calls identify the user and
 * device again or pass task ids.
 */
package com.elnolix.cloud.api;

import com.zenribex.dmcsdk.DMCSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.api.base.TransferApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;
import com.elnolix.network.beans.transfer.TaskCountResponse;
import com.elnolix.network.beans.transfer.TransferTaskResponse;
import com.elnolix.network.service.lanUrl.ITransfer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class TransferTaskApi {

    /**
     * Fetches the service from the TransferApi singleton each time, so the null check and the
     * actual call in each method below make two separate lookups.
     */
    private ITransfer transferService() {
        return TransferApi.getInstance().getService(ITransfer.class);
    }

    /**
     * Collects the user name, device UUID, SDK source token, platform code and transfer strategy
     * at call time, alongside the caller's multicast ip and port, into one body.
     */
    public Observable<BaseResponse> init(String muticastIp, int multicastPort) {
        String userName = App.getInstance().getLocalUser().getLocalUserName();
        // Requires a connecting device. If getConnectingDevice() returns null, the getUuid() call
        // throws NullPointerException before any request is built, and setDeviceInfo and
        // getTaskCount share the same precondition.
        String deviceId = DMCSDK.getInstance().getConnectingDevice().getUuid();
        String kid = DMCSDK.getInstance().getSrcToken();
        // The platform number is the ordinal of ANDROID in CloudFileTaskInfo.PLAFTORM, so
        // reordering that enum changes the value sent to the device.
        int platform = CloudFileTaskInfo.PLAFTORM.ANDROID.ordinal();
        // Reads TRANSFER_STRATEGY from user preferences, passing 2 as the fallback argument. The
        // unchecked cast to Integer throws ClassCastException if a non-integer value is stored
        // under that key.
        int strategy = (Integer) SpUtil.getUserSp(App.getInstance(), "TRANSFER_STRATEGY", 2);
        JsonObject object = new JsonObject();
        object.addProperty("user_id", userName);
        object.addProperty("device_id", deviceId);
        object.addProperty("platform", platform);
        object.addProperty("ip", muticastIp);
        object.addProperty("port", multicastPort);
        object.addProperty("kid", kid);
        object.addProperty("strategy", strategy);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // If the lookup returns null, the Observable emits a BaseResponse built with -1 and an
        // empty string and then completes. Subscribers therefore see a normal value instead of
        // onError and must check the response contents.
        if (transferService() != null)
            return transferService().init(headers, body);
        else
            return Observable.just(new BaseResponse(-1, ""));
    }

    /**
     * Sends an empty JSON object "{}" as the body, so the request carries only the Content-Type
     * header.
     */
    public Observable<BaseResponse> deInit() {
        JsonObject object = new JsonObject();
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().deinit(headers, body);
        else
            return Observable.just(new BaseResponse(-1, ""));
    }

    /**
     * Sends only the user and device identifiers, not the token or strategy that init sends.
     */
    public Observable<BaseResponse> setDeviceInfo() {
        String userName = App.getInstance().getLocalUser().getLocalUserName();
        String deviceId = DMCSDK.getInstance().getConnectingDevice().getUuid();
        JsonObject object = new JsonObject();
        object.addProperty("user_id", userName);
        object.addProperty("device_id", deviceId);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().setDeviceInfo(headers, body);
        else
            return Observable.just(new BaseResponse(-1, ""));
    }

    public Observable<TransferTaskResponse> getTaskList(int taskStatus, int taskType, int pageIndex, int pageSize) {
        String userName = App.getInstance().getLocalUser().getLocalUserName();
        // Unlike the other methods, this one tolerates a missing connecting device. deviceId stays
        // null and is passed to Gson as a null device_id instead of throwing.
        String deviceId = null;
        if (DMCSDK.getInstance().getConnectingDevice() != null) {
            deviceId = DMCSDK.getInstance().getConnectingDevice().getUuid();
        }
        JsonObject object = new JsonObject();
        object.addProperty("user_id", userName);
        object.addProperty("device_id", deviceId);
        object.addProperty("task_status", taskStatus);
        object.addProperty("task_type", taskType);
        // pageIndex is sent as-is under "offset" and is not multiplied by pageSize. For example,
        // pageIndex 2 and pageSize 20 send offset 2 and len 20.
        object.addProperty("offset", pageIndex);
        object.addProperty("len", pageSize);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().getList(headers, body);
        else return Observable.just(new TransferTaskResponse());
    }

    /**
     * Builds the same user_id and device_id body as setDeviceInfo; the fallback emits a
     * TaskCountResponse made with its no-argument constructor.
     */
    public Observable<TaskCountResponse> getTaskCount() {
        String userName = App.getInstance().getLocalUser().getLocalUserName();
        String deviceId = DMCSDK.getInstance().getConnectingDevice().getUuid();
        JsonObject object = new JsonObject();
        object.addProperty("user_id", userName);
        object.addProperty("device_id", deviceId);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().getTaskCount(headers, body);
        else
            return Observable.just(new TaskCountResponse());
    }

    public Observable<BaseResponse> addTask(int taskType, String desPath, List<AddTaskInfo> taskList) {
        JsonObject object = new JsonObject();
        object.addProperty("task_type", taskType);
        object.addProperty("des_path", desPath);
        // Gson turns each AddTaskInfo into a JSON object from its fields and nests the resulting
        // array under task_list, next to task_type and des_path.
        object.add("task_list", new Gson().toJsonTree(taskList));
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().addTask(headers, body);
        else
            return Observable.just(new BaseResponse(-1, ""));
    }

    public Observable<BaseResponse> startTask(List<Integer> taskIds) {
        JsonObject object = new JsonObject();
        // The ids become a plain JSON array, so ids 3 and 7 produce {"task_list":[3,7]}; stopTask
        // and deleteTask build the same body.
        object.add("task_list", new Gson().toJsonTree(taskIds));
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().start(headers, body);
        else
            return Observable.just(new BaseResponse(-1, ""));
    }

    public Observable<BaseResponse> stopTask(List<Integer> taskIds) {
        JsonObject object = new JsonObject();
        object.add("task_list", new Gson().toJsonTree(taskIds));
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().stop(headers, body);
        else
            return Observable.just(new BaseResponse(-1, ""));
    }

    /**
     * The body matches startTask and stopTask; which action happens depends only on the ITransfer
     * method called.
     */
    public Observable<BaseResponse> deleteTask(List<Integer> taskIds) {
        JsonObject object = new JsonObject();
        object.add("task_list", new Gson().toJsonTree(taskIds));
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().delete(headers, body);
        else
            return Observable.just(new BaseResponse(-1, ""));
    }

    /**
     * Takes no task ids and sends an empty object to retryFailed, so which tasks are retried is
     * not chosen here.
     */
    public Observable<BaseResponse> retryTask() {
        JsonObject object = new JsonObject();
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (transferService() != null)
            return transferService().retryFailed(headers, body);
        else
            return Observable.just(new BaseResponse(-1, ""));
    }
}
