/*
 * Asks an update server for the latest version through a blocking OkHttp GET whose query holds the
 * product id, installed version name, Wi-Fi MAC address and language. httpGet returns the response
 * body, or null on any failure, and must run off the main thread because execute blocks.
 * stopHttpGet cancels the call that httpGet stored in the shared field, so it can be used from
 * another thread to abort a request in progress.
 */
package com.elnolix.appupgrade.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elnolix.appupgrade.util.AndroidUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUrlConnection {

    private Call call;
    private String project = "NAS-Android(C.01)";
    private Context mContext;

    public HttpUrlConnection(Context context, String project) {
        mContext = context;
        this.project = project;
    }

    public String httpGet() {
        String response = null;
        try {
            StringBuffer buffer = new StringBuffer();
            // The base URL can be overridden with a system property; otherwise the built-in
            // default is used.
            buffer.append(System.getProperty("elnolix.ota.url", "https://ota.vendor.example/")).append("ota/latestVersion?");
            buffer.append("productId=").append(project);
            buffer.append("&version=").append(getVersionName(mContext));
            // A null MAC is appended as the text "null", because StringBuffer writes null that
            // way.
            buffer.append("&mac=").append(getMac(mContext));
            buffer.append("&language=").append(AndroidUtil.getLanguage(mContext));
            OkHttpClient okHttp = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .build();
            System.out.println("request:" + buffer.toString());
            call = okHttp.newCall(new Request.Builder().url(buffer.toString()).build());
            Response mResponse = call.execute();
            // Only a 2xx response yields a body; other statuses close the response and return
            // null, as do exceptions, including a cancel from stopHttpGet.
            if (mResponse != null && mResponse.isSuccessful()) {
                response =  mResponse.body().string();
                System.out.println("response:" + response);
            } else if (mResponse != null) {
                mResponse.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    public void stopHttpGet() {
        if (call != null) {
            call.cancel();
        }
    }

    String getVersionName(Context context) {
        // Kept only when the package lookup fails.
        String versionName = "1.0.0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }


    String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Yields null when the Wi-Fi service or its connection info is unavailable.
        WifiInfo wifiInfo = wifiManager == null?null:wifiManager.getConnectionInfo();
        String macAddr = null;
        if (wifiInfo != null) {
            macAddr = wifiInfo.getMacAddress();
        }
        return macAddr;
    }


}
