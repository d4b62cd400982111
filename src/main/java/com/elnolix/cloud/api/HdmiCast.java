/*
 * Builds the signed JSON requests that control remote media casting: showing or rotating an image,
 * playing, stopping or resuming a video, reading video cast info, reading or switching mute, and
 * quitting the cast. Each method follows the same steps: take one GMT date string, sign it with
 * SsigTool, put the call's fields plus kid and ssig into a JSON body, send the same date again as
 * the Date header, and pass headers, ckey, token and body to the matching IPublicHdmiCast method.
 * No state is kept between calls, and each method fetches the service anew from the PublicSSLApi
 * singleton.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonObject;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.hdmi.StatusBooleanResponse;
import com.elnolix.network.beans.hdmi.VideoCastInfoResponse;
import com.elnolix.network.service.publicUrl.IPublicHdmiCast;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * Holds no fields, so one instance can serve any number of calls, and no method depends on another
 * having run first.
 */
public class HdmiCast {
  /**
   * Looked up on every request rather than kept in a field, so each call uses whatever service
   * PublicSSLApi returns at that moment.
   */
  public IPublicHdmiCast publicService() {
    return PublicSSLApi.getInstance().getService(IPublicHdmiCast.class);
  }

  public Observable<BaseResponse> imageCast(String imgPath, String ckey, String token,
      String kid) {
    // The same date string must feed both the signature and the Date header; a second gmtDate()
    // call could give a different second, and the signed date and the header would then differ.
    String date = SsigTool.gmtDate();
    // The path, kid and other body fields are not among the signed arguments, so from one call to
    // the next the signature differs only by the date.
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("path", imgPath);
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    // Gson writes the body compactly with keys in insertion order, e.g. path "/p/a.jpg", kid "k"
    // and signature s give {"path":"/p/a.jpg","kid":"k","ssig":"s"}.
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    // The date and signature are fixed when this method runs, not when the returned Observable is
    // subscribed.
    return publicService().imageCast(headers, ckey, token, body);
  }

  public Observable<BaseResponse> imageRotate(String imgPath, int direction, String ckey,
      String token, String kid) {
    String date = SsigTool.gmtDate();
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("path", imgPath);
    // direction goes in as a JSON number under rotate, between path and kid, with no range check
    // here.
    jsonObj.addProperty("rotate", direction);
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().imageRotate(headers, ckey, token, body);
  }

  public Observable<BaseResponse> videoCast(String videoPath, int second, String ckey,
      String token, String kid) {
    String date = SsigTool.gmtDate();
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("path", videoPath);
    // second is sent as seek, e.g. 90 gives "seek":90; it is not validated here, so negative
    // values pass through.
    jsonObj.addProperty("seek", second);
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().videoCast(headers, ckey, token, body);
  }

  public Observable<BaseResponse> stopVideoCast(String videoPath, String ckey, String token,
      String kid) {
    String date = SsigTool.gmtDate();
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("path", videoPath);
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().stopVideoCast(headers, ckey, token, body);
  }

  public Observable<BaseResponse> resumeVideoCast(String videoPath, String ckey, String token,
      String kid) {
    String date = SsigTool.gmtDate();
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("path", videoPath);
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().resumeVideoCast(headers, ckey, token, body);
  }

  public Observable<BaseResponse> quitCast(String ckey, String token, String kid) {
    String date = SsigTool.gmtDate();
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    // No path is sent; the body is just kid and ssig, e.g. {"kid":"k","ssig":"s"}.
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().quitCast(headers, ckey, token, body);
  }

  /**
   * Although it only reads state, it is sent the same way as the commands, with a signed body of
   * kid and ssig, and it yields a StatusBooleanResponse.
   */
  public Observable<StatusBooleanResponse> gethMuteStatus(String ckey, String token, String kid) {
    String date = SsigTool.gmtDate();
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().getMuteStatus(headers, ckey, token, body);
  }

  public Observable<BaseResponse> switchMute(boolean status, String ckey, String token, String kid) {
    String date = SsigTool.gmtDate();
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    // status goes out as a JSON boolean, e.g. true gives "status":true, unlike the 1/0 form used
    // by the upgrade switch.
    jsonObj.addProperty("status", status);
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().switchMute(headers, ckey, token, body);
  }

  /**
   * Same body as stopVideoCast and resumeVideoCast, but the reply is a VideoCastInfoResponse
   * instead of a BaseResponse.
   */
  public Observable<VideoCastInfoResponse> getVideoCastInfo(String videoPath, String ckey,
      String token, String kid) {
    String date = SsigTool.gmtDate();
    String str = SsigTool.getSsig("POST", "", "application/json", date, "");
    JsonObject jsonObj = new JsonObject();
    jsonObj.addProperty("path", videoPath);
    jsonObj.addProperty("kid", kid);
    jsonObj.addProperty("ssig", str);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"),
        jsonObj.toString());
    Map<String, String> headers = new HashMap<>();
    headers.put("Date", date);
    headers.put("Content-Type", "application/json");
    return publicService().getVideoCastInfo(headers, ckey, token, body);
  }
}
