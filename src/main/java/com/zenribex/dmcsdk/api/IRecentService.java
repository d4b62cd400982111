/*
 * Declares blocking calls over recent file records: paged record and aggregation lists by index,
 * size and type, hiding a record, and reading the device's user info.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFileRecord;
import com.zenribex.dmcsdk.model.DMFileRecordPage;
import com.zenribex.dmcsdk.model.DMUserInfoResult;

/**
 * 最近记录服务
 */
public interface IRecentService {

    DMFileRecordPage getFileRecordPage(int pageIndex, int pageSize, int type);

    DMFilePage getAggregationPage(int pageIndex, int pageSize, int type);

    int hideFileRecord(DMFileRecord dmFileRecord);

    DMUserInfoResult getDeviceUserInfos();
}
