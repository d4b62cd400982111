package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.RecycleFileCountResult;
import com.zenribex.dmcsdk.model.RecycleFileDelete;
import com.zenribex.dmcsdk.model.RecycleFileInfoResult;
import com.zenribex.dmcsdk.model.RecycleFileRestore;

/**
 * getFileCount and getFilePage return their result directly. The delete, restore, clear and time
 * calls report through a listener.
 */
public interface IRecycleBin {

    /**
     * T is the success payload; it is Integer for delete, restore and clear. In the two time
     * methods the caller picks T, and nothing in the signature ties it to the time value.
     */
    interface RecycleBinListener<T> {
        void onGetSuccess(T t);

        void onGetFailed(int errCode);
    }

	/**
	 * 获取回收站统计信息
	 */
	RecycleFileCountResult getFileCount();

	/**
	 * 获取回收站文件列表
	 * @param fileType
	 * @param start
	 * @param length
	 */
	RecycleFileInfoResult getFilePage(int fileType, int start, int length);

    /**
     * 删除文件
     * @param recycleFileDelete
     * @param fileType
     * @param listener
     */
	void deleteFiles(RecycleFileDelete recycleFileDelete, int fileType, RecycleBinListener<Integer> listener);

    /**
     * 恢复文件
     * @param recycleFileRestore
     * @param fileType
     * @param listener
     */
	void restoreFiles(RecycleFileRestore recycleFileRestore, int fileType, RecycleBinListener<Integer> listener);

    /**
     * 清空一个组的文件
     * @param recycleFileDelete
     * @param listener
     */
    void clear(RecycleFileDelete recycleFileDelete, RecycleBinListener<Integer> listener);

    /**
     * 获取回收站时间
     * @param listener
     * @param <T>
     */
    public <T> void getRecyceleTime(RecycleBinListener<T> listener);

    /**
     * 设置回收站时间
     * @param time
     * @param listener
     * @param <T>
     */
    public <T> void setRecycleTime(long time, RecycleBinListener<T> listener);

}
