/*
 * Plain mutable holder for one browsing-stack entry: a DMFile path, list position, paging state
 * and cached file list.
 */
package com.elnolix.cloud.filemanager;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.List;

public class BrowserRecord {
    public DMFile mPath;   //浏览的路径
    public int mSelection; //浏览路径中选中的文件在浏览列表中的位置

    public int mOffset;     // 该路径下文件列表在列表中的偏移位置
    public int mCurrentPage; //上次浏览的页码

    public int mTotalPage;    //上次浏览的总页数
    public List<DMFile> mFileList; // 缓存浏览的路径下的文件列表
}
