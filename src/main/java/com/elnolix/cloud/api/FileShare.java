/*
 * Creates, lists and cancels share links for files. Each method starts a JSON body with kid, sets
 * Date and Content-Type headers, and then picks a route from DeviceSupportFetcher. createShare and
 * cancelShare first try the ShareV3 capability, which uses camelCase V2 endpoints without ssig or
 * a uuid argument. Next comes the network API capability, which uses the public service with
 * snake_case fields, ssig, ak and uuid, and finally the LAN service with "v1". getShareList has
 * only the last two routes.
 */
package com.elnolix.cloud.api;

import com.zenribex.dmcsdk.model.DMShareInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.api.base.LanApi;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.sharelink.CreateShareResponse;
import com.elnolix.network.beans.sharelink.ShareListResponse;
import com.elnolix.network.service.lanUrl.IFileShare;
import com.elnolix.network.service.publicUrl.IPublicShareLink;
import com.elnolix.network.utils.SsigTool;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class FileShare {
    /**
     * Service accessors fetch their interface from a singleton on each call.
     */
    public IPublicShareLink publicService() {
        return PublicSSLApi.getInstance()
                .getService(IPublicShareLink.class);
    }

    public IFileShare lanService() {
        return LanApi.getInstance()
                .getService(IFileShare.class);
    }

    /**
     * 创建分享链接
     */
    public Observable<CreateShareResponse> createShare(String ak, String uuid, String kid, String shareName,
                                                       List<String> fileList, int having_pwd, long expire, int type) {
        String method = "POST";
        String md5 = "";
        String dateTwo = SsigTool.gmtDate();
        String contentType = "application/json";
        String path = "";
        String ssig = SsigTool.getSsig(method, md5, contentType, dateTwo, path);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        // kid and the headers are shared by every branch below; the remaining body fields differ
        // per branch.
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", dateTwo);
        headers.put("Content-Type", contentType);
        // Tested first, so a device supporting both ShareV3 and the network API takes this route.
        if (DeviceSupportFetcher.isSupportShareV3()) {
            // Here uuid is sent in the body as deviceId rather than as a separate service
            // argument.
            jsonObject.addProperty("deviceId", uuid);
            jsonObject.addProperty("shareName", shareName);
            jsonObject.addProperty("hasPassword", having_pwd);
            // The expiry value is reduced to a 0/1 flag: 0 or 1 gives 0, while 7 gives 1. type is
            // not sent in this branch.
            jsonObject.addProperty("expire", expire > 1 ? 1 : 0);
            jsonObject.addProperty("tag", 1);
            JsonArray files = new JsonArray();
            // Files keep list order; a null fileList throws at this loop, as it does at the loops
            // in the other branches.
            for (String s : fileList) {
                files.add(s);
            }
            jsonObject.add("files", files);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            return publicService().createShareLinkV2(headers, ak, body);
        } else if (DeviceSupportFetcher.isSupportNetApiV1()) {
            jsonObject.addProperty("share_name", shareName);
            JsonArray file_list = new JsonArray();
            for (String s : fileList) {
                file_list.add(s);
            }
            jsonObject.add("file_list", file_list);
            jsonObject.addProperty("have_pwd", having_pwd);
            jsonObject.addProperty("expire", expire);
            jsonObject.addProperty("type", type);
            jsonObject.addProperty("ssig", ssig);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            return publicService().createShareLink(headers, ak, uuid, body);
        } else {
            // Builds the same body as the public branch above; only the transport differs.
            jsonObject.addProperty("share_name", shareName);
            JsonArray file_list = new JsonArray();
            for (String s : fileList) {
                file_list.add(s);
            }
            jsonObject.add("file_list", file_list);
            jsonObject.addProperty("have_pwd", having_pwd);
            jsonObject.addProperty("expire", expire);
            jsonObject.addProperty("type", type);
            jsonObject.addProperty("ssig", ssig);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            return lanService().createShare("v1", headers, body);

        }

    }


    /**
     * 获取分享列表
     */
    public Observable<ShareListResponse> getShareList(String ak, String uuid, String kid,
                                                      int offset, int len) {
        // There is no ShareV3 route here; the list comes from the public service when the network
        // API is supported, and from the LAN service otherwise.
        String method = "POST";
        String md5 = "";
        String type = "application/json";
        String path = "";
        String date_two = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig(method, md5, type, date_two, path);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("len", len);
        jsonObject.addProperty("kid", kid);
        jsonObject.addProperty("ssig", ssig);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", type);
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            return publicService().getShareLink(headers, ak, uuid, body);
        } else {
            return lanService().getShareList("v1", headers, body);
        }
    }

    /**
     * 取消分享
     */
    public Observable<BaseResponse> cancelShare(String ak, String uuid, String kid, DMShareInfo dmShareInfo) {
        // The share is identified by its share key on the ShareV3 route and by its share URL on
        // the other two routes.
        String method = "POST";
        String md5 = "";
        String type = "application/json";
        String path = "";
        String date_two = SsigTool.gmtDate();
        String ssig = SsigTool.getSsig(method, md5, type, date_two, path);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kid", kid);
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date_two);
        headers.put("Content-Type", type);
        if (DeviceSupportFetcher.isSupportShareV3()) {
            JsonArray array = new JsonArray();
            // A one-element shareKeys array, so this method cancels a single share even though the
            // field takes a list.
            array.add(dmShareInfo.getShare_key());
            jsonObject.add("shareKeys", array);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            return publicService().cancleShareLinkV2(headers, ak, body);
        } else if (DeviceSupportFetcher.isSupportNetApiV1()) {
            jsonObject.addProperty("url", dmShareInfo.getShareUrl());
            jsonObject.addProperty("ssig", ssig);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // The public legacy call carries ak and uuid; the LAN call below carries neither.
            return publicService().cancleShareLink(headers, ak, uuid, body);
        } else {
            jsonObject.addProperty("url", dmShareInfo.getShareUrl());
            jsonObject.addProperty("ssig", ssig);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            return lanService().cancelShare("v1", headers, body);

        }
    }
}
