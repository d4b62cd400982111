package com.elnolix.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.elnolix.network.api.base.LanApi;

public class ServerProperty {
    public static final String APPSECRED = "YOUR_APP_SECRET";
    public static final String sAPPID = "YOUR_APP_ID";
    /**
     * Both base URLs read the same system property with the same default, and they stay non-final
     * so they can be reassigned at runtime.
     */
    public static String APPS_BASE_URL = System.getProperty("elnolix.cloud.url", "https://apps.vendor.example/");
    public static String APP_BASE_URL = System.getProperty("elnolix.cloud.url", "https://apps.vendor.example/");
    private static int sTransferPort = 23720;
    private static String sHOST;
    private static JsonObject sDeviceSupportJson;
    public static ServerProperty.HttpErrorListener errorListener;

    public ServerProperty() {
    }

    public static String getHost() {
        Log.i("ServerProperty", "GET HOST : " + sHOST);
        // isEmpty covers both null (never set) and "", so callers always get a non-empty host.
        if (TextUtils.isEmpty(sHOST)) {
            return "127.0.0.1:8082";
        }
        return sHOST;
    }

    public static void setHost(String host, int port) {
        Log.i("ServerProperty", "SET HOST : " + host + "  port : " + port);
        if (host.contains("127.0.0.1") && !host.contains(":" + port)) {
            sHOST = host + ":" + port;
        }else {
            sHOST = host;
        }
        LanApi.getInstance().setBaseUrl("http://" + sHOST);
    }

    public static String getTransferHost() {
        String ip = null;
        int port = 0;
        if (TextUtils.isEmpty(ip)) {
            ip = "127.0.0.1";
            port = sTransferPort;
        }
        return "http://" + ip + ":" + port;
    }

    public static void setTransferPort(int port) {
        Log.d("TRANSFER", " TRANSFER_PORT : " + port);
        sTransferPort = port;
    }

    public static ServerProperty.HttpErrorListener getErrorListener() {
        return errorListener;
    }

    public static void setErrorListener(ServerProperty.HttpErrorListener errorListener) {
        ServerProperty.errorListener = errorListener;
    }

    public static JsonObject getDeviceSupportJson() {
        return sDeviceSupportJson;
    }

    public static void setDeviceSupportJson(JsonObject deviceSupportJson) {
        sDeviceSupportJson = deviceSupportJson;
    }

    public interface HttpErrorListener {
        void onGetErrorCode(int errorCode);
    }
}
