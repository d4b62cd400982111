package com.zenribex.dmcsdk.ptp;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.ptp.model.ObjectInfo;

import java.io.InputStream;
import java.util.List;

/**
 * A PTP camera attached to the device, as DMCSDK.getCamera() hands it out. Objects are addressed by
 * their numeric PTP handle; every answer comes back through a listener, possibly on another thread.
 */
public interface Camera {

    interface StorageInfoListener {
        void onAllStorageFound(List<DMFile> storages);

        void onCameraFilesRetrieved(List<DMFile> files);
    }

    interface RetrieveImageListener {
        void onImageRetrieved(int objectHandle, InputStream inputStream);
    }

    interface RetrieveImageInfoListener {
        void onImageInfoRetrieved(int objectHandle, ObjectInfo objectInfo, byte[] thumb);
    }

    interface RetrieveImageThumbListener {
        void onImageThumbRetrieved(int objectHandle, byte[] thumb);
    }

    interface DeleteImageListener {
        void onImageDeleted(boolean deleted);
    }

    String getDeviceName();

    void retrieveStorages(StorageInfoListener listener);

    void retrieveImageHandles(StorageInfoListener listener, int storageId, int objectFormat);

    void retrieveImageInfo(RetrieveImageInfoListener listener, int objectHandle);

    void retrieveImage(RetrieveImageListener listener, int objectHandle);

    void retrieveThumb(RetrieveImageThumbListener listener, int objectHandle);

    void deleteImageHandles(DeleteImageListener listener, int objectHandle, int page);
}
