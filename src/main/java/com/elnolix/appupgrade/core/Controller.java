/*
 * Drives one upgrade check from start to finish: the constructor may show a progress dialog, then
 * pings a host list on an IO thread and, back on the main thread, asks UpgradeCheckTask for the
 * server's JSON. The parsed UpgradeInfo either goes straight to an info listener, or decides
 * between a non-cancelable forced dialog, a normal dialog, a download or a no-update toast.
 * Downloads run through DownloadTask and end in an install intent whose data URI comes from
 * getConfigUir. The current version info, tasks and dialogs live in fields, and each new task
 * stops and replaces the previous one.
 */
package com.elnolix.appupgrade.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnolix.appupgrade.R;
import com.elnolix.appupgrade.dialog.UDiskTextViewDialog;
import com.elnolix.appupgrade.dialog.UpdateProgressDialog;
import com.elnolix.appupgrade.listener.AppUpgradeListener;
import com.elnolix.appupgrade.listener.UpgradeInfoListener;
import com.elnolix.appupgrade.model.UpgradeInfo;
import com.elnolix.appupgrade.util.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import longsys.commonlibrary.util.NetWorkUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Controller {

    private Context context;
    private String project;  //产品
    private boolean runBackgroud; //是否后台进行静默升级
    /**
     * Set only in the upgrade path; when true a forced update shows the ordinary two-button dialog
     * instead of the non-cancelable one.
     */
    boolean ignoreForceUpgrade; //是否忽略强制升级
    boolean ignoreUpgradeDialog; //是否忽略普通升级弹框
    private AppUpgradeListener upgradeListener;

    private UpgradeCheckTask mUpdateCheckTask;
    private DownloadTask mDownloadTask;
    /**
     * Set only when the server reports a forced or available update; the dialogs and downloads
     * read its URL, version and first description, so they must run after it is set.
     */
    private UpgradeInfo.DataBean.VersionInfoBean mVersionInfo;

    private UpdateProgressDialog mUpdateProgressDialog;
    private UDiskTextViewDialog updateDialog;

    /**
     * Non-null only when built through getUpgradeInfo; when set, the parsed result goes to it and
     * all dialogs are skipped.
     */
    private UpgradeInfoListener infoListener;//只获取升级信息时

    /**
     * Building this object is what starts the upgrade, because the constructor launches the
     * network check itself.
     */
    Controller(Builder builder) {
        this.context = builder.context;
        this.project = builder.project;
        this.runBackgroud = builder.isRunBackground;
        this.upgradeListener = builder.upgradeListener;
        this.ignoreForceUpgrade = builder.isIgnoreForceUpgrade;
        if (!runBackgroud) {
            createUpdateProgressDialog();
        }
        checkInternetAndDoUpdate();
    }

    /**
     * Info-only constructor; upgradeListener and ignoreForceUpgrade are not copied, so
     * infoListener is the only callback that hears the result.
     */
    Controller(Builder builder,UpgradeInfoListener infoListener) {
        this.context = builder.context;
        this.project = builder.project;
        this.runBackgroud = builder.isRunBackground;
        this.infoListener=infoListener;
        if (!runBackgroud) {
            createUpdateProgressDialog();
        }
        checkInternetAndDoUpdate();
    }

    /**
     * The ping blocks, so it runs on the IO scheduler; results are observed on the main thread
     * because both branches touch dialogs and toasts. An exception during the ping takes the same
     * path as a false result.
     */
    private void checkInternetAndDoUpdate() {
        //开启一个异步，检测是否能ping通服务器以知道互联网是否畅通
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NetWorkUtil netWorkUtil = new NetWorkUtil();
                // The Boolean from manyPing over this host list alone decides which branch runs
                // below; the list is filled by an instance initializer of an anonymous ArrayList
                // subclass.
                return netWorkUtil.manyPing(new ArrayList<String>() {{
                    add("114.114.114.114");
                    add("www.microsoft.com");
                    add("www.baidu.com");
                }});
            }
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            doUpdateChk();
                        } else {
                            onNetworkUnavailable();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onNetworkUnavailable();
                    }
                });
    }

    /**
     * Closes the progress dialog, then reports once: an info listener receives null, otherwise the
     * upgrade listener gets a failure message; with neither set, nothing is reported.
     */
    private void onNetworkUnavailable() {
        closeUpdateProgressDialog();
        if (infoListener != null) {
            infoListener.onGetUpgradeInfo(null);
        } else if (upgradeListener != null) {
            upgradeListener.onUpgradeFailed("network unavailable");
        }
    }

    /**
     * 检查是否网络连接
     * 若是就检查升级
     */
    private void doUpdateChk() {
        //判断有无网络连接
        if (!isNetworkConnected(context)) {
            // This path returns with only a toast; the progress dialog is not closed here and no
            // listener is called.
            Toast.makeText(context, R.string.DM_Seeting_no_connected_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // An earlier check task is stopped and dropped before a new one takes its place.
        if (mUpdateCheckTask != null) {
            mUpdateCheckTask.stopTask();
            mUpdateCheckTask = null;
        }
        mUpdateCheckTask = new UpgradeCheckTask(context, project, new UpgradeCheckTask.UpdateCheckListener() {
            @Override
            public void getUpdateInfo(String jsonString) {
                // The progress dialog closes as soon as a response arrives, before parsing, so it
                // also closes when parsing fails.
                closeUpdateProgressDialog();
                try {
                    UpgradeInfo info = new Gson().fromJson(jsonString, UpgradeInfo.class);
                    // Info-only mode returns the parsed object as is, even with a non-zero error
                    // code or null data; the checks below apply only to the upgrade path.
                    if (infoListener!=null){
                        infoListener.onGetUpgradeInfo(info);
                        return;
                    }
                    // force == 1 is checked before status, so force 1 with status 0 still
                    // upgrades; status 1 alone means a normal update; any other status, a non-zero
                    // error code or missing data all lead to the no-update toast.
                    if (info != null && info.getErrorCode() == 0 && info.getData() != null) {
                        UpgradeInfo.DataBean data = info.getData();
                        if (data.getForce() == 1) { //强制升级
                            mVersionInfo = data.getVersionInfo();
                            if (ignoreForceUpgrade) {
                                showUpgradeDialog();
                            } else {
                                showForceDialog();
                            }
                        } else if (data.getStatus() == 1) {  //存在更新
                            mVersionInfo = data.getVersionInfo();
                            if (ignoreUpgradeDialog) {
                                // Downloads immediately only on Wi-Fi; on other networks the user
                                // is asked first.
                                if (AndroidUtil.isWifiNetWork(context)) {
                                    doDownload();
                                } else {
                                    showMobileNetworkWarnDialog();
                                }
                            } else {
                                showUpgradeDialog();
                            }
                        } else { //无更新
                            Toast.makeText(context, R.string.DM_Remind_Set_NoUpdate, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.DM_Remind_Set_NoUpdate, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Gson parse errors and any exception thrown while building the dialogs end
                    // here as a no-update toast; no listener is called.
                    e.printStackTrace();
                    //解析错误
                    Toast.makeText(context, R.string.DM_Remind_Set_NoUpdate, Toast.LENGTH_SHORT).show();
                }
            }

        });
        mUpdateCheckTask.execute();
    }

    /**
     * 显示强制更新弹框
     */
    private void showForceDialog() {
        // Back presses and outside touches do not close this dialog; its left button starts the
        // download.
        final UDiskTextViewDialog forceDialog = new UDiskTextViewDialog(context, 1);
        forceDialog.setTitleContent(context.getString(R.string.DM_Update_Tips));
        forceDialog.setClickButtonDismiss(true);
        forceDialog.setCancelable(false);
        forceDialog.setCanceledOnTouchOutside(false);
        forceDialog.getTextView().setGravity(Gravity.LEFT);

        String desc = context.getString(R.string.DM_Update_APP_Upgrade);
        String notice = "";
        // Only the first description entry is used; a null or empty list leaves the notice empty
        // so the format string still gets its argument.
        if (mVersionInfo.getDescription() != null && !mVersionInfo.getDescription().isEmpty()
                && mVersionInfo.getDescription().get(0) != null) {
            notice = mVersionInfo.getDescription().get(0).getDescription();
        }
        desc = desc + "\n" + String.format(context.getString(R.string.DM_Update_content3), notice);
        forceDialog.setContent(desc);
        // Repeats the doDownload flow but without the Wi-Fi check, so a forced update downloads on
        // any network.
        forceDialog.setLeftBtn(context.getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                forceDialog.dismiss();
                if (mDownloadTask != null) {
                    mDownloadTask.stopTask();
                    mDownloadTask = null;
                }
                DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener() {
                    @Override
                    public void onDownloadEnd(boolean result, String msg) {
                        //立即升级
                        if (result) {
                            // On success msg is used as the downloaded file's path;
                            // onUpgradeSuccess is reported right after the installer screen is
                            // started, not after installation completes.
                            startInstall(context, new File(msg));
                            if (upgradeListener != null) {
                                upgradeListener.onUpgradeSuccess();
                            }
                        } else {
                            if (upgradeListener != null) {
                                upgradeListener.onUpgradeFailed("download fail");
                            }
                        }
                    }
                };
                mDownloadTask = new DownloadTask(context, listener);
                mDownloadTask.execute(mVersionInfo.getUrl());
            }
        });
        forceDialog.show();
    }

    /**
     * 显示普通升级弹框
     */
    private void showUpgradeDialog() {
        String version = mVersionInfo.getVersion();
        String title = context.getResources().getString(R.string.DM_Update_Tips);
        String v = String.format(context.getResources().getString(R.string.DM_Update_Info), version);
        String content = "";
        if (mVersionInfo.getDescription() != null && !mVersionInfo.getDescription().isEmpty()
                && mVersionInfo.getDescription().get(0) != null) {
            content = mVersionInfo.getDescription().get(0).getDescription();
        }
        content = String.format(context.getString(R.string.DM_Update_content3), content);

        // Dismisses and drops any previous update dialog so a repeated check does not leave two on
        // screen.
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
        updateDialog = new UDiskTextViewDialog(context, 2);
        updateDialog.setTitleContent(title);
        updateDialog.setClickButtonDismiss(true);
        updateDialog.setContent(v + "\n" + content);
        updateDialog.getTextView().setGravity(Gravity.LEFT);
        // Declining reports nothing to upgradeListener.
        updateDialog.setLeftBtn(context.getString(R.string.DM_Update_No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //取消
            }
        });
        updateDialog.setRightBtn(context.getString(R.string.DM_Update_Sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //立即升级
                if (AndroidUtil.isWifiNetWork(context)) {
                    doDownload();
                } else {
                    showMobileNetworkWarnDialog();
                }
            }
        });
        updateDialog.show();
    }

    /**
     * Stops any running download, then fetches mVersionInfo's URL; success starts the installer
     * and reports success, failure reports "download fail".
     */
    private void doDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.stopTask();
            mDownloadTask = null;
        }
        DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener() {
            @Override
            public void onDownloadEnd(boolean result, String msg) {
                //升级
                if (result) {
                    startInstall(context, new File(msg));
                    if (upgradeListener != null) {
                        upgradeListener.onUpgradeSuccess();
                    }
                } else {
                    if (upgradeListener != null) {
                        upgradeListener.onUpgradeFailed("download fail");
                    }
                }
            }
        };
        mDownloadTask = new DownloadTask(context, listener);
        mDownloadTask.execute(mVersionInfo.getUrl());
    }

    /**
     * 安装软件
     */
    private void startInstall(Context context, File apkFile) {
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer;
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uir = getConfigUir(context, apkFile, intent);
        intent.setDataAndType(uir, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断网络是否能用
     */
    private boolean isNetworkConnected(Context context) {
        // A null context and no active network both count as disconnected; otherwise the result is
        // the active network's isAvailable().
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 非WIFI网络环境提示框
     */
    private void showMobileNetworkWarnDialog() {
        final UDiskTextViewDialog dialog = new UDiskTextViewDialog(context,
                2);
        dialog.setTitleContent(context.getString(R.string.DM_Remind_Tips));
        dialog.setContent("当前处于非Wi-Fi环境下, 立即传输将耗费您的流量");
        dialog.setLeftBtn(context.getString(R.string.DM_Update_No),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
        // Confirming starts doDownload; declining only dismisses the dialog.
        dialog.setRightBtn(context.getString(R.string.DM_Update_Sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        doDownload();
                    }
                });
        dialog.show();
    }

    /**
     * 创建更新进度框
     */
    private void createUpdateProgressDialog() {
        // Any dialog still showing is closed first so the field never loses track of a visible
        // one.
        closeUpdateProgressDialog();
        mUpdateProgressDialog = new UpdateProgressDialog(context);
        mUpdateProgressDialog.show();
    }

    private void closeUpdateProgressDialog() {
        // The reference is cleared only when the dialog was showing; one that was created but is
        // no longer showing keeps its reference.
        if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
            mUpdateProgressDialog.dismiss();
            mUpdateProgressDialog = null;
        }
    }

    /**
     * On Android 7.0 and later, file URIs may not be passed to other apps, so a content URI from
     * the FileProvider registered as the package name plus ".fileProvider" is used, with a read
     * grant added to the intent; older versions use a plain file URI.
     */
    public static Uri getConfigUir(Context context, File file, Intent intent) {
        Uri uri = null;

        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                // If the provider lookup throws, the stack trace is printed and null is returned,
                // so the install intent has no data URI.
                e.printStackTrace();
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
