/*
 * Loads the media files of one album folder through the activity's LoaderManager and delivers them
 * as PicFile objects on the main thread. load puts the AlbumFolder in a Bundle, onCreateLoader
 * reads it back and builds a MediaLoader query for that folder and file type, and onLoadFinished
 * reads each cursor row on an io thread into a video or image PicFile. onCreate must run first;
 * after onDestroy a late result is dropped because the callback is null-checked before delivery.
 */
package com.elnolix.cloud.filepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.zenribex.dmcsdk.model.PicFile;
import com.elnolix.cloud.filepicker.model.AlbumFolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 2;

    /**
     * Held weakly; every loader callback returns early once the activity has been collected.
     */
    private WeakReference<Context> mContext;

    private LoaderManager mLoaderManager;
    private MediaCallback mCallback;
    /**
     * Copied from the folder in onCreateLoader and read on the io thread to choose the video or
     * image form of each row.
     */
    private int scanType;

    public void onCreate(@NonNull FragmentActivity activity, @NonNull MediaCallback callback) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
        mCallback = callback;
    }

    public void onDestroy() {
        mLoaderManager.destroyLoader(LOADER_ID);
        mCallback = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }

        AlbumFolder albumFolder = args.getParcelable("ARGS_ALBUM");
        // With no folder no loader is built, so no query runs for load(null).
        if (albumFolder == null) {
            return null;
        }

        scanType = albumFolder.getFileType();
        return MediaLoader.newInstance(context, albumFolder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<List<PicFile>>() {
            @Override
            public void call(Subscriber<? super List<PicFile>> subscriber) {

                List<PicFile> picFiles = new ArrayList<>();

                // The loader hands the same cursor again when the activity restarts. It is then
                // past its last row and an empty list goes out, since the callback appends.
                while (data.moveToNext()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column;
                    // each name read here is in MediaLoader's projection.
                    String name = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    long size = data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    // DATE_MODIFIED is in seconds; times 1000 gives milliseconds, so 1500 becomes
                    // 1500000.
                    long modify = data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000;
                    // The duration column is in milliseconds and is divided by 1000 below with
                    // integer division, so 65400 becomes 65 seconds.
                    long duration = data.getLong(data.getColumnIndexOrThrow("duration"));
                    data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                    String path = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    String mime = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                    // For any other scan type MediaLoader queries both kinds, so the row's MIME type
                    // tells a video from an image.
                    if (scanType == QueryOptions.SCAN_VIDEO || scanType != QueryOptions.SCAN_IAMGE
                            && mime != null && mime.startsWith("video/")) {
                        picFiles.add(new PicFile(true, name, path, false, size, modify, duration / 1000));
                    } else {
                        picFiles.add(new PicFile(name, path, false, size, modify));
                    }
                }

                subscriber.onNext(picFiles);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicFile>>() {
                    @Override
                    public void call(List<PicFile> albumFolders) {
                        // Null after onDestroy, so a list that finishes late is dropped.
                        if (mCallback != null) {
                            mCallback.onMediaLoad(albumFolders);
                        }
                    }
                });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        mCallback.onMediaReset();
    }

    public void load(@Nullable AlbumFolder target) {
        Bundle args = new Bundle();
        args.putParcelable("ARGS_ALBUM", target);
        if (mContext.get() == null) {
            mLoaderManager.initLoader(LOADER_ID, args, this);
        } else {
            // restartLoader discards any existing loader with this id and starts a new one with
            // the new folder, whereas initLoader would keep the old query.
            mLoaderManager.restartLoader(LOADER_ID, args, this);
        }
    }

    public interface MediaCallback {
        void onMediaLoad(List<PicFile> picFiles);

        void onMediaReset();
    }
}
