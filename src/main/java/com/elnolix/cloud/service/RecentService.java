/*
 * Forwards each recent-files call to the shared native API singleton, passing paging arguments
 * through unchanged. It keeps no state, so results and status codes come straight from the native
 * layer.
 */
package com.elnolix.cloud.service;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IRecentService;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFileRecord;
import com.zenribex.dmcsdk.model.DMFileRecordPage;
import com.zenribex.dmcsdk.model.DMUserInfoResult;

public class RecentService implements IRecentService {

    @Override
    public DMFileRecordPage getFileRecordPage(int pageIndex, int pageSize, int type) {
        return DMNativeAPIs.getInstance().nativeGetFileRecordPage(pageIndex, pageSize, type);
    }


    @Override
    public DMFilePage getAggregationPage(int pageIndex, int pageSize, int type) {
        return DMNativeAPIs.getInstance().nativeGetAggregationPage(pageIndex, pageSize, type);
    }

    @Override
    public int hideFileRecord(DMFileRecord dmFileRecord) {
        // Only the record's log, user and bucket ids reach the native call, and a null record
        // throws here.
        return DMNativeAPIs.getInstance().nativeHideFileRecord(dmFileRecord.getLogId(), dmFileRecord.getUserId(), dmFileRecord.getBucketId());
    }

    @Override
    public DMUserInfoResult getDeviceUserInfos() {
        return DMNativeAPIs.getInstance().nativeGetDeviceUsers();
    }


}
