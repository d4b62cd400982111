/*
 * Builds authenticated JSON POST requests for the plugin service and returns the resulting rx
 * Observables without subscribing to them. Every public method follows one pattern: it puts kid
 * (plus plugin_id for the per-plugin calls) into a Gson JsonObject, serialises it as an
 * application/json body, sets Date and Content-Type headers, and hands these to the matching
 * IPluginApi method obtained from PublicSSLApi. The caller supplies the target url and a
 * precomputed deviceSsig; both go to the service as separate arguments. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.elnolix.cloud.api;

import com.google.gson.JsonObject;
import com.elnolix.network.api.base.PublicSSLApi;
import com.elnolix.network.beans.BaiduTaskResponse;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.PluginListResponse;
import com.elnolix.network.beans.UrlResponse;
import com.elnolix.network.beans.xunlei.XunleiStateResponse;
import com.elnolix.network.service.publicUrl.IPluginApi;
import com.elnolix.network.utils.SsigTool;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class PluginApi {

    /**
     * Looks up the IPluginApi service from the PublicSSLApi singleton on each call rather than
     * keeping a reference, so every request goes through whatever that singleton provides at call
     * time.
     */
    public IPluginApi publicService() {
        return PublicSSLApi.getInstance().getService(IPluginApi.class);
    }

    public Observable<PluginListResponse> getPluginList(String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        // The window is fixed at offset 0 with length 100, so a single call asks for at most the
        // first 100 plugins and there is no way to page further through this method.
        object.addProperty("offset", 0);
        object.addProperty("len", 100);
        object.addProperty("kid", kid);
        // With no charset in the media type, OkHttp's RequestBody.create(MediaType, String)
        // encodes the JSON text as UTF-8; the same pair of lines repeats in every method below.
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        // The Date header takes its value from SsigTool.gmtDate() at the moment the request is
        // built, so building an Observable now and subscribing much later still sends the earlier
        // date.
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        // deviceSsig is passed through unchanged; this class never computes or checks it, so the
        // caller must supply a value that matches the request being made.
        return publicService().getPluginList(headers, url, deviceSsig, body);
    }

    public Observable<XunleiStateResponse> getXunleiStatus(String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().getXunleiStatus(headers, url, deviceSsig, body);
    }

    public Observable<UrlResponse> getXunleiBindUrl(String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        // Concatenating with "" turns a null kid into the literal text "null", whereas methods
        // that pass kid directly hand Gson an actual null.
        object.addProperty("kid", kid + "");
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().getXunleiBindUrl(headers, url, deviceSsig, body);
    }

    public Observable<UrlResponse> getXunleiControlUrl(String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().getXunleiControlUrl(headers, url, deviceSsig, body);
    }

    public Observable<BaseResponse> install(String pluginId, String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        // The per-plugin calls put plugin_id first, then kid, so the body is
        // {"plugin_id":…,"kid":…}. For example, pluginId "7" and kid "abc" give
        // {"plugin_id":"7","kid":"abc"}.
        object.addProperty("plugin_id", pluginId);
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().install(headers, url, deviceSsig, body);
    }

    /**
     * Sends the same body shape as install, so a caller can poll progress for the pluginId it just
     * passed to install, using the same kid.
     */
    public Observable<BaseResponse> queryProgress(String pluginId, String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        object.addProperty("plugin_id", pluginId);
        object.addProperty("kid", kid + "");
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().queryProgress(headers, url, deviceSsig, body);
    }

    public Observable<BaseResponse> open(String pluginId, String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        object.addProperty("plugin_id", pluginId);
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().open(headers, url, deviceSsig, body);
    }

    /**
     * The Baidu calls send a kid-only body, just like the Xunlei status and URL calls. They differ
     * only in which IPluginApi method is invoked and in the response type.
     */
    public Observable<BaseResponse> checkBaiduBind(String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().checkBaiduBind(headers, url, deviceSsig, body);
    }

    public Observable<BaiduTaskResponse> getBaiduTasks(String url, String kid, String deviceSsig) {
        JsonObject object = new JsonObject();
        object.addProperty("kid", kid);
        MediaType MEDIA_TYPE = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(MEDIA_TYPE, object.toString());
        String date = SsigTool.gmtDate();
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Content-Type", "application/json");
        return publicService().getBaiduTasks(headers, url, deviceSsig, body);
    }
}
