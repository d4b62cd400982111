package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * The disks of the device. errorCode is 0 when the list was read.
 */
public class DMStorageInfo {
    public int errorCode;
    private List<DMStorage> storages;

    public DMStorageInfo(List<DMStorage> storages) {
        this.storages = storages;
    }

    public List<DMStorage> getStorages() {
        return storages;
    }
}
