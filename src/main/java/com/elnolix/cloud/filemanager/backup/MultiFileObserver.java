/*
 * Watches a fixed set of external-storage folders and all their subfolders for new files, and
 * turns each creation into a sync backup request. startWatching walks the folder tree from a stack
 * on an io thread, creates one SingleFileObserver per folder, and then starts them all. Each
 * observer passes its events to onEvent with the full path. onEvent debounces: each CREATE
 * disposes the pending 2-second timer held in the static mDisposable and starts a new one, so a
 * burst of new files gives one request for the last path. The path prefix picks the source and
 * type mask given to BackupManager.startSyncBackupFile. stopWatching stops the observers and
 * refills the stack so watching can start again.
 */
package com.elnolix.cloud.filemanager.backup;

import android.os.Environment;
import android.os.FileObserver;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.FileBackupPathSetting;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.litepal.crud.DataSupport;

public class MultiFileObserver {

    public static final String TAG = MultiFileObserver.class.getName();
    /**
     * One observer per folder found by the walk. startWatching fills it and stopWatching empties
     * it.
     */
    private List<SingleFileObserver> mObservers = new ArrayList<>();
    private static MultiFileObserver multiFileObserver;

    /**
     * Directories still to be walked. The constructor and stopWatching fill it and startWatching
     * drains it, so a second startWatching call with no stopWatching between adds no observers.
     */
    private Stack<String> stack = new Stack<>();

    /**
     * Roots under external storage. onEvent matches paths against them with startsWith.
     */
    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String picPath = sdPath + "/Pictures/WeiXin";
    String mediaPath = sdPath + "/tencent/MicroMsg/WeiXin";
    String filePath = sdPath + "/tencent/MicroMsg/Download";
    String cacheFilePath = sdPath + "/Android/data/com.tencent.mm/MicroMsg/Download";

    String imagePath = sdPath + "/tencent/QQ_Images";
    String picQQPath = sdPath + "/Pictures/QQ";
    String qqTecentFilePath = sdPath + "/tencent/QQfile_recv";
    String qqDataFilePath = sdPath + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    String videoPath = sdPath + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo";

    String cameraPath = sdPath + "/DCIM/Camera";

    /**
     * Read at construction and read again at the start of each onEvent.
     */
    private BackupTaskSetting mTaskSetting = BackupManager.getBackupTaskSetting();

    /**
     * Created on the first call and reused after.
     */
    public static MultiFileObserver getInstance() {
        if (multiFileObserver == null) {
            multiFileObserver = new MultiFileObserver();
        }
        return multiFileObserver;
    }

    /**
     * Ten roots are pushed. The stack is last-in-first-out, so videoPath is walked first.
     */
    public MultiFileObserver() {
        stack.push(picPath);
        stack.push(mediaPath);
        stack.push(filePath);
        stack.push(cacheFilePath);

        stack.push(cameraPath);

        stack.push(picQQPath);
        stack.push(qqTecentFilePath);
        stack.push(qqDataFilePath);
        stack.push(imagePath);
        stack.push(videoPath);

    }

    public void startWatching() {
        XLog.tag(TAG).d("watch start : " + System.currentTimeMillis());
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Throwable {
                // Depth-first walk: pop a folder, register an observer for it, then push its
                // subfolders. listFiles gives null for a missing or unreadable folder. Such a root
                // still gets an observer but adds no children.
                while (!stack.isEmpty()) {
                    String currentPath = stack.pop();
                    mObservers.add(new SingleFileObserver(currentPath, FileObserver.CREATE));
                    File[] files = new File(currentPath).listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        if (file.isDirectory() && !file.getName().equals(".") && !file.getName().equals("..")) {
                            stack.push(file.getPath()); //将子文件夹放入
                        }
                    }
                }
                // Observers start only after the whole walk finishes. Folders created later are
                // not walked, so they get no observer of their own.
                for (int i = 0; i < mObservers.size(); i++) {
                    mObservers.get(i).startWatching();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer integer) throws Throwable {
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Throwable {
                               }

                           }
                );
    }

    /**
     * Empties the list and puts the ten roots back on the walk stack, so a later startWatching
     * walks and watches them again. A second call finds the list empty and returns early.
     */
    public void stopWatching() {
        if (mObservers.isEmpty()) {
            return;
        }
        for (int i = 0; i < mObservers.size(); i++)
            mObservers.get(i).stopWatching();
        mObservers.clear();
        stack.addAll(Arrays.asList(picPath, mediaPath, filePath, cacheFilePath, cameraPath, picQQPath, qqTecentFilePath, qqDataFilePath, imagePath, videoPath));
    }

    public void onEvent(final int event, final String path) {
        XLog.tag(TAG).d("fileobserver event : " + event + " path : " + path);
        // Refreshed so the toggles read below reflect the current settings.
        mTaskSetting = BackupManager.getBackupTaskSetting();
        if (event == FileObserver.CREATE) {
            // Debounce: files created at 0 s and 1.5 s dispose the first timer, and one request
            // fires at 3.5 s for the second path.
            if (mDisposable != null) {
                mDisposable.dispose();
            }

            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                            // Stored in the static field so the next event or cancel() can dispose
                            // this timer.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(@io.reactivex.rxjava3.annotations.NonNull Long aLong) {

                            XLog.tag(TAG).d(" start : " + event + " path : " + path);
                            // Prefixes are tested in order: camera, then the four source 1
                            // folders, then the five source 2 folders. A path under none of them
                            // is ignored.
                            if (path.startsWith(cameraPath)) {
                                if (BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1) {
                                    //备份相册
                                    AlbumBackupPathSetting pathSetting = DataSupport.where("isSelected = ?", "1").findFirst(AlbumBackupPathSetting.class);
                                    if (pathSetting == null)
                                        return;
                                    BackupManager.getManager().startSyncBackupFile(0, 3, pathSetting.getPath());
                                }
                            } else if (path.startsWith(picPath) || path.startsWith(mediaPath) || path.startsWith(filePath) || path.startsWith(cacheFilePath)) {
                                //微信
                                FileBackupPathSetting pathSetting = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
                                if (pathSetting == null)
                                    return;
                                boolean pic = mTaskSetting.getBackWeChatPic() == 1 ? true : false;
                                boolean video = mTaskSetting.getBackWeChatVideo() == 1 ? true : false;
                                boolean doc = mTaskSetting.getBackWeChatDoc() == 1 ? true : false;
                                boolean other = mTaskSetting.getBackWeChatOther() == 1 ? true : false;
                                int type = 0;

                                // Same mask as in the service. For example, video and other give
                                // 2|8 = 10. A zero mask returns without a request.
                                if (pic)
                                    type |= 1;
                                if (video)
                                    type |= 2;
                                if (doc)
                                    type |= 4;
                                if (other)
                                    type |= 8;
                                if (type == 0)
                                    return;
                                BackupManager.getManager().startSyncBackupFile(1, type, pathSetting.getWechatPath());
                            } else if (path.startsWith(imagePath) || path.startsWith(picQQPath) || path.startsWith(qqTecentFilePath) || path.startsWith(qqDataFilePath)
                                    || path.startsWith(videoPath)) {
                                //QQ
                                FileBackupPathSetting pathSetting = DataSupport.where("isSelected = ?", "1").findFirst(FileBackupPathSetting.class);
                                if (pathSetting == null)
                                    return;
                                boolean pic = mTaskSetting.getBackQQPic() == 1 ? true : false;
                                boolean video = mTaskSetting.getBackQQVideo() == 1 ? true : false;
                                boolean doc = mTaskSetting.getBackQQDoc() == 1 ? true : false;
                                boolean other = mTaskSetting.getBackQQOther() == 1 ? true : false;
                                int type = 0;
                                if (pic)
                                    type |= 1;
                                if (video)
                                    type |= 2;
                                if (doc)
                                    type |= 4;
                                if (other)
                                    type |= 8;
                                if (type == 0)
                                    return;
                                BackupManager.getManager().startSyncBackupFile(2, type, pathSetting.getQqPath());
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            // Clears the shared handle so a later event has nothing stale to
                            // dispose.
                            cancel();
                        }

                        @Override
                        public void onComplete() {

                            XLog.tag(TAG).d("onComplete  start : " + event + " path : " + path);
                            // The timer completes right after its single tick, so the handle is
                            // cleared here once the request has been made.
                            cancel();
                        }
                    });

        }
    }

    /**
     * Static, so one pending timer is shared by every instance.
     */
    private static Disposable mDisposable;

    /**
     * Calling this twice is harmless, because the handle is null after the first call.
     */
    public static void cancel() {
        if (mDisposable !=null){
            mDisposable.dispose();
            mDisposable=null;
        }
    }


    /**
     * Watches one folder. FileObserver reports names relative to the watched folder, so onEvent
     * rebuilds the full path before forwarding it.
     */
    class SingleFileObserver extends FileObserver {

        String mPath;

        public SingleFileObserver(String path) {
            this(path, FileObserver.CREATE);
            mPath = path;
        }

        public SingleFileObserver(String path, int mask) {
            super(path, mask);
            mPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // Example: mPath ending in /DCIM/Camera and name a.jpg give .../DCIM/Camera/a.jpg,
            // which matches the cameraPath prefix.
            String newPath = mPath + "/" + path;
            MultiFileObserver.this.onEvent(event, newPath);
        }
    }


}
