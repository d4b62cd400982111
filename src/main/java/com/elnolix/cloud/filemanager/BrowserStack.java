/*
 * Keeps a history of BrowserRecord entries in one ArrayList used as a stack, with the end of the
 * list as the top. The add methods push, getLast reads the top and removeLast pops it, and
 * removeUp drops the entry just beneath the top. Callers get the live list through getStackTrace.
 * Reads and removals return null instead of throwing when the stack is too short.
 */
package com.elnolix.cloud.filemanager;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.ArrayList;
import java.util.List;

public class BrowserStack {

    /**
     * 浏览记录栈
     */
    private final ArrayList<BrowserRecord> mUdiskStackTrace = new ArrayList<BrowserRecord>();

    /**
     * 目录跳转时记录栈中添加记录
     */
    public void addBrowserRecord(DMFile udiskPath, int selection) {
        // This short form leaves offset and both page counts at 0 and the file list null.
        BrowserRecord record = new BrowserRecord();
        record.mPath = udiskPath;
        record.mSelection = selection;
        mUdiskStackTrace.add(record);
    }

    public void addBrowserRecord(DMFile udiskPath, int selection, int curPage, int totalPage, List<DMFile> fileList) {
        // Delegates with the offset fixed at 0.
        addBrowserRecord(udiskPath, selection, 0, curPage, totalPage, fileList);
    }

    /**
     * 目录跳转时记录栈中添加记录
     */
    public void addBrowserRecord(DMFile udiskPath, int selection, int offset, int curPage, int totalPage, List<DMFile> fileList) {

        BrowserRecord record = new BrowserRecord();
        record.mPath = udiskPath;
        record.mSelection = selection;
        record.mOffset = offset;
        record.mCurrentPage = curPage;
        record.mTotalPage = totalPage;
        record.mFileList = fileList;

        mUdiskStackTrace.add(record);
    }

    /**
     * 目录跳转时记录栈中移除记录
     *
     * @return 返回移除的浏览记录
     */
    public BrowserRecord removeLastBrowserRecord() {
        if (mUdiskStackTrace.size() > 0) {
            // With three records, index 2 is removed and returned.
            return mUdiskStackTrace.remove(mUdiskStackTrace.size() - 1);
        }
        return null;
    }

    /**
     * 目录跳转时记录栈中移除倒数第二条记录
     *
     * @return 返回移除的浏览记录
     */
    public BrowserRecord removeUpBrowserRecord() {
        if (mUdiskStackTrace.size() > 1) {
            // Needs at least two records: with A, B, C this removes and returns B (index 1),
            // leaving A, C with C still on top.
            return mUdiskStackTrace.remove(mUdiskStackTrace.size() - 2);
        }
        return null;
    }

    /**
     * 目录跳转时记录栈中获取当前目录
     *
     * @return 当前目录
     */
    public DMFile getLastBrowserRecordPath() {
        if (mUdiskStackTrace.size() > 0) {

            BrowserRecord record = mUdiskStackTrace.get(mUdiskStackTrace.size() - 1);

            return record != null ? record.mPath : null;
        }
        return null;
    }

    /**
     * 目录跳转时记录栈中获取栈顶记录
     *
     * @return 栈顶记录
     */
    public BrowserRecord getLastBrowserRecord() {
        if (mUdiskStackTrace.size() > 0) {
            return mUdiskStackTrace.get(mUdiskStackTrace.size() - 1);
        }
        return null;
    }

    /**
     * 目录跳转时清除浏览记录
     */
    public void clearAllBrowserRecord() {
        mUdiskStackTrace.clear();
    }

    /**
     * 获取浏览目录栈跳转记的长度
     *
     * @return 浏览目录栈跳转记的长度
     */
    public int size() {
        return mUdiskStackTrace.size();
    }

    /**
     * 获取浏览目录栈跳转记录
     *
     * @return 浏览目录栈跳转记录
     */
    public List<BrowserRecord> getStackTrace() {
        // Returns the internal list itself, so edits made through it change this stack directly.
        return mUdiskStackTrace;
    }

}
