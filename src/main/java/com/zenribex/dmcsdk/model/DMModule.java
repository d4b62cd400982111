package com.zenribex.dmcsdk.model;

/**
 * Optional device features. The ordinal is the module ID passed to nativeIsSupportModule.
 */
public enum DMModule {
    SHARE_SUPPORT_FLAG,
    FACE_SUPPORT_FLAG,
    DATE_SCAN_SUPPORT_FLAG,
    SHARE_GROUP_SUPPORT_FLAG,
    FACE__EVENT_ALBUM_SUPPORT_FLAG,
    CANCEL_USB_BACKUP_SUPPORT_FLAG,
    USB_IMPORT_AND_EXPORT_SUPPORT_FLAG,
    TIME_ZONE_SUPPORT_FLAG,
    TIMER_SWITCH_SUPPORT_FLAG
}
