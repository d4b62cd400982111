/*
 * Sends the signed-in user's profile and the connected device's details to the Unicorn
 * customer-service SDK, then opens its chat screen. goCustomService reads both from DMCSDK, wraps
 * each field as a key/value JSON object through userInfoDataItem, and passes the array to
 * Unicorn.setUserInfo. The chat screen opens in every callback outcome, so a failed profile upload
 * never keeps the user from support.
 */
package com.elnolix.cloud.util;

import android.content.Context;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.RequestCallback;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceUtil {
    private static CustomServiceUtil instance;

    public static CustomServiceUtil get(){
        if(instance == null){
            instance = new CustomServiceUtil();
        }
        return instance;
    }

    private CustomServiceUtil(){

    }

    public void goCustomService(final Context context) {
        YSFUserInfo userInfo = new YSFUserInfo();
        JSONArray array = new JSONArray();
        // Without a signed-in user, userId stays unset and no profile items are added; the account
        // value from getUser is also sent as mobile_phone.
        if (DMCSDK.getInstance().getCloudUserInfo() != null) {
            userInfo.userId = DMCSDK.getInstance().getCloudUserInfo().getUser();
            array.put(userInfoDataItem("real_name", DMCSDK.getInstance().getCloudUserInfo().getUserNickName()));
            array.put(userInfoDataItem("mobile_phone", DMCSDK.getInstance().getCloudUserInfo().getUser()));
            array.put(userInfoDataItem("avatar", DMCSDK.getInstance().getCloudUserInfo().getUserImage()));
        }
        // Device items are added only while a device is connected, and the fixed platform item is
        // grouped with them, so it is absent when no device is connected.
        if (DMCSDK.getInstance().getConnectingDevice() != null) {
            array.put(userInfoDataItem("device_name", DMCSDK.getInstance().getConnectingDevice().getName()));
            array.put(userInfoDataItem("device_type", DMCSDK.getInstance().getConnectingDevice().getDeviceType()));
            array.put(userInfoDataItem("device_mac", DMCSDK.getInstance().getConnectingDevice().getMac()));
            array.put(userInfoDataItem("phone", "Android"));
        }
        // The data field takes the array as a JSON string such as
        // [{"key":"device_name","value":...}]; when neither block runs it is the empty array [].
        userInfo.data = array.toString();

        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ConsultSource source = new ConsultSource("时光机APP", "帮助与反馈", "custom information string");
                Unicorn.openServiceActivity(context, "在线客服", source);
            }

            @Override
            public void onFailed(int code) {
                XLog.d("setUserInfo onFailed:" + code);
                ConsultSource source = new ConsultSource("时光机APP", "帮助与反馈", "custom information string");
                Unicorn.openServiceActivity(context, "在线客服", source);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                ConsultSource source = new ConsultSource("时光机APP", "帮助与反馈", "custom information string");
                Unicorn.openServiceActivity(context, "在线客服", source);
            }
        });

    }




    /**
     * Builds one {"key":..., "value":...} entry; with org.json, putting a null value removes that
     * mapping, so a missing nickname or image yields an item holding only the key.
     */
    private static JSONObject userInfoDataItem(String key, Object value) {
        JSONObject item = new JSONObject();
        try {
            item.put("key", key);
            item.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }
}
