/*
 * Hosts a web page in a WebView and gives it a JavaScript bridge through which it asks the app to
 * scan QR codes, share to WeChat, queue copy or move jobs, open remote media, log out and more.
 * The page passes request a JSON string with a numeric cmd and an optional param object. The
 * bridge moves to the UI thread, ignores pages whose scheme, host or port differ from the starting
 * URL, and hands the call to dispatchCmd. Replies for cmd 1, 3 and 11 go back by calling the
 * page's setRequestResult with a JSON object that repeats the cmd and carries a data object.
 * initData reads the starting URL, title, optional file list and device from intent extras, and
 * bus events about device login pause and reload the page.
 */
package com.elnolix.cloud.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.NativeResult;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.WxShareUtils;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.wx.DefaultResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.qiyukf.unicorn.api.Unicorn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WebCommunicateActivity extends BaseSupportActivity {

    /**
     * Request code passed to the scan screen; onActivityResult matches on it to tell a scan result
     * from other results.
     */
    private static final int REQUEST_CODE_SCAN = 100;

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.ll_error)
    LinearLayout ll_error;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.loading_progress)
    ProgressBar loading_progress;
    /**
     * Title from the TITLE extra, normalised to "" when absent; an empty title keeps the title bar
     * hidden, both at start and after a device login reload.
     */
    private String title;
    /**
     * Device from the optional Device extra; null when absent, in which case cmd 16 starts the
     * invite screen without its Param array.
     */
    private DMDevice device;
    /**
     * Starting URL; it is loaded at start, reloaded after a successful device login, and is the
     * origin that isStartOrigin compares pages against.
     */
    private String url;
    /**
     * Files passed in through the FILES extra; setFilesToWeb sends them to the page for cmd 11, or
     * an empty list when the extra was absent.
     */
    private List<DMFile> files;
    /**
     * Set only by the legacy onReceivedError overload, so it holds the URL of the last failed load
     * reported through that path, or null if none was.
     */
    private String failUrl;

    public String getFailUrl() {
        return failUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plugin;
    }

    /**
     * Object registered with the WebView under the name MyJavascriptInterface. It holds the
     * activity weakly so the page cannot keep it alive, and each bridge method does nothing once
     * the activity is gone.
     */
    public static class MyJavascriptInterface {
        WeakReference<WebCommunicateActivity> weakReference;

        public MyJavascriptInterface(WebCommunicateActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Opens WebActivity with the given URL and title. The startActivity call is posted to the
         * UI thread because bridge methods are invoked on a WebView background thread.
         */
        @JavascriptInterface
        public void goPage(String title, String url) {
            XLog.d("www url:" + url);
            WebCommunicateActivity activity = weakReference.get();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("TITLE", title);
                    activity.startActivity(intent);
                });
            }
        }

        /**
         * Closes this screen from the page; finish is posted to the UI thread.
         */
        @JavascriptInterface
        public void exit() {
            WebCommunicateActivity activity = weakReference.get();
            if (activity != null) {
                activity.runOnUiThread(activity::finish);
            }
        }

        /**
         * Main command entry. Input must be a JSON object with an integer cmd and, optionally, an
         * object param. Example: {"cmd":5} opens coin history, while {"foo":1} or text that is not
         * JSON shows the parameter-error toast.
         */
        @JavascriptInterface
        public void request(String param) {
            XLog.d("request:" + param);
            WebCommunicateActivity activity = weakReference.get();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    //只应答打开本页面时的站点的网页
                    if (!activity.isStartOrigin(activity.webView.getUrl())) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        // param stays null when absent; each command that needs parameters checks
                        // for null itself.
                        if (jsonObject.has("cmd")) {
                            JSONObject object = null;
                            if (jsonObject.has("param")) {
                                object = jsonObject.getJSONObject("param");
                            }
                            activity.dispatchCmd(jsonObject.getInt("cmd"), object);
                        } else {
                            ToastUtil.showErrorToast(activity, "参数错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showErrorToast(activity, "参数错误");
                    }
                });
            }
        }
    }

    /**
     * 网页是否属于打开本页面时的站点（协议、主机、端口相同），只有它可以使用request桥
     */
    private boolean isStartOrigin(String pageUrl) {
        Uri start = Uri.parse(url);
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        return start.getHost() != null && start.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(start.getScheme(), page.getScheme()) && start.getPort() == page.getPort();
    }

    /**
     * Runs one bridge command on the UI thread. Bad or missing parameters show the parameter-error
     * toast instead of throwing. Command numbers without a case fall to default and are ignored.
     */
    private void dispatchCmd(int cmd, JSONObject params) {
        switch (cmd) {
            case 1://二维码
                startQrScan();
                break;
            case 2://分享
                // All three share keys must be present. The getString calls can still throw, for
                // example on a JSON null, and the catch below handles that.
                if (params == null || !params.has("shareTitle") || !params.has("shareMessage") || !params.has("shareUri")) {
                    ToastUtil.showErrorToast(this, "参数错误");
                    return;
                }
                try {
                    shareToWeChat(params.getString("shareTitle"), params.getString("shareMessage"), params.getString("shareUri"));
                } catch (Exception e) {
                    ToastUtil.showErrorToast(this, "参数错误");
                }
                break;
            case 3://复制/移动
                // Here type 1 means move; any other value is handled as a copy inside addCopyTask.
                if (params == null || !params.has("type") || !params.has("file_list") || !params.has("desPath")) {
                    ToastUtil.showErrorToast(this, "参数错误");
                    return;
                }
                try {

                    int type = params.getInt("type");
                    JSONArray jsonArray = params.getJSONArray("file_list");
                    List<DMFile> selectFiles = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Entries without both path and is_dir are dropped silently. is_dir equal
                        // to 1 marks a directory and any other number a file. Every entry is
                        // marked as stored on the device disk.
                        if (object.has("path") && object.has("is_dir")) {
                            String path = object.getString("path");
                            int is_dir = object.getInt("is_dir");
                            DMFile dmFile = new DMFile(path, 0L);
                            dmFile.setName(Kits.File.getFileName(path));
                            dmFile.isDir = (is_dir == 1);
                            dmFile.mLocation = DMFile.LOCATION_UDISK;
                            selectFiles.add(dmFile);
                        }
                    }
                    // The destination path is taken as given. A path of "/" is swapped for the
                    // user's space root inside addCopyTask.
                    DMFile destFile = new DMFile(params.getString("desPath"), 0L);
                    addCopyTask(selectFiles, destFile, type);

                } catch (Exception e) {
                    e.printStackTrace();
                    // addCopyTask shows the wait dialog before it reads the first file name, so an
                    // empty list throws with the dialog already open; dismissing it here stops it
                    // from staying on screen.
                    WaitDialog.dismiss();
                    ToastUtil.showErrorToast(this, "参数错误");
                }
                break;
            case 4://文件操作
                if (params == null || !params.has("file_type") || !params.has("file_list")) {
                    ToastUtil.showErrorToast(this, "参数错误");
                    return;
                }
                try {
                    // start_index is optional and defaults to 0; it picks the item that playback
                    // or viewing starts from.
                    int startIndex = 0;
                    if (params.has("start_index"))
                        startIndex = params.getInt("start_index");
                    int fileType = params.getInt("file_type");
                    JSONArray jsonArray = params.getJSONArray("file_list");
                    ArrayList<DMFile> arrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Entries need both url and name, and the url serves as the file path.
                        // Only the name decides the category type, so a file's kind follows its
                        // extension.
                        if (object.has("url") && object.has("name")) {
                            String url = object.getString("url");
                            String name = object.getString("name");
                            DMFile dmFile = new DMFile(url, 0L);
                            dmFile.setName(name);
                            dmFile.mSize = object.has("size") ? object.getLong("size") : 0L;
                            // mtime comes in seconds and is stored in milliseconds, for example
                            // 1500 becomes 1500000.
                            dmFile.mLastModify = object.has("mtime") ? object.getLong("mtime") * 1000L : 0L;
                            dmFile.mLocation = DMFile.LOCATION_NET;
                            dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(name);
                            arrayList.add(dmFile);
                        }
                    }
                    // consumeFiles reads the first or start_index item, so an empty or short list
                    // throws there and ends in the parameter-error toast from the catch below.
                    consumeFiles(fileType, startIndex, arrayList);

                } catch (Exception e) {
                    ToastUtil.showErrorToast(this, "参数错误");
                }
                break;
            case 5://金币兑换历史
                showCoinHistory();
                break;

            case 7:
                SystemUtil.vibrate(this);
                break;
            case 8:
                finish();
                break;

            case 10:
                exitToAccountLogin();
                break;

            case 11:
                setFilesToWeb();
                break;
            case 12:
                // Only message is checked up front; a missing or non-integer code makes getInt
                // throw, which shows the parameter-error toast instead of the page's message.
                if (params == null || !params.has("message")) {
                    ToastUtil.showErrorToast(this, "参数错误");
                    return;
                }
                try {
                    int code = params.getInt("code");
                    if (code == 0) {
                        ToastUtil.showSuccessToast(this, params.getString("message"));
                    } else {
                        ToastUtil.showErrorToast(this, params.getString("message"));
                    }
                } catch (Exception e) {
                    ToastUtil.showErrorToast(this, "参数错误");
                }

                break;
            case 16://邀请好友
                Intent intent = new Intent(this, TempFragmemtActivity.class);
                intent.putExtra("Name", "InviteHelp");
                // The Param array order is device type, name, nick name, uuid.
                if (device != null)
                    intent.putExtra("Param", new String[]{device.getDeviceType(), device.getName(), device.getNickName(), device.getUuid()});
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Replies to cmd 11 with the files this screen was started with. file_type is the ordinal of
     * the category enum, so reordering that enum changes the numbers the page gets.
     */
    private void setFilesToWeb() {
        JsonObject object = new JsonObject();
        object.addProperty("cmd", 11);
        JsonObject data = new JsonObject();
        JsonArray dataArray = new JsonArray();
        if (files != null)
        for (DMFile file : files) {
            JsonObject fileJson = new JsonObject();
            fileJson.addProperty("name", file.mName);
            fileJson.addProperty("file_type", file.mType.ordinal());
            fileJson.addProperty("path", file.mPath);
            fileJson.addProperty("size", file.mSize);
            fileJson.addProperty("mtime", file.mLastModify);
            dataArray.add(fileJson);
        }
        data.add("file_list", dataArray);
        object.add("data", data);
        XLog.d("object :" + object.toString());
        // The reply is sent through evaluateJavascript with an empty callback, so the page's
        // return value is dropped.
        webView.evaluateJavascript("javascript:setRequestResult(" + object.toString() + ")", s -> {
        });
    }

    /**
     * Logs the local user out and then returns to the login screen, finishing every activity the
     * App keeps in its list. The two branches below differ only in that, once the main activity's
     * task system is set up, transfers are shut down and the saved current device is deleted as
     * well.
     */
    private void exitToAccountLogin() {
        WaitDialog.show(this, R.string.DL_Remind_Waiting);
        App.getInstance().getLocalUser().logout(new ILocalUser.LogoutListener() {
            @Override
            public void onRquest(int ret) {

                // Removing the push registration runs on the io scheduler and its outcome is only
                // logged; the rest of the logout carries on without waiting for it.
                CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
                HttpServiceApi.getInstance().getMessageService().delPushOpt(
                        DMCSDK.getInstance().getCloudUserInfo().getAk(), cloudUserInfo.getPushID(),
                        cloudUserInfo.getUserID(), 1).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DefaultResponse>() {
                    @Override
                    public void call(DefaultResponse s) {

                        Log.d("DelPushOpt", "delPushOpt : " + s.getCode());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
                // Both branches clear the phone refresh flag, the space root path, WebView cookies
                // and the customer-service user info before starting the login screen with the
                // cloud-logout search type.
                if (MainActivity.mTaskInited) {
                    TransferManager.deInitTransfer();
                    WaitDialog.dismiss();
                    DeviceInfoSaveUtil.deleteCurDevice(WebCommunicateActivity.this);
                    SpUtil.put("CLOUD", "PHONE_REFRESH", "");
                    App.getInstance().setMySpaceRootPath(null);
                    AndroidConfig.clearWebViewCookie();
                    Unicorn.setUserInfo(null);
                    Intent intent = new Intent(WebCommunicateActivity.this, LoginActivity.class);
                    intent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_CLOUD_LOGOUT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // Finishes every activity in the App's list, this one included, so only the
                    // new login screen stays open.
                    for (Activity activity : App.getInstance().getActivityLinkedList())
                        activity.finish();
                } else {
                    WaitDialog.dismiss();
                    SpUtil.put("CLOUD", "PHONE_REFRESH", "");
                    App.getInstance().setMySpaceRootPath(null);
                    AndroidConfig.clearWebViewCookie();
                    Unicorn.setUserInfo(null);
                    Intent intent = new Intent(WebCommunicateActivity.this, LoginActivity.class);
                    intent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_CLOUD_LOGOUT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    for (Activity activity : App.getInstance().getActivityLinkedList())
                        activity.finish();
                }
            }
        });
    }

    private void startQrScan() {
        // Asks for the camera permission at run time; the scan result arrives later in
        // onActivityResult under REQUEST_CODE_SCAN.
        getRxPermissions().request(Manifest.permission.CAMERA).subscribe(accept -> {
            if (accept) {
                HmsScanAnalyzerOptions options =
                        new HmsScanAnalyzerOptions.Creator().create();
                ScanUtil.startScan(this, REQUEST_CODE_SCAN, options);
            } else
                ToastUtil.showErrorToast(this, R.string.DM_No_Permission_On_Android_6);
        });
    }

    private void shareToWeChat(String title, String message, String uri) {
        // The uri argument is added as the query string of a fixed share page, so the page must
        // send it already encoded.
        String htmlUrl = "https://apps.vendor.example/h5/transferShare?" + uri;
        XLog.d("www url:" + htmlUrl);
        WxShareUtils.shareWeb(this, "YOUR_WECHAT_APP_ID", htmlUrl,
                title, message, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);

    }

    /**
     * Sets up the title bar, WebView settings, bridge and clients, then loads the starting URL and
     * subscribes to device login events. The bridge is added before loadUrl so the first page can
     * already call it.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initData(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("TITLE");
        PassingFileList fileList = (PassingFileList) getIntent().getSerializableExtra("FILES");
        if (fileList != null)
            files = fileList.getFiles();
        if (title == null)
            title = "";
        if (title.equals("")) {
            titleBar.setVisibility(View.GONE);
        }
        // The title bar back button closes the screen when the error layout is showing, otherwise
        // it goes back one step in WebView history and closes the screen only when there is no
        // history left.
        titleBar.setTitle(title).
                setBackListener(v -> {
                    if (ll_error.getVisibility() == View.VISIBLE) {
                        finish();
                        return;
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else
                        finish();
                }).hideEditLayout();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavascriptInterface(this), "MyJavascriptInterface");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        webView.canGoBack();
        webView.canGoForward();
        // Clearing the cache, memory and disk included, before the first load means every start
        // fetches the page again.
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            // Every navigation is loaded inside this WebView and true is returned, so links stay
            // in the app and the pages they open keep the bridge.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                XLog.d("www shouldOverrideUrlLoading url:" + url);
                view.loadUrl(url);
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                XLog.d("eeee onReceivedError:" + error.getErrorCode() + ",msg:" + error.getDescription());
            }

            // Only this legacy overload records failUrl; the API 23 overload above only logs the
            // error.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                failUrl = failingUrl;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden unless the error layout is showing; below 100 it is
                // shown again and updated, so each new navigation brings it back.
                if (newProgress == 100) {
                    //隐藏进度条
                    if (ll_error.getVisibility() != View.VISIBLE) {
                        loading_progress.setVisibility(View.GONE);
                    }
                } else {
                    if (loading_progress.getVisibility() == View.GONE)
                        loading_progress.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(newProgress);
                }
            }

            // Returns a 1x1 bitmap as the video poster, which takes the place of WebView's default
            // poster image.
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                XLog.d("eeee onReceivedTitle:" + s);
            }
        });
        url = getIntent().getStringExtra("URL");
        webView.loadUrl(url);
        XLog.d("www url:" + url);
        // Device is read after loadUrl but before any bridge call can run, because bridge calls
        // are posted to this same UI thread.
        if (getIntent().hasExtra("Device")) {
            device = (DMDevice) getIntent().getSerializableExtra("Device");
        }
        initObservables();

    }

    /**
     * Goes back in page history only; on the first page it does nothing.
     */
    @OnClick(R.id.back)
    void clickBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }


    /**
     * Back key: with the error layout showing the screen finishes. With history left it goes back
     * one page unless the current page title is the plugin home title, in which case it finishes.
     * With no history the super call handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_error.getVisibility() == View.VISIBLE) {
                finish();
            } else if (webView.canGoBack()) {
                String title = webView.copyBackForwardList().getCurrentItem().getTitle();
                if (!title.equals("我的插件")) {
                    webView.goBack();
                    return true;
                }
                finish();
            }
        }
        // Reached after the finish calls too, so the default back handling still receives the
        // event.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or empty results are ignored, so the page gets no cmd 1 reply when the user
        // leaves the scanner.
        if (resultCode != RESULT_OK || intent == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                Parcelable obj = intent.getParcelableExtra("SCAN_RESULT");
                if (obj != null) {
                    HmsScan hmsScan = (HmsScan) obj;
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("cmd", 1);
                    JsonObject data = new JsonObject();
                    // Sends the decoded text of the code unchanged in data.qrcode.
                    data.addProperty("qrcode", hmsScan.originalValue);
                    jsonObject.add("data", data);
                    webView.evaluateJavascript("javascript:setRequestResult(" + jsonObject.toString() + ")", s -> {
                    });
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before super releases its renderer while the activity is still
        // valid.
        if (webView != null)
            webView.destroy();
        super.onDestroy();

    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Both subscriptions are bound to the activity lifecycle, so events stop arriving after
     * destroy. Preparing a device login stops the current load and shows a wait dialog the user
     * can cancel; a login event with code 0 dismisses the dialog, restores the title and content
     * views, and reloads the starting URL.
     */
    private void initObservables() {
        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    webView.stopLoading();
                    WaitDialog.show(WebCommunicateActivity.this, "正在连接设备，请稍等..").setCancelable(true);
                });
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    WaitDialog.dismiss();
                    // The dialog is dismissed for any code, but the page reloads only on code 0.
                    if (event.getCode() == 0) {
                        if (title.equals("")) {
                            titleBar.setVisibility(View.GONE);
                        }
                        titleBar.setTitle(title);
                        ll_error.setVisibility(View.GONE);
                        webView.loadUrl(url);
                        rl_content.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Checks each source against the destination, builds one transfer task per file, and queues a
     * single copy or move job. The first source that fails a check shows an error toast and
     * nothing is queued. The outcome goes back to the page as cmd 3 with data.error_code.
     */
    private void addCopyTask(List<DMFile> list, DMFile dst, int type) {
        List<CloudTransferFileTask> tasks = new ArrayList<>();
        for (DMFile file : list) {
            String stringParent = file.getParent();
            // Sibling of the destination: only the same path is rejected. Example: moving /a/b to
            // /a/b is refused, while moving /a/b to /a/c passes this check.
            if (stringParent.equals(dst.getParent())) {
                if (dst.mPath.equals(file.mPath)) {
                    ToastUtil.showErrorToast(WebCommunicateActivity.this,
                            type == TYPE_MOVE ? String.format("不能将选中的项目“%s”移动到自身或其子文件夹,请修改后重试", file.mName) :
                                    String.format("不能将选中的项目“%s”复制到自身或其子文件夹,请修改后重试", file.mName));
                    return;
                }
            } else {
                // Parent strings are compared with the destination path plus "/", so a source
                // already inside the destination folder is refused.
                if (stringParent.equals(dst.getPath() + "/")) {
                    ToastUtil.showErrorToast(WebCommunicateActivity.this, R.string.DM_Remind_CutTo_Error);
                    return;
                }
                // Refuses a destination that lies inside the source, such as copying folder /a
                // into /a/x.
                if (FileUtil.isInDir(dst.mPath, file.mPath)) {
                    ToastUtil.showErrorToast(WebCommunicateActivity.this,
                            type == TYPE_MOVE ? String.format("不能将选中的项目“%s”移动到自身或其子文件夹,请修改后重试", file.mName) :
                                    String.format("不能将选中的项目“%s”复制到自身或其子文件夹,请修改后重试", file.mName));
                    return;
                }
            }
            // Directories are sent as 1 and files as 0.
            tasks.add(new CloudTransferFileTask(file.mPath, file.isDir ? 1 : 0));
        }
        // arrays is filled only by the toArray call inside the log line below; the job reads this
        // array, not the list.
        CloudTransferFileTask[] arrays = new CloudTransferFileTask[tasks.size()];
        XLog.d("copy = list.size= " + tasks.size());
        XLog.d("copy = toArray= " + Arrays.toString(tasks.toArray(arrays)));
        WaitDialog.show(WebCommunicateActivity.this, R.string.DL_Remind_Waiting);
        // Task label is the first file name, plus a count suffix when there are several, for
        // example "a.txt" with 3 items becomes "a.txt等3项". An empty list throws here.
        StringBuilder taskName = new StringBuilder(list.get(0).mName);
        if (list.size() > 1) {
            taskName.append("等").append(list.size()).append("项");
        }
        // command 4 = move, 3 = copy; 2 = background task
        MvCpManager.getManager().addTask(new CopyMoveTask(taskName.toString(), dst.mPath.equals("/") ? App.getInstance().getMySpaceRootPath() :
                dst.mPath, type == TYPE_MOVE ? CloudFileTaskInfo.TASK_MOVE : CloudFileTaskInfo.TASK_COPY,
                2, arrays), result -> {
                WaitDialog.dismiss();

                // Two result types can arrive. A NativeResult counts as success when ret is
                // positive; a BaseResponse counts as success when its error code is 0 and also
                // restarts the background copy/move query.
                if(result instanceof NativeResult){
                    NativeResult nativeResult= (NativeResult) result;
                    XLog.d("addCopyTask ret:" + nativeResult.getRet());
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("cmd", 3);
                    JsonObject data = new JsonObject();
                    data.addProperty("error_code", nativeResult.getError());
                    jsonObject.add("data", data);
                    webView.evaluateJavascript("javascript:setRequestResult(" + jsonObject.toString() + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            XLog.d("www onReceiveValue:" + s);
                        }
                    });
                    // On success the bus tells the file picker to close and lowers the task count.
                    if (nativeResult.getRet() > 0) {
                        BusProvider.getBus().post(new MCFragmentFinishEvent(1));
                        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));

                    }
                }
               if(result instanceof BaseResponse){
                   BaseResponse baseResponse= (BaseResponse) result;
                   XLog.d("addCopyTask ret:" +baseResponse.getErrorCode());
                   JsonObject jsonObject = new JsonObject();
                   jsonObject.addProperty("cmd", 3);
                   JsonObject data = new JsonObject();
                   data.addProperty("error_code", baseResponse.getErrorCode());
                   jsonObject.add("data", data);
                   webView.evaluateJavascript("javascript:setRequestResult(" + jsonObject.toString() + ")", new ValueCallback<String>() {
                       @Override
                       public void onReceiveValue(String s) {
                           XLog.d("www onReceiveValue:" + s);
                       }
                   });
                   if (baseResponse.getErrorCode() == 0) {
                       BackGroundTaskService.reStartQueryMvCp();
                       BusProvider.getBus().post(new MCFragmentFinishEvent(1));
                       BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));

                   }
               }

        });

    }
    /**
     * Only TYPE_MOVE is compared in this class; any other value passed to addCopyTask, TYPE_UPLOAD
     * and TYPE_BACKUP included, produces a copy task.
     */
    public static final int TYPE_COPY = 0;
    public static final int TYPE_MOVE = 1;
    public static final int TYPE_UPLOAD = 2;
    public static final int TYPE_BACKUP = 3;

    /**
     * Opens the coin exchange history page, with its fixed URL and title, in WMActivity.
     */
    private void showCoinHistory() {
        Intent intent = new Intent(this, WMActivity.class);
        intent.putExtra("URL","https://store.vendor.example/saas/retail/integral/exchangelist");
        intent.putExtra("TITLE","兑换记录");
        startActivity(intent);
    }

    /**
     * Opens remote files by page category: 1 video, 2 music, 3 pictures, 4 documents; any other
     * value accepts only software or archive files. Cases 1 and 4 use only the first item, while
     * music and pictures take start_index into account.
     */
    private void consumeFiles(int type, int startIndex, ArrayList<DMFile> list) {
        switch (type) {
            case 1:
                // A first item whose path has the CDN video segment is opened on its own through
                // the simple player; otherwise the whole list plays from startIndex.
                if (list.get(0).mPath.contains("/elnolix-cdn/video/"))
                    FileOperationHelper.getInstance().openVideoSimpleConsume(this, list.get(0));
                else
                    FileOperationHelper.getInstance().openHttpVideo(this, list, startIndex);
                break;
            case 2:
                // startIndex must be inside the list; an out-of-range value throws and ends in the
                // parameter-error toast in dispatchCmd.
                FileOperationHelper.getInstance().openHttpMusic(this, list.get(startIndex), list);
                break;
            case 3:
                FileOperationHelper.getInstance().openHttpPictures(this, list, startIndex, false);
                break;
            case 4:
                // Only the first file's extension is checked, ignoring case: txt and pdf get their
                // own viewers and anything else goes to the generic opener.
                DMFile file = list.get(0);
                String extension = Kits.File.getFileExtension(file.getName());
                if (extension.equalsIgnoreCase("txt")) {
                    FileOperationHelper.getInstance().openHttpTxt(this, file);
                } else if (extension.equalsIgnoreCase("pdf")) {
                    FileOperationHelper.getInstance().openHttpPDF(this, file);
                } else {
                    FileOperationHelper.getInstance().openHttpOthers(this, file);
                }
                break;
            default:
                // An empty list gets the parameter-error toast; a file of any category other than
                // software or archive gets the unsupported-format toast.
                if(list.size()>0){
                    file=list.get(0);
                    if (file.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || file.mType == DMFileCategoryType.E_ZIP_CATEGORY)
                        FileOperationHelper.getInstance().openHttpOthers(this, file);
                    else ToastUtil.showErrorToast(this,"格式不支持");
                }else ToastUtil.showErrorToast(this,"参数错误");
                break;
        }


    }

}
