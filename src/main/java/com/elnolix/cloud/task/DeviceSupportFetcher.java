/*
 * Fetches a device's feature list over HTTP and answers feature questions from the support JSON
 * that App holds. getDeviceConfig builds the URL from App's current host, sends an asynchronous
 * GET with OkHttp, parses the body into a Gson JsonObject and hands it to the listener. The
 * isSupport methods never see that result directly: each call reads App.getDeviceSupportJson
 * afresh and tests only whether keys are present. Until App holds a support object, they all
 * return false.
 */
package com.elnolix.cloud.task;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.log.XLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceSupportFetcher{

    /**
     * Each call builds a new client with 30-second connect and write timeouts; the read timeout
     * stays at the OkHttp default. Both callbacks run on an OkHttp background thread, so listener
     * code runs off the calling thread.
     */
    public static void getDeviceConfig(final OnGetDeviceSupportListener lisener){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        String host = App.getInstance().getHost();
        final String url = "http://"+host+"/list_interface.json";
        Request request = new Request.Builder().url(url).get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (lisener != null){
                    lisener.onGetFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status, so an error page is parsed like a
                // normal reply.
                String responseStr = response.body().string();
                XLog.d("main", "response ----->" + responseStr);
                // An empty body calls neither listener method, so the caller gets no result at all
                // in that case.
                if (responseStr != null && !responseStr.isEmpty()) {
                    Gson gson = new Gson();
                    try {
                        JsonObject jsonObject = gson.fromJson(responseStr, JsonObject.class);
                        if (lisener != null){
                            lisener.onGetSuccess(jsonObject);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * True only when the support JSON has a ppclib object that itself has the literal key
     * opt=ppc_set_log_report_unlogin. For example, {"ppclib":{"opt=ppc_set_log_report_unlogin":1}}
     * gives true, while a missing ppclib gives false.
     */
    public static boolean isSupportUnLoginReportLog(){
        JsonObject deviceSupportJson = App.getInstance()
                .getDeviceSupportJson();
        if (deviceSupportJson != null && deviceSupportJson.has("ppclib")){
            JsonObject ppclib = deviceSupportJson.getAsJsonObject("ppclib");
            if (ppclib != null && ppclib.has("opt=ppc_set_log_report_unlogin")){
                return true;
            }
        }
        return false;
    }

    /**
     * Same two-level presence test, with the key opt=ppc_get_device_network_status_unlogin under
     * ppclib.
     */
    public static boolean isSupportUnLoginCheckNetStatus(){
        JsonObject deviceSupportJson = App.getInstance()
                .getDeviceSupportJson();
        if (deviceSupportJson != null && deviceSupportJson.has("ppclib")){
            JsonObject ppclib = deviceSupportJson.getAsJsonObject("ppclib");
            if (ppclib != null && ppclib.has("opt=ppc_get_device_network_status_unlogin")){
                return true;
            }
        }
        return false;
    }

    /**
     * Two-level test: ppclib must contain the key opt=ppc_get_used_capacity.
     */
    public static boolean isSupportUsedCapacity(){
        JsonObject deviceSupportJson = App.getInstance()
                .getDeviceSupportJson();
        if (deviceSupportJson != null && deviceSupportJson.has("ppclib")){
            JsonObject ppclib = deviceSupportJson.getAsJsonObject("ppclib");
            if (ppclib != null && ppclib.has("opt=ppc_get_used_capacity")){
                return true;
            }
        }
        return false;
    }

    /**
     * A top-level favorites key is enough, whatever its value, even JSON null.
     */
    public static boolean isSupportFavorite(){
        JsonObject deviceSupportJson = App.getInstance()
                .getDeviceSupportJson();
        return deviceSupportJson != null && deviceSupportJson.has("favorites");
    }

    public static boolean isSupportTag(){
        JsonObject deviceSupportJson = App.getInstance()
                .getDeviceSupportJson();
        return deviceSupportJson != null && deviceSupportJson.has("tags");
    }

    public static boolean isSupportEntSpace(){
        JsonObject deviceSupportJson = App.getInstance()
                .getDeviceSupportJson();
        return deviceSupportJson != null && deviceSupportJson.has("efs");
    }

    /**
     * Here the nested object is file, and the key required inside it is opt=search_by_dir.
     */
    public static boolean isSupportHttpSearchFile(){
        JsonObject deviceSupportJson = App.getInstance()
                .getDeviceSupportJson();
        if (deviceSupportJson != null && deviceSupportJson.has("file")){
            JsonObject uploadElement = deviceSupportJson.getAsJsonObject("file");
            if (uploadElement != null && uploadElement.has("opt=search_by_dir")){
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportRecycle(){
        JsonObject deviceSupportJson = App.getInstance()
                .getDeviceSupportJson();
        return deviceSupportJson != null && deviceSupportJson.has("recycle");
    }

    /**
     * Callback pair for getDeviceConfig; at most one method fires per fetch, and neither fires for
     * an empty or unparsable body.
     */
    public interface OnGetDeviceSupportListener{
        void onGetSuccess(JsonObject jsonObject);
        void onGetFail();
    }
}
