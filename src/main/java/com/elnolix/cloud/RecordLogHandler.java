/*
 * Captures this process's logcat output into timestamped files under an ELNOLIX_LOG directory.
 * getInstance builds one instance from the first Context it receives. The constructor checks
 * storage permissions, chooses external or internal storage for the directory, and prunes an
 * existing directory down to its four newest files. start launches a LogDumper thread that runs a
 * logcat command and appends each non-empty line, prefixed with the current time, to a new file.
 * The thread stops when stop is called, the stream ends, or the file passes MAX_LENGTH. Without
 * both storage permissions init sets no directory, and start and stop return early.
 */
package com.elnolix.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 用于捕获当前需求的日志信息
 */
public class RecordLogHandler {

    /**
     * Assigned once by getInstance without locking and never reset.
     */
    private static RecordLogHandler INSTANCE;

    /**
     * Non-null from start until stop; stop drops it so the next start builds a new thread and a
     * new file.
     */
    private LogDumper mLogDumper = null;
    /**
     * Read when start first builds a LogDumper, where it becomes the number in the grep filter.
     */
    private int mPId;

    /**
     * 日志存储目录
     */
    public static String PATH_LOGCAT;

    /**
     * 单个文件的最大长度
     */
    public static final long MAX_LENGTH = 1024 * 1024 * 50;
    /**
     * 日志文件总量
     */
    public static final int maxNumberLog = 5;


    /**
     * 初始化数据
     *
     * @param context
     */
    private RecordLogHandler(Context context) {
        init(context);
        mPId = android.os.Process.myPid();

    }

    /**
     * Set by init and checked by start and stop; when false, PATH_LOGCAT was never set, so both
     * return before touching LogDumper.
     */
    boolean hasPermissions = false;

    public void init(Context context) {
        hasPermissions = hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasPermissions) {
            return;
        }


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PATH_LOGCAT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ELNOLIX_LOG";
        } else {// 如果SD卡不存在或无法使用，则使用内部存储路径
            PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + "ELNOLIX_LOG";
        }
        File file = new File(PATH_LOGCAT);
        // Pruning runs only on a directory that already existed, and before start creates its new
        // log file, so the file being written is never among those deleted.
        if(!file.exists()){
            file.mkdirs();
        }else {

            LruDeleteAllFiles(file);
        }



    }


    /**
     * 判断是否有指定的权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return true 有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断多个权限是否都有
     *
     * @param context
     * @param permissions 多个权限
     * @return 有一个没有，那么就false，全有才true
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        // Stops at the first permission not granted. An empty list skips the loop and returns
        // true, and the initial false is never returned as such.
        boolean result = false;
        for (String permission : permissions) {
            result = hasPermission(context, permission);
            if (!result) {
                return result;
            }
        }
        return true;

    }




    /**
     * Orders nulls first, then files before directories, and files newest first. For file1
     * modified at 100 ms and file2 at 200 ms, compare returns 1, so file2 sorts ahead. Two
     * directories compare equal and keep their listed order, because Collections.sort is stable.
     */
    public static Comparator<File> FileComparator =new Comparator<File>(){
        public int compare(File file1, File file2) {

            if(file1 == null || file2 == null)
                return file1==null?-1:1;

            if(file1.isDirectory() || file2.isDirectory()){
                if (file1.isDirectory() && file2.isDirectory()) {
                    // 都是文件夹
                    return 0;
                } else if (!file1.isDirectory() && file2.isDirectory()) {
                    // 文件排在文件夹之前
                    return -1;
                } else {
                    return 1;
                }
            }

            long secont = file2.lastModified();
            long first = file1.lastModified();
            if (secont > first) {
                // 按时间排序
                return 1;
            } else if (secont == first) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    /**
     * 保留最新的4个日志文件，删除其余文件和文件夹
     * @param file 日志目录
     */
     void LruDeleteAllFiles(File file) {
        File[] files = file.listFiles();
        if (files != null && files.length > 4){
            // Arrays.asList is backed by the array, so the sort reorders it in place, and every
            // entry from index 4 on is deleted. Because directories sort after files, six files
            // and one folder lose the two oldest files and the folder, keeping the four newest
            // files.
            List<File> fileList = Arrays.asList(files);
            Collections.sort(fileList, FileComparator);

            for (int i = 4; i < fileList.size(); i++) {
                File file1 = fileList.get(i);
                if (file1.isDirectory()) {
                    // The directory is emptied first because File.delete does not remove a
                    // directory that still has entries.
                    deleteAllFiles(file1);
                    try {
                        file1.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (file1.exists()) {
                        try {
                            file1.delete();
                        } catch (Exception e) {
                        }
                    }
                }


            }

        }

    }

    /**
     * 递归删除整个文档所有文件
     * @param file 需要删除的文档
     */
    static void deleteAllFiles(File file) {
        // listFiles returns null for a path that is not a readable directory, which ends the
        // recursion there. Children are removed depth first, so each subfolder is empty when its
        // own delete runs; the folder passed in is emptied but left for the caller to delete.
        File[] files = file.listFiles();
        if (files == null) return;

        for (File f : files) {
            if (f.isDirectory())//检查此路径名的文件是否是一个目录(文件夹)
            {
                deleteAllFiles(f);//递归删除目录中的子目录下
                try {
                    f.delete();
                } catch (Exception e) {
                }
            } else {
                if (f.exists()) {//检查此路径名的文件是否存在
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * The Context is used only on the first call; later calls ignore their argument and return the
     * existing object. Permissions are therefore checked only once, and a grant made later is not
     * seen.
     */
    public static RecordLogHandler getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RecordLogHandler(context);
        }
        return INSTANCE;
    }

    /**
     * 开启当前的日志收集
     */
    public void start() {

        Log.d("record"," step1");
        if(!hasPermissions){

            return;
        }
        Log.d("record"," step2");
        // A LogDumper is a Thread and can be started only once, so start must not be called again
        // before stop has cleared it.
        if (mLogDumper == null)
            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
        mLogDumper.start();
    }

    /**
     * 停止当前的日志收集
     */
    public void stop() {
        Log.d("record"," step1");
        if(!hasPermissions){

            return;
        }
        Log.d("record"," step2");
        // stopLogs only sets the flag. The thread sees it after its next readLine returns, so it
        // may stay blocked until logcat prints another line, and it closes the file itself in the
        // finally block of run.
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    /**
     * 日志内容加载线程
     */
    private class LogDumper extends Thread {

        private String mPID;
        private Process logcatProc;
        private BufferedReader mReader = null;
        /**
         * volatile so the false written by stopLogs on the caller's thread is seen by the reading
         * loop.
         */
        private volatile boolean mRunning = true;
        String cmds = null;
        private FileOutputStream out = null;
        File mFile;

        public LogDumper(String pid, String dir) {
            mPID = pid;
            try {
                String dataEN = getDateEN();
                // Colons become dashes, so a time of 10:05:30 appears as 10-05-30 in the name; the
                // space between date and time is kept.
                dataEN=dataEN.replace(":", "-");
                mFile = new File(dir, "lexarlog-" + dataEN + ".log");

                if (!mFile.exists()) {
                    mFile.createNewFile();
                }
                // FileOutputStream truncates the file. If opening fails, the exception is only
                // printed and out stays null, so run still reads logcat but writes nothing.
                out = new FileOutputStream(mFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // debug 以上级别，只保留本进程的日志
            cmds = "logcat *:d | grep \"(" + mPID + ")\"";

        }

        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;
                // The flag is checked again after readLine because the read can block for a long
                // time while stop is being called.
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    // FileOutputStream is unbuffered, so length reflects every line written so
                    // far. The check comes before each write, so a file can end up to one line
                    // over MAX_LENGTH (50 × 1024 × 1024 = 52,428,800 bytes), and reaching it ends
                    // the whole thread.
                    if (mFile.length() > MAX_LENGTH) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (out != null) {
                        line = RecordLogHandler.getDateEN() + "  " + line + "\n";
                        out.write(line.getBytes());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Destroying the process stops logcat output before the reader and file are
                // closed; this runs on every exit path, including stop, end of stream and
                // exceptions.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    out = null;
                }

            }
        }

    }

    /**
     * Returns only the date part, yyyy-MM-dd, in the default time zone.
     */
    public static String getFileName() {


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long lastTime = System.currentTimeMillis();
        Date curDate = new Date(lastTime);
        String str = format.format(curDate);
        return str;
    }
    public static String getDateEN(){


        // Uses one-second resolution and serves both the file name and each line's prefix, so all
        // lines read within the same second share a timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lastTime = System.currentTimeMillis();
        Date curDate = new Date(lastTime);
        String str = format.format(curDate);
        return str;

    }
}
