/*
 * Passes recent-file record queries, aggregation pages, record hiding and device user lookups
 * straight through to DMNativeAPIs. Each call blocks the caller's thread and returns the native
 * result unchanged.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IRecentService;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFileRecord;
import com.zenribex.dmcsdk.model.DMFileRecordPage;
import com.zenribex.dmcsdk.model.DMUserInfoResult;

public class RecentService implements IRecentService {

    @Override
    public DMFileRecordPage getFileRecordPage(int type, int pageIndex, int pageSize) {
        return DMNativeAPIs.getInstance().nativeGetFileRecordPage(type, pageIndex, pageSize);
    }

    @Override
    public DMFilePage getAggregationPage(int type, int pageIndex, int pageSize) {
        return DMNativeAPIs.getInstance().nativeGetAggregationPage(type, pageIndex, pageSize);
    }

    @Override
    public int hideFileRecord(DMFileRecord file) {
        // The record is identified to the native layer by its log ID, user ID and bucket ID
        // together; file must be non-null.
        return DMNativeAPIs.getInstance().
                nativeHideFileRecord(file.getLogId(), file.getUserId(), file.getBucketId());
    }

    @Override
    public DMUserInfoResult getDeviceUserInfos() {
        return DMNativeAPIs.getInstance().nativeGetDeviceUsers();
    }
}
