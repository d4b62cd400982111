package com.elnolix.cloud.filepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.zenribex.dmcsdk.model.DMFile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads local documents through MimeTypeLoader and hands the files that exist to the callbacks on
 * the main thread. The context must be a FragmentActivity. Each load uses the loader id it is
 * given, so a new id starts a fresh query.
 */
public class MimeTypeCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private MimeTypeCallbacks mCallbacks;

    public void onCreate(@NonNull Context context, @NonNull MimeTypeCallbacks callbacks) {
        mContext = new WeakReference<>(context);
        mLoaderManager = ((FragmentActivity) context).getSupportLoaderManager();
        mCallbacks = callbacks;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        String type = args.getString("TYPE");
        if ("search".equals(type)) {
            return MimeTypeLoader.newSearchInstance(context, args.getString("KEY"));
        }
        return MimeTypeLoader.newInstance(context, type);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mContext.get() == null || mCallbacks == null) {
            return;
        }
        List<DMFile> files = ((MimeTypeLoader) loader).getDmFileList();
        mCallbacks.onFileLoad(files != null ? files : new ArrayList<DMFile>());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mContext.get() == null || mCallbacks == null) {
            return;
        }
        mCallbacks.onFileReset();
    }

    /**
     * Loads the documents of one type: "recent" for all office and PDF files, or an extension.
     */
    public void load(String type, int loaderId) {
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        mLoaderManager.restartLoader(loaderId, args, this);
    }

    /**
     * With type "search", loads the documents whose name contains key.
     */
    public void load(String type, String key, int loaderId) {
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        args.putString("KEY", key);
        mLoaderManager.restartLoader(loaderId, args, this);
    }

    public interface MimeTypeCallbacks {
        void onFileLoad(List<DMFile> files);

        void onFileReset();
    }
}
