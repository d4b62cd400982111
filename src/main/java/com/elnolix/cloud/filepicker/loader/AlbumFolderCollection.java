/*
 * Loads the list of album folders through the activity's LoaderManager and hands it to a callback
 * on the main thread. load passes the scan type in a Bundle, onCreateLoader builds an
 * AlbumFolderLoader from it, and onLoadFinished turns each cursor row into an AlbumFolder on an io
 * thread before delivering the list. onCreate must run before load, since it sets the
 * LoaderManager and callback; onDestroy drops the loader, unsubscribes a pending delivery and
 * clears the callback.
 */
package com.elnolix.cloud.filepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnolix.cloud.filepicker.model.AlbumFolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlbumFolderCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;
    /**
     * Held weakly; each loader callback returns early once the activity has been collected.
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumFolderCallbacks mCallbacks;
    private Subscription mSubscription;
    /**
     * Set in onCreateLoader and read on the io thread when each row is turned into an AlbumFolder.
     */
    private int scanType;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        scanType = args.getInt("SCAN_TYPE");
        return AlbumFolderLoader.newInstance(context, scanType);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        mSubscription = Observable.create(new Observable.OnSubscribe<List<AlbumFolder>>() {
            @Override
            public void call(Subscriber<? super List<AlbumFolder>> subscriber) {

                List<AlbumFolder> folders = new ArrayList<>();
                if (data != null) {
                    // Rewinds before reading, so a cursor that is delivered again and already past
                    // its last row is still read from the first row.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        folders.add(AlbumFolder.valueOf(scanType, data));
                    }
                }
                // A null cursor still emits an empty list, so the callback receives a list rather
                // than nothing.
                subscriber.onNext(folders);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AlbumFolder>>() {
                    @Override
                    public void call(List<AlbumFolder> albumFolders) {
                        // Runs on the main thread because of observeOn above.
                        mCallbacks.onAlbumMediaFolderLoad(albumFolders);
                    }
                });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        mCallbacks.onAlbumMediaFolderReset();
    }

    public void onCreate(@NonNull FragmentActivity context, @NonNull AlbumFolderCallbacks callbacks) {
        mContext = new WeakReference<Context>(context);
        mLoaderManager = context.getSupportLoaderManager();
        mCallbacks = callbacks;
    }

    public void onDestroy() {
        mLoaderManager.destroyLoader(LOADER_ID);
        // Unsubscribing stops a list still being built from reaching mCallbacks after it is set to
        // null below.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mCallbacks = null;
    }

    public void load(int scanType) {
        Bundle args = new Bundle();
        args.putInt("SCAN_TYPE", scanType);
        // initLoader keeps an existing loader with this id and its first arguments, so only the
        // first call's scanType is used.
        mLoaderManager.initLoader(LOADER_ID, args, this);
    }

    public interface AlbumFolderCallbacks {
        void onAlbumMediaFolderLoad(List<AlbumFolder> folders);

        void onAlbumMediaFolderReset();
    }
}
