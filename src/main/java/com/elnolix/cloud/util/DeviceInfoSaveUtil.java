/*
 * Stores the current device and a list of known devices through SpUtil under two separate keys.
 * The list is kept as JSON, and add and delete each read it back with Gson, change it in memory
 * and write the whole list again. Concurrent updates are therefore not merged. Devices are matched
 * by uuid ignoring case, so both the stored devices and the argument need a non-null uuid.
 */
package com.elnolix.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.DMDevice;

public class DeviceInfoSaveUtil {
    private static final String KEY_DEVICE_LIST = "LOGINED_LIST";
    private static final String KEY_CURRENT_DEVICE = "LOGINED_DEVICE";

    public static void saveCurDevice(Context context, DMDevice dmDevice) {
        SpUtil.saveBean2Sp(context, dmDevice, KEY_CURRENT_DEVICE);
    }

    public static void saveDevices(Context context, List<DMDevice> deviceList) {
        SpUtil.saveList2Sp(context, deviceList, KEY_DEVICE_LIST);
    }

    public static void addDeviceToList(Context context, DMDevice dmDevice) {
        String json = SpUtil.getListFromSp(context, KEY_DEVICE_LIST);

        Gson gson = new Gson();
        // Gson returns null for a null string, which is what the else branch handles when no list
        // has been stored yet.
        List<DMDevice> deviceList = gson.fromJson(json, new TypeToken<List<DMDevice>>() {
        }.getType());

        if (deviceList != null) {
            boolean isDeviceSaved = false;
            for (DMDevice device : deviceList) {
                if (device.getUuid().equalsIgnoreCase(dmDevice.getUuid())) {
                    isDeviceSaved = true;
                    break;
                }
            }
            // A device whose uuid is already stored, e.g. "ab12" against a stored "AB12", is
            // skipped, the stored entry keeps its old fields, and nothing is written.
            if (!isDeviceSaved) {
                deviceList.add(dmDevice);
                SpUtil.saveList2Sp(context, deviceList, KEY_DEVICE_LIST);
            }
        } else {
            deviceList = new ArrayList<>();
            deviceList.add(dmDevice);
            SpUtil.saveList2Sp(context, deviceList, KEY_DEVICE_LIST);
        }
    }

    public static void deleteDeviceAtList(Context context, DMDevice dmDevice) {
        String json = SpUtil.getListFromSp(context, KEY_DEVICE_LIST);

        Gson gson = new Gson();
        List<DMDevice> deviceList = gson.fromJson(json, new TypeToken<List<DMDevice>>() {
        }.getType());

        if (deviceList != null) {
            boolean isDeviceSaved = false;
            // Only the first matching entry is removed; if none matches, or nothing is stored, the
            // list is not rewritten.
            int deleteIndex = 0;
            for (DMDevice device : deviceList) {
                if (device.getUuid().equalsIgnoreCase(dmDevice.getUuid())) {
                    deleteIndex = deviceList.indexOf(device);
                    isDeviceSaved = true;
                    break;
                }
            }
            if (isDeviceSaved) {
                deviceList.remove(deleteIndex);
                SpUtil.saveList2Sp(context, deviceList, KEY_DEVICE_LIST);
            }
        }
    }

    public static DMDevice getCurDevice(Context context) {
        return (DMDevice) SpUtil.getBeanFromSp(context, KEY_CURRENT_DEVICE);
    }

    /**
     * Clears the current device by saving null over it; the device list is left as it is.
     */
    public static void deleteCurDevice(Context context) {
        saveCurDevice(context, null);
    }

    /**
     * Starts from an empty list so callers get a list rather than null when nothing is stored.
     */
    public static List<DMDevice> getSavedDevices(Context context) {
        List<DMDevice> deviceList = new ArrayList<>();
        String json = SpUtil.getListFromSp(context, KEY_DEVICE_LIST);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            deviceList = gson.fromJson(json, new TypeToken<List<DMDevice>>() {
            }.getType());
        }
        return deviceList;
    }
}
