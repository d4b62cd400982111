/*
 * Makes a 400x400 WEBP thumbnail for an image URL on a background thread and saves it under a
 * thumb_cache directory, unless Glide's disk cache or an earlier thumbnail already has it.
 * doInBackground decides whether any work is needed, loads the bitmap through Glide synchronously
 * and passes it to copyFile. copyFile writes the file and reports the outcome to the optional
 * GlideCacheListener. When reached from doInBackground, listener callbacks run on the worker
 * thread, not in onPostExecute.
 */
package com.elnolix.cloud.ui.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.model.MyGlideCacheKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlideCacheTask extends AsyncTask<String, Void, File> {
    private Context context;
    private File cacheFile;
    private GlideCacheListener listener;
    private String imgUrl;
    private String partKey;

    public GlideCacheTask(Context context, File cacheFile, GlideCacheListener listener) {
        this.context = context;
        // A null cacheFile falls back to the app's external cache directory, which then holds the
        // thumb_cache folder.
        this.cacheFile = cacheFile == null ? context.getExternalCacheDir() : cacheFile;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... params) {
        // Expects exactly two params: the image URL and a suffix appended to the thumbnail's file
        // name.
        imgUrl = params[0];
        partKey = params[1];
        File dirThumb = new File(cacheFile + "/thumb_cache");
        if (!dirThumb.exists()) {
            dirThumb.mkdirs();
        }
        File file = new File(cacheFile + "/thumb_cache" + imgUrl.substring(imgUrl.lastIndexOf("/")) + "-" + partKey);

        // 查询已缓存的缩略图,有则不再进行缓存
        if (DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), 500 * 1024 * 1024).
                get(new MyGlideCacheKey(imgUrl, EmptySignature.obtain())) != null) {
            // Returning null here, or at the existence check below, means nothing is written and
            // no listener callback fires.
            return null;
        }
        if (file.exists())
            return null;

        Bitmap bitmap = null;
        try {
            // The blocking get() works only because this runs off the main thread.
            // DiskCacheStrategy.NONE keeps the 400x400 copy out of Glide's own disk cache.
            bitmap = Glide.with(context)
                    .load(imgUrl)
                    .asBitmap()
                    .override(400, 400)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(400, 400).get();
        } catch (Exception e) {
            if (listener != null)
                listener.error(e);
        }

        if (bitmap != null)
            copyFile(bitmap, file.getAbsolutePath());
        // The file is returned even when loading failed, so it may not exist.
        return file;
    }

    @Override
    protected void onPostExecute(File result) {

    }

    public void copyFile(Bitmap source, String target) {
        FileOutputStream outStream = null;
        try {
            if (source != null) {
                Exception failure = null;
                try {
                    outStream = new FileOutputStream(target);
                    source.compress(Bitmap.CompressFormat.WEBP, 50, outStream);
                    outStream.flush();
                } catch (Exception e) {
                    failure = e;
                    e.printStackTrace();
                } finally {
                    try {
                        if (outStream != null)
                            outStream.close();
                    } catch (IOException e) {
                        // A close failure is reported only when the write itself succeeded, so the
                        // first error is the one passed on.
                        if (failure == null)
                            failure = e;
                        e.printStackTrace();
                    }
                }
                if (failure != null) {
                    // A failed write can leave a partial file, so it is removed before the error
                    // is reported.
                    new File(target).delete();
                    if (listener != null)
                        listener.error(failure);
                } else if (listener != null)
                    listener.success(target);
            } else {
                // A null bitmap also deletes any existing target file, so no stale thumbnail
                // remains.
                File file = new File(target);
                if (file.exists())
                    file.delete();
                if (listener != null)
                    listener.error(new NullPointerException("没有找到源文件"));
            }

        } catch (Exception e) {
            if (listener != null)
                listener.error(e);
            XLog.d("复制文件操作出错");
            e.printStackTrace();
        }

    }
}
