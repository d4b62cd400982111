/*
 * Issues requests about recently accessed files: hiding one record, paging through records, paging
 * the files inside a record, and clearing all records. Each method builds a JSON body with kid and
 * an ssig that SsigTool computes from POST, an empty md5, the JSON content type, the current GMT
 * date and a path string. The body is sent either through the public HTTPS service with ak and
 * uuid, or through the LAN service with the version string "v1".
 * DeviceSupportFetcher.isSupportNetApiV1() picks the route, except in clearRecords, which always
 * uses the public service.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.recent.FileResponse;
import com.elnolix.network.beans.recent.RecentRecordsResponse;
import com.elnolix.network.service.lanUrl.IFileRecent;
import com.elnolix.network.service.publicUrl.IPublicRecent;
import com.elnolix.network.utils.SsigTool;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class FileRecent {

    /**
     * Both service accessors resolve their interface from a singleton on every call rather than
     * caching it.
     */
    public IPublicRecent publicService() {
        return PublicSSLApi.getInstance().getService(IPublicRecent.class);
    }

    public IFileRecent lanService() {
        return LanApi.getInstance().getService(IFileRecent.class);
    }

    /**
     * 隐藏最近访问记录
     */
    public Observable<BaseResponse> hideRecord(String ak, String uuid, String kid, int recordId) {
        String method = "POST";
        String md5 = "";
        String type = "application/json";
        String path = "/cloud/v1/basic/file?opt=get_space_list";
        String date_two = SsigTool.gmtDate();

        String ssig = SsigTool.getSsig(method, md5, type, date_two, path);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("record_id", recordId);
        jsonObject.addProperty("kid", kid);
        // ssig travels inside the JSON body, while the matching date goes out in the Date header.
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");
        // When the device supports the network API, the request goes out publicly with ak and
        // uuid; otherwise it goes to the LAN service, which receives neither.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().hideRecord(headers, ak, uuid, body);
        } else {
            return lanService().hideRecord("v1", headers, body);
        }
    }

    /**
     * 获取最近访问的记录
     */
    public Observable<RecentRecordsResponse> getRecords(String ak, String uuid, String kid, int offset, int len, int count) {
        String method = "POST";
        String md5 = "";
        String type = "application/json";
        String path = "/cloud/v1/basic/file?opt=get_space_list";
        String date_two = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig(method, md5, type, date_two, path);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("len", len);
        // count is sent as aggregation_count, while offset and len page through the records.
        jsonObject.addProperty("aggregation_count", count);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        // final lets the anonymous Func1 below capture body and headers.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getRecords(headers, ak, uuid, body);
        } else {
            // On the LAN route a device connection check runs first. flatMap ignores its Boolean
            // and starts the request after each emitted value, whether true or false, while an
            // error from the check ends the stream without sending the request.
            return App.getInstance().getConnectManager()
                    .checkDeviceConnect()
                    .flatMap(new Func1<Boolean, Observable<RecentRecordsResponse>>() {
                        @Override
                        public Observable<RecentRecordsResponse> call(Boolean aBoolean) {
                            return lanService().getRecords("v1", headers, body);
                        }
                    });
        }
    }

    /**
     * 获取记录里的文件列表
     */
    public Observable<FileResponse> getAggregationFiles(String ak, String uuid, String kid, int recordId, int offset, int len) {
        String method = "POST";
        String md5 = "";
        String type = "application/json";
        String path = "/cloud/v1/basic/file?opt=get_space_list";
        String date_two = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig(method, md5, type, date_two, path);
        JsonObject jsonObject = new JsonObject();
        // record_id chooses the record whose files are listed, with offset and len paging within
        // it.
        jsonObject.addProperty("record_id", recordId);
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("len", len);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getAggregationFiles(headers, ak, uuid, body);
        }
        // Reached only when the public branch above did not return, so this is the LAN fallback.
        return lanService().getAggregationFiles("v1", headers, body);
    }

    /**
     * 清除最近访问记录
     */
    public Observable<BaseResponse> clearRecords(String ak, String uuid, String kid) {
        String method = "POST";
        String md5 = "";
        String type = "application/json";
        // This path string differs from the one the other methods use, so the ssig is computed
        // over a different input.
        String path = "/cloud/v1/basic/file?opt=clear_recent_record";
        String date_two = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig(method, md5, type, date_two, path);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", "application/json");
        // No capability check here: records are always cleared through the public service, so ak
        // and uuid are needed even for devices without the network API.
        return publicService().clearRecord(headers, ak, uuid, body);
    }


}
