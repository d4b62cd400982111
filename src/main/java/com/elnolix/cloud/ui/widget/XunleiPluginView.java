/*
 * A plugin card view that offers one button to either install the plugin or open it. Which mode
 * runs depends on the button's current text, which setPluginInstallState sets from the caller's
 * installed flag. Opening queries the device's runner and auth status, then fetches a bind or
 * control URL and shows it in PluginWebActivity. Installing asks for confirmation, sends the
 * install request and runs a timer that fills the progress bar until the reply arrives. Every
 * request is bound to the lifecycle of attachedActivity, so setPluginInstallState must be called
 * before the button is used.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenribex.dmcsdk.DMCSDK;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.PluginWebActivity;
import com.elnolix.cloud.util.RetryWhenNet;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.UrlResponse;
import com.elnolix.network.beans.xunlei.XunleiStateResponse;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class XunleiPluginView extends FrameLayout {
    private Context mContext;
    private String mPluginId;

    @BindView(R.id.tv_xunlei_title)
    TextView tv_xunlei_title;
    @BindView(R.id.tv_xunlei_description)
    TextView tv_xunlei_description;

    @BindView(R.id.progressbar_xunlei)
    ProgressBar progressbar_xunlei;
    @BindView(R.id.btn_xunlei_install)
    Button btn_xunlei_install;


    /**
     * The timer and its task are kept as a pair so queryProgress and stopQuery can cancel both; a
     * null pair means no progress animation is running.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;


    public XunleiPluginView(@NonNull Context context) {
        this(context, null);
    }

    public XunleiPluginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both delegate here, so initView runs exactly once per
     * instance.
     */
    public XunleiPluginView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and bound by ButterKnife before the addView call
        // below, so the bound fields are set before the click listener can use them.
        View view = inflater.inflate(R.layout.view_xunlei_plugin, null);
        ButterKnife.bind(this, view);

        btn_xunlei_install.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is chosen by comparing the button's text with the "open" string
                // resource; any other text, including the install label, leads to the install
                // dialog.
                if (btn_xunlei_install.getText().equals(mContext.getString(R.string.DL_Btn_Open))) {

                    MobclickAgent.onEvent(mContext, "event_xunlei");

                    getXunleiState();
                } else {
                    showInstallIip();
                }
            }
        });

        addView(view);
    }


    /**
     * The activity whose lifecycle every network subscription is composed with; it stays null
     * until setPluginInstallState is called.
     */
    private SupportActivity attachedActivity;

    /**
     * 设置插件安装状态
     *
     * @param isInstall
     */
    public void setPluginInstallState(SupportActivity attachedActivity, String pluginID, boolean isInstall) {
        // Clickability is restored here because resetState turns it off.
        this.attachedActivity = attachedActivity;
        btn_xunlei_install.setClickable(true);

        mPluginId = pluginID;
        if (isInstall) {
            btn_xunlei_install.setText(R.string.DL_Btn_Open);
            btn_xunlei_install.setBackgroundResource(R.drawable.btn_filter_selector_4dp);
            btn_xunlei_install.setTextColor(mContext.getResources().getColor(R.drawable.text_filter_btn_selector));
        } else {
            btn_xunlei_install.setText(R.string.DL_Btn_Install);
            btn_xunlei_install.setBackgroundResource(R.drawable.btn_red_selector_radius_4);
            btn_xunlei_install.setTextColor(mContext.getResources().getColor(R.drawable.text_red_btn_selector));
        }
    }


    /**
     * Restores the plain title and makes the button unclickable until setPluginInstallState is
     * called again.
     */
    public void resetState() {
        tv_xunlei_title.setText(R.string.DL_Plugin_xunlei);
        btn_xunlei_install.setClickable(false);
    }

    /**
     * Fetches runner and auth status and chooses the next step. With an empty runner status, an
     * empty auth status leads to binding and "complete" leads to the control page; for example
     * runner "" with auth "complete" calls getControlUrl. With a non-empty runner status,
     * "stopped" or any value containing "unauth" leads to binding, and any other value is shown as
     * an error toast.
     */
    private void getXunleiState() {
        HttpServiceApi.getInstance().getPluginApi()
                .getXunleiStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getSrcToken(), DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(attachedActivity.<XunleiStateResponse>bindToLifecycle()).retryWhen(new RetryWhenNet(1000, 3)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<XunleiStateResponse>() {
                    @Override
                    public void call(XunleiStateResponse response) {
                        // A missing response, data or either status object ends the call silently,
                        // with no toast.
                        if (response == null || response.getData() == null || response.getData().getAuth_status() == null
                                || response.getData().getRunner_status() == null) {
                            return;
                        }
                        String runnerStatus = response.getData().getRunner_status().getStatus();
                        String authStatus = response.getData().getAuth_status().getStatus();

                        if (TextUtils.isEmpty(runnerStatus)) {
                            if (TextUtils.isEmpty(authStatus)) {
                                getBindUrl();
                            } else {
                                if (authStatus.equals("complete")) { // 授权完成，打开控制页面
                                    getControlUrl();
                                } else {
                                    //授权失败
                                    ToastUtil.showErrorToast(mContext, "授权失败");
                                }
                            }
                        } else {
                            if (runnerStatus.equals("stopped") || runnerStatus.contains("unauth")) {
                                getBindUrl();
                            } else {
                                ToastUtil.showErrorToast(mContext, runnerStatus);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showErrorToast(mContext, "访问失败");
                    }
                });
    }


    private void getBindUrl() {
        HttpServiceApi.getInstance().getPluginApi()
                .getXunleiBindUrl(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getSrcToken(), DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(attachedActivity.<UrlResponse>bindToLifecycle()).retryWhen(new RetryWhenNet(1000, 3)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UrlResponse>() {
                    @Override
                    public void call(UrlResponse response) {
                        if (response != null && (response.getError_code() == 0)) {
                            Intent intent = new Intent(mContext, PluginWebActivity.class);
                            // The suffix starts with '&', so the URL returned by the server is
                            // expected to already carry a query string.
                            String url = response.getData().getUrl() + "&justOne=1";
                            XLog.d("xunlei bind url:" + url);
                            intent.putExtra("URL", url);
                            intent.putExtra("TITLE", "");
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.showErrorToast(mContext, "访问失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showErrorToast(mContext, "访问失败");
                    }
                });
    }


    /**
     * Same flow as getBindUrl but asks for the control URL; it is reached only once the auth
     * status is "complete".
     */
    private void getControlUrl() {
        HttpServiceApi.getInstance().getPluginApi().getXunleiControlUrl(
                DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getSrcToken(), DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(attachedActivity.<UrlResponse>bindToLifecycle()).retryWhen(new RetryWhenNet(1000, 3)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UrlResponse>() {
                    @Override
                    public void call(UrlResponse response) {
                        if (response != null && (response.getError_code() == 0)) {
                            Intent intent = new Intent(mContext, PluginWebActivity.class);
                            String url = response.getData().getUrl() + "&justOne=1";
                            XLog.d("xunlei control url:" + url);
                            intent.putExtra("URL", url);
                            intent.putExtra("TITLE", "");
                            mContext.startActivity(intent);

                        } else {
                            ToastUtil.showErrorToast(mContext, "访问失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showErrorToast(mContext, "访问失败");
                    }
                });
    }


    private void showInstallIip() {

        // The cast requires the view's context to be an AppCompatActivity.
        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_warn_tip, (dialog, v) -> {
            TextView tvWarnTip = v.findViewById(R.id.tv_warn_tip);
            tvWarnTip.setText("确定安装 [迅雷下载] 吗");
            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> {
                dialog.doDismiss();
            });
            // Confirming starts the install before the dialog is dismissed; cancelling only
            // dismisses it.
            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v1 -> {
                install();
                dialog.doDismiss();
            });
        })
                .setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * The progress animation starts before the request so the button is hidden at once, which
     * keeps it from being pressed again while an install is pending.
     */
    private void install() {
        queryProgress();

        tv_xunlei_title.setText(String.format("%s - 安装中", mContext.getString(R.string.DL_Plugin_xunlei)));
        HttpServiceApi.getInstance().getPluginApi().install(mPluginId,
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getSrcToken(),
                DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(this.attachedActivity.<BaseResponse>bindToLifecycle()).retryWhen(new RetryWhenNet(1000, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        // A null reply or a non-zero error code stops the animation, shows a
                        // failure toast and puts the title back, leaving the install button
                        // visible for another try.
                        if (response == null || response.getErrorCode() != 0) {
                            stopQuery();
                            ToastUtil.showErrorToast(mContext, "安装失败");
                            tv_xunlei_title.setText(R.string.DL_Plugin_xunlei);
                            return;
                        }
                        if (response.getErrorCode() == 0) {
                            tv_xunlei_title.setText(R.string.DL_Plugin_xunlei);
                            btn_xunlei_install.setText(R.string.DL_Btn_Open);
                            btn_xunlei_install.setBackgroundResource(R.drawable.btn_filter_selector_4dp);
                            btn_xunlei_install.setTextColor(mContext.getResources().getColor(R.drawable.text_filter_btn_selector));
                            // On success the bar is pushed straight to 100 whatever the timer had
                            // reached, and the button is switched to the "open" look.
                            progressbar_xunlei.setProgress(100);
                            stopQuery();
                            // After a successful install the plugin is opened on the device; both
                            // the reply and any error are ignored.
                            startPlugin();
                        } else {
                            stopQuery();
                            tv_xunlei_title.setText(R.string.DL_Plugin_xunlei);
                            ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, response.getErrorCode()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        stopQuery();
                        ToastUtil.showErrorToast(mContext, "安装失败");
                        tv_xunlei_title.setText(R.string.DL_Plugin_xunlei);
                    }
                });
    }

    private void startPlugin() {
        HttpServiceApi.getInstance().getPluginApi().open(mPluginId,
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getSrcToken(),
                DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(this.attachedActivity.<BaseResponse>bindToLifecycle()).retryWhen(new RetryWhenNet(1000, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {

                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }


    /**
     * Holds the view through a WeakReference so a pending timer tick does not keep a detached view
     * alive.
     */
    private static class QueryTimeTask extends TimerTask {
        private WeakReference<XunleiPluginView> reference;
        private int progress;

        public QueryTimeTask(XunleiPluginView view) {
            this.reference = new WeakReference<XunleiPluginView>(view);
            this.progress = 0;
        }

        @Override
        public void run() {
            // The progress starts at 0 and gains 2 on each tick, so at the one-second period set
            // in queryProgress it reaches 100 after 50 ticks, about 50 seconds.
            progress = progress + 2;
            XunleiPluginView view = reference.get();
            if (view != null) {
                view.progressbar_xunlei.setProgress(progress);
            }


        }
    }


    /**
     * Shows the progress bar in place of the description and button, then replaces any running
     * timer with a fresh one so repeated calls never leave two timers ticking.
     */
    private void queryProgress() {

        progressbar_xunlei.setVisibility(VISIBLE);
        tv_xunlei_description.setVisibility(GONE);
        btn_xunlei_install.setVisibility(GONE);

        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimerTask = new QueryTimeTask(this);
        mTimer = new Timer();
        // The first tick comes after one second and repeats every second.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }


    /**
     * Puts the description and button back and cancels the timer and task, nulling both so a later
     * call does nothing extra.
     */
    private void stopQuery() {
        progressbar_xunlei.setVisibility(GONE);
        tv_xunlei_description.setVisibility(VISIBLE);
        btn_xunlei_install.setVisibility(VISIBLE);
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here ends the timer when the view leaves the window, so ticks do not continue
        // after detachment.
        stopQuery();
    }
}
