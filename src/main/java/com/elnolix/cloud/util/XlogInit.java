/*
 * Sets up XLog logging under the tag Cloud at every level. Output always goes to logcat and, when
 * requested, also to date-named files in an ELNOLIX_LOG folder. The file output rolls over by size
 * and cleans up files not modified within the last 48 hours. XLog.init here installs the
 * configuration and printers that later XLog calls use.
 */
package com.elnolix.cloud.util;

import android.content.Context;
import android.os.Environment;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;

public class XlogInit {

    /**
     * This is 48 hours: 1000 * 60 * 60 * 48 = 172,800,000 ms, which still fits in an int before it
     * is widened to long.
     */
    private static final long MAX_TIME = 1000 * 60 * 60 * 48;

    public static void initLocalLog(Context context, boolean saveToFile) {
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)
                .tag("Cloud")
                .build();

        String path;
        // Logs go to ELNOLIX_LOG on external storage when it is mounted, otherwise to the same
        // folder under the app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ELNOLIX_LOG";
        } else {
            path = context.getFilesDir().getAbsolutePath() + File.separator + "ELNOLIX_LOG";
        }

        Printer androidPrinter = new AndroidPrinter(true);
        // The backup strategy gets a size limit of 30 * 1024 * 1024 = 31,457,280 bytes and a
        // backup index limit of 1.
        Printer filePrinter = new FilePrinter.Builder(path)
                .fileNameGenerator(new DateFileNameGenerator())
                .backupStrategy(new FileSizeBackupStrategy2(30 * 1024 * 1024, 1))
                .cleanStrategy(new FileLastModifiedCleanStrategy(MAX_TIME))
                .flattener(new ClassicFlattener())
                .build();
        // When saveToFile is false, only the Android printer reaches XLog, so nothing is written
        // to the log folder.
        if (saveToFile) {
            XLog.init(config, androidPrinter, filePrinter);
        } else {
            XLog.init(config, androidPrinter);
        }
    }
}
