/*
 * Downloads the file at the URL passed as the first execute argument into a folder on external
 * storage, while a progress dialog shows the percent done and its left button stops the task.
 * onPreExecute builds and shows the dialog. doInBackground opens the connection, recreates the
 * target file, copies the data in 1024-byte chunks and publishes the percent each time it changes.
 * onProgressUpdate passes that percent to the dialog. onPostExecute dismisses the dialog and
 * reports to the listener, deleting the file on failure. The connection field is shared between
 * the worker thread and stopTask, which disconnects it after cancelling.
 */
package com.elnolix.appupgrade.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.elnolix.appupgrade.R;
import com.elnolix.appupgrade.dialog.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载AsyncTask
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Called on the main thread: path is the saved file on success, null on failure or cancel.
     */
    public static interface DownloadListener {
        void onDownloadEnd(boolean success, String path);
    }

    private Context context;
    private MyProgressDialog pd;
    private DownloadListener mDownloadListener;
    /**
     * Set in doInBackground only once the target name is known, so it stays null if the URL or
     * connection fails first.
     */
    private String pathName;

    public DownloadTask(Context context, DownloadListener downloadListener) {
        this.context = context;
        this.mDownloadListener = downloadListener;
    }

    // 在执行实际的后台操作前，被UI 线程调用。可以在该方法中做一些准备工作，如在界面上显示一个进度条等
    @Override
    protected void onPreExecute() {
        // 初始化等待窗口
        CreateProgressWindow();
    }


    boolean isFirst = true;

    // 执行异步任务的主体方法，子线程中运行，可以调用publishProgress()方法更新实时的任务进度
    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        try {
            String urlPath = params[0].trim();
            String fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(30 * 1000);
            input = conn.getInputStream();
            // Content length is -1 when the server does not send one, and the percent below is
            // divided by this value.
            mFileSize = conn.getContentLength();

            File file = new File(OTAUPGRADE_FILEPATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            pathName = OTAUPGRADE_FILEPATH + File.separator + fileName;
            File newFile = new File(pathName);
            // Any earlier file with the same name is replaced rather than appended to.
            if (newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();

            output = new FileOutputStream(newFile);
            byte data[] = new byte[1024];
            long total = 0;
            long rate = 0;
            long lastRate = 0;
            int count = 0;
            // The cancel flag is checked before every read, so stopTask ends the copy after the
            // current chunk at the latest.
            while (!isCancelled() && (count = input.read(data)) != -1) {
                output.write(data, 0, count);
                total += count;
                // Integer percent: 5120 of 10240 bytes gives 50; a zero length throws here, and
                // the generic catch turns that into a failed result.
                rate = (total * 100) / mFileSize;
                // Publishing only on a change keeps main-thread updates to one per whole percent,
                // not one per chunk.
                if (rate != lastRate) {
                    //调用该方法后，onProgressUpdate()将会被执行
                    publishProgress((int) rate);
                    lastRate = rate;
                }
            }
            output.flush();
            // Also reached when the loop stopped because of cancel, but then onCancelled runs
            // instead of onPostExecute.
            result = true;

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // 其他异常视为下载失败
        } finally {
            // Runs on success and on every caught failure, so the connection is released either
            // way.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }

        return result;
    }

    // 在主线程中运行，当后台任务的执行进度发生改变时会被调用
    @Override
    protected void onProgressUpdate(Integer... values) {
        // The dialog is created in onPreExecute, which always runs before any progress update.
        pd.setProgress(values[0]);
    }

    // 当执行完后台操作后，该方法将会被调用，执行结果作为该方法的参数
    @Override
    protected void onPostExecute(Boolean result) {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        if (result) {
            mDownloadListener.onDownloadEnd(true, pathName);
        } else {
            mDownloadListener.onDownloadEnd(false, null);
            // Removes a partly written file so a failed download leaves nothing behind.
            if (pathName != null) {
                File file = new File(pathName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }


    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute after a cancel; the file is not deleted on this path.
        mDownloadListener.onDownloadEnd(false, null);
    }

    /**
     * 停止当前任务
     */
    public void stopTask() {
        // Only a running task is cancelled; cancel(true) also interrupts the worker thread.
        if (AsyncTask.Status.RUNNING == this.getStatus()) {
            cancel(true);
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
    }

    protected void CreateProgressWindow() {
        pd = new MyProgressDialog(context);
        pd.getTitleLinearLayout().setVisibility(View.GONE);
        pd.setMessage(context.getString(R.string.DM_Setting_Upgrade_Downloading));
        // Set so the dialog closes when its button is clicked.
        pd.setClickButtonDismiss(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setLeftBtn(context.getString(R.string.DM_Update_No),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button stops the download, and the listener then gets a failure
                        // through onCancelled.
                        stopTask();
                    }
                });
        pd.show();
    }

    /**
     * Fixed at class load from the external storage root, as an "AirDisk" folder there.
     */
    public static final String OTAUPGRADE_FILEPATH = Environment.getExternalStorageDirectory() + File.separator + "AirDisk";
    private long mFileSize;
    private OutputStream output = null;
    private InputStream input = null;
    private HttpURLConnection conn = null;
}
