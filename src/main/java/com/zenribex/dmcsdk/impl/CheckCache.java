package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMSortType;

/**
 * Asks the native cache to fill the pages a list shows. The answer arrives later as a
 * CacheCallBackEvent (DMNativeAPIs.onCacheCallBack).
 */
public class CheckCache {

    public static int hasFileList(DMFile dir, int start, int count, DMSortType sortType) {
        return DMNativeAPIs.getInstance().nativeHasFileList(dir, start, count, sortType.ordinal());
    }

    public static int hasDateFileList() {
        return DMNativeAPIs.getInstance().nativeHasDateFileList();
    }
}
