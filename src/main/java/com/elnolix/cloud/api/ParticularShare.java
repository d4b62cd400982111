/*
 * Manages a friend list and shares of device files with chosen friends. Adding and deleting a
 * friend both send {"userId":...}. createParticularShare collects the chosen users' ids and the
 * files' paths into one JSON body, and getParticularShareUsers sends a shareKey and gets back a
 * ParticularUsersResponse. Every call goes to IPublicParticularShare with the token; calls with a
 * body also send a GMT Date header, while getFriends sends only Content-Type.
 */
package com.elnolix.cloud.api;

import com.zenribex.dmcsdk.model.DMFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.ParticularUsersResponse;
import com.elnolix.network.service.publicUrl.IPublicParticularShare;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class ParticularShare {
  public IPublicParticularShare publicService() {
    return PublicSSLApi.getInstance().getService(IPublicParticularShare.class);
  }

  public Observable<BaseResponse> addFriend(String token, String frUserId) {
    String date = SsigTool.gmtDate();
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("userId", frUserId);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().addFriend(headers, token, body);
  }

  /**
   * No body and no Date header; only Content-Type is set.
   */
  public Observable<ParticularUsersResponse> getFriends(String token) {
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");
    return publicService().getFriends(headers, token);
  }

  public Observable<BaseResponse> delFriend(String token, String frUserId) {
    String date = SsigTool.gmtDate();
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("userId", frUserId);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().delFriend(headers, token, body);
  }

  /**
   * Neither users nor shareFiles may be null, or the loops below throw NullPointerException; empty
   * lists give empty arrays.
   */
  public Observable<BaseResponse> createParticularShare(String token,
      List<ParticularUsersResponse.DataBean.UsersBean> users,
      String cKey, String shareName, int startTime, String kid, List<DMFile> shareFiles) {
    String date = SsigTool.gmtDate();
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("deviceId", cKey);
    jsonObj.addProperty("shareName", shareName);
    // tag is always 1 here, and startTime is sent under the key expire.
    jsonObj.addProperty("tag", 1);
    jsonObj.addProperty("expire", startTime);
    jsonObj.addProperty("kid", kid);
    JsonArray userIdsJson = new JsonArray();
    // User ids and file paths keep list order, so users u1 and u2 with one file /a.jpg give
    // "userIds":["u1","u2"] and "files":["/a.jpg"].
    for (ParticularUsersResponse.DataBean.UsersBean bean : users) {
      userIdsJson.add(bean.getUserId());
    }
    jsonObj.add("userIds", userIdsJson);
    JsonArray filesJson = new JsonArray();
    for (DMFile file : shareFiles) {
      // Only each DMFile's mPath is sent; the file's other fields are not included in the request.
      filesJson.add(file.mPath);
    }
    jsonObj.add("files", filesJson);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().createParticularShare(headers, token, body);
  }

  public Observable<ParticularUsersResponse> getParticularShareUsers(String token,
      String shareKey) {
    String date = SsigTool.gmtDate();
    JsonObject jsonObj = new JsonObject();
    // Same body shape as the friend calls, but keyed by shareKey.
    jsonObj.addProperty("shareKey", shareKey);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().getParticularShareUsers(headers, token, body);
  }
}
