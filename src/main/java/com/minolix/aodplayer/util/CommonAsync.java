/*
 * Runs a CommonAsync.Runnable (this file's interface, not java.lang's) on an AsyncTask.
 * onPostExecute passes run's value to onResult, or calls onError when run threw. destory cancels
 * the task, which makes AsyncTask skip onPostExecute, tells the Runnable to stop and calls
 * onDestory.
 */
package com.minolix.aodplayer.util;

import android.os.AsyncTask;

/**
 * Runs one piece of work off the main thread and reports its result (or failure) on the main
 * thread, unless destroyed first.
 */
public class CommonAsync extends AsyncTask<Object, Void, Object> {
    private final Runnable mRunnable;
    private final CommonAsyncListener mListener;
    private boolean mFailed;

    public interface Runnable {
        Object run();

        void stop();
    }

    public interface CommonAsyncListener {
        void onResult(Object result);

        void onError();

        void onDestory();
    }

    public CommonAsync(Runnable runnable, CommonAsyncListener listener) {
        mRunnable = runnable;
        mListener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            return mRunnable.run();
        } catch (Exception e) {
            // Set on the background thread; AsyncTask calls onPostExecute only after
            // doInBackground has returned, so the flag is read after it is set.
            mFailed = true;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mListener == null) return;
        if (mFailed) mListener.onError();
        else mListener.onResult(result);
    }

    public void destory() {
        cancel(true);
        mRunnable.stop();
        if (mListener != null) mListener.onDestory();
    }
}
