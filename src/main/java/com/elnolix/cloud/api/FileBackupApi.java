/*
 * Builds and sends backup requests to the connected device, and each method returns an RxJava
 * Observable for the caller to subscribe to. Every method follows one pattern: take a timestamp
 * from SsigTool.gmtDate(), put the request fields into a Gson JsonObject, wrap its JSON text as an
 * okhttp application/json RequestBody, and send it with Date and Content-Type headers. Setting and
 * verifying the backup path go through the public SSL service with the cloud user's ak and the
 * connecting device's uuid. Start, restart, pause, query, stop and clear go through the transfer
 * service with headers and body only. No state is kept between calls.
 */
package com.elnolix.cloud.api;

import com.zenribex.dmcsdk.DMCSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.api.base.TransferApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.elnolix.network.beans.backup.VerifyPathResponse;
import com.elnolix.network.service.lanUrl.IBackup;
import com.elnolix.network.service.publicUrl.IPublicBackupApi;
import com.elnolix.network.utils.SsigTool;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * 备份相关接口
 */
public class FileBackupApi {
    /**
     * Looked up from the PublicSSLApi singleton on every call rather than held in a field, so each
     * request uses whatever service that singleton returns at that moment.
     */
    private IPublicBackupApi publicService() {
        return PublicSSLApi.getInstance().getService(IPublicBackupApi.class);
    }

    /**
     * Same per-call lookup against the TransferApi singleton; queryBackupTask checks this result
     * for null before using it.
     */
    private IBackup transferService() {
        return TransferApi.getInstance().getService(IBackup.class);
    }

    /**
     * Reads the ak from DMCSDK's cloud user info and the uuid from the connecting device at call
     * time, so both must be available when this is called.
     */
    public Observable<BaseResponse> setBackupPath(String path, String phoneId, String kid) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", path);
        jsonObject.addProperty("phone_id", phoneId);
        jsonObject.addProperty("kid", kid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        // The Date header carries the same string generated at the start, so the timestamp sent
        // matches the one passed to SsigTool.
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return publicService().setBackupPath(headerMap, DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), body);
    }

    /**
     * Sends the same three fields as setBackupPath (kid, path, phone_id) with the same auth
     * arguments; only the endpoint and the VerifyPathResponse result type differ.
     */
    public Observable<VerifyPathResponse> verifyBackupPath(String path, String phoneId, String kid) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("path", path);
        jsonObject.addProperty("phone_id", phoneId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return publicService().verifyBackupPath(headerMap, DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), body);
    }

    public Observable<BaseResponse> startBackup(int backupType, int switchBackup, String desPath) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("backup_type", backupType);
        // The switchBackup argument goes out under the key "switch_type", the same key
        // clearTaskData uses.
        jsonObject.addProperty("switch_type", switchBackup);
        jsonObject.addProperty("des_path", desPath);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return transferService().star(headerMap, body);
    }

    public Observable<BaseResponse> reStartBackup(List<Integer> list) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        // Gson turns the id list into a JSON array, so a list holding 3 and 7 yields
        // {"task_list":[3,7]}, and an empty list sends an empty array.
        jsonObject.add("task_list", new Gson().toJsonTree(list));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return transferService().restart(headerMap, body);
    }

    /**
     * Builds the same task_list body as reStartBackup and sends it to the pause endpoint instead.
     */
    public Observable<BaseResponse> pauseBackup(List<Integer> list) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("task_list", new Gson().toJsonTree(list));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return transferService().pause(headerMap, body);
    }

    public Observable<BackupTaskResponse> queryBackupTask() {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        // user_id is the local user's name taken from App, and device_id is the connecting
        // device's uuid; both are read at call time.
        jsonObject.addProperty("user_id", App.getInstance().getLocalUser().getLocalUserName());
        jsonObject.addProperty("device_id", DMCSDK.getInstance().getConnectingDevice().getUuid());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        // When the transfer service is unavailable, the caller still gets an Observable: it emits
        // one default-constructed BackupTaskResponse and no request is made.
        if (transferService() != null) {
            return transferService().query(headerMap, body);
        }
        return Observable.just(new BackupTaskResponse());
    }

    /**
     * Targets a single task by id together with its backup type, whereas pause and restart take a
     * list of ids.
     */
    public Observable<BaseResponse> stopBackup(int backupType, int taskid) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("backup_type", backupType);
        jsonObject.addProperty("task_id", taskid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return transferService().stop(headerMap, body);
    }

    /**
     * Sends only backup_type and switch_type with no task id, so the task data is addressed by
     * those two values.
     */
    public Observable<BaseResponse> clearTaskData(int backupType, int switchType) {
        String date = SsigTool.gmtDate();
        SsigTool.getSsig("POST", "", "application/json", date, "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("backup_type", backupType);
        jsonObject.addProperty("switch_type", switchType);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Date", date);
        headerMap.put("Content-Type", "application/json");
        return transferService().clear(headerMap, body);
    }
}
