/*
 * Builds file paths for thumbnail cache files under the external cache directory and queues
 * GlideCacheTask jobs on three-thread pools. The pools are kept in a static list. cacheImage
 * reuses the newest pool unless it has been shut down, and otherwise adds a new one. The batch
 * methods queue their files and then shut that pool, so the queued tasks finish while the next
 * call gets a fresh pool. closeExectorPool stops every pool at once and empties the list.
 */
package com.elnolix.cloud.util;

import android.content.Context;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.ui.widget.glide.GlideCacheListener;
import com.elnolix.cloud.ui.widget.glide.GlideCacheTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlideUtil {
    /**
     * Starts with a slash because it is appended directly after the cache directory path.
     */
    public static final String THUMB_CACHE_FILE = "/thumb_cache";
    private static ArrayList<ExecutorService> executors = new ArrayList<>();

    //设置缓存文件
    public static String getCache(Context context, String fileName, boolean getName) {
        String cache = "";
        if (getName) {
            //获取文件名
            String name = fileName.substring(fileName.lastIndexOf("/"));
            cache = context.getExternalCacheDir() + THUMB_CACHE_FILE + "/" + name;
        } else {
            cache = context.getExternalCacheDir() + THUMB_CACHE_FILE + "/" + fileName;
        }
        return cache;
    }

    /**
     * 判断缓存目录下是否存在缩略图缓存
     *
     * @param fileName 文件名称
     */
    public static boolean haveCache(Context context, String fileName, boolean getName) {
        // Uses the same name rule as getCache, so a path built there is the one checked here.
        if (getName) {
            //获取文件名
            String name = fileName.substring(fileName.lastIndexOf("/"));
            return fileIsExists(context.getExternalCacheDir() + THUMB_CACHE_FILE + "/" + name);
        }
        return fileIsExists(context.getExternalCacheDir() + THUMB_CACHE_FILE + "/" + fileName);
    }

    public static void cacheImage(String url, long size, Context context, File cacheFile, GlideCacheListener glideCacheListener) {
        ExecutorService mExectorPool = null;
        if (executors.size() > 0) {
            mExectorPool = executors.get(executors.size() - 1);
        }
        // A pool that is shut down accepts no tasks, so it is replaced rather than reused; the old
        // pool stays in the list until closeExectorPool.
        if (mExectorPool == null || mExectorPool.isTerminated() || mExectorPool.isShutdown()) {
            mExectorPool = Executors.newFixedThreadPool(3);
            executors.add(mExectorPool);
        }
        // The url and the size (as a decimal string) are the task's two execute parameters.
        new GlideCacheTask(context, cacheFile, glideCacheListener).executeOnExecutor(mExectorPool, url, Long.toString(size));
    }

    /**
     * Only entries with mLocation 0 are queued. Shutting the last pool lets queued tasks finish
     * but accepts no new ones, so the next cacheImage call starts a fresh pool. If no pool exists
     * yet, nothing is shut down.
     */
    public static void cacheImage(List<DMFile> fileList, Context context, File cacheFile) {
        for (DMFile file : fileList) {
            if (file.mLocation == DMFile.LOCATION_LOCAL) {
                //本地文件加file://
                cacheImage("file://" + file.getPath(), file.getSize(), context, cacheFile, null);
            }
        }
        if (executors.size() > 0) {
            executors.get(executors.size() - 1).shutdown();
        }
    }

    /**
     * 缓存数据库的缩略图
     */
    public static void cacheDMSubTaskImage(List<DMSubTask> fileList, Context context, File cacheFile) {
        if (fileList != null && fileList.size() > 0) {
            for (DMSubTask file : fileList) {
                //本地文件加file://
                cacheImage("file://" + file.getTaskSourcePath(), file.getTaskSize(), context, cacheFile, null);
            }
        }
        // A null or empty list still shuts down the newest pool, if there is one.
        if (executors.size() > 0) {
            executors.get(executors.size() - 1).shutdown();
        }
    }


    /**
     * 文件是否已经存在
     */
    public static boolean fileIsExists(String strFile) {
        // Any exception while checking is reported as "not present".
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 关闭出所有线程池
     */
    public static void closeExectorPool() {
        if (executors != null && executors.size() > 0) {
            for (ExecutorService executor : executors) {
                if (executor != null && !executor.isTerminated()) {
                    try {
                        // shutdownNow also interrupts running tasks and drops queued ones, unlike
                        // the shutdown used by the batch methods.
                        executor.shutdownNow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Emptying the list makes the next cacheImage call create a new pool.
            executors.clear();
        }
    }


}
