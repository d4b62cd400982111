/*
 * Sends diagnostic logs after a confirmation dialog, along one of two paths chosen by mSendAppLog.
 * When it is true, the app's own log folder is zipped on an RxJava io thread into the cache
 * directory and posted as a multipart form with OkHttp, with a progress dialog fed by a counting
 * request body. When it is false, the device log is sent either as a single HTTP API call or as a
 * DMUploadLogAsync task handed to the device manager, depending on what the device supports.
 * Results reach the caller through OnErrorSendListener on the main thread, and the shared mCancel
 * flag set by a progress dialog's cancel button suppresses or relabels them.
 */
package com.elnolix.cloud.filemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.DMUploadLogAsync;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dialog.ProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ZipUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.logger.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Construct with the constructor that matches the wanted path, then call execute once with a
 * listener; the context must be an AppCompatActivity, because every dialog here is shown with it
 * cast to that type.
 */
public class ErrorSendTask {

    /**
     * Set by execute; some success paths clear it afterwards so the same success is not reported
     * twice.
     */
    private OnErrorSendListener mListener;
    private String mProduct;
    private String mVersion;
    private String mContact;
    /**
     * Set only by the progress dialogs' cancel buttons and never reset here, so after a cancel any
     * later results are either suppressed or reported as 20008.
     */
    private boolean mCancel;
    private String mDesPath;
    private String mDescription;
    /**
     * Sent as the descrypt form field of the app-log upload. It starts empty and may be seeded by
     * the two-argument constructor. In startUpload it is replaced by the cloud user name when one
     * exists, then extended with the device name and uuid.
     */
    private String mDescrypt = "";
    /**
     * Bound to the main looper so that callbacks arriving on SDK or OkHttp threads can touch the
     * dialog and the listener safely.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * Picks the path when the user confirms: true uploads the app's log folder, false uploads the
     * device log. The three-argument constructor leaves it at its default, false.
     */
    private boolean mSendAppLog;
    /**
     * The pending OkHttp upload. It stays null until the zip is built, which is why the cancel
     * button checks it for null and startUpload checks mCancel again.
     */
    private Call mCall;

    /**
     * Chooses the app-log path, leaving mDescrypt empty and description and contact null.
     */
    public ErrorSendTask(Context context) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        mSendAppLog = true;
    }

    /**
     * Chooses the device-log path and seeds mDescrypt with desc.
     */
    public ErrorSendTask(Context context, String desc) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        mSendAppLog = false;
        mDescrypt = desc;
    }

    /**
     * Progress dialog used by both upload paths; it is recreated each time an upload starts and
     * read by the posted callbacks.
     */
    private ProgressDialog dialog;
    /**
     * Kept so the cancel button can pass the same task to the storage service's cancelTask.
     */
    private DMUploadLogAsync uploadLog;

    /**
     * mSendAppLog stays false, so confirming takes the device-log path with a null description and
     * contact.
     */
    public ErrorSendTask(Context context, String product, String version) {
        mContext = context;
        mProduct = product;
        mVersion = version;
        mDesPath = getCachePath(mContext) + File.separator + "log.zip";
        mHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Description and contact go into the device-log request, and sendAppLog picks the path.
     */
    public ErrorSendTask(Context context, String description, String contact, boolean sendAppLog) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        mSendAppLog = sendAppLog;
        mDescription = description;
        mContact = contact;
    }

    /**
     * Only shows the confirmation dialog and returns at once; the upload starts from the OK
     * button. Cancel dismisses the dialog without calling the listener. Returns this so calls can
     * be chained.
     */
    public ErrorSendTask execute(OnErrorSendListener listener) {
        mListener = listener;
        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_content, (dialog, view1) -> {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RelativeLayout parent = (RelativeLayout) view1.findViewById(R.id.dialog_content);
            final View rootView = inflater.inflate(R.layout.dialog_msg_width_checkbox, null);
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            parent.addView(rootView);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            String device = pref.getString("REM_DEVICE", null);
            // REM_DEVICE may be absent; substituting an empty string keeps String.format from
            // inserting the word null into the message.
            if (device == null) {
                device = "";
            }
            String msg = mSendAppLog ? mContext.getString(R.string.DM_About_Remind_Send_APP_Log)
                    : String.format(mContext.getString(R.string.DM_About_Remind_Send_Log), device);

            CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.dialog_check);
            TextView title = (TextView) view1.findViewById(R.id.tv_title);
            TextView textView = (TextView) rootView.findViewById(R.id.dialog_msg);
            TextView note = (TextView) rootView.findViewById(R.id.dialog_second_msg);
            textView.setText(msg);
            note.setText(mContext.getString(R.string.DM_Error_Report_help_Info));
            if (mSendAppLog) {
                title.setText(mContext.getString(R.string.DM_Settings_Send_APP_Log));
            } else {
                title.setText(mContext.getString(R.string.DM_About_Title_Send_Log));
            }

            view1.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> dialog.doDismiss());
            view1.findViewById(R.id.tv_btn_ok).setOnClickListener(v -> {
                // The confirmation is dismissed before a progress or wait dialog appears. The
                // checkbox matters only on the device path, where it becomes uploadInstallLog.
                dialog.doDismiss();
                if (mSendAppLog) {
                    uploadAndroidLogFile();
                } else {
                    uploadLog(checkBox.isChecked());
                }
            });

        }).setAlign(CustomDialog.ALIGN.DEFAULT);
        return this;
    }

    /**
     * With the V2 network API, one logReport call carries the description and contact, and its
     * error code decides the result. Otherwise the device manager runs DMUploadLogAsync and
     * reports through the listener built here. uploadInstallLog is only used in that second case.
     */
    private void uploadLog(boolean uploadInstallLog) {
        dialog = new ProgressDialog(mContext, 0);
        dialog.setProgress(0);
        dialog.setTitleContent("提交反馈");
        dialog.setMessage("日志打包发送中，预计需要1分钟到几分钟不等，请耐心等待");
        dialog.setCancelBtn(v -> {
            dialog.dismiss();
            // The flag is set before the SDK task is cancelled, so late callbacks find mCancel set
            // and skip the listener.
            mCancel = true;
            if (uploadLog != null) {
                ToastUtil.showToast(mContext, "已取消");
                App.getInstance().getStorageService().cancelTask(uploadLog);
            }
        });
        // SDK callbacks can arrive off the main thread, so each one posts its work to mHandler.
        uploadLog = new DMUploadLogAsync(mDescription, mContact, new DMUploadLogAsync.UploadLogListener() {
            @Override
            public void onUploadLogSuccess() {
                mHandler.post(() -> {
                    dialog.dismiss();
                    if (mListener != null && !mCancel) {
                        mListener.onSendSuccess();
                        mListener = null;
                    }
                });
            }

            @Override
            public void onProgressChange(int fileId, double percent) {
                mHandler.post(() -> {
                    // Progress can still arrive after a cancel or a result has dismissed the
                    // dialog; such updates are dropped.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.setProgress(percent);
                    }
                });
            }

            @Override
            public void onUploadLogFailed(int error) {
                mHandler.post(() -> {
                    dialog.dismiss();
                    Logger.e("ErrorSendTask error : " + error);
                    // Unlike success, a failure leaves mListener set.
                    if (mListener != null && !mCancel) {
                        mListener.onSendErrorCode(error);
                    }
                });
            }
        });
        // In this branch the progress dialog built above is never shown and a WaitDialog covers
        // the call instead. The token, access key and device uuid are read from DMCSDK here, so a
        // logged-in user and a connected device are expected.
        if (DeviceSupportFetcher.isSupportNetApiV2() ) {
            WaitDialog.show((AppCompatActivity) mContext, R.string.DM_SetUI_Watting);
            HttpServiceApi.getInstance().getDeviceManagerModule()
                    .logReport(DMCSDK.getInstance().getSrcToken(),
                            DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(), mDescription, mContact
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse>() {
                        @Override
                        public void call(BaseResponse baseResponse) {
                            // Error code 0 means the report was accepted. Any other code is turned
                            // into a toast message and also passed on unchanged to the listener.
                            if (baseResponse.getErrorCode() == 0) {
                                ToastUtil.showSuccessToast(mContext,R.string.DL_Toast_Send_Done);
                                if (mListener != null && !mCancel) {
                                    mListener.onSendSuccess();
                                    mListener = null;
                                }

                            } else {
                                ToastUtil.showErrorToast(mContext,ErrorMessageExchange.getErrorMessage(mContext, baseResponse.getErrorCode()));
                                if (mListener != null && !mCancel) {
                                    mListener.onSendErrorCode(baseResponse.getErrorCode());
                                    mListener = null;
                                }

                            }
                            WaitDialog.dismiss();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Network or parsing errors reach the listener as -1.
                            throwable.printStackTrace();
                            WaitDialog.dismiss();
                            if (mListener != null && !mCancel) {
                                mListener.onSendErrorCode(-1);
                                mListener = null;
                            }
                        }
                    });
        } else {
            // Only this branch shows the progress dialog, which onProgressChange updates.
            dialog.show();
            if (DeviceSupportFetcher.isSupportUnLoginReportLog()) {
                // The host may carry a port, and only the part before the first colon is passed:
                // host:8080 becomes host. A null host becomes an empty string.
                String ip = ServerProperty.getHost() != null ? ServerProperty.getHost().split(":")[0] : "";
                App.getInstance().getDeviceManager().uploadLogUnLogin(ip, uploadInstallLog, uploadLog);
            } else {
                App.getInstance().getDeviceManager().uploadLog(uploadInstallLog, uploadLog);
            }
        }
    }

    /**
     * The log folder is looked up under external storage when it is mounted, and under the app's
     * files directory otherwise. If the folder does not exist, nothing happens at all: no dialog
     * and no listener call.
     */
    private void uploadAndroidLogFile() {
        String dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ELNOLIX_LOG";
        } else {
            dir = mContext.getFilesDir().getAbsolutePath() + File.separator + "ELNOLIX_LOG";
        }
        final String srcPath = dir;
        if (new File(srcPath).exists()) {
            dialog = new ProgressDialog(mContext, 0);
            dialog.setProgress(0);
            dialog.setTitleContent(mContext.getString(R.string.DM_Settings_Send_APP_Log));
            dialog.setMessage(mContext.getString(R.string.DM_About_Remind_Sending_Log));
            dialog.setCancelBtn(v -> {
                // The flag is set first so the OkHttp callbacks report 20008. If zipping is still
                // running, mCall is null here, and startUpload cancels the call as soon as it
                // creates it.
                mCancel = true;
                dialog.dismiss();
                if (mCall != null) {
                    mCall.cancel();
                }
            });
            dialog.show();
            startUpload(srcPath);
        }
    }

    /**
     * Zips srcPath into log.zip in the cache directory on an io thread. Then, on the main thread,
     * it checks the zip, builds the multipart request and enqueues it; OkHttp calls back on its
     * own thread.
     */
    private void startUpload(String srcPath) {
        final String targetPath = getCachePath(mContext) + File.separator + "log.zip";
        // Removing any old zip first means that the existence check after zipping tells whether
        // this run produced a file.
        new File(targetPath).delete();
        //执行压缩
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    ZipUtil.ZipFolder(srcPath, targetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partial zip is deleted so that the failure shows up as a missing file.
                    new File(targetPath).delete();
                }
                // Emits whether or not zipping succeeded, so the main-thread step always runs and
                // decides by whether the file exists.
                subscriber.onNext(0);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    File file = new File(targetPath);
                    // A missing zip is reported as -1, unless the task was cancelled.
                    if (!file.exists()) {
                        dialog.dismiss();
                        if (mListener != null && !mCancel) {
                            mListener.onSendErrorCode(-1);
                        }
                        return;
                    }
                    XLog.d("uploadAndroidLogFile:" + file.length());
                    OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS).build();
                    // The uploaded file name takes the form
                    // productId|androidVersion_appVersion_time.zip, with time in the pattern
                    // yyyy_MM_dd_HH:mm:ss.
                    String time = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    String appv = AndroidConfig.getVersionName(mContext);
                    String productId = AndroidConfig.getDeviceInfo();
                    String fileName = productId + "|" + AndroidConfig.getAndroidVersion() + "_" + appv + "_" + time + ".zip";
                    CloudUserInfo info = DMCSDK.getInstance().getCloudUserInfo();
                    // With a cloud user, any seeded mDescrypt is replaced by the user name;
                    // without one, the device parts are appended to the seeded value.
                    if (info != null) {
                        mDescrypt = info.getUser();
                    }
                    if (DMCSDK.getInstance().getConnectingDevice() != null) {
                        mDescrypt += "_" + DMCSDK.getInstance().getConnectingDevice().getName();
                        mDescrypt += "_" + DMCSDK.getInstance().getConnectingDevice().getUuid();
                    }
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("productId", "CLOUD-Android(L.08)")
                            .addFormDataPart("version", appv)
                            .addFormDataPart("descrypt", mDescrypt)
                            .addFormDataPart("file", fileName, createCustomRequestBody(MultipartBody.FORM, file, new ProgressListener() {
                                @Override
                                public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                                    // Example: with totalBytes 10000, remaining is 7952 after the
                                    // first 2048-byte chunk, so progress is 2048*100/10000 = 20 by
                                    // integer division. This runs on the writing thread, so the
                                    // dialog update is posted.
                                    final int progress = (int) ((totalBytes - remainingBytes) * 100 / totalBytes);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.setProgress(progress);
                                        }
                                    });
                                }
                            })).build();
                    Request request = new Request.Builder().url("https://ota.example/service/UploadLogServlet").post(requestBody).build();
                    mCall = httpClient.newCall(request);
                    // Covers a cancel pressed while zipping, before mCall existed; the cancelled
                    // call then ends in onFailure and reports 20008.
                    if (mCancel) {
                        mCall.cancel();
                    }
                    mCall.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // On this path a cancel still reaches the listener, as code
                                    // 20008; any other failure gives -1.
                                    if (mListener != null) {
                                        if (mCancel) {
                                            mListener.onSendErrorCode(20008);
                                        } else {
                                            mListener.onSendErrorCode(-1);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The status is captured before the body is read for logging on the
                            // OkHttp thread; only the success flag is carried to the main thread.
                            final boolean success = response.isSuccessful();
                            XLog.d("ERRORSEND", "response ----->" + response.body().string());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    try {
                                        //上传结果
                                        if (mListener != null) {
                                            if (mCancel) {
                                                mListener.onSendErrorCode(20008);
                                            } else if (success) {
                                                mListener.onSendSuccess();
                                            } else {
                                                mListener.onSendErrorCode(-1);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                });

    }

    /**
     * Reports progress after each chunk is written to the network sink, so the dialog follows the
     * bytes actually sent rather than the bytes read.
     */
    private RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);

                    Buffer buf = new Buffer();
                    // remaining counts down from the file length. The compound assignment inside
                    // the call runs before remaining == 0 is evaluated, so done is true on the
                    // last chunk. An empty file never enters the loop, so onProgress is never
                    // called and the percentage never divides by zero.
                    Long remaining = contentLength();
                    // Each step reads at most 2048 bytes into buf, and sink.write then moves
                    // exactly those bytes out of buf.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);

                        listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the file whether the copy succeeds or fails.
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }

    /**
     * Codes seen in this class are -1 for local or network failures, 20008 for a cancelled app-log
     * upload, and otherwise codes from the SDK or from the server's error_code.
     */
    public interface OnErrorSendListener {
        void onSendErrorCode(int errorCode);

        void onSendSuccess();
    }

    /**
     * totalBytes is the file length, remainingBytes is what is left after the current chunk, and
     * done is true once it reaches zero.
     */
    interface ProgressListener {
        void onProgress(long totalBytes, long remainingBytes, boolean done);
    }

    /**
     * Prefers the external cache directory when storage is mounted. It falls back to the internal
     * cache when getExternalCacheDir returns null, and uses the internal cache when storage is not
     * mounted.
     */
    private String getCachePath(Context context) {
        String cachePath = context.getCacheDir().getAbsolutePath();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            cachePath = cacheDir.getAbsolutePath();
        }
        return cachePath;
    }
}
