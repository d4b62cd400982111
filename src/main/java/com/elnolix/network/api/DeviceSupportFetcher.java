/*
 * Fetches the device's capability JSON, either from the LAN host or from the cloud, and answers
 * yes/no feature questions by probing that JSON. Both fetches are asynchronous OkHttp calls that
 * report through OnGetDeviceSupportListener on OkHttp's callback thread. They do not store the
 * result: the isSupport* queries read ServerProperty.getDeviceSupportJson(), so the caller must
 * pass the fetched object to ServerProperty.setDeviceSupportJson first, and until then every
 * feature query returns false. Most flags test only whether a top-level key is present. Some also
 * look for an "opt=..." key inside that key's nested object.
 */
package com.elnolix.network.api;

import android.text.TextUtils;
import android.util.Log;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elnolix.network.ServerProperty;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DeviceSupportFetcher {
    public DeviceSupportFetcher() {
    }

    public static void getDeviceConfig(final DeviceSupportFetcher.OnGetDeviceSupportListener lisener) {
        // getHost substitutes a loopback address for an unset host, so this check sees the
        // substituted value.
        if (TextUtils.isEmpty(ServerProperty.getHost())) {
            throw new IllegalArgumentException("HOST IS NOT RIGHT");
        } else {
            // A new client is built per call with RetryIntercepter(2), so a non-2xx answer is
            // retried up to two more times (three attempts at most). Because the interceptor is
            // created here, its retry counter starts at zero for each call.
            OkHttpClient okHttpClient = (new okhttp3.OkHttpClient.Builder()).addInterceptor(new DeviceSupportFetcher.RetryIntercepter(2)).connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
            String url = "http://" + ServerProperty.getHost() + "/list_interface.json";
            okHttpClient.newCall((new Request.Builder()).url(url).get().build()).enqueue(new Callback() {
                // Connection errors and timeouts land here. The interceptor retries only on
                // unsuccessful responses, not on these exceptions.
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if (lisener != null) {
                        lisener.onGetFail();
                    }

                }

                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before the status check, so error bodies are logged too. A
                    // 400 and an empty body are both reported as success with null rather than as
                    // failure.
                    String string = response.body().string();
                    XLog.d("response ----->" + string);
                    if (response.code() == 400) {
                        if (lisener != null) {
                            lisener.onGetSuccess(null);
                        }
                    } else if (string != null && !string.isEmpty()) {
                        Gson gson = new Gson();
                        try {
                            // Text that is not valid JSON makes Gson throw, and that exception is
                            // turned into onGetFail below.
                            JsonObject jsonObject = gson.fromJson(string, JsonObject.class);
                            if (lisener != null) {
                                lisener.onGetSuccess(jsonObject);
                            }
                        } catch (Exception e) {
                            if (lisener != null) {
                                lisener.onGetFail();
                            }
                            e.printStackTrace();
                        }
                    } else if (lisener != null) {
                        lisener.onGetSuccess(null);
                    }

                }
            });
        }
    }

    /**
     * Performs no host check. It posts {"deviceId": deviceId} as JSON to the cloud devFunc
     * endpoint under APPS_BASE_URL, with the session id passed as the accessToken query parameter.
     */
    public static void getDeviceConfigV2(String sessionId, String deviceId, final DeviceSupportFetcher.OnGetDeviceSupportListener lisener) {
        OkHttpClient client = (new okhttp3.OkHttpClient.Builder()).connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
        String path = ServerProperty.APPS_BASE_URL + "app/api/vendor/v3/devFunc";
        String url = path + "?accessToken=" + sessionId;
        // the access token is kept out of the log
        Log.i("AccountApi", path);
        JsonObject rootObject = new JsonObject();
        rootObject.addProperty("deviceId", deviceId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        client.newCall((new Request.Builder()).url(url).post(body).build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (lisener != null) {
                    lisener.onGetFail();
                }

            }

            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 counts. Every other status, including other 2xx codes, becomes
                // onGetFail, and this client has no retry interceptor.
                if (response.code() == 200) {
                    String res = response.body().string();
                    Log.d("MAIN", "response -----> " + res);
                    Gson gson = new Gson();

                    try {
                        JsonObject result = gson.fromJson(res, JsonObject.class);
                        if (lisener != null) {
                            lisener.onGetSuccess(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (lisener != null) {
                            lisener.onGetFail();
                        }
                    }
                } else {
                    // The body is not read in this branch, so the response is closed explicitly.
                    // In the 200 branch, string() consumes and closes it.
                    response.close();
                    if (lisener != null) {
                        lisener.onGetFail();
                    }
                }

            }
        });
    }

    /**
     * Returns true until a capability object has been stored in ServerProperty.
     */
    public static boolean isSupportJsonEmpty() {
        return ServerProperty.getDeviceSupportJson() == null;
    }

    public static boolean isSupportUnLoginReportLog() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        // Requires "ppclib" to exist and to hold the key "opt=ppc_set_log_report_unlogin". If
        // "ppclib" is present but not a JSON object, getAsJsonObject throws ClassCastException
        // instead of returning false.
        return json != null && json.has("ppclib") ? json.getAsJsonObject("ppclib") != null && json.getAsJsonObject("ppclib").has("opt=ppc_set_log_report_unlogin") : false;
    }

    public static boolean isSupportUnLoginCheckNetStatus() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("ppclib") ? json.getAsJsonObject("ppclib") != null && json.getAsJsonObject("ppclib").has("opt=ppc_get_device_network_status_unlogin") : false;
    }

    public static boolean isSupportFavorite() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        // Presence of the top-level key alone enables the feature and its value is never
        // inspected, so even {"favorites": false} counts as supported. The other single-key checks
        // below work the same way.
        return json != null && json.has("favorites");
    }

    public static boolean isSupportTag() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("tags");
    }

    public static boolean isSupportEntSpace() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("efs");
    }

    public static boolean isSupportHttpSearchFile() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        // Same nested probe pattern as the ppclib checks, here looking for "opt=search_by_dir"
        // inside "file".
        return json != null && json.has("file") ? json.getAsJsonObject("file") != null && json.getAsJsonObject("file").has("opt=search_by_dir") : false;
    }

    public static boolean isSupportRecycle() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("recycle");
    }

    public static boolean isSupportKeepAlive() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("keep-alive");
    }

    public static boolean isSupportRestApi() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("rest_api");
    }

    public static boolean isSupportCloudV2() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("cloud2.0");
    }

    /**
     * Reads rest_api → "opt=get_led_control" → plat_support. A value of 3 enables every device
     * type, 1 enables only M1, and 2 enables only M2. For example, plat_support 1 with M2 returns
     * false. If the option object lacks "plat_support", get returns null and getAsInt throws
     * NullPointerException.
     */
    public static boolean isSupportLedControl(DeviceSupportFetcher.DeviceType deviceType) {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        if (json != null && json.has("rest_api")) {
            JsonObject restApi = json.getAsJsonObject("rest_api");
            if (restApi != null && restApi.has("opt=get_led_control")) {
                int plat = restApi.getAsJsonObject("opt=get_led_control").get("plat_support").getAsInt();
                if (plat == 3) {
                    return true;
                }

                if (deviceType == DeviceSupportFetcher.DeviceType.M1 && plat == 1) {
                    return true;
                }

                if (deviceType == DeviceSupportFetcher.DeviceType.M2 && plat == 2) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isSupportFanControl() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        // Support is decided by the presence of the "opt=get_fan_start_temperature" key under
        // rest_api; its value is not read.
        return json != null && json.has("rest_api") ? json.getAsJsonObject("rest_api") != null && json.getAsJsonObject("rest_api").has("opt=get_fan_start_temperature") : false;
    }

    public static boolean isSupportHideAlbum() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("hide_album");
    }

    public static boolean isSupportShareDownload() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("share_file_download");
    }

    public static boolean isSupportOtaV2() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("ota2.0");
    }

    public static boolean isSupportNetApiV1() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("pub_net_api");
    }

    /**
     * Returns true for phase_2 under pub_net_api, or otherwise falls through to the phase_3 check.
     * For example, {"pub_net_api":{"opt=phase_3":1}} gives V2 true and V3 true, while
     * {"pub_net_api":{"opt=phase_4":1}} gives V2, V3 and V4 values of false, false and true.
     */
    public static boolean isSupportNetApiV2() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        boolean bRet = false;
        bRet = json != null && json.has("pub_net_api");
        // JsonElement.getAsJsonObject throws IllegalStateException if pub_net_api is present but
        // not an object. The same applies to V3, V4 and isSupportShareV3.
        if (bRet && json.get("pub_net_api").getAsJsonObject().has("opt=phase_2")) {
            return true;
        }

        return isSupportNetApiV3();
    }

    public static boolean isSupportNetApiV3() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("pub_net_api") && json.get("pub_net_api").getAsJsonObject().has("opt=phase_3");
    }

    public static boolean isSupportNetApiV4() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("pub_net_api") && json.get("pub_net_api").getAsJsonObject().has("opt=phase_4");
    }

    public static boolean isSupportFileDetailApi() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("get_file_attr_and_list_detail");
    }

    public static boolean isSupportShareAlbumV2() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("share_album2.0");
    }

    public static boolean isSupportAlbumContainVideo() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("album_contains_video");
    }

    public static boolean isSupportEfsPublicConsume() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("efs_public_consumption");
    }

    public static boolean isSupportAutoUpgrade() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("auto_upgrade");
    }

    public static boolean isSupportClearRecent() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("recent");
    }

    public static boolean isSupportShareV2() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("share2.0");
    }

    public static boolean isSupportShareV3() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        // V2 needs only the "share2.0" key; V3 additionally needs "opt=phase_2" inside it.
        return json != null && json.has("share2.0") && json.get("share2.0").getAsJsonObject().has("opt=phase_2");
    }

    public static boolean isSupportHdmi() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("hdmi");
    }

    public static boolean isSupportUploadEncrption() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        // Being true here implies isSupportEntSpace is also true, since both require the "efs"
        // key.
        return json != null && json.has("efs") ? json.getAsJsonObject("efs") != null && json.getAsJsonObject("efs").has("opt=upload_file") : false;
    }

    public static boolean isSupportSearchV2() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("search2.0");
    }

    public static boolean isSupportTagV2() {
        JsonObject json = ServerProperty.getDeviceSupportJson();
        return json != null && json.has("tag2.0");
    }

    /**
     * onGetSuccess may receive null from the LAN fetch, on a 400 or an empty body. Both methods
     * are invoked on OkHttp's background thread, not the caller's.
     */
    public interface OnGetDeviceSupportListener {
        void onGetSuccess(JsonObject supportJson);

        void onGetFail();
    }

    /**
     * retryNum is an instance field that is never reset, so one interceptor allows at most
     * maxRetry retries in total across every request through its client. getDeviceConfig builds a
     * fresh one per call, so each call gets its own budget.
     */
    public static class RetryIntercepter implements Interceptor {
        public int maxRetry;
        private int retryNum = 0;

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            XLog.d("retryNum=" + this.retryNum);

            Response response;
            // The first attempt runs unconditionally. The loop then repeats while the response is
            // outside 200–299 and budget remains. For example, with maxRetry 2 and three 503
            // answers, three requests are sent and the third unsuccessful response is returned to
            // the caller.
            for(response = chain.proceed(request); !response.isSuccessful() && this.retryNum < this.maxRetry; response = chain.proceed(request)) {
                // The earlier response is released before the next attempt reuses the chain.
                response.close();
                ++this.retryNum;
                XLog.d("retryNum=" + this.retryNum);
            }

            return response;
        }
    }

    /**
     * Used only by isSupportLedControl, to match plat_support values 1 (M1) and 2 (M2).
     */
    public enum DeviceType {
        M1,
        M2;

        private DeviceType() {
        }
    }
}
