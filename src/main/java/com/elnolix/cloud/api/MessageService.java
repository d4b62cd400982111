/*
 * Wraps the message and push endpoints of IMessageService: paging and counting messages, marking
 * them read, deleting or ignoring them, checking whether one is ignored, and registering or
 * removing a push target. Each call passes the fixed "v1" as its first argument along with the
 * token. Calls that carry a body build JSON, take a GMT date for the Date header and set
 * Content-Type. Unlike the casting requests, no ssig or kid is added to any body here.
 */
package com.elnolix.cloud.api;

import com.elvishew.xlog.XLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.message.MessageIgnoreResponse;
import com.elnolix.network.beans.message.MessageListResponse;
import com.elnolix.network.beans.message.MessageResultResponse;
import com.elnolix.network.beans.message.MessageUnReadCountResponse;
import com.elnolix.network.beans.wx.DefaultResponse;
import com.elnolix.network.service.publicUrl.IMessageService;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class MessageService {

  /**
   * Fetched anew for each request from the PublicSSLApi singleton.
   */
  public IMessageService publicService() {
    return PublicSSLApi.getInstance().getService(IMessageService.class);
  }

  public Observable<MessageListResponse> getMessages(String token, int page, int limit,
      String userId) {
    // Only logs the paging values; page and limit are passed through unchanged, with no bounds
    // check.
    XLog.d("getMessages,page:" + page + ",limit:" + limit);
    return publicService().getMessages("v1", token, page, limit, userId);
  }

  public Observable<MessageUnReadCountResponse> getUnReadCount(String token) {
    // A plain read with no body and no Date header, only the version and the token.
    return publicService().getUnReadCount("v1", token);
  }

  public Observable<MessageResultResponse> readMessage(String token, List<String> ids) {
    JsonObject jsonObj = new JsonObject();
    JsonArray jsonArray = new JsonArray();
    // The order of ids is kept and duplicates are sent as they are; an empty list gives
    // {"msgId":[]}, and a null list throws NullPointerException here. E.g. ids [a, b] gives
    // {"msgId":["a","b"]}.
    for (String id : ids) {
      jsonArray.add(id);
    }
    jsonObj.add("msgId", jsonArray);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    // The date is taken after the body is built; nothing is signed, so this order does not change
    // the body.
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().readMessage("v1", token, headers, body);
  }

  public Observable<MessageResultResponse> deleteMessage(String token, List<String> ids) {
    JsonObject jsonObj = new JsonObject();
    JsonArray jsonArray = new JsonArray();
    for (String id : ids) {
      jsonArray.add(id);
    }
    // Same body shape as readMessage; only the service method differs.
    jsonObj.add("msgId", jsonArray);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().deleteMessage("v1", token, headers, body);
  }

  public Observable<MessageResultResponse> setPushStatus(String token, boolean status) {
    JsonObject jsonObj = new JsonObject();
    // push is sent as a JSON boolean, e.g. false gives {"push":false}.
    jsonObj.addProperty("push", status);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().setPushStatus("v1", token, headers, body);
  }

  public Observable<DefaultResponse> savePushOpt(String token, String regid, String alias,
      int platform) {
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("regId", regid);
    jsonObj.addProperty("alias", alias);
    // platform is sent as a JSON number, and regId and alias as strings; delPushOpt sends the same
    // three fields and differs only in the service method it calls.
    jsonObj.addProperty("platform", platform);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    // headers come before token here, the reverse of readMessage, deleteMessage and setPushStatus;
    // the argument order follows each service method's parameters.
    return publicService().savePushOpt("v1", headers, token, body);
  }

  public Observable<DefaultResponse> delPushOpt(String token, String regid, String alias,
      int platform) {
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("regId", regid);
    jsonObj.addProperty("alias", alias);
    jsonObj.addProperty("platform", platform);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().delPushOpt("v1", headers, token, body);
  }

  public Observable<DefaultResponse> ignore(String token, List<String> ids, String cKey) {
    JsonObject jsonObj = new JsonObject();
    JsonArray jsonArray = new JsonArray();
    for (String id : ids) {
      jsonArray.add(id);
    }
    jsonObj.add("msgId", jsonArray);
    // cKey is sent as deviceId alongside the array of ids.
    jsonObj.addProperty("deviceId", cKey);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");

    return publicService().ignore("v1", headers, token, body);
  }

  public Observable<MessageIgnoreResponse> checkMsgIngore(String token, String id, String cKey) {
    JsonObject jsonObj = new JsonObject();
    // Unlike in ignore, msgId here is a single string rather than an array, e.g.
    // {"msgId":"m1","deviceId":"c1"}.
    jsonObj.addProperty("msgId", id);
    jsonObj.addProperty("deviceId", cKey);
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
    String date = SsigTool.gmtDate();
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().checkMsgIngore("v1", headers, token, body);
  }
}
