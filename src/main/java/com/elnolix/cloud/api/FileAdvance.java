/*
 * Builds signed file-browsing requests for a storage device: GPS-bounded file lists, keyword and
 * condition searches, date and album lists, album hiding and album contents. It also switches card
 * URLs to public and polls task progress. Most methods take one GMT date, derive a signature from
 * it, put kid and usually the signature into a JSON body, and send the date in the Date header.
 * DeviceSupportFetcher.isSupportNetApiV1() then picks the public route, which carries deviceId and
 * userId, or the LAN route, which passes "v1". getDateList, switchUrlToPublic and queryProgress
 * always use the public route.
 */
package com.elnolix.cloud.api;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.AlbumsResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.filemanage.GpsFileListResponse;
import com.elnolix.network.beans.filemanage.SearchFilesResponse;
import com.elnolix.network.beans.filemanage.YearMonthResponse;
import com.elnolix.network.beans.recyclebin.ProgressResponse;
import com.elnolix.network.service.lanUrl.IFileAdvance;
import com.elnolix.network.service.publicUrl.IPublicFileManage;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import longsys.commonlibrary.bean.ConditionInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class FileAdvance {


    /**
     * Each call looks up a fresh reference from the PublicSSLApi singleton. Both routes are
     * decided per request, never cached here.
     */
    public IPublicFileManage publicService(){
        return PublicSSLApi.getInstance().getService(IPublicFileManage.class);
    }
    public IFileAdvance lanService(){
        return LanApi.getInstance().getService(IFileAdvance.class);
    }
    /**
     * The box is given by two corners, (startLat, startLon) and (endLat, endLon), with offset and
     * len for paging. The float values are written as JSON numbers.
     */
    public Observable<GpsFileListResponse> getGpsFiles(String deviceId, String userId, String kid, float startLat, float endLat, float startLon,float endLon, int offset, int len) {
        String date = SsigTool.gmtDate();
        String path = "";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, path);

        JsonObject jsonObject = new JsonObject();
        // The JSON key strings are what the server matches, so they must stay exactly as written,
        // including their spelling.
        jsonObject.addProperty("start_latitude",startLat);
        jsonObject.addProperty("start_longtitude",startLon);
        jsonObject.addProperty("end_latitude",endLat);
        jsonObject.addProperty("end_longtitude",endLon);
        jsonObject.addProperty("offset",offset);
        jsonObject.addProperty("len",len);
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        if(DeviceSupportFetcher.isSupportNetApiV1()){
            return publicService().getGpsFileList(header,deviceId,userId, requestBody);
        }else {
            return lanService().getGpsFileList("v1",header, requestBody);
        }
    }

    /**
     * 远程搜索
     * @param path 搜索路径
     * @param searchKey 搜索关键字
     * @param searchType 搜索类型
     * @param offset 分页偏移
     * @param len 分页长度
     */
    public Observable<SearchFilesResponse> searchFiles(String deviceId, String userId, String kid , String path,String searchKey, int searchType,int offset, int len) {
        // The signing path is held in a local named url because the parameter path is already
        // taken. That parameter is the directory to search and goes into the body.
        String date = SsigTool.gmtDate();
        String url = "";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, url);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("search_key",searchKey);
        jsonObject.addProperty("path",path);
        jsonObject.addProperty("offset",offset);
        jsonObject.addProperty("len",len);
        jsonObject.addProperty("search_type",searchType);
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        if(DeviceSupportFetcher.isSupportNetApiV1()){
            return publicService().search(header,deviceId,userId, requestBody);
        }else {
            return lanService().searchFiles("v1",header, requestBody);
        }
    }

    /**
     * 按条件搜索文件
     * @param conditionInfo 条件搜索约束对象 ConditionInfo
     *                      其中 offset 和 count(len) 实体中包含
     */
    public Observable<FileResponse> getConditionFiles(String deviceId,String userId,String kid, ConditionInfo conditionInfo) {
        // Paging comes from the ConditionInfo: getOffset feeds offset and getCount feeds len. The
        // date and duration getters fill the date and duration keys.
        final String date = SsigTool.gmtDate();
        String path = "";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset",conditionInfo.getOffset());
        jsonObject.addProperty("len",conditionInfo.getCount());
        jsonObject.addProperty("sort_type",conditionInfo.getSortType());
        jsonObject.addProperty("date",conditionInfo.getDate());
        jsonObject.addProperty("duration",conditionInfo.getDuration());
        JsonArray jsonArray = new JsonArray();
        // A null or empty suffix array still leaves an empty jsonArray, so suffix_list is always
        // present in the body, as [] when there are no suffixes.
        if (conditionInfo.getSuffix_array() != null && conditionInfo.getSuffix_array().length > 0) {
            for (String str : conditionInfo.getSuffix_array()) {
                jsonArray.add(str);
            }
        }
        jsonObject.add("suffix_list",jsonArray);
        jsonObject.addProperty("type",conditionInfo.getType());
        // Concatenating with "" turns the filter into a JSON string, so a filter of 1024 is sent
        // as "1024" and not as a number.
        jsonObject.addProperty("size_filter",conditionInfo.getSize_filter()+"");
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        // Logs the whole body at debug level, with kid and ssig included.
        XLog.d("getConditionFiles info:"+jsonObject.toString());
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if(DeviceSupportFetcher.isSupportNetApiV1()){
            return publicService().getConditionFiles(headers,deviceId,userId, requestBody);
        }else {
            // The LAN request is made only after checkDeviceConnect emits. An error from the check
            // ends the stream before the LAN service is called.
            return App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<FileResponse>>() {
                @Override
                public Observable<FileResponse> call(Boolean aBoolean) {
                    return lanService().getConditionFiles("v1",headers, requestBody);
                }
            });

        }
    }

    /**
     * No capability check is made: the date list is always requested over the public route.
     */
    public Observable<YearMonthResponse> getDateList(String deviceId, String userId, String kid, int offset, int len) {
        final String date = SsigTool.gmtDate();
        String path = "";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, path);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset",offset);
        jsonObject.addProperty("len",len);
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Map<String, String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");
        return publicService().getDateList(header,deviceId,userId, requestBody);
    }
    /**
     * childCount is sent as child_count, next to the paging and sort fields. Unlike the Pro
     * variant, the signature travels inside the body.
     */
    public Observable<AlbumsResponse> getAlbumList(String deviceId, String userId, String kid, int offset, int len, int childCount, int sortType) {
        final String date = SsigTool.gmtDate();
        String url = "";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, url);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sort_type",sortType);
        jsonObject.addProperty("child_count",childCount);
        jsonObject.addProperty("offset",offset);
        jsonObject.addProperty("len",len);

        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        if(DeviceSupportFetcher.isSupportNetApiV1()){
            return publicService().getAlbumList(headers,deviceId,userId, requestBody);
        }else {
            return lanService().getAlbumList("v1",headers, requestBody);
        }
    }
    /**
     * Unlike getAlbumList, the signature is left out of the body and an album_flag is added. Only
     * the LAN call receives ssig, as its own argument, while the public call gets headers and body
     * alone.
     */
    public Observable<AlbumsResponse> getAlbumListPro(String deviceId, String userId,  String KId, int offset, int len, int childCount, int albumFlag, int sortType){
        final String date = SsigTool.gmtDate();
        String url = "/cloud/v1/basic/file?opt=get_album_list_pro";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, url);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("album_flag",albumFlag);
        jsonObject.addProperty("sort_type",sortType);
        jsonObject.addProperty("child_count",childCount);
        jsonObject.addProperty("offset",offset);
        jsonObject.addProperty("len",len);
        jsonObject.addProperty("kid",KId);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");


        if(DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getAlbumListPro(headers, deviceId, userId, requestBody);
        } else {
            // ssig is passed as a separate parameter between headers and body here, so this call's
            // argument order differs from the other LAN calls.
            return lanService().getAlbumListPro("v1",headers,ssig,requestBody);
        }
    }
    /**
     * is_hide applies to every path in pathList at once, so hiding and unhiding use the same
     * request with only the flag flipped.
     */
    public Observable<BaseResponse> hideAlbum(String deviceId, String userId, String KId, boolean isHide, List<String> pathList) {
        final String date = SsigTool.gmtDate();
        String url = "/cloud/v1/basic/file?opt=hide_album_list";
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, url);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("is_hide",isHide);
        jsonObject.addProperty("kid",KId);
        // Gson turns the list into a JSON array, so an empty list becomes [] and a null list
        // becomes JSON null.
        jsonObject.add("path_list", new Gson().toJsonTree(pathList));
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");

        if(DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().hideAlbum(headers, deviceId, userId, requestBody);
        } else {
            return lanService().hideAlbum("v1",headers,ssig,requestBody);
        }
    }


    /**
     * abType is sent as type and the album name as path, alongside paging, sort order, kid and
     * ssig.
     */
    public Observable<FileResponse> getFilesInAlbum(String deviceId, String userId, String kid, int abType, String name, int offset, int len,int sortType) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",abType);
        jsonObject.addProperty("path",name);
        jsonObject.addProperty("sort_type",sortType);
        jsonObject.addProperty("offset",offset);
        jsonObject.addProperty("len",len);
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if(DeviceSupportFetcher.isSupportNetApiV1()){
            return publicService().getTypeFiles(headers,deviceId,userId, requestBody);
        }else {
            return lanService().getTypeFiles("v1",headers, requestBody);
        }
    }


    /**
     * The body is built exactly as in getFilesInAlbum. Only the service methods differ
     * (getTypeFilesPro on both routes).
     */
    public Observable<FileResponse> getFilesInAlbumPro(String deviceId, String userId, String kid, int abType, String name, int offset, int len,int sortType) {
        final String date = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig("POST", "", "application/json", date, "");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",abType);
        jsonObject.addProperty("path",name);
        jsonObject.addProperty("sort_type",sortType);
        jsonObject.addProperty("offset",offset);
        jsonObject.addProperty("len",len);
        jsonObject.addProperty("kid",kid);
        jsonObject.addProperty("ssig",ssig);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        if(DeviceSupportFetcher.isSupportNetApiV1()){
            return publicService().getTypeFilesPro(headers,deviceId,userId, requestBody);
        }else {
            return lanService().getTypeFilesPro("v1",headers, requestBody);
        }
    }

    //切换卡片的访问地址为公网地址
    public Observable<JsonObject> switchUrlToPublic(String deviceId,String userId,List<String> paths){
        // date is still needed after this step because it is sent as the Date header below.
        String date = SsigTool.gmtDate();
        String url = "";
        SsigTool.getSsig("POST", "", "application/json", date, url);

        JsonObject jsonObject = new JsonObject();
        // The card paths go out as a JSON array under paths, serialized by Gson like the path list
        // in hideAlbum.
        jsonObject.add("paths",new Gson().toJsonTree(paths));

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Date", date);
        header.put("Content-Type", "application/json");

        return publicService().switchUrl(header,deviceId,userId,requestBody);
    }
    //轮询任务进度
    public Observable<ProgressResponse> queryProgress(String deviceId, String userId, String taskId){
        // Nothing is signed here: the body holds only taskId and the header map only Content-Type,
        // with no Date entry.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("taskId", taskId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String,String> header = new HashMap<>();
        header.put("Content-Type", "application/json");

        return publicService().queryProgress(header, deviceId, userId, requestBody);
    }
}
