/*
 * Loads the device's local video or audio files from the MediaStore for the upload fragment, and
 * submits a chosen set of files as upload tasks into a destination folder. getFiles runs a
 * MediaStore query on an IO thread and passes the cursor to readVideoCursor or readAudioCursor.
 * Those methods turn the rows into local DMFile entries and close the cursor, and the list is
 * delivered to the view on the main thread. addTask builds AddTaskInfo entries from the selected
 * files, sends them through TransferManager and tells the view whether the add worked, judged from
 * the collected error codes.
 */
package com.elnolix.cloud.present;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.ui.fragment.UploadMusicVideoFragment;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.AddTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadMusicVideoPresent extends SPresent<UploadMusicVideoFragment> {
    public UploadMusicVideoPresent() {
    }

    /**
     * type is compared with the ordinal of the video category; any other value, including the
     * music category, selects the audio query. The view receives onGetFiles in both outcomes, with
     * an empty list if querying or reading throws.
     */
    public void getFiles(final Context context, final int type) {
        // The pipeline is bound to the view lifecycle and subscribes on the IO scheduler, so the
        // query runs off the main thread. Results are observed on the main thread, where the view
        // is updated.
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                List<DMFile> list;
                ContentResolver contentResolver = context.getContentResolver();

                if (type == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
                    // Rows are sorted by modification date, newest first, and the returned list
                    // keeps that order.
                    Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    list = readVideoCursor(videoCursor);
                } else {
                    Cursor audioCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
                    list = readAudioCursor(audioCursor);
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).compose(getV().<List<DMFile>>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMFile>>() {
            @Override
            public void call(List<DMFile> list) {
                getV().onGetFiles(list);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                getV().onGetFiles(new ArrayList<DMFile>());
            }
        });
    }

    /**
     * Walks each row of the video cursor and keeps only files larger than 1024 bytes on disk. The
     * cursor is closed in finally even when reading fails. Any exception ends the scan, and the
     * rows collected so far are returned.
     */
    private List<DMFile> readVideoCursor(Cursor cursor) {
        List<DMFile> list = new ArrayList<>();

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String fullPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String fileName = FileUtil.getFileNameFromPath(fullPath);
                    if (fileName == null || fullPath == null) {
                        // In a do-while, continue jumps to the moveToNext condition, so a row
                        // without a path is skipped without ending the loop.
                        continue;
                    }
                    // When FileUtil returns the whole path unchanged, the name is cut after the
                    // last slash, so /sdcard/Movies/a.mp4 becomes a.mp4.
                    if (fileName.equals(fullPath)) {
                        fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                    }
                    File file = new File(fullPath);
                    // File.length() returns 0 for a path that no longer exists, so such rows fail
                    // the size test below.
                    long size = file.length();
                    if (size > 1024) {
                        DMFile dmFile = new DMFile(fileName, fullPath, file.isDirectory(), size, file.lastModified());
                        dmFile.mLocation = DMFile.LOCATION_LOCAL;
                        dmFile.mType = DMFileCategoryType.E_VIDEO_CATEGORY;

                        list.add(dmFile);
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same walk as readVideoCursor but for audio. The cut-off is 100 * 1024 = 102400 bytes, so a
     * 90 KB clip is dropped while a 200 KB track is kept. Each kept entry also carries an album
     * art URI built from the row's album id.
     */
    private List<DMFile> readAudioCursor(Cursor cursor) {
        List<DMFile> list = new ArrayList<>();

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String fullPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    if (fullPath != null) {
                        String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        Uri uri = Uri.parse("content://media/external/audio/albumart");
                        //以content://media/external/audio/albumart/id 获取专辑图片的路径
                        Uri uriImage = ContentUris.withAppendedId(uri, albumId);
                        // Only the string form is stored on the DMFile through setUri; nothing is
                        // read from this URI here.
                        String albumArtUri = uriImage.toString();

                        File file = new File(fullPath);
                        long size = file.length();
                        if (size > 100 * 1024) {
                            DMFile dmFile = new DMFile(fileName, fullPath, file.isDirectory(), size, file.lastModified());
                            dmFile.mLocation = DMFile.LOCATION_LOCAL;
                            dmFile.mType = DMFileCategoryType.E_MUSIC_CATEGORY;
                            dmFile.setUri(albumArtUri);

                            list.add(dmFile);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Maps each file to an AddTaskInfo (1 for a directory, 0 for a file) and sends them to
     * TransferManager as upload tasks into des's path. Every BaseResponse error code is gathered
     * into one list, and only the last code decides the outcome: codes [3, 0] report success,
     * while [0, 3] report failure.
     */
    public void addTask(final List<DMFile> files, final DMFile des, final boolean needAuthJumping) {
        Observable.create(new Observable.OnSubscribe<List<AddTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<AddTaskInfo>> subscriber) {
                List<AddTaskInfo> infoList = new ArrayList<>();

                for (DMFile file : files) {
                    infoList.add(new AddTaskInfo(file.mPath, file.isDir ? 1 : 0));
                }
                subscriber.onNext(infoList);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<AddTaskInfo>, Observable<BaseResponse>>() {
            // flatMap receives the single list emitted above, so all responses come from one
            // addTransferTask call.
            @Override
            public Observable<BaseResponse> call(List<AddTaskInfo> addTaskInfos) {
                return TransferManager.addTransferTask(TransferManager.StatusParam.TYPE_UPLOAD, des.getPath(), addTaskInfos);
            }
        }).collect(new Func0<ArrayList<Integer>>() {
            // collect waits for the response stream to complete, then emits one list of error
            // codes in arrival order.
            @Override
            public ArrayList<Integer> call() {
                return new ArrayList<>();
            }
        }, new Action2<ArrayList<Integer>, BaseResponse>() {
            @Override
            public void call(ArrayList<Integer> list, BaseResponse baseResponse) {
                list.add(baseResponse.getErrorCode());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Integer>>() {
                    @Override
                    public void call(ArrayList<Integer> errCodes) {
                        Log.d("UPLOAD_LOG", " RES SIZE : " + errCodes.size());
                        if (errCodes.get(errCodes.size() - 1) == 0) {
                            getV().onAddTaskSuccess();
                        } else {
                            getV().onAddTaskFailed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error anywhere in building, sending or collecting is reported to the
                        // view as a failed add.
                        throwable.printStackTrace();
                        getV().onAddTaskFailed();
                    }
                });
    }
}
