/*
 * Shows the user's backup tasks in a list with two sticky-header sections: section 0 holds every
 * task whose status is not 3, and section 1 holds the status-3 tasks. Task lists arrive either
 * from bus events or from polling every 1500 ms. Each new list is diffed against the rows the
 * adapter already holds, and the result goes to updateTaskData as small TaskEvent messages. The
 * adapter's callbacks start, stop, restart or pause backups through BackupManager. Those calls use
 * the three destination paths read in initBackupPath, so initData builds the adapter and reads the
 * paths before any query runs.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.TaskBackupAdapter;
import com.elnolix.cloud.event.BackupTasksEvent;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.CloudBackupTaskSticky;
import com.elnolix.cloud.model.ErrorTaskList;
import com.elnolix.cloud.model.FileBackupPathSetting;
import com.elnolix.cloud.present.TaskPresent;
import com.elnolix.cloud.ui.widget.TaskItemBottomMarginDecoration;
import com.elnolix.cloud.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The three selected-path fields are written once by initBackupPath and then read by every start
 * request built in the adapter listener. The bound views are switched between loading, empty and
 * list states by queryBackupData, updateTaskData and onGetBackupDataFinish.
 */
public class TaskBackupFragment extends SupportFragment<TaskPresent> {
    /**
     * Used only by the log call in the CHANGE_STATUS branch of updateTaskData.
     */
    private final static String TAG = TaskBackupFragment.class.getName();
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Made visible by onGetBackupDataFinish when the list is null or both sections are empty.
     */
    @BindView(R.id.emptyRl)
    LinearLayout layout_empty;
    @BindView(R.id.ll_gobackup)
    LinearLayout ll_gobackup;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    /**
     * Tip banner; onGetBackupDataFinish shows it only while the TASK_TIP_BACKUP preference is
     * true, and the close click clears that preference.
     */
    @BindView(R.id.rl_tip_content)
    RelativeLayout rl_tip_content;
    @BindView(R.id.tv_tip_message)
    TextView tv_tip_message;

    /**
     * Owns the sticky section list; the diff code reads its section lists and mutates them in
     * place, so the adapter's rows and the diff's "old" lists are the same objects.
     */
    private TaskBackupAdapter mTaskBackupAdapter;
    /**
     * Each path stays null if no selected entry exists in the matching setting list, and that null
     * is then passed on to startBackupFile.
     */
    private String selectedAlbumBackupPath;
    private String selectedWeChatBackupPath;
    private String selectedQQBackupPath;
    /**
     * Shown while a query is pending and hidden by updateTaskData, by the polling error handler,
     * or directly when no query is needed.
     */
    @BindView(R.id.layout_loading)
    LinearLayout mLLloadingView;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static TaskBackupFragment newInstance() {
        Bundle bundle = new Bundle();
        TaskBackupFragment fragment = new TaskBackupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Row layout comes from the sticky-header manager, which keeps section headers pinned
        // while scrolling.
        mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());// 使用吸附头部
        // With no item animator, the many notify calls made on each poll tick redraw rows without
        // change animations.
        mRecyclerView.setItemAnimator(null);
        emptyTextView.setText("已设置相册备份、文件备份的任务进度在这里展示");
        tv_tip_message.setText("已设置相册备份、文件备份的任务进度在这里展示，运行时请不要退出App");
        ll_gobackup.setVisibility(View.VISIBLE);
        // The adapter must exist before the query below, because onGetBackupDataFinish and the
        // diff code both read it; the paths must be set before the user can tap a row.
        initBackupAdapter();
        initBackupPath();
        // Skips the query when there is no task setting or when none of the media, WeChat and QQ
        // start flags equals 1; for example media 0, WeChat 1, QQ 0 still queries.
        if (BackupManager.getBackupTaskSetting() == null || !(BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1
                || BackupManager.getBackupTaskSetting().getStartBackupWechat() == 1 || BackupManager.getBackupTaskSetting().getStartBackupQQ() == 1)) {
            mLLloadingView.setVisibility(View.GONE);
            // A null list makes onGetBackupDataFinish show the empty layout and hide the tip.
            onGetBackupDataFinish(null);
        } else {
            queryBackupData();
        }

    }

    /**
     * In each setting list the first entry marked selected wins because of the break; later
     * selected entries are ignored. One file-backup entry supplies both the WeChat and QQ paths.
     */
    private void initBackupPath() {
        for (AlbumBackupPathSetting backupPathSetting : BackupManager.getAlbumPathSetting()) {
            if (backupPathSetting.isSelected()) {
                selectedAlbumBackupPath = backupPathSetting.getPath();
                break;
            }
        }
        for (FileBackupPathSetting pathSetting : BackupManager.getFileBackupPathSetting()) {
            if (pathSetting.isSelected()) {
                selectedWeChatBackupPath = pathSetting.getWechatPath();
                selectedQQBackupPath = pathSetting.getQqPath();
                break;
            }
        }
    }

    /**
     * Creates the adapter and wires its four callbacks: per-row start/stop, row click, start-all
     * and pause-all.
     */
    private void initBackupAdapter() {
        mTaskBackupAdapter = new TaskBackupAdapter(_mActivity);
        mTaskBackupAdapter.setOnSetTaskStatusListener(new TaskBackupAdapter.OnSetTaskStatusListener() {
            @Override
            public void onSetTaskStatus(int section, final int position, final BackupTaskInfo item) {
                if (item.getStatus() == 0) {
                    // The wait dialog is dismissed only in the response callback, so it stays up
                    // until the stop request answers.
                    WaitDialog.show(_mActivity, R.string.DL_Toast_Operating);
                    BackupManager.getManager().stopTypeBackupFile(item.getBackupType(), item.getId())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse integer) {
                                    WaitDialog.dismiss();
                                    Log.d("BACKUP", "stop res : " + integer.getErrorCode());
                                }
                            });

                } else if (item.getStatus() == 1) {
                    WaitDialog.show(_mActivity, R.string.DL_Toast_Operating);
                    BackupManager.getManager().stopTypeBackupFile(item.getBackupType(), item.getId())
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse integer) {
                                    WaitDialog.dismiss();
                                    Log.d("BACKUP", "stop res : " + integer.getErrorCode());
                                }
                            });

                } else {
                    // The type, path and switch type are fixed here so the dialog listeners below
                    // can capture them.
                    int backupType = item.getBackupType();
                    String desPath;
                    int swithcType;
                    // Type 1 uses the WeChat path with switch type 1, type 2 uses the QQ path with
                    // switch type 2, and any other type, for example 0, uses the album path with
                    // switch type 0.
                    if (item.getBackupType() == 1) {
                        desPath = selectedWeChatBackupPath;
                        swithcType = BackupManager.getManager().getBackupSwitchType(1);
                    } else if (item.getBackupType() == 2) {
                        desPath = selectedQQBackupPath;
                        swithcType = BackupManager.getManager().getBackupSwitchType(2);
                    } else {
                        desPath = selectedAlbumBackupPath;
                        swithcType = BackupManager.getManager().getBackupSwitchType(0);
                    }
                    int switchType = swithcType;
                    // Both flags come from the "DEFAULT" preference store; the Wi-Fi flag decides
                    // whether the network is checked, and the power flag decides whether a low
                    // power reading turns a start into a stop.
                    final boolean isWifiForbid = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
                    final boolean isPowerLowForbid = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
                    // With the Wi-Fi flag set, nothing is sent unless an active network exists, is
                    // available and is CONNECTED; otherwise the tap has no effect.
                    if (isWifiForbid) {
                        ConnectivityManager ctrlManager = (ConnectivityManager) _mActivity
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo networkinfo = ctrlManager.getActiveNetworkInfo();
                        if (networkinfo != null && networkinfo.isAvailable()) {
                            if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                                // Any connected network whose type name is not "WIFI" (mobile
                                // data, for example) gets a confirmation dialog, and only its
                                // confirm button sends a request.
                                if (!networkinfo.getTypeName().equals("WIFI")) {
                                    CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                                        @Override
                                        public void onBind(final CustomDialog dialog, View v) {
                                            ((TextView) v.findViewById(R.id.tv_oper_cpntent)).setText("当前处于非Wi-Fi环境下, 立即传输将耗费您的流量。");
                                            ((TextView) v.findViewById(R.id.tv_btn_cancel)).setText(R.string.cancel);
                                            ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Cancel just closes the dialog; no request is sent
                                                    // and the row keeps its status.
                                                    dialog.doDismiss();
                                                }
                                            });
                                            ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText("立即备份");
                                            ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // With the power flag set and a power reading of 15
                                                    // or less, the row is stopped instead of started; a
                                                    // reading of 16 starts it.
                                                    if (isPowerLowForbid) {
                                                        if (App.getInstance().getPower().getPower() <= 15) {
                                                            BackupManager.getManager().stopTypeBackupFile(backupType, item.getId())
                                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(new Action1<BaseResponse>() {
                                                                        @Override
                                                                        public void call(BaseResponse integer) {
                                                                            WaitDialog.dismiss();
                                                                            Log.d("BACKUP", "stop res : " + integer.getErrorCode());
                                                                        }
                                                                    });
                                                        } else {
                                                            BackupManager.getManager().startBackupFile(backupType, switchType, desPath)
                                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(new Action1<Integer>() {
                                                                        @Override
                                                                        public void call(Integer integer) {
                                                                            WaitDialog.dismiss();
                                                                            Log.d("BACKUP", "start res : " + integer);
                                                                        }
                                                                    });
                                                        }
                                                    } else {
                                                        BackupManager.getManager().startBackupFile(backupType, switchType, desPath)
                                                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Action1<Integer>() {
                                                                    @Override
                                                                    public void call(Integer integer) {
                                                                        WaitDialog.dismiss();
                                                                        Log.d("BACKUP", "start res : " + integer);
                                                                    }
                                                                });
                                                    }
                                                    // The dialog closes right after the request is
                                                    // subscribed, without waiting for the response.
                                                    dialog.doDismiss();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // On Wi-Fi the same power rule applies without asking the user
                                    // first.
                                    if (isPowerLowForbid) {
                                        if (App.getInstance().getPower().getPower() <= 15) {
                                            BackupManager.getManager().stopTypeBackupFile(backupType, item.getId())
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<BaseResponse>() {
                                                        @Override
                                                        public void call(BaseResponse integer) {
                                                            WaitDialog.dismiss();
                                                            Log.d("BACKUP", "stop res : " + integer.getErrorCode());
                                                        }
                                                    });
                                        } else {
                                            BackupManager.getManager().startBackupFile(backupType, switchType, desPath)
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<Integer>() {
                                                        @Override
                                                        public void call(Integer integer) {
                                                            WaitDialog.dismiss();
                                                            Log.d("BACKUP", "start res : " + integer);
                                                        }
                                                    });
                                        }
                                    } else {
                                        BackupManager.getManager().startBackupFile(backupType, switchType, desPath)
                                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<Integer>() {
                                                    @Override
                                                    public void call(Integer integer) {
                                                        WaitDialog.dismiss();
                                                        Log.d("BACKUP", "start res : " + integer);
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    } else {
                        // With the Wi-Fi flag off, the start goes out at once and the power flag
                        // is not consulted on this path.
                        BackupManager.getManager().startBackupFile(backupType, switchType, desPath)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        WaitDialog.dismiss();
                                        Log.d("BACKUP", "start res : " + integer);
                                    }
                                });
                    }
                }
            }

            @Override
            public boolean onClickTask(int section, int position, BackupTaskInfo item, ImageView iv_menu) {
                if (item.getStatus() == 4) {
                    CloudFileTaskInfo cloudFileTaskInfo = new CloudFileTaskInfo(item.getId());
                    cloudFileTaskInfo.setType(2);
                    cloudFileTaskInfo.setCompletedFiles((int) item.getCompletedFiles());
                    cloudFileTaskInfo.setCompletedBytes(item.getCompletedSize());
                    cloudFileTaskInfo.setCompletedTime(item.getCompleteDate());
                    cloudFileTaskInfo.setDesPath(item.getDesPath());
                    cloudFileTaskInfo.setErr(item.getErrNo());
                    cloudFileTaskInfo.setSpeed(item.getSpeed());
                    cloudFileTaskInfo.setSrc_path(item.getSrcPath());
                    cloudFileTaskInfo.setStatus(item.getStatus());
                    ErrorTaskList errorTaskList = new ErrorTaskList(cloudFileTaskInfo);
                    _mActivity.startForResult(TaskErrorDetailFragment.newInstance(2, errorTaskList), 1001);
                }
                return false;
            }

            @Override
            public void onStartAll(final int section) {
                WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(false);
                // The setting is saved before any request runs, so the flag is cleared even if
                // every request later fails.
                BackupManager.getBackupTaskSetting().setUserManualStopBackup(false).save();
                if (!mTaskBackupAdapter.getStickyItemList().get(0).isFinished()) {
                    final boolean isPowerLowForbid = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
                    // These placeholders stand in for a type with no row in section 0, so concat
                    // still has three sources and emits at least one value that dismisses the
                    // dialog.
                    Observable<Integer> wechatObs = Observable.just(1);
                    Observable<Integer> qqObs = Observable.just(2);
                    Observable<Integer> albumObs = Observable.just(3);
                    // Each row replaces the chain for its type, so when two rows share a type only
                    // the chain built from the last one is subscribed.
                    for (final BackupTaskInfo taskInfo : mTaskBackupAdapter.getStickyItemList().get(0).getItems()) {
                        if (taskInfo.getBackupType() == 1) {
                            final int swithcType = BackupManager.getBackupSwitchType(1);
                            // A row whose status is not 2 is stopped first and then started,
                            // unless the power rule holds, in which case the stop is followed by a
                            // plain 0. A status-2 row is started directly, or under the power rule
                            // stopped and its error code emitted.
                            wechatObs = taskInfo.getStatus() != 2 ?
                                    BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                            .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                                @Override
                                                public Observable<Integer> call(BaseResponse integer) {
                                                    return isPowerLowForbid && App.getInstance().getPower().getPower() <= 15 ?
                                                            Observable.just(0) : BackupManager.getManager()
                                                            .startBackupFile(taskInfo.getBackupType(), swithcType, selectedWeChatBackupPath);
                                                }

                                            }) :
                                    (isPowerLowForbid && App.getInstance().getPower().getPower() <= 15 ?
                                            BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                                    .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                                        @Override
                                                        public Observable<Integer> call(BaseResponse integer) {
                                                            return Observable.just(integer.getErrorCode());
                                                        }
                                                    }) :
                                            BackupManager.getManager()
                                                    .startBackupFile(taskInfo.getBackupType(), swithcType, selectedWeChatBackupPath)
                                    );
                        } else if (taskInfo.getBackupType() == 2) {
                            // The QQ chain follows the same rules as the WeChat chain, using
                            // selectedQQBackupPath and switch type 2.
                            final int swithcType = BackupManager.getBackupSwitchType(2);
                            qqObs = taskInfo.getStatus() != 2 ?
                                    BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                            .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                                @Override
                                                public Observable<Integer> call(BaseResponse integer) {
                                                    return isPowerLowForbid && App.getInstance().getPower().getPower() <= 15 ?
                                                            Observable.just(0) : BackupManager.getManager()
                                                            .startBackupFile(taskInfo.getBackupType(), swithcType, selectedQQBackupPath);
                                                }

                                            }) :
                                    (isPowerLowForbid && App.getInstance().getPower().getPower() <= 15 ?
                                            BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                                    .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                                        @Override
                                                        public Observable<Integer> call(BaseResponse integer) {
                                                            return Observable.just(integer.getErrorCode());
                                                        }
                                                    }) :
                                            BackupManager.getManager()
                                                    .startBackupFile(taskInfo.getBackupType(), swithcType, selectedQQBackupPath)
                                    );
                        } else {
                            // Every type other than 1 and 2 lands here and uses the album path
                            // with switch type 0.
                            final int swithcType = BackupManager.getBackupSwitchType(0);
                            albumObs = taskInfo.getStatus() != 2 ?
                                    BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                            .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                                @Override
                                                public Observable<Integer> call(BaseResponse integer) {
                                                    return isPowerLowForbid && App.getInstance().getPower().getPower() <= 15 ?
                                                            Observable.just(0) : BackupManager.getManager()
                                                            .startBackupFile(taskInfo.getBackupType(), swithcType, selectedAlbumBackupPath);
                                                }

                                            }) :
                                    (isPowerLowForbid && App.getInstance().getPower().getPower() <= 15 ?
                                            BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                                    .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                                        @Override
                                                        public Observable<Integer> call(BaseResponse integer) {
                                                            return Observable.just(integer.getErrorCode());
                                                        }
                                                    }) :
                                            BackupManager.getManager()
                                                    .startBackupFile(taskInfo.getBackupType(), swithcType, selectedAlbumBackupPath)
                                    );
                        }
                    }
                    // concat subscribes the next chain only after the previous one completes, so
                    // the WeChat, QQ and album requests run one after another on the io scheduler.
                    Observable.concat(wechatObs, qqObs, albumObs)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    // Each emitted value dismisses the dialog, so it closes on the
                                    // first result, not the last.
                                    WaitDialog.dismiss();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Any error ends the remaining chains and still closes the
                                    // dialog, so the non-cancelable dialog cannot stay up.
                                    WaitDialog.dismiss();
                                    throwable.printStackTrace();
                                }
                            });
                } else {
                    WaitDialog.dismiss();
                }
            }

            @Override
            public void onPauseAll(int section) {
                WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(false);
                BackupManager.getBackupTaskSetting().setUserManualStopBackup(true).save();
                //备份中/等待中
                if (!mTaskBackupAdapter.getStickyItemList().get(0).isFinished()) {
                    for (final BackupTaskInfo taskInfo : mTaskBackupAdapter.getStickyItemList().get(0).getItems()) {
                        // The local status is set to 2 before the stop request is sent. The rows
                        // keep that value until the next diff changes it.
                        taskInfo.setStatus(2);
                        // All three type branches send the same stop call with the row's own type
                        // and id; only the log line's timing differs by response.
                        if (taskInfo.getBackupType() == 1) {
                            BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<BaseResponse>() {
                                        @Override
                                        public void call(BaseResponse integer) {
                                            Log.d("BACKUP", " stop res : " + integer.getErrorCode());

                                        }
                                    });
                        } else if (taskInfo.getBackupType() == 2) {
                            BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<BaseResponse>() {
                                        @Override
                                        public void call(BaseResponse integer) {
                                            Log.d("BACKUP", " stop res : " + integer.getErrorCode());
                                        }
                                    });
                        } else {
                            BackupManager.getManager().stopTypeBackupFile(taskInfo.getBackupType(), taskInfo.getId())
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<BaseResponse>() {
                                        @Override
                                        public void call(BaseResponse integer) {
                                            Log.d("BACKUP", " stop res : " + integer.getErrorCode());
                                        }
                                    });
                        }
                    }
                    // Closed as soon as the requests are issued; the responses arrive later and
                    // are only logged.
                    WaitDialog.dismiss();
                } else {
                    //已完成
                    WaitDialog.dismiss();
                }
            }
        });
        // The decoration gets 15 dp and 10 dp, converted to pixels for the current screen density.
        mRecyclerView.setAdapter(mTaskBackupAdapter);

        mRecyclerView.addItemDecoration(new TaskItemBottomMarginDecoration(Kits.Dimens.dpToPxInt(_mActivity, 15),
                Kits.Dimens.dpToPxInt(_mActivity, 10)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public TaskPresent newP() {
        return null;
    }

    /**
     * The two "go" buttons request storage permissions only on API 26 (Android O) and higher;
     * below that level the click does nothing. A grant records the state and replaces the parent
     * fragment with the chosen settings screen.
     */
    @OnClick({R.id.btn_go_albumbackup, R.id.btn_go_wechatbackup, R.id.rl_tip_close})
    void onClick(View v) {
        if (v.getId() == R.id.btn_go_albumbackup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getRxPermissions().request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            AndroidConfig.setStateGranted(true);
                            ((SupportFragment) getParentFragment()).startWithPop(AlbumBackupSettingFragment.newInstance());
                        } else
                            ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                    }
                });
        } else if (v.getId() == R.id.btn_go_wechatbackup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getRxPermissions().request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            AndroidConfig.setStateGranted(true);
                            ((SupportFragment) getParentFragment()).startWithPop(FileBackupSettingFragment.newInstance());
                        } else
                            ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                    }
                });
        } else if (v.getId() == R.id.rl_tip_close) {
            // The false value persists, so onGetBackupDataFinish keeps the banner hidden on later
            // loads.
            rl_tip_content.setVisibility(View.GONE);
            SpUtil.put("DEFAULT", "TASK_TIP_BACKUP", false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }


    /**
     * Only the ordinals travel in TaskEvent.status; both the senders and updateTaskData call
     * ordinal(), so reordering the constants keeps them consistent.
     */
    private enum ActionStatus {
        SET_DATA, UPDATE, CHANGE_STATUS, ADD_NEW_FINISH

    }


    /**
     * Carries one diff result: SET_DATA fills stickyList and leaves info null, while UPDATE,
     * CHANGE_STATUS and ADD_NEW_FINISH fill info (possibly null for ADD_NEW_FINISH) and leave the
     * list null.
     */
    private static class TaskEvent {
        public TaskEvent(int status, BackupTaskInfo info, List<CloudBackupTaskSticky> stickyList) {
            this.status = status;
            this.info = info;
            this.stickyList = stickyList;
        }

        public int status;
        public BackupTaskInfo info;
        public List<CloudBackupTaskSticky> stickyList;

    }

    /**
     * Picks the data source: no setting gives the empty state, a media start flag of 1 listens for
     * BackupTasksEvent posts on the bus, and any other setting polls every 1500 ms.
     */
    void queryBackupData() {
        mLLloadingView.setVisibility(View.VISIBLE);
        if (BackupManager.getBackupTaskSetting() == null) {
            mLLloadingView.setVisibility(View.GONE);
            onGetBackupDataFinish(null);
        } else if (BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1) {
            // bindToLifecycle ends the subscription with the fragment, and onBackpressureLatest
            // drops stale events when the main thread falls behind.
            BusProvider.getBus().toObservable(BackupTasksEvent.class).subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle()).onBackpressureLatest().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BackupTasksEvent>() {
                        @Override
                        public void call(BackupTasksEvent backupTasksEvent) {
                            if (backupTasksEvent != null && backupTasksEvent.getBackupTaskResponse() != null) {
                                BackupTaskResponse backupTaskResponse = backupTasksEvent.getBackupTaskResponse();

                                List<CloudBackupTaskSticky> stickyList = new ArrayList<>();
                                List<BackupTaskInfo> normalList = new ArrayList<>();
                                List<BackupTaskInfo> finishList = new ArrayList<>();
                                // A type is shown only when its start flag equals 1; here the
                                // album row depends on the media flag.
                                boolean showAlbum = BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1 ? true : false;
                                boolean showWechat = BackupManager.getBackupTaskSetting().getStartBackupWechat() == 1 ? true : false;
                                boolean showQQ = BackupManager.getBackupTaskSetting().getStartBackupQQ() == 1 ? true : false;
                                if (backupTaskResponse.getErrorCode() == 0 && backupTaskResponse.getData() != null &&
                                        backupTaskResponse.getData().getTaskList() != null) {

                                    for (BackupTaskInfo taskInfo : backupTaskResponse.getData().getTaskList()) {
                                        // Types 0, 1 and 2 are dropped when their flag is off; any
                                        // other type is never dropped. For example, with WeChat
                                        // off, a type-1 task is skipped and a type-2 task is kept
                                        // if QQ is on.
                                        if ((!showAlbum && taskInfo.getBackupType() == 0) || (!showWechat && taskInfo.getBackupType() == 1) || (!showQQ && taskInfo.getBackupType() == 2))
                                            continue;
                                        // Status 3 is the only value that goes to the finished
                                        // section; all other statuses, including 4, stay in the
                                        // normal section.
                                        if (taskInfo.getStatus() == 3) {
                                            finishList.add(taskInfo);
                                        } else {
                                            normalList.add(taskInfo);
                                        }
                                    }
                                }
                                // Both sections are always added, even when empty, so later code
                                // may read index 0 and index 1; a non-zero error code simply
                                // yields two empty sections.
                                stickyList.add(new CloudBackupTaskSticky(false, normalList));
                                stickyList.add(new CloudBackupTaskSticky(true, finishList));

                                // The first event replaces the adapter's list wholesale; later
                                // events are diffed so that rows update in place.
                                if (mTaskBackupAdapter.getStickyItemList().size() == 0) {
                                    updateTaskData(new TaskEvent(ActionStatus.SET_DATA.ordinal(), null, stickyList));
                                } else {
                                    // These are the adapter's own lists, so setters called on
                                    // their items change what the rows show.
                                    List<BackupTaskInfo> oldNormalList = mTaskBackupAdapter.getStickyItemList().get(0).getItems();
                                    List<BackupTaskInfo> oldFinishList;
                                    if (mTaskBackupAdapter.getStickyItemList().size() > 1) {
                                        oldFinishList = mTaskBackupAdapter.getStickyItemList().get(1).getItems();
                                    } else {
                                        oldFinishList = new ArrayList<>();
                                    }

                                    List<BackupTaskInfo> newNormalList = stickyList.get(0).getItems();
                                    List<BackupTaskInfo> newFinishedList = stickyList.get(1).getItems();
                                    //运行、排队、暂停
                                    if (newNormalList.size() > 0) {
                                        for (BackupTaskInfo newTaskInfo : newNormalList) {
                                            for (BackupTaskInfo oldTaskInfo : oldNormalList) {
                                                if (newTaskInfo.getId() == oldTaskInfo.getId()) {
                                                    if (newTaskInfo.getStatus() == 0) {// 正在备份的任务 更新速度
                                                        oldTaskInfo.setStatus(newTaskInfo.getStatus());
                                                        oldTaskInfo.setCompleteDate(newTaskInfo.getCompleteDate());
                                                        oldTaskInfo.setCompletedSize(newTaskInfo.getCompletedSize());
                                                        oldTaskInfo.setErrMsg(newTaskInfo.getErrMsg());
                                                        oldTaskInfo.setErrNo(newTaskInfo.getErrNo());
                                                        oldTaskInfo.setSpeed(newTaskInfo.getSpeed());
                                                        oldTaskInfo.setCompletedFiles(newTaskInfo.getCompletedFiles());
                                                        oldTaskInfo.setTotalFiles(newTaskInfo.getTotalFiles());
                                                        updateTaskData(new TaskEvent(ActionStatus.UPDATE.ordinal(), oldTaskInfo, null));
                                                        break;
                                                    } else if (newTaskInfo.getStatus() != oldTaskInfo.getStatus()) {//状态改变
                                                        oldTaskInfo.setStatus(newTaskInfo.getStatus());
                                                        oldTaskInfo.setCompleteDate(newTaskInfo.getCompleteDate());
                                                        oldTaskInfo.setCompletedSize(newTaskInfo.getCompletedSize());
                                                        oldTaskInfo.setErrMsg(newTaskInfo.getErrMsg());
                                                        oldTaskInfo.setErrNo(newTaskInfo.getErrNo());
                                                        oldTaskInfo.setSpeed(newTaskInfo.getSpeed());
                                                        oldTaskInfo.setCompletedFiles(newTaskInfo.getCompletedFiles());
                                                        oldTaskInfo.setTotalFiles(newTaskInfo.getTotalFiles());
                                                        updateTaskData(new TaskEvent(ActionStatus.CHANGE_STATUS.ordinal(), oldTaskInfo, null));
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    }
                                    // 完成
                                    if (newFinishedList.size() > 0) {
                                        // A finished id already in the old finished list is
                                        // ignored, so each task is announced as finished at most
                                        // once.
                                        for (BackupTaskInfo newTaskInfo : newFinishedList) {
                                            boolean isOldFinishNew = false;
                                            for (BackupTaskInfo oldTaskInfo : oldFinishList) {
                                                if (newTaskInfo.getId() == oldTaskInfo.getId()) {
                                                    isOldFinishNew = true;
                                                    break;
                                                }
                                            }
                                            if (!isOldFinishNew) {// 新增加的已完成任务
                                                BackupTaskInfo removedInfo = null;
                                                // The matching row in the normal section is found so
                                                // updateTaskData can delete it; with no match the
                                                // event carries null and the adapter is fully
                                                // refreshed.
                                                for (BackupTaskInfo removeInfo : oldNormalList) {// 在原有备份中找到对应项
                                                    if (newTaskInfo.getId() == removeInfo.getId()) {
                                                        removedInfo = removeInfo;
                                                        break;
                                                    }
                                                }
                                                // The item is put at the head of the finished list
                                                // before the event, so the notify call for position
                                                // 0 of section 1 already sees it.
                                                oldFinishList.add(0, newTaskInfo);
                                                updateTaskData(new TaskEvent(ActionStatus.ADD_NEW_FINISH.ordinal(), removedInfo, null));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        } else {

            // Each tick starts a new fetch and diff; every inner subscription is bound to the
            // lifecycle, so all of them stop with the fragment.
            Observable.interval(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // getBackupTask turns the server response into the same two-section list as
                    // the bus path.
                    getBackupTask().onBackpressureLatest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle()).subscribe(new Action1<List<CloudBackupTaskSticky>>() {
                        @Override
                        public void call(final List<CloudBackupTaskSticky> stickyList) {
                            // The diff is produced inside Observable.create on the main thread
                            // and is bound to the fragment's lifecycle. Its events are delivered
                            // to updateTaskData on the main thread.
                            Observable.create(new Observable.OnSubscribe<TaskEvent>() {
                                @Override
                                public void call(Subscriber<? super TaskEvent> subscriber) {
                                    // Same diff rules as the bus path above, but the events are
                                    // pushed through the subscriber instead of calling
                                    // updateTaskData directly.
                                    if (mTaskBackupAdapter.getStickyItemList().size() == 0) {
                                        subscriber.onNext(new TaskEvent(ActionStatus.SET_DATA.ordinal(), null, stickyList));
                                    } else {
                                        List<BackupTaskInfo> oldNormalList = mTaskBackupAdapter.getStickyItemList().get(0).getItems();
                                        List<BackupTaskInfo> oldFinishList;
                                        if (mTaskBackupAdapter.getStickyItemList().size() > 1) {
                                            oldFinishList = mTaskBackupAdapter.getStickyItemList().get(1).getItems();
                                        } else {
                                            oldFinishList = new ArrayList<>();
                                        }

                                        // Reading index 1 relies on getBackupTask always producing
                                        // two sections.
                                        List<BackupTaskInfo> newNormalList = stickyList.get(0).getItems();
                                        List<BackupTaskInfo> newFinishedList = stickyList.get(1).getItems();
                                        //运行、排队、暂停
                                        if (newNormalList.size() > 0) {
                                            for (BackupTaskInfo newTaskInfo : newNormalList) {
                                                for (BackupTaskInfo oldTaskInfo : oldNormalList) {
                                                    if (newTaskInfo.getId() == oldTaskInfo.getId()) {
                                                        if (newTaskInfo.getStatus() == 0) {// 正在备份的任务 更新速度
                                                            oldTaskInfo.setStatus(newTaskInfo.getStatus());
                                                            oldTaskInfo.setCompleteDate(newTaskInfo.getCompleteDate());
                                                            oldTaskInfo.setCompletedSize(newTaskInfo.getCompletedSize());
                                                            oldTaskInfo.setErrMsg(newTaskInfo.getErrMsg());
                                                            oldTaskInfo.setErrNo(newTaskInfo.getErrNo());
                                                            oldTaskInfo.setSpeed(newTaskInfo.getSpeed());
                                                            oldTaskInfo.setCompletedFiles(newTaskInfo.getCompletedFiles());
                                                            oldTaskInfo.setTotalFiles(newTaskInfo.getTotalFiles());
                                                            subscriber.onNext(new TaskEvent(ActionStatus.UPDATE.ordinal(), oldTaskInfo, null));
                                                            break;
                                                        } else if (newTaskInfo.getStatus() != oldTaskInfo.getStatus()) {//状态改变
                                                            oldTaskInfo.setStatus(newTaskInfo.getStatus());
                                                            oldTaskInfo.setCompleteDate(newTaskInfo.getCompleteDate());
                                                            oldTaskInfo.setCompletedSize(newTaskInfo.getCompletedSize());
                                                            oldTaskInfo.setErrMsg(newTaskInfo.getErrMsg());
                                                            oldTaskInfo.setErrNo(newTaskInfo.getErrNo());
                                                            oldTaskInfo.setSpeed(newTaskInfo.getSpeed());
                                                            oldTaskInfo.setCompletedFiles(newTaskInfo.getCompletedFiles());
                                                            oldTaskInfo.setTotalFiles(newTaskInfo.getTotalFiles());
                                                            subscriber.onNext(new TaskEvent(ActionStatus.CHANGE_STATUS.ordinal(), oldTaskInfo, null));
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                        // 完成
                                        if (newFinishedList.size() > 0) {
                                            for (BackupTaskInfo newTaskInfo : newFinishedList) {
                                                boolean isOldFinishNew = false;
                                                for (BackupTaskInfo oldTaskInfo : oldFinishList) {
                                                    if (newTaskInfo.getId() == oldTaskInfo.getId()) {
                                                        isOldFinishNew = true;
                                                        break;
                                                    }
                                                }
                                                if (!isOldFinishNew) {// 新增加的已完成任务
                                                    BackupTaskInfo removedInfo = null;
                                                    for (BackupTaskInfo removeInfo : oldNormalList) {// 在原有备份中找到对应项
                                                        if (newTaskInfo.getId() == removeInfo.getId()) {
                                                            removedInfo = removeInfo;
                                                            break;
                                                        }
                                                    }
                                                    oldFinishList.add(0, newTaskInfo);
                                                    subscriber.onNext(new TaskEvent(ActionStatus.ADD_NEW_FINISH.ordinal(), removedInfo, null));
                                                }
                                            }
                                        }
                                    }
                                }
                            }).onBackpressureLatest().compose(bindToLifecycle())
                                    .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<TaskEvent>() {
                                        @Override
                                        public void call(TaskEvent event) {
                                            // The loading view is hidden on every event.
                                            mLLloadingView.setVisibility(View.GONE);
                                            updateTaskData(event);
                                        }
                                    });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The toast appears only while the loading view is still up: a failure
                            // before the first successful event shows it, and a later failure is
                            // only printed.
                            throwable.printStackTrace();
                            if (mLLloadingView.getVisibility() == View.VISIBLE) {
                                mLLloadingView.setVisibility(View.GONE);
                                ToastUtil.showErrorToast(_mActivity, "获取任务列表失败");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Applies one diff event to the adapter; every branch first hides the loading view.
     */
    private void updateTaskData(final TaskEvent event) {
        mLLloadingView.setVisibility(View.GONE);
        if (event.status == ActionStatus.ADD_NEW_FINISH.ordinal()) { // 新增
            // When the finished row is not in section 0 (index -1, for example when info is null),
            // a full refresh stands in for the targeted moves.
            int indexOfOldInfo = mTaskBackupAdapter.getStickyItemList().get(0).getItems().indexOf(event.info);
            if (indexOfOldInfo < 0) {
                mTaskBackupAdapter.notifyAllSectionsDataSetChanged();
                return;
            }
            // Converts the list index to an adapter position and back to a position inside section
            // 0; for example index 2 in section 0 maps to position 2 of that section.
            int itemAdapterPos = mTaskBackupAdapter.getAdapterPositionForSectionItem(0, indexOfOldInfo);
            int itemSectionPos = mTaskBackupAdapter.getPositionOfItemInSection(0, itemAdapterPos);
            // With two or more rows left in section 0, only that row is deleted and an insert at
            // the top of section 1 is announced. With a single row the whole section 0 is deleted
            // and the insert is announced at section 0, position 0.
            if (mTaskBackupAdapter.getStickyItemList().get(0).getItems().size() > 1) {
                mTaskBackupAdapter.onDeleteItem(0, itemSectionPos);
                mTaskBackupAdapter.notifySectionItemInserted(1, 0);
                mTaskBackupAdapter.notifySectionDataSetChanged(1);
            } else {
                mTaskBackupAdapter.onDeleteSection(0);
                mTaskBackupAdapter.notifySectionItemInserted(0, 0);
                mTaskBackupAdapter.notifySectionDataSetChanged(0);
            }
        } else if (event.status == ActionStatus.SET_DATA.ordinal()) {
            // Replaces the adapter's list and updates the empty and tip views.
            onGetBackupDataFinish(event.stickyList);
        } else if (event.status == ActionStatus.UPDATE.ordinal()) {
            // The progress fields were already copied into the row, so only notifications remain:
            // the whole of section 0 and then the single row.
            int indexOfOldInfo = mTaskBackupAdapter.getStickyItemList().get(0).getItems().indexOf(event.info);
            int itemAdapterPos = mTaskBackupAdapter.getAdapterPositionForSectionItem(0, indexOfOldInfo);
            int itemSectionPos = mTaskBackupAdapter.getPositionOfItemInSection(0, itemAdapterPos);
            mTaskBackupAdapter.notifySectionDataSetChanged(0);
            mTaskBackupAdapter.notifySectionItemChanged(0, itemSectionPos);
        } else if (event.status == ActionStatus.CHANGE_STATUS.ordinal()) {
            Log.e(TAG, " error222222");
            // Same notification steps as UPDATE; only the log line differs.
            int indexOfOldInfo = mTaskBackupAdapter.getStickyItemList().get(0).getItems().indexOf(event.info);
            int itemAdapterPos = mTaskBackupAdapter.getAdapterPositionForSectionItem(0, indexOfOldInfo);
            int itemSectionPos = mTaskBackupAdapter.getPositionOfItemInSection(0, itemAdapterPos);
            mTaskBackupAdapter.notifySectionDataSetChanged(0);
            mTaskBackupAdapter.notifySectionItemChanged(0, itemSectionPos);
        }
    }

    /**
     * Maps one server response to the two-section list. A non-zero error code or missing data
     * gives two empty sections, not an error, so only a failure of the request itself reaches the
     * polling error handler.
     */
    private Observable<List<CloudBackupTaskSticky>> getBackupTask() {
        return BackupManager.getManager().getCloudBackupTask().flatMap(new Func1<BackupTaskResponse, Observable<List<CloudBackupTaskSticky>>>() {
            @Override
            public Observable<List<CloudBackupTaskSticky>> call(BackupTaskResponse backupTaskResponse) {
                List<CloudBackupTaskSticky> stickyList = new ArrayList<>();
                List<BackupTaskInfo> normalList = new ArrayList<>();
                List<BackupTaskInfo> finishList = new ArrayList<>();
                // Here the album row is shown when either the album or the video start flag is 1;
                // for example album 0 and video 1 still shows type 0 tasks.
                boolean showAlbum = BackupManager.getBackupTaskSetting().getStartBackupAlbum() == 1 ||
                        BackupManager.getBackupTaskSetting().getStartBackupVideo() == 1 ? true : false;
                boolean showWechat = BackupManager.getBackupTaskSetting().getStartBackupWechat() == 1 ? true : false;
                boolean showQQ = BackupManager.getBackupTaskSetting().getStartBackupQQ() == 1 ? true : false;
                if (backupTaskResponse.getErrorCode() == 0 && backupTaskResponse.getData() != null &&
                        backupTaskResponse.getData().getTaskList() != null) {

                    for (BackupTaskInfo taskInfo : backupTaskResponse.getData().getTaskList()) {
                        if ((!showAlbum && taskInfo.getBackupType() == 0) || (!showWechat && taskInfo.getBackupType() == 1) || (!showQQ && taskInfo.getBackupType() == 2))
                            continue;
                        if (taskInfo.getStatus() == 3) {
                            finishList.add(taskInfo);
                        } else {
                            normalList.add(taskInfo);
                        }
                    }
                }
                stickyList.add(new CloudBackupTaskSticky(false, normalList));
                stickyList.add(new CloudBackupTaskSticky(true, finishList));
                return Observable.just(stickyList);
            }
        });
    }

    public void onGetBackupDataFinish(List<CloudBackupTaskSticky> list) {
        // A null list is passed to the adapter as is and then refreshed.
        mTaskBackupAdapter.setStickyItemList(list);
        mTaskBackupAdapter.notifyAllSectionsDataSetChanged();
        // A non-null list is expected to hold two sections, which both producers in this class
        // always supply.
        if (list == null || (list.get(0).getItems().size() == 0 && list.get(1).getItems().size() == 0)) {
            layout_empty.setVisibility(View.VISIBLE);
            emptyImageView.setImageResource(R.drawable.empty);
            rl_tip_content.setVisibility(View.GONE);
        } else {
            // The preference defaults to true, so the tip shows until the user closes it.
            if (SpUtil.getBoolean("DEFAULT", "TASK_TIP_BACKUP", true)) {
                rl_tip_content.setVisibility(View.VISIBLE);
            } else {
                rl_tip_content.setVisibility(View.GONE);
            }
        }
    }
}
