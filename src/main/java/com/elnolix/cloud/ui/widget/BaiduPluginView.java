/*
 * Shows the panel for one cloud-drive plugin on the connected device and moves it between three
 * states: not installed, installed but not logged in, and installed with a live task list.
 * setPluginInstallState must run first, because it supplies the plugin id and the activity whose
 * lifecycle binding every request uses. Installing sends a server call while a timer advances the
 * progress bar. On success the binding is checked, which either shows the login prompt or starts a
 * second timer that polls the task list every two seconds. Buttons and list taps open
 * PluginWebActivity with URLs that carry the current user, token and device. Timers are stopped by
 * resetState, by the failure paths and when the view leaves its window.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BaiduTaskAdapter;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.PluginWebActivity;
import com.elnolix.cloud.util.RetryWhenNet;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.BaiduTaskResponse;
import com.elnolix.network.beans.BaseResponse;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaiduPluginView extends FrameLayout {

    /**
     * The state methods show one of rl_login, rl_install and rl_tasks and hide the other two.
     */
    @BindView(R.id.rl_login)
    RelativeLayout rl_login;

    @BindView(R.id.rl_install)
    RelativeLayout rl_install;

    @BindView(R.id.rl_tasks)
    RelativeLayout rl_tasks;

    @BindView(R.id.btn_baidu_install)
    Button btn_baidu_install;

    @BindView(R.id.progressbar_baidu)
    ProgressBar progressbar_baidu;

    @BindView(R.id.tv_baidu_description)
    TextView tv_baidu_description;

    @BindView(R.id.tv_baidu_title)
    TextView tv_baidu_title;

    @BindView(R.id.tv_baidu_home)
    TextView tv_baidu_home;

    @BindView(R.id.recyclerView_tasks)
    RecyclerView recyclerView_tasks;

    /**
     * ll_menu and mask are shown together when the action menu is open, with ll_open_menu hidden;
     * closing the menu reverses all three.
     */
    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;

    @BindView(R.id.ll_open_menu)
    LinearLayout ll_open_menu;

    @BindView(R.id.mask)
    View mask;

    /**
     * The install progress timer and its task. Both are replaced on each install and set to null
     * when stopped.
     */
    private TimerTask mInstallTimerTask;
    private Timer mInStallTimer;

    /**
     * The task-list polling timer and its task, managed the same way by queryTasks and
     * stopTaskQuery.
     */
    private TimerTask mTaskTimerTask;
    private Timer mTaskTimer;

    /**
     * Set by setPluginInstallState and sent with the install and open requests.
     */
    private String mPluginId;

    /**
     * Also set by setPluginInstallState. Each request composes with its bindToLifecycle, so
     * installing, checking the binding or polling before this is set throws a
     * NullPointerException.
     */
    private SupportActivity attachedActivity;

    private Context mContext;

    private BaiduTaskAdapter taskAdapter;

    public BaiduPluginView(@NonNull Context context) {
        this(context, null);
    }

    public BaiduPluginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the layout is inflated and bound whichever one is used.
     */
    public BaiduPluginView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and added as a child at the end of initView, so
        // ButterKnife binds against rootView.
        View rootView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_baidu_plugin, null);
        ButterKnife.bind(this, rootView);

        // The button only asks for confirmation; installing waits for the dialog.
        btn_baidu_install.setOnClickListener(view -> {
            showInstallIip();
        });

        taskAdapter = new BaiduTaskAdapter(mContext);
        // While the action menu is open, tapping a task just closes the menu. Only with the menu
        // closed does it open the task list page.
        taskAdapter.setRecItemClick(new RecyclerItemCallback<BaiduTaskResponse.DataBean.TaskListBean, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, BaiduTaskResponse.DataBean.TaskListBean model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (ll_menu.getVisibility() == VISIBLE) {
                    ll_open_menu.setVisibility(VISIBLE);
                    ll_menu.setVisibility(GONE);
                    mask.setVisibility(GONE);
                } else {
                    Intent intent = new Intent(mContext, PluginWebActivity.class);
                    intent.putExtra("URL", buildBaiduTaskListUrl());
                    intent.putExtra("TITLE", "");
                    mContext.startActivity(intent);
                }
            }
        });
        recyclerView_tasks.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_tasks.setAdapter(taskAdapter);
        // Change animations take zero time, so rows replaced by each two-second poll update
        // without the default change animation.
        recyclerView_tasks.getItemAnimator().setChangeDuration(0);
        // This second layout manager replaces the one set above. It refuses vertical scrolling, so
        // the list itself never scrolls.
        recyclerView_tasks.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        });

        addView(rootView);
    }

    /**
     * @param isBinding      绑定状态
     */
    public void setPluginInstallState(SupportActivity attachActivity, String pluginId, boolean isBinding) {
        this.attachedActivity = attachActivity;
        // Re-enables the two views that resetState made unclickable.
        btn_baidu_install.setClickable(true);
        tv_baidu_home.setClickable(true);
        this.mPluginId = pluginId;
        // With isBinding true, the server's answer in checkBaiduBind picks the panel; otherwise
        // the install panel is shown at once.
        if (isBinding) {
            checkBaiduBind();
        } else {
            rl_install.setVisibility(VISIBLE);
            rl_login.setVisibility(GONE);
            rl_tasks.setVisibility(GONE);
        }
    }

    public void resetState() {
        // Returns the view to a blank install state whose buttons stay disabled until
        // setPluginInstallState runs again; cached tasks are cleared and both timers stopped.
        tv_baidu_title.setText(R.string.DL_Plugin_Baidu);
        rl_install.setVisibility(VISIBLE);
        btn_baidu_install.setClickable(false);
        tv_baidu_home.setClickable(false);

        rl_login.setVisibility(GONE);
        rl_tasks.setVisibility(GONE);

        if (taskAdapter != null && taskAdapter.getDataSource() != null) {
            taskAdapter.getDataSource().clear();
        }

        stopInStallQuery();
        stopTaskQuery();
    }

    private void showInstallIip() {
        // The cast requires the view's context to be an AppCompatActivity. Only the confirm button
        // starts install, and it dismisses the dialog afterwards.
        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_warn_tip, (dialog, rootView) -> {
            ((TextView) rootView.findViewById(R.id.tv_warn_tip)).setText(
                    "确定安装 [百度网盘2.0] 吗");
            rootView.findViewById(R.id.tv_btn_cancel).setOnClickListener(view -> dialog.doDismiss());
            rootView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(view -> {
                install();
                dialog.doDismiss();
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    private void install() {
        // The timed progress starts before the request is sent, so the bar moves while the server
        // works.
        queryInStallProgress();

        // The title gains an installing suffix; every response or error path restores the plain
        // name.
        tv_baidu_title.setText(String.format("%s - 安装中", mContext.getString(R.string.DL_Plugin_Baidu)));

        HttpServiceApi.getInstance().getPluginApi()
                .install(mPluginId, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getSrcToken(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(attachedActivity.bindToLifecycle())
                .retryWhen(new RetryWhenNet(1000, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        if (null != baseResponse) {
                            // Code 0 is success. The bar is set to 100, the binding check is sent,
                            // the progress timer is stopped and the plugin is opened. The check's
                            // reply later hides the install panel that stopInStallQuery shows
                            // again.
                            if (baseResponse.getErrorCode() == 0) {
                                tv_baidu_title.setText(R.string.DL_Plugin_Baidu);
                                progressbar_baidu.setProgress(100);
                                //安装完成后 检查百度绑定状态并进行跳转
                                checkBaiduBind();
                                stopInStallQuery();
                                //安装完毕后 自动打开插件
                                startPlugin();
                            } else {
                                stopInStallQuery();
                                // A non-zero code is passed to getErrorMessage and the result is
                                // shown as a toast.
                                ToastUtil.showErrorToast(mContext, ErrorMessageExchange.getErrorMessage(mContext, baseResponse.getErrorCode()));
                                tv_baidu_title.setText(R.string.DL_Plugin_Baidu);
                            }
                        } else {
                            // A null response is handled the same way as a thrown error.
                            stopInStallQuery();
                            ToastUtil.showErrorToast(mContext, "安装失败");
                            tv_baidu_title.setText(R.string.DL_Plugin_Baidu);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        stopInStallQuery();
                        ToastUtil.showErrorToast(mContext, "安装失败");
                        tv_baidu_title.setText(R.string.DL_Plugin_Baidu);
                    }
                });
    }

    /**
     * 检测绑定状态 并进行UI 跳转
     */
    public void checkBaiduBind() {
        HttpServiceApi.getInstance().getPluginApi()
                .checkBaiduBind(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getSrcToken(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(attachedActivity.bindToLifecycle())
                .retryWhen(new RetryWhenNet(1000, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        // Any reply hides the install panel. Code 0 means the account is bound and
                        // starts task polling. Anything else, including null, shows the login
                        // prompt and stops both timers.
                        rl_install.setVisibility(GONE);
                        if (null != baseResponse && baseResponse.getErrorCode() == 0) {
                            rl_tasks.setVisibility(VISIBLE);
                            rl_login.setVisibility(GONE);
                            queryTasks();
                        } else {
                            rl_login.setVisibility(VISIBLE);
                            rl_tasks.setVisibility(GONE);
                            stopInStallQuery();
                            stopTaskQuery();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 安装完毕 调用插件的打开接口
     */
    private void startPlugin() {
        // The reply and any error are ignored, so a failed open leaves the UI unchanged.
        HttpServiceApi.getInstance().getPluginApi()
                .open(mPluginId, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getSrcToken(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(attachedActivity.bindToLifecycle())
                .retryWhen(new RetryWhenNet(1000, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 定时器
     */
    private static class QueryTimeTask extends TimerTask {
        /**
         * Held weakly so the timer thread does not keep a detached view alive; after the view is
         * collected, each tick only increments the counter.
         */
        private WeakReference<BaiduPluginView> reference;
        /**
         * Starts at 0 for each new task and grows by 2 per tick. With a 1 s period the first tick
         * gives 2, and the 50th tick, about 50 s in, gives 100.
         */
        private int progress;

        public QueryTimeTask(BaiduPluginView view) {
            reference = new WeakReference<>(view);
            progress = 0;
        }

        @Override
        public void run() {
            progress += 2;
            BaiduPluginView view = reference.get();
            if (view != null) {
                // Called on the timer's thread, not the main thread.
                view.progressbar_baidu.setProgress(progress);
            }
        }
    }

    private void queryInStallProgress() {
        // Swaps the description and install button for the progress bar.
        progressbar_baidu.setVisibility(VISIBLE);
        tv_baidu_description.setVisibility(GONE);
        btn_baidu_install.setVisibility(GONE);

        // Any earlier timer is cancelled first, so repeated installs never run two progress
        // counters at once.
        if (mInstallTimerTask != null) {
            mInstallTimerTask.cancel();
        }

        if (mInStallTimer != null) {
            mInStallTimer.cancel();
        }

        mInstallTimerTask = new QueryTimeTask(this);
        mInStallTimer = new Timer();
        // First tick after 1 s, then one every 1 s.
        mInStallTimer.schedule(mInstallTimerTask, 1000, 1000);
    }

    private void stopInStallQuery() {
        // Restores the idle install layout. It is used on every install outcome and also by
        // checkBaiduBind, resetState and detach.
        progressbar_baidu.setVisibility(GONE);
        tv_baidu_description.setVisibility(VISIBLE);
        btn_baidu_install.setVisibility(VISIBLE);

        if (mInstallTimerTask != null) {
            // Fields are nulled so a later stop does nothing. A cancelled Timer cannot schedule
            // again, which is why queryInStallProgress always creates a new one.
            mInstallTimerTask.cancel();
            mInstallTimerTask = null;
        }

        if (mInStallTimer != null) {
            mInStallTimer.cancel();
            mInStallTimer = null;
        }
    }

    @OnClick({R.id.btn_add_download_task
            , R.id.btn_baidu_login
            , R.id.ll_open_menu
            , R.id.rl_close_menu
            , R.id.tv_baidu_home
            , R.id.btn_add_upload_task
            , R.id.ll_task_info})
    void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_baidu_home:
                // While the install panel is showing, the home link asks to install instead of
                // opening the plugin home page.
                if (rl_install.getVisibility() == VISIBLE) {
                    showInstallIip();
                } else {
                    Intent intent = new Intent(mContext, PluginWebActivity.class);
                    intent.putExtra("URL", buildBaiduUrl());
                    intent.putExtra("TITLE", "");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.btn_baidu_login:
                // intent is declared in this case. A switch block is one scope, so the later cases
                // assign it without declaring it again.
                Intent intent = new Intent(mContext, PluginWebActivity.class);
                intent.putExtra("URL", buildBaiduUrl());
                intent.putExtra("TITLE", "");
                mContext.startActivity(intent);
                break;
            case R.id.ll_task_info:
            // Both ids only close the action menu.
            case R.id.rl_close_menu:
                ll_open_menu.setVisibility(VISIBLE);
                ll_menu.setVisibility(GONE);
                mask.setVisibility(GONE);
                break;
            case R.id.btn_add_download_task:
                // Opens the download page, closes the menu and records an analytics event. The
                // upload case below does the same with its own page and event name.
                intent = new Intent(mContext, PluginWebActivity.class);
                intent.putExtra("URL", buildBaiduDownloadUrl());
                intent.putExtra("TITLE", "");
                mContext.startActivity(intent);

                ll_open_menu.setVisibility(VISIBLE);
                ll_menu.setVisibility(GONE);
                mask.setVisibility(GONE);
                MobclickAgent.onEvent(mContext, "event_baidu_download");
                break;
            case R.id.btn_add_upload_task:
                intent = new Intent(mContext, PluginWebActivity.class);
                intent.putExtra("URL", buildBaiduUploadUrl());
                intent.putExtra("TITLE", "");
                mContext.startActivity(intent);

                ll_open_menu.setVisibility(VISIBLE);
                ll_menu.setVisibility(GONE);
                mask.setVisibility(GONE);
                MobclickAgent.onEvent(mContext, "event_baidu_uploading");
                break;
            case R.id.ll_open_menu:
                // Opens the menu and the mask behind it.
                ll_open_menu.setVisibility(GONE);
                ll_menu.setVisibility(VISIBLE);
                mask.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    private String buildBaiduUrl() {
        // The inner URL carries the source token as kid, the ak, the user id and name, the device
        // id and type, and the loopback host with P2PInitTask's local HTTP port, plus a timestamp.
        String pluginListUrl = ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/?kid=" +
                DMCSDK.getInstance().getSrcToken() + "&ak=" +
                DMCSDK.getInstance().getCloudUserInfo().getAk() + "&userId=" +
                DMCSDK.getInstance().getCloudUserInfo().getUserID() + "&deviceId=" +
                DMCSDK.getInstance().getConnectingDevice().getUuid() +
                "&userName=" + DMCSDK.getInstance().getCloudUserInfo().getUser() +
                "&deviceType=" + DMCSDK.getInstance().getConnectingDevice().getDeviceType() +
                "&host=" + "127.0.0.1" + "&devicePort=" +
                P2PInitTask.LOCAL_HTTP_PORT +
                "&time=" + System.currentTimeMillis();
        // The inner URL is passed whole as one parameter. Uri.encode escapes its & and =, so for
        // example a=1&b=2 becomes a%3D1%26b%3D2 and does not split the outer query. time and n use
        // the current millis, so two builds differ.
        return ServerProperty.APP_BASE_URL + "bdnetdisk/index" + "?" + "pluginListUrl=" + Uri.encode(pluginListUrl)
                + "&n=" + System.currentTimeMillis();
    }

    private String buildBaiduDownloadUrl() {
        // Same inner URL as buildBaiduUrl plus optType=1, sent to the same index page.
        String pluginListUrl = ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/?kid=" + DMCSDK.getInstance().getSrcToken() + "&ak=" +
                DMCSDK.getInstance().getCloudUserInfo().getAk() + "&userId=" + DMCSDK.getInstance().getCloudUserInfo().getUserID() +
                "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid() +
                "&userName=" + DMCSDK.getInstance().getCloudUserInfo().getUser() +
                "&deviceType=" + DMCSDK.getInstance().getConnectingDevice().getDeviceType() +
                "&host=" + "127.0.0.1" + "&devicePort=" + P2PInitTask.LOCAL_HTTP_PORT + "&time=" + System.currentTimeMillis()
                + "&optType=1";

        return ServerProperty.APP_BASE_URL + "bdnetdisk/index" + "?" + "pluginListUrl=" + Uri.encode(pluginListUrl)
                + "&n=" + System.currentTimeMillis();
    }

    private String buildBaiduUploadUrl() {
        // optType=2 and the deviceFileList page distinguish the upload flow from the download
        // flow.
        String pluginListUrl = ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/?kid=" + DMCSDK.getInstance().getSrcToken() + "&ak=" +
                DMCSDK.getInstance().getCloudUserInfo().getAk() + "&userId=" + DMCSDK.getInstance().getCloudUserInfo().getUserID() +
                "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid() +
                "&userName=" + DMCSDK.getInstance().getCloudUserInfo().getUser() +
                "&deviceType=" + DMCSDK.getInstance().getConnectingDevice().getDeviceType() +
                "&host=" + "127.0.0.1" + "&devicePort=" + P2PInitTask.LOCAL_HTTP_PORT + "&time=" + System.currentTimeMillis()
                + "&optType=2";

        return ServerProperty.APP_BASE_URL + "bdnetdisk/deviceFileList" + "?" + "pluginListUrl=" + Uri.encode(pluginListUrl)
                + "&n=" + System.currentTimeMillis();
    }

    private String buildBaiduTaskListUrl() {
        // No optType here; the task page gets the plain inner URL.
        String pluginListUrl = ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/?kid=" + DMCSDK.getInstance().getSrcToken() + "&ak=" +
                DMCSDK.getInstance().getCloudUserInfo().getAk() + "&userId=" + DMCSDK.getInstance().getCloudUserInfo().getUserID() +
                "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid() +
                "&userName=" + DMCSDK.getInstance().getCloudUserInfo().getUser() +
                "&deviceType=" + DMCSDK.getInstance().getConnectingDevice().getDeviceType() +
                "&host=" + "127.0.0.1" + "&devicePort=" + P2PInitTask.LOCAL_HTTP_PORT + "&time=" + System.currentTimeMillis();

        return ServerProperty.APP_BASE_URL + "bdnetdisk/task" + "?" + "pluginListUrl=" + Uri.encode(pluginListUrl)
                + "&n=" + System.currentTimeMillis();
    }

    private void queryTasks() {
        // Any running poll is cancelled first, so only one polling timer exists.
        stopTaskQuery();
        mTaskTimerTask = new TaskTimeTask(this);
        mTaskTimer = new Timer();
        // First fetch after 1 s, then one every 2 s until stopped.
        mTaskTimer.schedule(mTaskTimerTask, 1000, 2000);
    }


    private void stopTaskQuery() {

        if (mTaskTimerTask != null) {
            mTaskTimerTask.cancel();
            mTaskTimerTask = null;
        }

        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            // purge drops cancelled tasks from the timer's queue. The timer itself cannot be
            // reused, so queryTasks always builds a new one.
            mTaskTimer.purge();
            mTaskTimer = null;
        }
    }

    private static class TaskTimeTask extends TimerTask {
        private WeakReference<BaiduPluginView> reference;

        public TaskTimeTask(BaiduPluginView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // Runs on the timer's thread. getTasks only builds and subscribes the request, whose
            // result arrives on the main thread.
            BaiduPluginView view = reference.get();
            if (view != null) {
                view.getTasks();
            }
        }
    }

    private void getTasks() {
        // The tick is skipped without a message while the user info, ak, device or uuid is
        // missing; polling keeps running and tries again on the next tick.
        if (DMCSDK.getInstance().getCloudUserInfo() == null ||
                DMCSDK.getInstance().getCloudUserInfo().getAk() == null ||
                DMCSDK.getInstance().getConnectingDevice() == null ||
                DMCSDK.getInstance().getConnectingDevice().getUuid() == null) {
            return;
        }

        // Unlike the other requests this one has no retry; the next tick replaces a failed poll.
        HttpServiceApi.getInstance().getPluginApi()
                .getBaiduTasks(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getSrcToken(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid())
                .compose(attachedActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaiduTaskResponse>() {
                    @Override
                    public void call(BaiduTaskResponse baiduTaskResponse) {
                        if (null != baiduTaskResponse) {
                            // Only code 0 with data replaces the adapter's list; other replies
                            // keep the tasks already shown.
                            if (baiduTaskResponse.getError_code() == 0 && baiduTaskResponse.getData() != null) {
                                taskAdapter.setData(baiduTaskResponse.getData().getTaskList());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both timers are stopped here so they do not keep ticking after the view is gone. The
        // weak references let the view be collected but would not end the timers.
        stopInStallQuery();
        stopTaskQuery();
    }

}
