/*
 * Downloads one URL into a file with a shared OkHttp client and reports progress, success or
 * failure through OnDownloadListener. download enqueues the request asynchronously and keeps the
 * call in mCall so cancel can stop it. The response is streamed to disk on OkHttp's background
 * thread, so the listener methods run there and not on the caller's thread.
 */
package com.elnolix.cloud.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * Holds only the latest call; starting a second download replaces it, so cancel then reaches
     * only the newer one.
     */
    private Call mCall;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url              下载连接
     * @param destFileDir      下载的文件储存目录
     * @param destFileName     下载文件名称
     * @param onDownloadListener 下载监听
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener onDownloadListener) {


        // 请求不经压缩的原始数据
        Request request = new Request.Builder().addHeader("Accept-Encoding", "identity").url(url).build();
        mCall =  okHttpClient.newCall(request);
        mCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                onDownloadListener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                int len = 0;
                // 储存下载文件的目录
                File dir = new File(destFileDir);
                // The directory is created even when the response later turns out to be an HTTP
                // error.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File destFile = new File(dir,destFileName);
                InputStream inputStream= null;
                long total;
                long sum=0;
                FileOutputStream outputStream=null;


                try {
                    inputStream = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, which turns off
                    // progress reporting in the loop below.
                    total = response.body().contentLength();
                    // A non-2xx status is reported as a failure before the file is opened, so an
                    // existing file of that name is left untouched; otherwise FileOutputStream
                    // truncates and overwrites it.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }


                    outputStream = new FileOutputStream(destFile);

                    // Copies in 2048-byte chunks and reports after each chunk when the length is
                    // known, so onDownloading may repeat the same value.
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // For example, 4096 of 10000 bytes gives 0.4096 * 100 = 40.96, which
                            // is cast down to 40; the value reaches 100 only once sum equals
                            // total.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            onDownloadListener.onDownloading(progress);
                        }
                    }
                    outputStream.flush();
                    // Runs after flush but before the streams are closed in finally; if the
                    // listener throws here, the catch also reports the same download as failed.
                    onDownloadListener.onDownloadSuccess(destFile);
                } catch (Exception e) {
                    onDownloadListener.onDownloadFailed(e);
                }finally {
                    // Errors while closing are ignored, since the outcome has already been
                    // reported.
                    try {
                        if (inputStream != null){
                            inputStream.close();
                        }
                        if (outputStream != null){
                            outputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public void cancel(){
        if (mCall != null){
            mCall.cancel();
        }
    }



    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
