/*
 * Runs the version query of HttpUrlConnection on an AsyncTask worker and passes the body, or null
 * on failure, to the listener on the main thread. The constructor's url argument becomes the
 * product id of the query. stopTask cancels the task and aborts the request, and after a cancel
 * onPostExecute is not called, so the listener hears nothing.
 */
package com.elnolix.appupgrade.core;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 检查App的版本信息
 */
public class UpgradeCheckTask extends AsyncTask<String, Integer, String> {

    private UpdateCheckListener listener;
    private HttpUrlConnection mHttpUrlConnection;

    public UpgradeCheckTask(Context context,String url,UpdateCheckListener listener) {
        this.listener = listener;
        mHttpUrlConnection = new HttpUrlConnection(context,url);
    }

    @Override
    protected String doInBackground(String... params) {
        return mHttpUrlConnection.httpGet();
    }

    @Override
    protected void onPostExecute(String s) {
        if (listener != null)
            listener.getUpdateInfo(s);
    }

    /**
     * 停止当前任务
     */
    public void stopTask() {
        if (AsyncTask.Status.RUNNING == this.getStatus()) {
            cancel(true);
            if (mHttpUrlConnection != null) {
                //终止当前请求
                mHttpUrlConnection.stopHttpGet();
                // Nulling the field makes a repeated stopTask skip the abort step.
                mHttpUrlConnection = null;
            }
        }
    }

    public static interface UpdateCheckListener {
        void getUpdateInfo(String updateInfo);
    }

}
