/*
 * Sends remote firmware upgrade requests for a device: checking for an update, polling install
 * progress, and reading or setting the automatic-upgrade switch. Each call that carries a body
 * builds JSON, sets a fresh GMT Date header and Content-Type, and passes the token first to
 * IOtaApi. getAutoUpgradeStatus instead passes deviceId directly, with no body or headers. No ssig
 * is computed for any of these requests.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonObject;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.elnolix.network.beans.ota.OtaProgressResponse;
import com.elnolix.network.beans.ota.OtaUpdateResponse;
import com.elnolix.network.service.publicUrl.IOtaApi;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * 远程升级处理类
 */

public class OtaApiModule {
  public IOtaApi publicService() {
    return PublicSSLApi.getInstance().getService(IOtaApi.class);
  }

  public Observable<OtaUpdateResponse> upDateV2(String token, String deviceId, String locale,
      String kid) {
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("deviceId", deviceId);
    // The locale argument is sent under the key deviceType, and kid goes into the body with no
    // ssig beside it.
    jsonObj.addProperty("deviceType", locale);
    jsonObj.addProperty("kid", kid);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().upDateV2(token, headers, body);
  }

  /**
   * 查询固件包下载安装进度
   */
  public Observable<OtaProgressResponse> queryProgress(String token, String deviceId) {
    JsonObject jsonObj = new JsonObject();
    // Only deviceId is sent, e.g. {"deviceId":"d1"}, with no kid, unlike upDateV2.
    jsonObj.addProperty("deviceId", deviceId);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().queryProgress(token, headers, body);
  }

  public Observable<StatusResponse> getAutoUpgradeStatus(String token, String deviceId) {
    // deviceId is passed as its own argument, not inside a JSON body.
    return publicService().getAutoUpgradeStatus(token, deviceId);
  }

  /**
   * 设置自动升级开关，状态以 1/0 发送
   */
  public Observable<BaseResponse> setAutoUpgradeStatus(String token, String deviceId,
      boolean status) {
    JsonObject jsonObj = new JsonObject();
    // A JSON number rather than a boolean: true with deviceId "d1" gives
    // {"status":1,"deviceId":"d1"}.
    jsonObj.addProperty("status", status ? 1 : 0);
    jsonObj.addProperty("deviceId", deviceId);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().setAutoUpgradeStatus(token, headers, body);
  }
}
