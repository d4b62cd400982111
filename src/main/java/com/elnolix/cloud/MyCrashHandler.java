/*
 * Replaces the process-wide default uncaught-exception handler so that a crash shows a toast,
 * writes the stack trace to a log file on external storage, then relaunches the app and kills the
 * current process. init must run first: it stores the Context that the toast and the restart use,
 * and it saves the handler being replaced. uncaughtException goes through handleException, which
 * starts the toast thread and writes the file on the crashing thread. It then waits three seconds
 * and calls restartApp, and the saved handler is reached only when the exception is null.
 */
package com.elnolix.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 自定义异常类 保存崩溃日志并延迟重启APP
 **/
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    //上下文
    private Context mContext;
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //CrashHandler实例
    private volatile static MyCrashHandler myCrashHandler;

    //1.私有化构造方法
    private MyCrashHandler() {
    }

    // 单例模式
    public static MyCrashHandler getInstance() {
        // 2.判断instance是否存在，存在直接返回，不存在进入同步代码块
        if (myCrashHandler == null) {
            // 3.同步代码块，保证只创建一个ExceptionCrashHandler实例
            synchronized (MyCrashHandler.class) {
                if (myCrashHandler == null) {
                    myCrashHandler = new MyCrashHandler();
                }
            }
        }
        // 4.返回实例对象
        return myCrashHandler;
    }

    // 初始化CrashHandler
    public void init(Context application) {
        // The previous handler must be read before this object is installed; reading it afterwards
        // would return this object itself, and delegation in uncaughtException would loop back
        // here.
        mContext = application;
        // 5.获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 6.设置自定义异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
     * thread为出现未捕获异常的线程，ex为未捕获的异常，有了这个ex，我们就可以得到异常信息。
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 7.自定义异常处理，当系统有异常时，优先走这，然后再走系统的
        if (!handleException(ex) && mDefaultHandler != null) {
            //8.是否有系统默认的任务情况，有的话，就交给系统
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // This branch runs for every non-null exception, because handleException returns false
            // only for null. It also runs for null when no previous default handler was saved. The
            // 3 s pause gives the toast thread and the log write time before restart.
            try {
                //9.睡眠3秒，留出代码执行时间
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                XLog.d("MyCrashHandler", "uncaughtException: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                XLog.d("MyCrashHandler", "uncaughtException: " + e.getMessage());
            }
            // 10.重启应用
            restartApp();
        }
    }

    /**
     * 给用户提示，并把错误日志保存到本地
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Looper.loop never returns, so this thread keeps running until restartApp kills the
        // process, while the crashing thread goes on to write the log file.
        new Thread(() -> {
            // 11.Toast 显示需要出现在一个线程的消息队列中
            Looper.prepare();
            ToastUtil.showToast(mContext, "很抱歉，程序出现异常，即将退出");
            Looper.loop();
        }).start();

        //12.将错误日志保存到本地
        saveCrashInfoToFile(ex);
        // True is returned even when the storage is not mounted or the write below fails, so the
        // restart path runs regardless of whether a report was saved.
        return true;
    }

    /**
     * 重启APP
     */
    public void restartApp() {
        // 13.获取启动APP的Intent
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // 14.重启
        mContext.startActivity(intent);
        // 15.杀死这个APP
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * The whole report is built in memory first. printStackTrace already includes the Caused by
     * sections, and the loop then prints each cause again as its own trace, so an exception with
     * two nested causes yields three traces in the file.
     */
    private void saveCrashInfoToFile(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        //文件日志名称
        String fileName = "crash_" + timeStampDate() + ".log";

        // File names have the form crash_yyyy-MM-dd_HH_mm_ss.log, with underscores instead of
        // colons in the time. When external storage is not mounted nothing is written, and the
        // report built above is dropped.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //日志存储文件根目录
            String logDir = Environment.getExternalStorageDirectory().getPath() + "/ELNOLIX_LOG/";
            File fileDir = new File(logDir);
            // mkdir creates one level only, so ELNOLIX_LOG must be created before Report/ below it.
            if (!fileDir.exists() && fileDir.mkdir()) {
                XLog.d("MyCrashHandler", "save path mk success");
            }

            String logPath = logDir + "Report/";
            Log.d("MyCrashHandler", "save logPath: " + logPath);

            fileDir = new File(logPath);
            if (!fileDir.exists() && fileDir.mkdir()) {
                XLog.d("MyCrashHandler", "save logpath mk success");
            }
            try {
                // FileOutputStream truncates an existing file of the same name, so two crashes
                // within the same second keep only the later report; getBytes uses the platform
                // default charset.
                FileOutputStream fos = new FileOutputStream(logPath + fileName);
                String str = writer.toString();
                XLog.d("MyCrashHandler", "save crash info:" + str);
                fos.write(str.getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("MyCrashHandler", "saveCrashInfoToFile1: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MyCrashHandler", "saveCrashInfoToFile2: " + e.getMessage());
            }
        }
    }

    //获取系统时间
    public String timeStampDate() {
        // The time is formatted in the device's default time zone with one-second resolution.
        long lastTime = System.currentTimeMillis();
        //Date对象
        java.util.Date dateOld = new Date(lastTime);
        //时间转字符串
        SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        //字符串类型转换
        String dateStrNew = sdfNew.format(dateOld);
        return dateStrNew;
    }
}
