/*
 * Takes files that other apps send or open here and prepares them for OpenInCBFragment. The send,
 * send-multiple and view intent actions are handled. Each content URI is resolved to a real path
 * on an I/O thread. Every path that points to an existing file becomes a local DMFile record in
 * the shared `files` list, and that list is handed to the App singleton. afterParseInintent then
 * either shows the fragment, when the SDK reports both a cloud user and a connecting device, or
 * starts SplashActivity and closes. onNewIntent swaps in the new intent and runs the same handling
 * again.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.OpenInCBFragment;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.XlogInit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OpenInCBActivity extends BaseSupportActivity {
    /**
     * Both parsing paths append to this one list, and that same list object is what gets stored on
     * App.
     */
    private List<DMFile> files = new ArrayList<>();
    /**
     * Kept from initData; when it is non-null, afterParseInintent skips loading the root fragment.
     */
    private Bundle savedInstanceState;
    /**
     * Created in initData and used only to delay finish() after the splash screen is started.
     */
    private Handler handler;

    @Override
    public void initData(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        handler = new Handler();
        // The "loading files" dialog stays up until afterParseInintent or one of the early-exit
        // branches dismisses it.
        WaitDialog.show(this, "文件加载中...");
        XlogInit.initLocalLog(this, false);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        XLog.d("handleIntent:" + action + ",type:" + intent.getType());
        // Logs only whether App already holds a shared list, not its contents.
        XLog.d("sharefiles:" + (App.getInstance().getSharedFiles() == null ? "nofile" : "havafile"));
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            // ACTION_SEND carries a single URI in EXTRA_STREAM; if it is missing, the activity
            // closes with nothing parsed.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                XLog.d("handleIntent uri:" + uri.toString());
                getFileFromUri(uri);
            } else {
                XLog.d("handleIntent uri null");
                WaitDialog.dismiss();
                finish();
            }
        } else if (action != null && action.equals(Intent.ACTION_SEND_MULTIPLE)) {
            final List<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uriList != null) {
                // Path lookups run on the io scheduler and the result is delivered on the main
                // thread; the result is composed with the base class's bindToLifecycle.
                Observable.create((Observable.OnSubscribe<List<DMFile>>) subscriber -> {
                    for (Uri uri : uriList) {
                        String path = FileUtil.getRealPathFromURI(OpenInCBActivity.this, uri);
                        XLog.d("getRealPathFromURI:" + path);
                        String name = FileUtil.getNameFromUri(OpenInCBActivity.this, uri);
                        // URIs that cannot be resolved, or whose file is absent, are skipped
                        // silently, so three URIs with one unresolved yield two records; records
                        // built here get no mType.
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                DMFile dmFile = new DMFile();
                                dmFile.mLocation = DMFile.LOCATION_LOCAL;
                                dmFile.mPath = path;
                                dmFile.mName = name;
                                dmFile.mSize = file.length();
                                dmFile.mLastModify = file.lastModified();
                                files.add(dmFile);
                            }
                        }
                    }
                    // Emits the list once even when it is empty, so afterParseInintent still runs
                    // with zero files.
                    subscriber.onNext(files);
                }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        (List<DMFile> dmFileList) -> {
                            App.getInstance().setSharedFiles(dmFileList);
                            afterParseInintent();
                        });
            } else {
                XLog.d("handleIntent uri null");
                WaitDialog.dismiss();
                finish();
            }
        } else if (action != null && action.equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (uri != null) {
                getFileFromUri(uri);
            } else {
                XLog.d("handleIntent uri null");
                WaitDialog.dismiss();
                finish();
            }
        } else if (App.getInstance().getSharedFiles() != null) {
            WaitDialog.dismiss();
            loadRootFragment(R.id.fl_container, OpenInCBFragment.newInstance());
        }
    }

    /**
     * Resolves the path on an I/O thread; the name lookup, the existence check and the record
     * building then run on the main thread.
     */
    private void getFileFromUri(final Uri uri) {
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            String path = FileUtil.getRealPathFromURI(OpenInCBActivity.this, uri);
            XLog.d("getFileFromUri path:" + path);
            subscriber.onNext(path);
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (String mPath) -> {
                    // A null or empty path means the URI could not be mapped, so an error toast
                    // ("saving this link file is not supported yet") is shown and the activity
                    // closes.
                    if (!TextUtils.isEmpty(mPath)) {
                        String name = FileUtil.getNameFromUri(OpenInCBActivity.this, uri);
                        File file = new File(mPath);
                        if (file.exists()) {
                            XLog.d("getFileFromUri file exist");
                            DMFile dmFile = new DMFile();
                            dmFile.mLocation = DMFile.LOCATION_LOCAL;
                            dmFile.mPath = mPath;
                            dmFile.mName = name;
                            dmFile.mSize = file.length();
                            dmFile.mLastModify = file.lastModified();
                            // The category type is derived from the display name, e.g. its
                            // extension, and not from the file's content.
                            dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(name);
                            files.add(dmFile);
                        } else {
                            XLog.d("getFileFromUri file not exist");
                        }
                        XLog.d("getFileFromUri files:" + files.size());
                        App.getInstance().setSharedFiles(files);
                    } else {
                        ToastUtil.showErrorToast(OpenInCBActivity.this, "暂不支持保存此链接文件");
                        WaitDialog.dismiss();
                        finish();
                        return;
                    }
                    // Runs only when the URI was mapped to a local path.
                    afterParseInintent();
                });
    }

    private void afterParseInintent() {
        WaitDialog.dismiss();
        // Both the cloud user info and the connecting device must be non-null; if either is
        // missing, the user is sent through the splash screen.
        if (DMCSDK.getInstance().getCloudUserInfo() != null && DMCSDK.getInstance().getConnectingDevice() != null) {
            if (savedInstanceState == null)
                loadRootFragment(R.id.fl_container, OpenInCBFragment.newInstance());
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            // Delays finish by 1000 ms so the splash activity can start before this one closes.
            handler.postDelayed(() -> finish(), 1000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because handleIntent reads the intent through getIntent().
        setIntent(intent);
        handleIntent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public Object newP() {
        return null;
    }
}
