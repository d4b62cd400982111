package com.zenribex.dmcsdk.exception;

/**
 * Thrown when a device service is asked for before the device is connected. Unchecked, so
 * callers may catch it around any connect step.
 */
public class DeviceNotConnectedException extends RuntimeException {
    public DeviceNotConnectedException(String message) {
        super(message);
    }
}
