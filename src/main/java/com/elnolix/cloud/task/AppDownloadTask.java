/*
 * Downloads one URL into the app's external cache directory on a background thread and reports
 * whole-percent progress and the outcome to a DownloadListener. doInBackground streams the body to
 * a file named after the last URL segment. onPostExecute or onCancelled then hands back the saved
 * path or deletes the partial file. stopTask cancels a running download and drops the connection.
 */
package com.elnolix.cloud.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppDownloadTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private OutputStream output = null;                                                     //写入到文件
    private InputStream input = null;                                                       //得到的网络流
    private HttpURLConnection conn = null;                                                  //网络链接的连接类
    /**
     * The server-reported length, or -1 when the response gives none.
     */
    private long mFileSize;
    private DownloadListener mDownloadListener;
    /**
     * Set only once the connection is open, so it stays null if the download fails earlier.
     */
    private String pathName;

    public AppDownloadTask(Context ctx, DownloadListener downloaderListener) {
        context = ctx;
        mDownloadListener = downloaderListener;
    }


    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        try {
            String WebAddress = params[0].trim();                                               //下载文件的地址
            // Everything after the last slash, so a URL ending in a slash gives an empty name.
            String FileName = WebAddress.substring(WebAddress.lastIndexOf("/") + 1);        //获取文件名
            // A null cache directory throws here and is caught by the outer handler, so the task
            // simply returns false.
            String CacheFilePath = context.getExternalCacheDir().getPath();                  //缓存文件夹
            URL url;
            try {
                url = new URL(WebAddress);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(1 * 60 * 1000);
                conn.setReadTimeout(30 * 1000);                                                //超时时间
                input = conn.getInputStream();                                                  //打开网络链接
                mFileSize = conn.getContentLength();                                              //通过连接获取文件大小

                File finder = new File(CacheFilePath);
                if (!finder.exists()) {
                    finder.mkdirs();
                }
                pathName = CacheFilePath + File.separator + FileName;

                File file = new File(pathName);
                // Any earlier file with the same name is replaced, not appended to.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                output = new FileOutputStream(file);                         //打开文件输出流
                byte[] buffer = new byte[1024];
                long downLoadLength = 0;
                long progress = 0;
                int len = 0;
                while ((len = input.read(buffer)) != -1) {              //通过循环不断写入buffer
                    output.write(buffer, 0, len);
                    downLoadLength += len;
                    // With a 2048-byte file, the first 1024-byte read gives 1024*100/2048 = 50.
                    // When the size is unknown, the last value is kept, so no progress is sent.
                    long current = mFileSize > 0 ? downLoadLength * 100 / mFileSize : progress;
                    // Publishes only when the whole percent changes, not on every chunk.
                    if (progress != current) {
                        publishProgress((int) current);
                        progress = current;
                    }

                }
                output.flush();
                result = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure, so the file stream and connection are released either
            // way.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                output = null;
            }
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        return result;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mDownloadListener.onProgressChange(values[0]);

    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The listener gets the path only when the copy loop ran to the end of the stream.
        if (result) {
            mDownloadListener.onDownloadEnd(true,pathName);
        } else {
            mDownloadListener.onDownloadEnd(false,null);
            // A failed run leaves a partial file behind, and it is removed here.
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
        // After cancel, AsyncTask calls this instead of onPostExecute, so the listener must be
        // told and the partial file removed here too.
        mDownloadListener.onDownloadEnd(false,null);
        if (pathName != null) {
            File file = new File(pathName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void stopTask() {
        if (getStatus() == Status.RUNNING) {
            cancel(true);
            // Reads the field once, because the background thread's finally block may set it to
            // null at the same time.
            HttpURLConnection c = conn;
            if (c != null) {
                // Disconnecting unblocks a read that cancel's thread interrupt alone may not stop.
                c.disconnect();
                conn = null;
            }
        }
    }


    //------------定义下载的回调接口------------
    public interface DownloadListener {
        void onProgressChange(int progress);            //返回百分比的进度
        void onDownloadEnd(boolean result,String path);                  //返回结果
    }

}
