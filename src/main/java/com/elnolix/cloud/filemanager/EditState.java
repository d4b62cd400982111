/*
 * Integer constants for the modes that a file list screen can be in.
 */
package com.elnolix.cloud.filemanager;

public interface EditState {
    //正常状态
    int STATE_NORMAL = 1;
    //分享选择状态
    int STATE_SHARE = 2;
    //编辑状态
    int STATE_EDIT = 3;
    //面部归类非编辑模式
    int STATE_HIDE_FACE_GROUP = 4;
}
