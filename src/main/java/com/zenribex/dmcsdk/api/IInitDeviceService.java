/*
 * Declares reading the device's status and starting a DMInitTask, neither through a listener.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DeviceStatus;

/**
 * 设备初始化服务
 */
public interface IInitDeviceService {

    DeviceStatus getDeviceStatus();

    void startTask(DMInitTask task);
}
