package com.elnolix.network.service.lanUrl;

import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.TaskCountResponse;
import com.elnolix.network.beans.transfer.TransferTaskResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 传输任务本地调用接口
 */
public interface ITransfer {

    /**
     * 设置设备信息
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=set_device_info")
    Observable<BaseResponse> setDeviceInfo(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 初始化
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=init")
    Observable<BaseResponse> init(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);

    /**
     * 反初始化
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=deinit")
    Observable<BaseResponse> deinit(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 添加任务
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=add")
    Observable<BaseResponse> addTask(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 获取任务数量
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=get_count")
    Observable<TaskCountResponse> getTaskCount(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 根据类型获取任务数量
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=get_count_by_type")
    Observable<TaskCountResponse> getTaskCountByType(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 停止任务
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=stop")
    Observable<BaseResponse> stop(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);

    /**
     * 开始任务
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=start")
    Observable<BaseResponse> start(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);

    /**
     * 删除任务
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=del")
    Observable<BaseResponse> delete(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);

    /**
     * 获取任务列表
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=get_list")
    Observable<TransferTaskResponse> getList(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


    /**
     * 清空任务列表
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=clear")
    Observable<BaseResponse> clear(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);

    /**
     * 失败重试
     *
     * @param paramsMap
     * @param body
     * @return
     */
    @POST("/middleware/transfer/v1/task?opt=retry")
    Observable<BaseResponse> retryFailed(@HeaderMap Map<String, String> paramsMap, @Body RequestBody body);


}
