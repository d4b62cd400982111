/*
 * Builds JSON POST requests that manage tags, called albums in the method docs, on a device. They
 * create and delete tags, list and rename them, attach tags to or remove them from a file path,
 * and list a tag's files or a file's tags. Every method computes ssig over an empty body with one
 * GMT date, puts it with kid into the JSON body, and sends the date in the Date header. Most
 * methods call the public service with ak and deviceId when net API v2 is supported and the LAN
 * service with "v1" otherwise. getTagsV2 and editTagsV2 always use the public service.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.tag.GetTagFilesResponse;
import com.elnolix.network.beans.tag.GetTagsResponse;
import com.elnolix.network.beans.tag.GetTagsV2Response;
import com.elnolix.network.service.lanUrl.IFileTag;
import com.elnolix.network.service.publicUrl.IPublicFileTag;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class FileTag {

    /**
     * Fetched from the PublicSSLApi singleton on every request, with no cached reference.
     */
    private IPublicFileTag publicService() {
        return PublicSSLApi.getInstance().getService(IPublicFileTag.class);
    }

    /**
     * Fetched from the LanApi singleton on every request, with no cached reference.
     */
    private IFileTag lanService() {
        return LanApi.getInstance().getService(IFileTag.class);
    }

    /**
     * 添加/删除标签
     *
     * @param ak
     * @param deviceId
     * @param kid
     * @param isAdd    是否是添加标签
     */
    public Observable<BaseResponse> operateTag(String ak, String deviceId, String kid, boolean isAdd, String tagName) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();
        // The signature is computed before the body exists, over an empty string, so it does not
        // depend on tag_name or kid. It travels inside the body as the ssig field rather than as a
        // separate argument as in FileShareDownload.
        String ssig = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        JsonObject object = new JsonObject();
        object.addProperty("tag_name", tagName);
        // kid goes only into the body, while ak and deviceId are used only as arguments to the
        // public service.
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // isAdd picks the add or the delete endpoint on either path, and both receive the same
        // body, so the same tag_name is created or removed.
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            return isAdd ? publicService().addTag(headers, ak, deviceId, requestBody) :
                    publicService().deleteTag(headers, ak, deviceId, requestBody);
        } else {
            // The LAN service takes the literal "v1" as its first argument and gets no ak or
            // deviceId.
            return isAdd ? lanService().addTag("v1", headers, requestBody) :
                    lanService().deleteTag("v1", headers, requestBody);
        }
    }

    /**
     * 获取所有相册
     */
    public Observable<GetTagsResponse> getTags(String ak, String deviceId, String kid, int sortType) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        // sortType is passed through unchanged as sort_type.
        object.addProperty("sort_type", sortType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // Same v2 routing as operateTag, with the same body sent on both paths.
        return DeviceSupportFetcher.isSupportNetApiV2() ?
                publicService().getTags(headers, ak, deviceId, requestBody) :
                lanService().getTags("v1", headers, requestBody);
    }

    /**
     * 获取所有相册v2
     */
    public Observable<GetTagsV2Response> getTagsV2(int offset, int length, String ak, String deviceId, String kid, int sortType) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        JsonObject object = new JsonObject();
        // Unlike getTags, this version pages the result, and the length parameter is sent under
        // the key len; e.g. offset 40, length 20 send "offset":40,"len":20.
        object.addProperty("offset", offset);
        object.addProperty("len", length);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        object.addProperty("sort_type", sortType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");

        // There is no v2 check, so this request always goes to the public service, even on devices
        // where getTags would use LAN.
        return publicService().getTagsV2(headers, ak, deviceId, requestBody);
    }

    /**
     * 更改相册名称
     */
    public Observable<BaseResponse> editTagsV2(String oldTag, String newTag, String ak, String deviceId, String kid) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        JsonObject object = new JsonObject();
        // old_tag_name names the album being renamed and tag_name carries its new name.
        object.addProperty("old_tag_name", oldTag);
        object.addProperty("tag_name", newTag);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // Like getTagsV2, renaming always uses the public service.
        return publicService().editTagsV2(headers, ak, deviceId, requestBody);
    }

    /**
     * 给文件添加标签/删除标签
     */
    public Observable<BaseResponse> operateFileTag(String ak, String deviceId, String kid, boolean isAdd, String path, List<String> tags) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        // tags is copied into a JsonArray element by element. An empty list sends "tag_list":[],
        // and a null list throws NullPointerException in the loop before any request is built.
        JsonArray array = new JsonArray();
        for (String s : tags) {
            array.add(s);
        }
        JsonObject object = new JsonObject();
        object.add("tag_list", array);
        object.addProperty("path", path);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // In this nested conditional, the outer test picks public (v2) or LAN, and the inner isAdd
        // test picks add or delete on that side, giving four possible endpoints.
        return DeviceSupportFetcher.isSupportNetApiV2() ? isAdd ?
                publicService().addTagsToFile(headers, ak, deviceId, requestBody) :
                publicService().deleteTagsFromFile(headers, ak, deviceId, requestBody) :
                isAdd ? lanService().addTagsToFile("v1", headers, requestBody) :
                        lanService().deleteTagsFromFile("v1", headers, requestBody);
    }

    /**
     * 获取标签下文件列表
     */
    public Observable<GetTagFilesResponse> getFilesFromTag(String ak, String deviceId,
                                                           String kid,
                                                           String tagName,
                                                           int offset, int len, int sort) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        JsonObject object = new JsonObject();
        object.addProperty("tag_name", tagName);
        object.addProperty("offset", offset);
        object.addProperty("len", len);
        // The sort argument is sent under the key sort_type.
        object.addProperty("sort_type", sort);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        // The public path sends at once, with no connection check.
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            return publicService().getFilesFromTag(headers, ak, deviceId, requestBody);
        } else {
            // LAN requests need the device connection checked first
            return App.getInstance()
                    .getConnectManager()
                    .checkDeviceConnect()
                    .flatMap(new Func1<Boolean, Observable<GetTagFilesResponse>>() {
                        // The Boolean from checkDeviceConnect is never read, so every value it
                        // emits, true or false, starts the LAN request. If the check errors or
                        // emits nothing, no request is made and any error passes on to the
                        // subscriber.
                        @Override
                        public Observable<GetTagFilesResponse> call(Boolean aBoolean) {
                            // headers and requestBody are captured from the enclosing method, so
                            // the request carries the date and ssig made before the connection
                            // check ran.
                            return lanService().getFilesFromTag("v1",headers, requestBody);
                        }
                    });
        }
    }

    /**
     * 根据文件路径获取标签
     */
    public Observable<GetTagsResponse> getFileTags(String ak, String deviceId, String kid, String path, int offset, int len) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        JsonObject object = new JsonObject();
        // The path picks the file, and offset and len page through its tags.
        object.addProperty("path", path);
        object.addProperty("offset", offset);
        object.addProperty("len", len);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return DeviceSupportFetcher.isSupportNetApiV2() ?
                publicService().getFileTags(headers, ak, deviceId, requestBody) :
                lanService().getFileTags("v1",headers, requestBody);
    }

    /**
     * 根据文件路径获取文件未添加的标签
     */
    public Observable<GetTagsResponse> getFileUnTags(String ak, String deviceId, String kid, String path, int offset, int len) {
        //Date 时间格式：Tue, 14 Sep 2021 06:51:38 GMT
        String dateStr = SsigTool.gmtDate();
        // The body matches getFileTags field for field; only the endpoint differs, returning tags
        // the file does not have.
        String ssig = SsigTool.getSsig("POST", "", "application/json", dateStr, "");
        JsonObject object = new JsonObject();
        object.addProperty("path", path);
        object.addProperty("offset", offset);
        object.addProperty("len", len);
        object.addProperty("kid", kid);
        object.addProperty("ssig", ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateStr);
        headers.put("Content-Type", "application/json");
        return DeviceSupportFetcher.isSupportNetApiV2() ?
                publicService().getFileUnTags(headers, ak, deviceId, requestBody) :
                lanService().getFileUnTags("v1",headers, requestBody);
    }
}
