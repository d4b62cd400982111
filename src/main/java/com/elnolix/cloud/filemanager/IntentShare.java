/*
 * Builds an ACTION_SEND intent for a local file path and opens the system app chooser for it. Both
 * overloads take the MIME type from FileUtil.getMIMEType, put the URI from FileUtil.getConfigUir
 * into EXTRA_STREAM and grant read and write URI permission. They differ only in where the chooser
 * title comes from.
 */
package com.elnolix.cloud.filemanager;

import android.content.Context;
import android.content.Intent;

import com.elnolix.cloud.R;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;

public class IntentShare {

    public static final int VIDEO = 0;
    public static final int IMAGE = 1;
    public static final int TEXT = 2;
    public static final int MUSIC = 3;
    public static final int OTHER = 4;

    /**
     * The chooser title comes from the DM_Task_Send string resource.
     */
    public static void shareFile(Context context, String path, int type) {
        Intent intentShare = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
        intentShare.setType(FileUtil.getMIMEType(path));// 分享发送的数据类型
        intentShare.putExtra(Intent.EXTRA_STREAM, FileUtil.getConfigUir(context, new File(path), intentShare)); // 分享的内容
        // setFlags replaces, rather than adds to, whatever flags the intent already carries,
        // including any set on it during getConfigUir, which receives this same intent.
        intentShare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intentShare, context.getString(R.string.DM_Task_Send)));// 目标应用选择对话框的标题
    }

    /**
     * Builds the same intent as the overload above, but the chooser shows the caller's title
     * exactly as given.
     */
    public static void shareFile(Context context, String path, String title) {
        Intent intentShare = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
        intentShare.setType(FileUtil.getMIMEType(path));// 分享发送的数据类型
        intentShare.putExtra(Intent.EXTRA_STREAM, FileUtil.getConfigUir(context, new File(path), intentShare)); // 分享的内容
        intentShare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intentShare, title));// 目标应用选择对话框的标题
    }
}
