package com.zenribex.dmcsdk.model;

/**
 * The ordinal is the task type passed to nativeCancelFileTask. The first three follow the types
 * of onProgressCallBack (0 download, 1 upload, 2 copy). Never reorder.
 */
public enum DMTaskType {
    FILE_DOWNLOAD,
    FILE_UPLOAD,
    FILE_COPY,
    FILE_DELETE,
    FILE_GPS_LIST,
    FILE_SEARCH,
    FILE_BACKUP,
    SET_LOG_REPORT,
    SET_RECYCLE_EMPTY,
    ALL_TYPE_TASK
}
