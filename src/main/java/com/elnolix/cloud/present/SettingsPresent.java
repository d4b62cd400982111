/*
 * Measures and clears the app's external cache and files directories for SettingsFragment.
 * getCacheSize and clearCache choose those two directories by the same storage check, walk them
 * recursively on the io scheduler, and deliver one value to the view on the main thread. The size
 * is the sum of regular file lengths in both trees, while clearing removes regular files except
 * those with a db suffix and leaves every directory in place.
 */
package com.elnolix.cloud.present;

import android.os.Environment;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.ui.fragment.settings.SettingsFragment;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingsPresent extends SPresent<SettingsFragment> {

    public void getCacheSize() {
        Observable.create(new Observable.OnSubscribe<Long>() {

            @Override
            public void call(Subscriber<? super Long> subscriber) {
                long totalSize = 0;
                long singleSize = 0;

                File fileDir = null;
                File cacheDir = null;

                String state = Environment.getExternalStorageState();
                // The directories are read only when external storage is mounted or is not
                // removable; otherwise both stay null and the reported size is 0.
                if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
                    cacheDir = App.getInstance().getExternalCacheDir();
                    fileDir = App.getInstance().getExternalFilesDir(null);
                }
                if (fileDir != null) {
                    XLog.d("file path:" + fileDir.getPath());
                    // Example: three 100-byte files under the files directory plus one 50-byte
                    // file under the cache directory give a total of 350.
                    singleSize = getLocalFolderSize(fileDir);
                    totalSize = totalSize + singleSize;
                }
                if (cacheDir != null) {
                    XLog.d("cache path:" + cacheDir.getPath());
                    singleSize = getLocalFolderSize(cacheDir);
                    totalSize = totalSize + singleSize;
                }

                XLog.d("cache:" + totalSize);
                subscriber.onNext(totalSize);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
            .compose(getV().bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long l) {
                        getV().onGetCacheSize(l);
                    }

                });
    }

    /**
     * Sums file lengths recursively; a directory contributes only through its contents, and a null
     * argument gives 0.
     */
    private long getLocalFolderSize(File fileFolder) {
        if (fileFolder == null)
            return 0;

        long totalSize = 0;
        if (fileFolder.isDirectory()) {
            File[] fs = fileFolder.listFiles();
            for (File f : fs) {
                totalSize = totalSize + getLocalFolderSize(f);
            }
        } else {
            totalSize = totalSize + fileFolder.length();
        }
        return totalSize;
    }

    /**
     * Reports the outcome through onClearCacheEnd; the storage check matches getCacheSize, so both
     * act on the same two directories.
     */
    public void clearCache() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                File fileDir = null;
                File cacheDir = null;

                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
                    cacheDir = App.getInstance().getExternalCacheDir();
                    fileDir = App.getInstance().getExternalFilesDir(null);
                }
                boolean ret = true;
                if (fileDir != null) {
                    ret = deleteLocalFile(fileDir);
                }
                if (cacheDir != null) {
                    deleteLocalFile(cacheDir);
                }

                // The flag sent to the view comes from the pass over the files directory
                // only. The cache directory's outcome is not part of it.
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .compose(getV().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean b) {
                        getV().onClearCacheEnd(b);
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // Any exception thrown during the walk is reported as a failed clear.
                        getV().onClearCacheEnd(false);
                    }

                });
    }

    /**
     * Returns true when every file under rootFile was either deleted or kept as a db file. A path
     * that is neither a file nor a directory, such as one that no longer exists, counts as
     * success.
     */
    private boolean deleteLocalFile(File rootFile) {
        boolean ret = false;
        if (rootFile.isFile()) {
            String suffix = FileUtil.getFileSuffix(rootFile.getName());
            // database files are kept
            if (suffix != null && suffix.equalsIgnoreCase("db")) {
                ret = true;
            } else {
                ret = rootFile.delete();
                XLog.d("delete file :" + rootFile.getPath() + ",ret:" + ret);
            }
        } else if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();
            // One failed child makes the whole result false, but the loop keeps going so the
            // remaining files are still deleted.
            ret = true;
            for (File f : files) {
                if (!deleteLocalFile(f)) {
                    ret = false;
                }
            }
        } else {
            ret = true;
        }

        return ret;
    }
}
