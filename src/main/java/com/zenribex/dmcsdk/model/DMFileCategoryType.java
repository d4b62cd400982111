/*
 * File categories whose ordinal positions are the integers shared with native code, which is how
 * DMFile.setType maps ints. Reordering or inserting values changes that mapping.
 */
package com.zenribex.dmcsdk.model;

public enum DMFileCategoryType {
    E_OTHER_CATEGORY, //注意：整形与C++对应
    E_VIDEO_CATEGORY,
    E_MUSIC_CATEGORY,
    E_PICTURE_CATEGORY,
    E_BOOK_CATEGORY,
    E_EXE_CATEGORY,
    E_DIR_CATEGORY,
    E_SOFTWARE_CATEGORY,
    E_ZIP_CATEGORY,
    E_TORRENT_CATEGORY,
    E_APPLICATION_CATEGORY,
    E_DISK_CATEGORY,
    E_ENCRYPTION_DISK_CATEGORY,
    /*我的空间*/
    E_MY_SPACE_CATEGORY,
    /*我的收藏*/
    E_FAVORITE,
    /** 加密空间*/
    E_ENCRYPTION_SPACE,
    /** 备份文件夹 */
    E_BACKUP_FOLDER,
    /** 标签*/
    E_TAG
}
