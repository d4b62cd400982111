/*
 * Loads local images and videos from MediaStore for backup selection, groups them into albums by
 * bucket and hands both lists to the view. getAllFiles queries both collections on the io
 * scheduler, newest modification first, and returns the merged file list. getPictureAlbum takes
 * such a list and groups and sorts it off the main thread. An album whose folder matches a path
 * already stored in the backup task settings starts out marked as chosen.
 */
package com.elnolix.cloud.present;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zenribex.dmcsdk.model.PicAlbum;
import com.zenribex.dmcsdk.model.PicFile;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.ui.fragment.BackupMediaSelectFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackupMediaSelectPresent extends SPresent<BackupMediaSelectFragment> {
    public enum Type {
        MEDIA,
        WECHAT;
    }

    /**
     * Orders albums by descending file count, so an album of 12 files sorts before one of 3. A
     * null album sorts before a non-null one.
     */
    private Comparator<PicAlbum> albumComparator = new Comparator<PicAlbum>() {
        @Override
        public int compare(PicAlbum lhs, PicAlbum rhs) {
            if (lhs == null || rhs == null) {
                if (lhs == null)
                    return -1;
                return 1;
            }
            return rhs.getList().size() - lhs.getList().size();
        }
    };

    public void getAllFiles(final Context context) {
        Observable.create(new Observable.OnSubscribe<List<PicFile>>() {
            @Override
            public void call(Subscriber<? super List<PicFile>> subscriber) {
                List<PicFile> medias = new ArrayList<PicFile>();
                Cursor cursor = null, videoCursor = null;
                ContentResolver cr = context.getContentResolver();
                // Images and videos are queried separately, so the merged list holds all images by
                // date followed by all videos by date, not one combined date order.
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
                //全部图片
                medias.addAll(readPictureCursor(cursor));
                videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc");
                //全部视频
                medias.addAll(readPictureCursor(videoCursor));
                subscriber.onNext(medias);
                subscriber.onCompleted();
            }
        })
                .compose(getV().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicFile>>() {
                    @Override
                    public void call(List<PicFile> list) {
                        getV().onGetPictureFiles(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the view receives an empty list, so a failure looks the same as
                        // having no media.
                        getV().onGetPictureFiles(new ArrayList<PicFile>());
                    }
                });
    }

    /**
     * Reads each row into a PicFile and closes the cursor before returning. A null or empty cursor
     * yields an empty list.
     */
    private List<PicFile> readPictureCursor(Cursor cur) {
        List<PicFile> fileList = new ArrayList<PicFile>();
        if (cur != null && cur.moveToFirst()) {
            String name;
            String path;
            long size;
            long modified_time;

            //文件名
            int nameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);//获取列下标
            //路径
            int pathColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            int sizeColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            int createTime = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

            //遍历数据
            do {
                name = cur.getString(nameColumn);
                path = cur.getString(pathColumn);
                size = cur.getLong(sizeColumn);
                // DATE_MODIFIED is stored in seconds, so it is scaled to milliseconds: 1600000000
                // becomes 1600000000000.
                modified_time = cur.getLong(createTime) * 1000;

                if (name != null && path != null) {
                    // When the display name is the full path, only the part after the last slash
                    // is kept, so /sdcard/DCIM/a.jpg becomes a.jpg.
                    if (name.equals(path)) {
                        name = path.substring(path.lastIndexOf("/") + 1);
                    }

                    // BUCKET_ID identifies the containing folder and becomes the parent id that
                    // formatAlbums groups on.
                    long hash = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));
                    // Entries of 1024 bytes or less are dropped.
                    if (size > 1024) {
                        PicFile disk_picture = new PicFile(name, path, false, size, modified_time);
                        disk_picture.setParentID(hash);
                        fileList.add(disk_picture);
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return fileList;
    }

    /**
     * Runs formatAlbums and then sortAlbums on the io scheduler, and delivers the sorted list on
     * the main thread.
     */
    public void getPictureAlbum(final List<PicFile> files) {
        Observable.create(new Observable.OnSubscribe<List<PicAlbum>>() {
            @Override
            public void call(Subscriber<? super List<PicAlbum>> subscriber) {
                List<PicAlbum> list = formatAlbums(files);
                sortAlbums(list);
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        })
                .compose(getV().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicAlbum>>() {
                    @Override
                    public void call(List<PicAlbum> list) {
                        getV().onGetPictureAlbums(list);
                    }
                });
    }

    private void sortAlbums(List<PicAlbum> list){
        Collections.sort(list, albumComparator);
    }

    /**
     * Builds albums in first-seen order. Each file joins the album with the same parent id, found
     * by a linear scan, or starts a new album, so the work grows with files times albums. A
     * missing settings list is treated as empty.
     */
    private List<PicAlbum> formatAlbums(List< PicFile > diskPictures) {
        List<String> mediaChoose = BackupManager.getBackupTaskSetting().getMediaDirPaths();
        if (mediaChoose == null) mediaChoose = new ArrayList<>();

        List<PicAlbum> dataList = new ArrayList<PicAlbum>();
        for (int i = 0; i < diskPictures.size(); i++) {
            PicAlbum album = findItemUseHash(dataList, diskPictures.get(i).getParentID());

            if (album == null) {
                List<PicFile> list = new ArrayList<PicFile>();
                PicFile temp = diskPictures.get(i);
                list.add(temp);
                boolean isChoose = false;
                if (mediaChoose.size() > 0) {
                    for (String chooseItem : mediaChoose) {
                        // A saved path matches with or without a trailing separator, so both
                        // /sdcard/DCIM and /sdcard/DCIM/ mark an album whose parent is
                        // /sdcard/DCIM as chosen.
                        if (chooseItem.equals(temp.getParent()) || chooseItem.equals(temp.getParent() + File.separator))
                            isChoose = true;
                    }
                }

                album = new PicAlbum(diskPictures.get(i).getParentID(), diskPictures.get(i).getParentName(), diskPictures.get(i).getParent(), isChoose, list);
                dataList.add(album);
            } else {
                PicFile temp = diskPictures.get(i);
                album.getList().add(temp);
            }
        }
        return dataList;
    }

    /**
     * Returns the first album whose parent hash equals the given id, or null, which tells
     * formatAlbums to create a new album.
     */
    private PicAlbum findItemUseHash(List<PicAlbum> dataList, long parentHash) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getParentHash() == parentHash)
                return dataList.get(i);
        }

        return null;
    }
}
