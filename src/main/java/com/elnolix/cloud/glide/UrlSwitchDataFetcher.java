/*
 * Glide fetcher for MyGlideUrl models. For public-switch URLs, it first asks the gateway to
 * translate the stored path into a download URL and then downloads from that URL; any other URL is
 * downloaded directly. Both steps use the same call factory and the model's headers. Each
 * in-flight call is kept in a volatile field so cancel can abort either one from another thread.
 * The response bodies and the stream opened during loadData stay open for Glide to read and are
 * closed only in cleanup.
 */
package com.elnolix.cloud.glide;

import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.zenribex.dmcsdk.DMCSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elnolix.cloud.model.MyGlideUrl;
import com.elnolix.network.ServerProperty;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

/**
 * 功能：自定义Glide DataFetcher类，先获取真实URL地址然后进行真实的请求
 */
public class UrlSwitchDataFetcher implements DataFetcher<InputStream> {
    private MyGlideUrl url;
    private Call.Factory client;
    /**
     * Volatile so a cancel on another thread sees the call currently running.
     */
    private volatile Call call;
    private Gson gson;
    private volatile Call switchCall;
    private ResponseBody responseBody;
    /**
     * Kept so cleanup can close the gateway response body.
     */
    private ResponseBody switchResponBody;
    private InputStream stream;
    public UrlSwitchDataFetcher(Call.Factory client, MyGlideUrl url) {
        this.client = client;
        this.url = url;
        gson = new Gson();
    }

    /**
     * 主要做了两件事：
     * 1. 获取真实地址
     * 2. 通过真实地址发起请求
     *
     * @param priority
     * @return
     * @throws Exception
     */
    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // Only the public-switch type goes through the gateway lookup. The access token and device
        // id come from the SDK's current user and connecting device.
        if (url.getSwitchUrlType() == MyGlideUrl.SwitchParam.TYPE_SWITHC_PUBLIC) {
            // 构造真实地址的请求
            Request.Builder builder = new Request.Builder()
                    .url(ServerProperty.APPS_BASE_URL + "gateway/api/v1/file/downloadUrls" + "?accessToken=" + DMCSDK.getInstance().getCloudUserInfo().getAk()
                            + "&deviceId=" + (DMCSDK.getInstance().getConnectingDevice().getUuid()));
            List<String> paths = new ArrayList<>();
            //替换编码
            String originPath = Uri.decode(url.toStringUrl().replaceAll("%(?![0-9a-fA-F]{2})", "%25"));
            paths.add(originPath);
            JsonObject paramJson = new JsonObject();
            // The body is a JSON object holding a one-element array, e.g. {"paths":["/x.jpg"]}.
            paramJson.add("paths", new Gson().toJsonTree(paths));
            RequestBody loginBody = RequestBody.create(MediaType.parse("application/json"), paramJson.toString());
            builder.post(loginBody);
            // The model's headers go on the gateway request as well as on the download.
            for (Map.Entry<String, String> entry : url.getHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            Request request = builder.build();

            switchCall = client.newCall(request);
            Response response = null;
            try {
                response = switchCall.execute();
                switchResponBody = response.body();
            } catch (Exception e) {
                Log.e("URL_SWITCH_FETCHER", e.getMessage());
                // Any failure in execute is wrapped and rethrown, so Glide sees the load fail.
                throw new Exception(e);
            }

            // A non-2xx gateway reply fails the load before its body is parsed.
            if (response != null && !response.isSuccessful()) {
                throw new IOException("URL_SWITCH_FETCHER Request failed with code: " + response.code());
            }

            // string() reads the whole gateway reply into memory.
            String renewPath = switchResponBody.string();
            if (gson == null) {
                gson = new Gson();
            }
            JsonObject jsonObject = gson.fromJson(renewPath, JsonObject.class);
            String extraQueryParams = null;
            // Small and medium sizes add type=1 or type=2; origin and HEIC add nothing.
            if (ThumbSize.TYPE_SMALL.ordinal() == url.getSizeType()) {
                extraQueryParams = "type=1";
            }
            if (ThumbSize.TYPE_MIDIAN.ordinal() == url.getSizeType()) {
                extraQueryParams = "type=2";
            }

            // The download URL is read from data.pathMap under the decoded path, and the size
            // parameter is joined after "&". If the reply lacks any of these keys, get returns
            // null and the chain throws.
            String schemeAuthorityKey = jsonObject.get("data").getAsJsonObject().get("pathMap").getAsJsonObject().get(originPath).getAsString()
                    + (extraQueryParams != null ? "&" + extraQueryParams : "");
            Log.i("URL_SWITCH_FETCHER", " URL START11111: " + schemeAuthorityKey);
            return doDownloadRequest(schemeAuthorityKey);
        }

        // 直接根据URL进行请求获取
        return doDownloadRequest(url.toStringUrl());
    }

    @NotNull
    private InputStream doDownloadRequest(String schemeAuthorityKey) throws IOException {
        // Each call replaces the call field, so cancel aborts only the latest download.
        Request.Builder builder = new Request.Builder().url(schemeAuthorityKey);
        for (Map.Entry<String, String> entry : url.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        Response response = null;
        try {
            call = client.newCall(request);
            response = call.execute();
        } catch (Exception e) {
            Log.e("URL_SWITCH_FETCHER", e.getMessage());
            throw new IOException("URL_SWITCH_FETCHER Request failed: " + e.getMessage(), e);
        }
        // The body is stored before the status check, so cleanup can still close it when the
        // status fails the load.
        responseBody = response.body();

        if (!response.isSuccessful()) {
            throw new IOException("URL_SWITCH_FETCHER Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        // The declared length is passed through as is; OkHttp reports -1 when the server sends
        // none.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            // The stream is closed first, then both bodies; close errors on the stream are
            // ignored.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
        if (switchResponBody != null) {
            switchResponBody.close();
        }
    }

    @Override
    public String getId() {
        // Glide caches by the model's cache key, not by the resolved download URL, so a freshly
        // issued gateway URL still maps to the same cache entry.
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        // Either or both calls may be running, and each is cancelled if set, which makes a blocked
        // execute throw.
        if (call != null) {
            call.cancel();
        }

        if (switchCall != null) {
            switchCall.cancel();
        }
    }
}
