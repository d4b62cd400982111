/*
 * Hosts a plugin web page in a WebView and gives its script access to native features through two
 * JavaScript bridge objects. initData installs the settings, clients and bridges, then loads the
 * start address from the "URL" extra into the field url. That field is shared by the progress tip
 * check, all three back handlers, jumpHome and the origin check. Script requests pass through
 * MyJavascriptInterface.request, then isStartOrigin, then dispatchCmd on the UI thread. Replies go
 * back by evaluating setRequestResult with a JSON object whose "cmd" repeats the request number
 * and whose "data" holds the result.
 */
package com.elnolix.cloud.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.NativeResult;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.ui.widget.ScrollFloatinigButton;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.WxShareUtils;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.filemanage.FileExistResponse;
import com.elnolix.network.beans.wx.DefaultResponse;
import com.elnolix.network.beans.xunlei.UrlSwitchResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PluginWebActivity extends BaseSupportActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.ll_error)
    LinearLayout ll_error;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.loading_progress)
    ProgressBar loading_progress;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.rl_tip_content)
    RelativeLayout rl_tip_content;
    @BindView(R.id.tv_tip_message)
    TextView tv_tip_message;

    /**
     * Floating back button. initData shows it when the start address contains the checked host,
     * cmd 6 shows or hides it, and clickEvent hides it after reloading the start address.
     */
    @BindView(R.id.btn_back)
    ScrollFloatinigButton btn_back;

    /**
     * Start address read from the "URL" extra in initData. It is not updated as the page
     * navigates, so every check that uses it compares against where the screen was opened, not the
     * current page.
     */
    private String url;
    private String title;

    /**
     * Set only by the legacy onReceivedError callback and read only through getFailUrl; it stays
     * null until a load fails.
     */
    private String failUrl;//错误页面

    private boolean isXunleiNavShow;
    /**
     * Created in initData on the main thread, so runnables posted here run on the UI thread; cmd 6
     * uses it for its 1500 ms delayed show.
     */
    private Handler mHandler;

    /**
     * Values for the operation argument of addCopyTask. Only TYPE_MOVE is compared there, so any
     * other value, including TYPE_UPLOAD or TYPE_BACKUP, is queued as a copy.
     */
    public static final int TYPE_COPY = 0;
    public static final int TYPE_MOVE = 1;
    public static final int TYPE_UPLOAD = 2;
    public static final int TYPE_BACKUP = 3;

    /**
     * Passed to the scan kit in startQrScan and matched in onActivityResult to recognise the scan
     * result.
     */
    private static final int REQUEST_CODE_SCAN = 100;

    @Override
    public int getLayoutId() {
        return R.layout.activity_plugin;
    }

    /**
     * Everything is configured before loadUrl so the first navigation already goes through the
     * custom clients and the bridges are visible to the first page's script.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra becomes the empty string, which hides the title bar; the bar still gets
        // its back listener in case it is shown.
        title = getIntent().getStringExtra("TITLE");
        if (title == null) {
            title = "";
        }

        if (title.equals("")) {
            titleBar.setVisibility(View.GONE);
        }
        // Title-bar back: an error layout closes the screen, otherwise one history step back,
        // otherwise close. Unlike onKeyDown and clickEvent, it does no skipping of intermediate
        // payment pages.
        titleBar.setTitle(title).setBackListener(v -> {
            if (ll_error.getVisibility() == View.VISIBLE) {
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }).hideEditLayout();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page script sees these objects as window.MyJavascriptInterface and window.android. Both
        // hold the activity through a WeakReference, so the WebView's reference to the bridge does
        // not keep a finished activity alive.
        webView.addJavascriptInterface(new MyJavascriptInterface(this), "MyJavascriptInterface");
        webView.addJavascriptInterface(new XunleiJavascriptInterface(this), "android");

        // Downloads are not handled in the WebView; MyWebViewDownLoadListener passes the URL to
        // another app.
        webView.setDownloadListener(new MyWebViewDownLoadListener());


        // Wide viewport plus overview mode lay the page out at its declared width and scale it
        // down to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        //设置字体默认缩放大小
        settings.setTextZoom(100);
        //设置可以对显示的页面进行缩放，如果使用双指缩放，
        // 则取决于setBuiltInZoomControls(boolean)是否设置支持多点触摸，否则双指效果等同于单指效果。
        // 默认为false。
        settings.setBuiltInZoomControls(true);
        // 隐藏原生缩放控件
        settings.setDisplayZoomControls(false);

        // DOM storage lets plugin page script keep local state; file access and the app cache are
        // enabled alongside it.
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21; on older versions the platform default
            // for mixed content applies.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Replaces the whole user agent string, so servers see only this fixed value and no
        // WebView or device details.
        settings.setUserAgentString("lexarcloud/android");

        webView.canGoBack();//是否能后退
        webView.canGoForward();//是否能前进
        // Passing true also clears disk-cached resources, so each opening of this screen fetches
        // the plugin pages again.
        webView.clearCache(true);//清除缓存
        webView.setWebViewClient(new WebViewClient() {
            // Returns true on every path, so the WebView never navigates by itself. URLs with the
            // listed scheme prefixes go to an external app through ACTION_VIEW, and a missing
            // handler is only printed. All other URLs are loaded again through loadUrl in this
            // same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                XLog.d("www shouldOverrideUrlLoading url:" + url);
                if (url != null && (url.startsWith("sms") || url.startsWith("alipays://") || url.startsWith("weixin://")
                        || url.startsWith("mailto:") || url.startsWith("tel:"))) {
                    try {
                        webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // URLs containing this payment path are reloaded with an explicit Referer
                    // header; loadUrl with extra headers sends them only on this request.
                    if (url != null && url.contains("wx.tenpay.com/cgi-bin")) {
                        Map<String, String> extraHeaders = new HashMap();
                        extraHeaders.put("Referer", "https://pan.baidu.com");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            }

            // The request-based error callback is called only on API 23 and above and here only
            // logs the code and description; it does not touch failUrl.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //6.0以上执行
                XLog.d("eeee onReceivedError:" + error.getErrorCode() + ",msg:" + error.getDescription());
            }

            // Legacy error callback, which records the failing URL for getFailUrl.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                failUrl = failingUrl;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // At 100 the progress bar is hidden unless the error layout is showing, and the guide
            // tip may be shown. The tip needs the "TASK_TIP_BAIDU" preference still true (its
            // default), the tip not already visible, and the start address, not the current page,
            // beginning with APP_BASE_URL plus "plugin-center/plugincenter/". Closing the tip in
            // clickEvent stores false, so it then never appears again.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //设置进度
                if (newProgress == 100) {
                    if (ll_error.getVisibility() != View.VISIBLE) {
                        loading_progress.setVisibility(View.GONE);
                    }
                    boolean b = SpUtil.getBoolean("DEFAULT", "TASK_TIP_BAIDU", true);
                    String baidu_plugin_url = ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/";
                    //百度插件的引导
                    if (b && rl_tip_content.getVisibility() != View.VISIBLE && url.startsWith(baidu_plugin_url)) {
                        rl_tip_content.setVisibility(View.VISIBLE);
                        tv_tip_message.setText(R.string.DL_Plugin_Baidu_Tip);
                    }

                } else {
                    // Any value below 100 makes the bar visible again, so each new navigation
                    // brings the bar back after it was hidden at 100.
                    if (loading_progress.getVisibility() == View.GONE) {
                        loading_progress.setVisibility(View.VISIBLE);
                    }
                    loading_progress.setProgress(newProgress);
                }
            }

            // Returns a 1x1 ARGB_8888 bitmap as the poster shown before a video plays, in place of
            // the platform's default image.
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        mHandler = new Handler();
        // Read after the clients are installed but before loadUrl; the clients' callbacks only
        // fire once loading starts, so they always see this value.
        url = getIntent().getStringExtra("URL");

        webView.loadUrl(url);
        XLog.d("www url2:" + url);
        // A start address containing the checked host shows the floating back button from the
        // first frame.
        if (url.contains("xunlei.com")) {
            btn_back.setVisibility(View.VISIBLE);
        }
    }


    /**
     * For the back button there are two paths. If the current page contains the checked host, a
     * start address that also contains it closes the screen; any other start address is reloaded
     * and the button hidden. Otherwise the previous history entry decides how many steps to go
     * back, as in onKeyDown. For the tip close view, the tip is hidden and its preference cleared.
     */
    @OnClick({R.id.btn_back, R.id.rl_tip_close})
    void clickEvent(View v) {
        if (v.getId() == R.id.btn_back) {
            if (webView.getUrl().contains("xunlei.com")) {
                // Re-reads the intent extra into a local that shadows the field; both hold the
                // same start address.
                String url = getIntent().getStringExtra("URL");
                if (url.contains("xunlei.com")) {
                    finish();
                } else {
                    webView.loadUrl(url);
                    btn_back.setVisibility(View.GONE);
                }
            } else {
                if (webView.canGoBack()) {
                    // Looks at the entry just before the current one. If it matches the first
                    // pattern, the start address is reloaded instead of going back. Otherwise the
                    // number of steps grows with the pattern it matches: with the second pattern,
                    // two extra goBack calls plus the final one make three steps back. With no
                    // match, one step is taken.
                    WebBackForwardList list = webView.copyBackForwardList();  //web历史记录
                    int currentIndex = list.getCurrentIndex() - 1; //上一条记录的索引
                    if (currentIndex >= 0) {
                        String url = list.getItemAtIndex(currentIndex).getUrl();
                        XLog.d("historyUrl:" + url);
                        if (url.contains("fcns.komect.com/?") || url.contains("fcns.komect.com/#")) {
                            webView.loadUrl(this.url);
                            return;
                        } else if (url.contains("zhifu.dxmjinr.com/epic/req/cashier?customerId")) {
                            webView.goBack();
                        } else if (url.contains("mclient.alipay.com/h5pay/h5RouteAppSenior/index.html?server_param")) {
                            webView.goBack();
                            webView.goBack();
                        } else if (url.contains("zhifu.dxmjinr.com/epic/return/baifubaoreturn?")) {
                            webView.goBack();
                            webView.goBack();
                            webView.goBack();
                        }
                        webView.goBack();
                    }


                }
            }
        } else if (v.getId() == R.id.rl_tip_close) {
            // Stored false is read by onProgressChanged, so the tip stays hidden for all later
            // loads.
            rl_tip_content.setVisibility(View.GONE);
            SpUtil.put("DEFAULT", "TASK_TIP_BAIDU", false);
        }

    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Starts an ACTION_SENDTO intent for the given uri; with no app able to handle it,
     * startActivity throws ActivityNotFoundException.
     */
    private void sendSms(Uri uri) {

        Intent intents = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(intents);

    }


    /**
     * Handles only the back key. With the error layout visible it finishes and still passes the
     * event to super. With no history the default handling runs. On the page titled "我的插件" it
     * finishes even though history exists. Otherwise it applies the same skip rules as clickEvent
     * and consumes the event by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //当前显示错误页面则不能回退
            if (ll_error.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                if (webView.canGoBack()) {


                    WebBackForwardList list = webView.copyBackForwardList();  //web历史记录
                    // The title of the current history item is compared exactly with this fixed
                    // string; any other title, including a translated one, goes to the skip logic.
                    if (list.getCurrentItem().getTitle().equals("我的插件")) {
                        finish();
                    } else {
                        int currentIndex = list.getCurrentIndex() - 1; //上一条记录的索引
                        String url = list.getItemAtIndex(currentIndex).getUrl();
                        XLog.d("historyUrl:" + url);
                        if (url.contains("fcns.komect.com/?") || url.contains("fcns.komect.com/#")) {
                            webView.loadUrl(this.url);
                            return true;
                        } else if (url.contains("zhifu.dxmjinr.com/epic/req/cashier?customerId")) {
                            webView.goBack();
                        } else if (url.contains("mclient.alipay.com/h5pay/h5RouteAppSenior/index.html?server_param")) {
                            webView.goBack();
                            webView.goBack();
                        } else if (url.contains("zhifu.dxmjinr.com/epic/return/baifubaoreturn?")) {
                            webView.goBack();
                            webView.goBack();
                            webView.goBack();
                        }
                        webView.goBack();
                        return true;
                    }
                }

            }

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only a RESULT_OK scan with data is forwarded. For a code reading "abc" the page receives
     * setRequestResult({"cmd":1,"data":{"qrcode":"abc"}}), answering the cmd 1 request that
     * started the scan. Cancelled scans send nothing back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SCAN) {
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                if (obj != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("cmd", 1);
                    JsonObject dataObject = new JsonObject();
                    String text = obj.originalValue;//String形式内容
                    dataObject.addProperty("qrcode", text);
                    jsonObject.add("data", dataObject);
                    webView.evaluateJavascript("javascript:setRequestResult(" + jsonObject.toString() + ")", value -> {

                    });
                }
            }
        }
    }

    /**
     * The WebView is destroyed before super runs; the delayed cmd 6 runnable checks isDestroyed so
     * it does nothing after this.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on the UI thread, posted there by MyJavascriptInterface.request. A cmd with no case,
     * such as 9, 11 or 16, is ignored with no reply. Bad or missing parameters give the "参数错误"
     * error toast, except for cmd 17, which fails silently. Commands 1, 3, 13 and 14 answer the
     * page through setRequestResult with their own cmd number.
     */
    private void dispatchCmd(int cmd, JSONObject param) {
        XLog.d("WebActivity xunlei dispatchCmd :" + cmd);
        switch (cmd) {
            // The scan result is not returned here; it reaches the page later from
            // onActivityResult.
            case 1:   //扫码
                startQrScan();
                break;
            // Needs shareTitle, shareMessage and shareUri together; if any is missing, the toast
            // is shown and nothing is shared.
            case 2:

                if (param != null && param.has("shareTitle") && param.has("shareMessage") && param.has("shareUri")) {
                    try {
                        String shareTitle = param.getString("shareTitle");
                        String shareMessage = param.getString("shareMessage");
                        String shareUri = param.getString("shareUri");
                        shareToWeChat(shareTitle, shareMessage, shareUri);
                    } catch (Exception e) {
                        ToastUtil.showErrorToast(this, "参数错误");
                    }
                } else {
                    ToastUtil.showErrorToast(this, "参数错误");
                }
                break;

            // Copies or moves device files to desPath. type is passed straight to addCopyTask, so
            // 1 means move and any other value means copy. Any exception thrown inside
            // addCopyTask, including one from an empty file list, lands in this catch and shows
            // the error toast.
            case 3:   //添加任务
                if (param != null && param.has("type") && param.has("file_list") && param.has("desPath")) {
                    try {
                        int type = param.getInt("type");
                        JSONArray file_list = param.getJSONArray("file_list");
                        List<DMFile> dmFiles = new ArrayList<>();
                        for (int i = 0; i < file_list.length(); i++) {
                            JSONObject jsonObject = file_list.getJSONObject(i);
                            // Entries missing path or is_dir are skipped without a message; is_dir
                            // must be exactly 1 to mark a folder.
                            if (jsonObject.has("path") && jsonObject.has("is_dir")) {
                                String path = jsonObject.getString("path");
                                int is_dir = jsonObject.getInt("is_dir");
                                DMFile dmFile = new DMFile(path, 0);
                                dmFile.setName(Kits.File.getFileName(path));
                                dmFile.isDir = is_dir == 1;
                                dmFile.mLocation = DMFile.LOCATION_UDISK;
                                dmFiles.add(dmFile);
                            }
                        }

                        // The target is built from desPath alone; addCopyTask maps "/" to the
                        // user's space root.
                        String desPath = param.getString("desPath");

                        DMFile cpTarget = new DMFile(desPath, 0);
                        addCopyTask(dmFiles, cpTarget, type);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showErrorToast(this, "参数错误");
                    } finally {
                        WaitDialog.dismiss();
                    }

                } else {
                    ToastUtil.showErrorToast(this, "参数错误");
                }
                break;
            // Plays or opens web-hosted files. file_type chooses the viewer in consumeFiles, and
            // start_index, default 0, is the item opened first. Exceptions thrown by consumeFiles,
            // such as an index out of range, are also caught here and shown as the error toast.
            case 4: //播放文件
                if (param != null && param.has("file_type") && param.has("file_list")) {
                    try {
                        int start_index = 0;
                        if (param.has("start_index")) {
                            start_index = param.getInt("start_index");
                        }
                        int file_type = param.getInt("file_type");
                        JSONArray file_list = param.getJSONArray("file_list");
                        ArrayList<DMFile> dmFiles = new ArrayList<>();
                        for (int i = 0; i < file_list.length(); i++) {
                            JSONObject jsonObject = file_list.getJSONObject(i);
                            if (jsonObject.has("url") && jsonObject.has("name")) {
                                String url = jsonObject.getString("url");
                                String name = jsonObject.getString("name");
                                DMFile dmFile = new DMFile(url, 0);

                                dmFile.setName(name);
                                // Missing size becomes 0 rather than failing the entry.
                                if (jsonObject.has("size")) {
                                    dmFile.mSize = jsonObject.getLong("size");
                                } else {
                                    dmFile.mSize = 0;
                                }
                                if (jsonObject.has("mtime")) {
                                    // mtime is taken as seconds and stored in milliseconds: an
                                    // mtime of 1700 becomes 1700000. Missing mtime gives 0.
                                    dmFile.mLastModify = jsonObject.getLong("mtime") * 1000;
                                } else {
                                    dmFile.mLastModify = 0;
                                }
                                dmFile.mLocation = DMFile.LOCATION_NET;
                                dmFile.isUsePublicNet = false;
                                // The category is inferred from the file name's extension and is
                                // what consumeFiles checks in its default case.
                                dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(name);
                                dmFiles.add(dmFile);
                            }
                        }

                        consumeFiles(file_type, start_index, dmFiles);


                    } catch (Exception e) {
                        ToastUtil.showErrorToast(this, "参数错误");

                    }
                } else {
                    ToastUtil.showErrorToast(this, "参数错误");
                }


                break;
            // Opens the fixed exchange-record page in a separate screen; no reply is sent.
            case 5:   //兑换记录
                showCoinHistory();
                break;
            // in=true shows the back button after 1500 ms if the activity is still alive; the
            // current host makes no difference to the result. in=false hides it at once and does
            // not cancel a show still pending.
            case 6:  //展示导航栏
                if (param != null && param.has("in")) {
                    try {
                        boolean in = param.getBoolean("in");
                        if (in) {
                            mHandler.postDelayed(() -> {
                                if (!isDestroyed()) {
                                    if (webView.getUrl().contains("xunlei.com")) {
                                        btn_back.setVisibility(View.VISIBLE);
                                    } else {
                                        btn_back.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 1500);

                        } else {
                            //隐藏导航
                            btn_back.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        ToastUtil.showErrorToast(this, "参数错误");
                    }
                } else {
                    ToastUtil.showErrorToast(this, "参数错误");
                }

                break;
            // Vibrates through the shared SystemUtil helper; no parameters are read.
            case 7: //震动
                SystemUtil.vibrate(this);
                break;
            // Closes this screen with no reply to the page.
            case 8:
                finish();
                break;
            // Logs the user out and restarts at the login screen; see exitToAccountLogin.
            case 10:   //退出登录
                exitToAccountLogin();
                break;
            // The answer is computed from the app version name; see checkNativeSupportNewInvite.
            case 13:  //检测该版本是否支持新邀请并返回结果
                checkNativeSupportNewInvite();
                break;

            // Sends the current access key to the page; no reply is sent when there is no user or
            // key.
            case 14:  //发送最新的API_Token
                sendLatestTokenToWeb();
                break;
            // Like cmd 2, but all four keys are needed and the thumbnail is downloaded from
            // thumbUrl.
            case 15: //微信分享
                if (param != null && param.has("shareTitle") && param.has("shareMessage") && param.has("shareUrl") && param.has("thumbUrl")) {
                    try {
                        String shareTitle = param.getString("shareTitle");
                        String shareMessage = param.getString("shareMessage");
                        String shareUrl = param.getString("shareUrl");
                        String thumbUrl = param.getString("thumbUrl");
                        shareToWeChatWithThumb(shareTitle, shareMessage, shareUrl, thumbUrl);
                    } catch (Exception e) {

                        ToastUtil.showErrorToast(this, "参数错误");
                    }
                } else {
                    ToastUtil.showErrorToast(this, "参数错误");
                }
                break;

            // Maps a function code to an analytics event name. Codes 0 to 4 and 8 to 12 have
            // names; any other code leaves eventName empty and nothing is sent. A missing param or
            // a JSON error sends nothing and shows no toast.
            case 17:  //上传数据统计
                if (param != null && param.has("function")) {
                    try {
                        int function = param.getInt("function");
                        String eventName = "";
                        switch (function) {
                            case 0:
                                eventName = "event_sharealbum";
                                break;
                            case 1:
                                eventName = "event_transmit";
                                break;
                            case 2:
                                eventName = "event_remove";
                                break;
                            case 3:
                                eventName = "event_sync";
                                break;
                            case 4:
                                eventName = "event_transcod";
                                break;

                            case 8:
                                eventName = "event_baidu_confirm_upload";
                                break;
                            case 9:
                                eventName = "event_baidu_confirm_download";
                                break;
                            case 10:
                                eventName = "event_baidu_privilege";
                                break;
                            case 11:
                                eventName = "event_baidu_pay";
                                break;
                            case 12:
                                eventName = "event_baidu_encrypt";
                                break;
                            default:
                                break;
                        }

                        // Guards the codes that matched no case, whose name is still the empty
                        // string.
                        if (!TextUtils.isEmpty(eventName)) {
                            MobclickAgent.onEvent(this, eventName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * Sends {"cmd":14,"data":{"ak":…,"kid":…}}, where kid is the SDK's source token. If there is
     * no user info or its ak is null, the page gets no answer at all.
     */
    private void sendLatestTokenToWeb() {
        if (DMCSDK.getInstance().getCloudUserInfo() != null && DMCSDK.getInstance().getCloudUserInfo().getAk() != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cmd", 14);
            JsonObject object = new JsonObject();

            object.addProperty("ak", DMCSDK.getInstance().getCloudUserInfo().getAk());
            object.addProperty("kid", DMCSDK.getInstance().getSrcToken());

            jsonObject.add("data", object);
            XLog.d("-->object:" + jsonObject.toString());
            webView.evaluateJavascript("javascript:setRequestResult(" + jsonObject.toString() + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    XLog.d("www onReceiveValue:" + s);
                }
            });
        }


    }

    /**
     * Reports support when the version's major part is above 1, or the major is 1 and the minor is
     * above 0. "1.0.5" gives false, "1.1.0" and "2.0" give true. A name with no dot, such as "3",
     * or with non-numeric parts throws, which is caught, so false is sent. The reply is
     * {"cmd":13,"data":{"support":…}}.
     */
    private void checkNativeSupportNewInvite() {
        String versionName = AndroidConfig.getVersionName(this);
        String[] split = versionName.split("\\.");
        boolean support = false;
        try {
            int one = Integer.parseInt(split[0]);
            int two = Integer.parseInt(split[1]);
            if (one > 1 || (one == 1 && two > 0)) {
                support = true;
            } else {
                support = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", 13);
        JsonObject object = new JsonObject();
        object.addProperty("support", support);
        jsonObject.add("data", object);
        XLog.d("-->object:" + jsonObject.toString());
        webView.evaluateJavascript("javascript:setRequestResult(" + jsonObject.toString() + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                XLog.d("www onReceiveValue:" + s);
            }
        });

    }

    /**
     * The wait dialog stays up until the logout listener fires, and the error code it receives is
     * ignored. The user info is captured before logout is called, so the push-unregister request
     * at the end uses the account that was signed in. Transfer state is torn down only when
     * MainActivity.mTaskInited is set.
     */
    private void exitToAccountLogin() {
        WaitDialog.show(PluginWebActivity.this, R.string.DL_Remind_Waiting);
        final CloudUserInfo userInfo = DMCSDK.getInstance().getCloudUserInfo();
        App.getInstance().getLocalUser().logout(new ILocalUser.LogoutListener() {
            @Override
            public void onRquest(int error) {
                WaitDialog.dismiss();
                if (MainActivity.mTaskInited) {
                    TransferManager.deInitTransfer();
                    DeviceInfoSaveUtil.deleteCurDevice(PluginWebActivity.this);
                }
                // Clears the stored refresh value, the space root path, WebView cookies and the
                // support SDK's user info before the login screen starts.
                SpUtil.put("CLOUD", "PHONE_REFRESH", "");
                App.getInstance().setMySpaceRootPath(null);
                AndroidConfig.clearWebViewCookie();
                Unicorn.setUserInfo(null);
                Intent intent = new Intent(PluginWebActivity.this, LoginActivity.class);
                intent.putExtra("SEARCHTYPE", IPublicLogin.TYPE_CLOUD_LOGOUT);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Finishes every activity in the app's list, which leaves the login screen just
                // started as the entry point.
                for (Activity activity : App.getInstance().getActivityLinkedList())
                    activity.finish();
                // With no captured user there is no push registration to remove, so the request is
                // skipped.
                if (userInfo == null) {
                    return;
                }
                // Push unregister runs on an IO thread and its result is only logged; a failure is
                // printed and does not affect the logout.
                HttpServiceApi.getInstance().getMessageService()
                        .delPushOpt(userInfo.getAk(), userInfo.getPushID(), userInfo.getUserID(), 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DefaultResponse>() {
                            @Override
                            public void call(DefaultResponse response) {
                                Log.d("DelPushOpt", "delPushOpt : " + response.getCode());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }

                        });
            }
        });

    }


    /**
     * Camera permission is requested first; if granted, the scan kit starts with REQUEST_CODE_SCAN
     * and the result arrives in onActivityResult. If refused, only a toast is shown and the page
     * gets no reply.
     */
    private void startQrScan() {
        getRxPermissions().request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        ScanUtil.startScan(this, REQUEST_CODE_SCAN, new HmsScanAnalyzerOptions.Creator().create());

                    } else {
                        ToastUtil.showErrorToast(this, R.string.DM_No_Permission_On_Android_6);
                    }
                });
    }


    /**
     * A shareUri not starting with "http" is treated as a query string and appended after "?" to a
     * fixed share page address, so "id=5" becomes that address followed by "?id=5". An https
     * address also passes the check unchanged. The launcher icon is used as the thumbnail.
     */
    private void shareToWeChat(String shareTitle, String shareMessage, String shareUri) {
        if (!shareUri.startsWith("http")) {
            shareUri = "https://apps.example/h5/transferShare?" + shareUri;
        }
        XLog.d("www url:" + shareUri);
        WxShareUtils.shareWeb(this, "WX_APP_ID_PLACEHOLDER", shareUri, shareTitle, shareMessage, BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher), true);
    }

    /**
     * Loads thumbUrl as a bitmap with Glide and shares it when ready. If the load fails, the
     * launcher icon is shared instead, so the share happens either way once Glide finishes.
     */
    private void shareToWeChatWithThumb(String shareTitle, String shareMessage, String shareUrl, String thumbUrl) {
        XLog.d("www url:" + shareUrl);
        Glide.with(this)
                .load(thumbUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        WxShareUtils.shareWeb(PluginWebActivity.this, "WX_APP_ID_PLACEHOLDER", shareUrl, shareTitle, shareMessage, resource, true);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Bitmap bitmap = BitmapFactory.decodeResource(PluginWebActivity.this.getResources(), R.mipmap.ic_launcher);
                        WxShareUtils.shareWeb(PluginWebActivity.this, "WX_APP_ID_PLACEHOLDER", shareUrl, shareTitle, shareMessage, bitmap, true);
                    }
                });
    }


    /**
     * Checks every source before anything is queued, and the first bad source aborts the whole
     * request with a toast. A source already directly inside the target gets the cut-to error. A
     * source that is the target itself, or that contains the target per FileUtil.isInDir, gets a
     * message naming that source. Passing sources become transfer tasks flagged 1 for folders and
     * 0 for files.
     */
    private void addCopyTask(List<DMFile> mOperationsFileList, DMFile targetPath, int operation) {

        //检查是否复制或移动到自身或其子文件夹
        boolean flag = true;
        String errorMsg = "";
        List<CloudTransferFileTask> fileTasks = new ArrayList();

        for (DMFile dmFile : mOperationsFileList) {
            String fileParent = dmFile.getParent();
            // Same parent and same path means the target is the source itself. For source "/a/b"
            // and target "/a/b", both parents match, the paths match and the request is rejected.
            if (fileParent.equals(targetPath.getParent())) {
                if (targetPath.mPath.equals(dmFile.mPath)) {
                    flag = false;
                }
            } else if (fileParent.equals(targetPath.getPath() + "/")) {
                ToastUtil.showErrorToast(this, R.string.DM_Remind_CutTo_Error);
                return;
            } else if (FileUtil.isInDir(targetPath.mPath, dmFile.mPath)) {
                flag = false;
            }
            if (!flag) {
                errorMsg = operation == TYPE_MOVE ?
                        String.format("不能将选中的项目“%s”移动到自身或其子文件夹,请修改后重试", dmFile.mName) :
                        String.format("不能将选中的项目“%s”复制到自身或其子文件夹,请修改后重试", dmFile.mName);
                ToastUtil.showErrorToast(this, errorMsg);
                return;
            }

            fileTasks.add(new CloudTransferFileTask(dmFile.mPath, dmFile.isDir ? 1 : 0));
        }
        XLog.d("copy = list.size= " + fileTasks.size());
        XLog.d("copy = toArray= " + Arrays.toString(fileTasks.toArray(new CloudTransferFileTask[fileTasks.size()])));
        WaitDialog.show(PluginWebActivity.this, R.string.DL_Remind_Waiting);
        // The task label is the first source name, plus "等N项" when there are several: three files
        // starting with "a.mp4" give "a.mp4等3项". An empty list throws here because get(0) has no
        // element.
        StringBuilder fileName = new StringBuilder();
        fileName.append(mOperationsFileList.get(0).mName);
        if (mOperationsFileList.size() > 1) {
            fileName.append("等").append(mOperationsFileList.size()).append("项");
        }
        MvCpManager mgr = MvCpManager.getManager();
        // A target of "/" is replaced by the user's space root path; TYPE_MOVE selects TASK_MOVE
        // and every other operation selects TASK_COPY.
        CopyMoveTask task = new CopyMoveTask(fileName.toString(),
                targetPath.mPath.equals("/") ? App.getInstance().getMySpaceRootPath() : targetPath.mPath,
                operation == TYPE_MOVE ? CloudFileTaskInfo.TASK_MOVE : CloudFileTaskInfo.TASK_COPY,
                2,
                fileTasks.toArray(new CloudTransferFileTask[]{}));
        // The callback can receive two result types, and each one reports its error code to the
        // page as {"cmd":3,"data":{"error_code":…}}. A NativeResult counts as success when getRet
        // is above 0. A BaseResponse counts as success when its error code is 0, and then
        // background polling of move and copy tasks is restarted as well. On success both post the
        // same finish and task-count events to the bus.
        mgr.addTask(task, resultCall -> {
            WaitDialog.dismiss();
            if (resultCall instanceof NativeResult) {
                NativeResult nativeResult = (NativeResult) resultCall;
                XLog.d("addCopyTask ret:" + nativeResult.getRet());

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("cmd", 3);
                JsonObject object = new JsonObject();
                object.addProperty("error_code", nativeResult.getError());
                jsonObject.add("data", object);
                webView.evaluateJavascript("javascript:setRequestResult(" + jsonObject.toString() + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        XLog.d("www onReceiveValue:" + s);
                    }
                });

                if (nativeResult.getRet() > 0) {
                    BusProvider.getBus().post(new MCFragmentFinishEvent(1));
                    BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));
                }
            }

            if (resultCall instanceof BaseResponse) {

                BaseResponse response = (BaseResponse) resultCall;
                XLog.d("addCopyTask ret:" + response.getErrorCode());

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("cmd", 3);
                JsonObject object = new JsonObject();
                object.addProperty("error_code", response.getErrorCode());
                jsonObject.add("data", object);
                webView.evaluateJavascript("javascript:setRequestResult(" + jsonObject.toString() + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        XLog.d("www onReceiveValue:" + s);
                    }
                });

                if (response.getErrorCode() == 0) {
                    BackGroundTaskService.reStartQueryMvCp();
                    BusProvider.getBus().post(new MCFragmentFinishEvent(1));
                    BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));

                }
            }

        });
    }


    /**
     * Bridge visible to page script as window.android. Bridge methods are called on a thread other
     * than the UI thread, and the activity is reached only through the weak reference.
     */
    public static class XunleiJavascriptInterface {

        WeakReference<PluginWebActivity> weakReference;

        public XunleiJavascriptInterface(PluginWebActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        /**
         * Resolves a playable address for path in two requests, both observed on the main thread.
         * First the path is switched through the account service; a zero error code leads to a
         * check that the UTF-8-decoded returned path exists. If the file exists, the undecoded
         * returned path is turned into a URI by the native API and opened as a one-item video list
         * with the page's title and size. Non-zero codes show the mapped error message, and
         * network errors are ignored.
         */
        @JavascriptInterface
        public void jumpPlayVideo(String path, String title, long size) {
            XLog.d("WebActivity xunlei path :" + path);
            if (!TextUtils.isEmpty(path)) {
                HttpServiceApi.getInstance().getAccountXunleiApiModule().urlSwitch(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), path)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UrlSwitchResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(UrlSwitchResponse urlSwitchResponse) {
                                if (urlSwitchResponse.getError_code() == 0) {

                                    ArrayList<DMFile> dmFiles = new ArrayList<>();
                                    String s = null;
                                    try {
                                        s = URLDecoder.decode(urlSwitchResponse.getData().getPath(), "UTF-8");

                                        HttpServiceApi.getInstance().getFileManagerModule().getFileBase()
                                                .isExist(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), s)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<FileExistResponse>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                    }

                                                    @Override
                                                    public void onNext(FileExistResponse response) {
                                                        // The activity may have been destroyed while the two
                                                        // requests ran; in that case the result is dropped
                                                        // without a toast.
                                                        if (weakReference.get() != null) {
                                                            if (response.getError_code() == 0) {


                                                                String uriByToken = DMNativeAPIs.getInstance().nativeGetUriByToken(urlSwitchResponse.getData().getPath());


                                                                if (!response.getData().isExist()) {
                                                                    ToastUtil.showErrorToast(weakReference.get(), "文件不存在");
                                                                } else {
                                                                    Log.d("XUNLEI", " URI : " + uriByToken);
                                                                    DMFile dmFile = new DMFile(uriByToken, 0);
                                                                    dmFile.setUri(uriByToken);
                                                                    dmFile.setName(title);
                                                                    dmFile.setSize(size);
                                                                    dmFile.mLocation = DMFile.LOCATION_UDISK;
                                                                    dmFiles.add(dmFile);
                                                                    FileOperationHelper.getInstance().openVideo(weakReference.get(), dmFiles, 0);
                                                                }

                                                            } else {
                                                                ToastUtil.showErrorToast(weakReference.get(), ErrorMessageExchange.getErrorMessage(weakReference.get(), response.getError_code()));
                                                            }
                                                        }
                                                    }
                                                });


                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }


                                } else {
                                    ToastUtil.showErrorToast(weakReference.get(), ErrorMessageExchange.getErrorMessage(weakReference.get(), urlSwitchResponse.getError_code()));
                                }

                            }
                        });
            }

        }

        /**
         * Both configNav overloads only log their arguments; the native title bar and the back
         * button are not changed.
         */
        @JavascriptInterface
        public void configNav(boolean isShow, String title) {
            XLog.d("WebActivity configNav isShow :" + isShow + "  title : " + title);
        }

        @JavascriptInterface
        public void configNav(boolean isShow, String title, String color) {
            XLog.d("WebActivity configNav isShow :" + isShow + "  title : " + title + " color : " + color);
        }

        /**
         * 回到插件首页；若入口地址是 pan.xunlei.com 则直接关闭页面
         */
        @JavascriptInterface
        public void jumpHome() {
            XLog.d("WebActivity jumpHome: gogogo");
            // Posts to the UI thread because the bridge call arrives on another thread and WebView
            // methods and finish must run on the UI thread.
            weakReference.get().runOnUiThread(() -> {
                if (weakReference.get() != null) {
                    if (weakReference.get().url != null && weakReference.get().url.contains("pan.xunlei.com/")) {
                        weakReference.get().finish();
                    } else {
                        weakReference.get().webView.loadUrl(weakReference.get().url);
                    }
                }
            });
        }
    }


    /**
     * Bridge visible to page script as window.MyJavascriptInterface. Each method resolves the weak
     * reference once and, if the activity is still alive, posts its work to the UI thread.
     */
    public static class MyJavascriptInterface {

        WeakReference<PluginWebActivity> weakReference;

        public MyJavascriptInterface(PluginWebActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        //打开页面
        @JavascriptInterface
        public void goPage(String title, String url) {
            XLog.d("www url:" + url);
            PluginWebActivity weakReferenceActivity = weakReference.get();
            if (weakReferenceActivity != null) {
                // Opens the address in WebActivity, passing the same "URL" and "TITLE" extras this
                // screen reads, so title rules like hiding an empty bar carry over.
                weakReferenceActivity.runOnUiThread(() -> {
                    Intent intent = new Intent(weakReferenceActivity, WebActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("TITLE", title);
                    weakReferenceActivity.startActivity(intent);
                });
            }
        }

        //退出插件页面
        @JavascriptInterface
        public void exit() {
            PluginWebActivity weakReferenceActivity = weakReference.get();
            if (weakReferenceActivity != null) {
                // Finishing is posted to the UI thread like the other bridge calls; the call does
                // nothing if the activity is already gone.
                weakReferenceActivity.runOnUiThread(() -> weakReferenceActivity.finish());
            }
        }


        /**
         * Expects {"cmd":n,"param":{…}} with param optional; '{"cmd":7}' calls dispatchCmd(7,
         * null) and vibrates. The origin check uses the page URL at the moment the posted runnable
         * runs. JSON without "cmd", or JSON that fails to parse, gives the error toast.
         */
        @JavascriptInterface
        public void request(String json) {
            XLog.d("request:" + json);
            PluginWebActivity weakReferenceActivity = weakReference.get();
            if (weakReferenceActivity != null) {
                weakReferenceActivity.runOnUiThread(() -> {
                    //只应答打开本页面时的站点的网页
                    if (!weakReferenceActivity.isStartOrigin(weakReferenceActivity.webView.getUrl())) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("cmd")) {
                            JSONObject param = null;
                            if (jsonObject.has("param")) {

                                param = jsonObject.getJSONObject("param");
                            }
                            weakReferenceActivity.dispatchCmd(jsonObject.getInt("cmd"), param);

                        } else {
                            ToastUtil.showErrorToast(weakReferenceActivity, "参数错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showErrorToast(weakReferenceActivity, "参数错误");
                    }
                });
            }
        }
    }

    /**
     * Only the download URL is used. It is opened with ACTION_VIEW so another app can fetch it,
     * and if no app can handle it the exception is printed and nothing else happens.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the last URL recorded by the legacy error callback, or null if no load has failed
     * yet.
     */
    public String getFailUrl() {
        return failUrl;
    }

    /**
     * 网页是否属于打开本页面时的站点（协议、主机、端口相同），只有它可以使用request桥
     */
    private boolean isStartOrigin(String pageUrl) {
        Uri start = Uri.parse(url);
        // A null page URL is parsed as the empty string, whose host is null, so it never matches.
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        return start.getHost() != null && start.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(start.getScheme(), page.getScheme()) && start.getPort() == page.getPort();
    }


    /**
     * Opens the fixed exchange-record address in WMActivity under the title "兑换记录".
     */
    private void showCoinHistory() {
        Intent intent = new Intent(this, WMActivity.class);
        intent.putExtra("URL", "https://store.example/saas/retail/integral/exchangelist");
        intent.putExtra("TITLE", "兑换记录");
        startActivity(intent);
    }

    /**
     * 1 opens the list as videos from startIndex, 2 plays files.get(startIndex) as music with the
     * list as playlist, and 3 opens the pictures from startIndex. 4 opens only the first file by
     * its extension. Other values open the first file only when it is a software or archive type;
     * any other type gives the "格式不支持" toast. An empty list in that default case gives the
     * parameter toast.
     */
    private void consumeFiles(int fileType, int startIndex, ArrayList<DMFile> files) {
        switch (fileType) {
            case 1: //视频
                FileOperationHelper.getInstance().openHttpVideo(PluginWebActivity.this, files, startIndex);
                break;
            case 2: //音乐
                FileOperationHelper.getInstance().openHttpMusic(PluginWebActivity.this, files.get(startIndex), files);
                break;
            case 3://图片
                FileOperationHelper.getInstance().openHttpPictures(PluginWebActivity.this, files, startIndex, false);
                break;
            case 4://文档
                DMFile dmFile = files.get(0);
                // The extension compare ignores case, so "notes.TXT" opens in the text viewer; any
                // extension other than txt or pdf goes to the generic opener.
                String extension = Kits.File.getFileExtension(dmFile.getName());
                if (extension.equalsIgnoreCase("txt")) {
                    FileOperationHelper.getInstance().openHttpTxt(PluginWebActivity.this, dmFile);
                } else if (extension.equalsIgnoreCase("pdf")) {
                    FileOperationHelper.getInstance().openHttpPDF(PluginWebActivity.this, dmFile);
                } else {
                    FileOperationHelper.getInstance().openHttpOthers(PluginWebActivity.this, dmFile);
                }
                break;
            default:
                if (files.size() > 0) {
                    DMFile dmFile1 = files.get(0);
                    // The category here was set in dispatchCmd from the file name, so a ".zip"
                    // entry is opened and a ".mp4" entry sent with an unknown file_type is
                    // rejected.
                    if (dmFile1.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY || dmFile1.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                        FileOperationHelper.getInstance().openHttpOthers(PluginWebActivity.this, dmFile1);
                    } else {
                        ToastUtil.showErrorToast(this, "格式不支持");
                    }
                } else {
                    ToastUtil.showErrorToast(this, "参数错误");
                }
                break;
        }
    }
}
