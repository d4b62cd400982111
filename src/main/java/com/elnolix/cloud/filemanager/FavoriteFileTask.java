/*
 * Adds files to, or removes them from, the connected device's favorites on a background thread
 * while a wait dialog is shown. execute splits the list into batches of 100 and sends each batch
 * through doFavorite as one blocking JSON POST, stopping at the first batch that fails. doFavorite
 * sets the isFavorite flag on the DMFile objects once the server accepts their batch. The single
 * boolean result comes back on the main thread, which dismisses the dialog, calls the finish
 * listener, shows a toast and, on success, pops the hosting fragment.
 */
package com.elnolix.cloud.filemanager;

import android.support.v7.app.AppCompatActivity;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavoriteFileTask {

    private boolean isAdd;
    private AppCompatActivity activity;
    private OnFinishListener listener;
    /**
     * Fragment popped with onBackPressedSupport after a success; when it is null, nothing is
     * popped.
     */
    private SupportFragment context;
    private List<DMFile> files;
    /**
     * Used for the batch count; the loop's subList bounds write the same size as the literal 100.
     */
    private final int NUMBER = 100;

    public FavoriteFileTask(boolean isAdd,
                            AppCompatActivity activity,
                            SupportFragment context,
                            List<DMFile> files) {
        this.isAdd = isAdd;
        this.activity = activity;
        this.context = context;
        this.files = files;
    }

    public FavoriteFileTask setFinishListener(OnFinishListener l) {
        listener = l;
        return this;
    }

    public void execute() {
        // More than 1000 files are refused with a toast, before any dialog is shown or request is
        // sent.
        if (files.size() > 1000) {
            ToastUtil.showToast(activity, "当前操作文件超出最大限制，请重新选择后再试。");
            return;
        }
        final TipDialog dialog = WaitDialog.show(activity, R.string.DL_Remind_Waiting);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result = true;
                // For 250 files, groupSize is 2: batches [0,100) and [100,200) are sent with
                // progress messages of 50% and 100%, then the remainder [200,250) is sent without
                // a message. For exactly 1000 files the remainder is empty and is skipped.
                int groupSize = files.size() / NUMBER;
                if (groupSize > 0) {
                    for (int i = 0; i < groupSize; ++i) {
                        List<DMFile> list = files.subList(i * 100, (i + 1) * 100);
                        result = doFavorite(isAdd, list);
                        // Stops at the first failed batch; batches already accepted keep their
                        // server-side change and their isFavorite flags.
                        if (!result) {
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                            return;
                        } else {
                            String msg = activity.getString(R.string.DL_Remind_Waiting) + ((i + 1) * 100 / groupSize) + "%";
                            // The message is built on the io thread but must be set on the UI
                            // thread.
                            activity.runOnUiThread(() -> dialog.setMessage(msg));
                        }
                    }
                    List<DMFile> list = files.subList(groupSize * 100, files.size());
                    if (list.size() > 0) {
                        result = doFavorite(isAdd, list);
                    }
                } else {
                    // With fewer than 100 files, groupSize is 0 and this is the whole list. An
                    // empty list sends nothing and result stays true, so the success toast is
                    // still shown.
                    List<DMFile> list = files.subList(groupSize, files.size());
                    if (list.size() > 0) {
                        result = doFavorite(isAdd, list);
                    }
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        if (listener != null) {
                            listener.onFinish();
                        }
                        if (isAdd) {
                            ToastUtil.showErrorToast(activity, R.string.DL_Toast_Favorite_Fail);
                        } else {
                            ToastUtil.showErrorToast(activity, R.string.DL_Toast_Operate_Fail);
                        }
                    }

                    @Override
                    public void onNext(Boolean result) {
                        WaitDialog.dismiss();
                        if (listener != null) {
                            listener.onFinish();
                        }
                        if (result) {
                            if (isAdd) {
                                ToastUtil.showSuccessToast(activity, R.string.DL_Toast_Favorite_Done);
                            } else {
                                ToastUtil.showSuccessToast(activity, R.string.DL_Toast_Operate_Done);
                            }
                            if (context != null) {
                                context.onBackPressedSupport();
                            }
                        } else {
                            if (isAdd) {
                                ToastUtil.showErrorToast(activity, R.string.DL_Toast_Favorite_Fail);
                            } else {
                                ToastUtil.showErrorToast(activity, R.string.DL_Toast_Operate_Fail);
                            }
                        }
                    }
                });
    }

    /**
     * Sends one batch and blocks until the reply arrives, so it must run off the main thread.
     * Returns true only when the HTTP call succeeds and the JSON body's error_code is 0; any
     * exception gives false.
     */
    private boolean doFavorite(boolean isAdd, List<DMFile> list) {
        String url;
        // V2 posts to the apps base URL with the access key and device uuid in the query, and the
        // path picks add or delete. Otherwise a plain http URL on the device host picks the action
        // with opt.
        if (DeviceSupportFetcher.isSupportNetApiV2()) {
            url = isAdd ? ServerProperty.APPS_BASE_URL + "gateway/api/device/v1/users/user/favorite_files/add?accessToken="
                    + DMCSDK.getInstance().getCloudUserInfo().getAk() + "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid() :
                    ServerProperty.APPS_BASE_URL + "gateway/api/device/v1/users/user/favorite_files/delete?accessToken="
                            + DMCSDK.getInstance().getCloudUserInfo().getAk() + "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid();
        } else {
            url = isAdd ? "http://" + ServerProperty.getHost() + "/device/v1/users/user/favorite_files?opt=add":
                    "http://" + ServerProperty.getHost() + "/device/v1/users/user/favorite_files?opt=delete";
        }

        JsonArray array = new JsonArray();
        for (DMFile file : list) {
            // Files are identified to the server by their paths.
            array.add(file.mPath);
        }
        JsonObject object = new JsonObject();
        object.add("file_list", array);
        // kid carries the SDK source token, and ssig is sent as a fixed string.
        object.addProperty("kid", DMCSDK.getInstance().getSrcToken());
        object.addProperty("ssig", "ssig");
        RequestBody requestBody =
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                );
        // the request body carries the token, so only the file list is logged
        if (isAdd) {
            XLog.d("xxx add FavoriteFiles:" + array.toString());
        } else {
            XLog.d("xxx dele FavoriteFiles:" + array.toString());
        }

        OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);

        try {
            Response response = call.execute();
            // A non-2xx reply falls through, closes the response and returns false.
            if (response != null && response.isSuccessful()) {
                String body = response.body().string();
                XLog.d("xxx do FavoriteFiles success");
                // getInt throws if error_code is missing or the body is not JSON; the catch below
                // turns that into false.
                int code = (new JSONObject(body).getInt("error_code"));
                if (code == 0) {
                    // The flags are set on the caller's DMFile objects only after the server
                    // accepts the batch, so anything holding the same objects sees the change.
                    if (isAdd) {
                        for (DMFile file : list) {
                            file.isFavorite = true;
                        }
                    } else {
                        for (DMFile file : list) {
                            file.isFavorite = false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            XLog.d("xxx do FavoriteFiles error:" + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Called once on the main thread whatever the outcome, before the toast.
     */
    public interface OnFinishListener {
        void onFinish();
    }


}
