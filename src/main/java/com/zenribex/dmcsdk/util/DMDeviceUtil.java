/*
 * Finds the device with a given UUID in a list; a null or empty list is logged and gives null, as
 * does a list with no match.
 */
package com.zenribex.dmcsdk.util;

import java.util.List;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.logger.Logger;

public class DMDeviceUtil {
    public static DMDevice isLanContainDevice(List<DMDevice> devices, String uuid){
        if(devices!=null && devices.size()>=1){
            for(DMDevice device:devices){
                if(device.getUuid().equals(uuid)){
                    return device;
                }
            }
        }else{
            Logger.d("isLanContainDevice no device");
            return null;
        }
        return null;
    }
}
