/*
 * Shows file transfer tasks in a list with sticky headers and two sections: tasks not yet
 * completed first, completed tasks second. getUploadData loads both sections from
 * TransferTaskManager. After that, each FileTransferCallBackEvent on the bus triggers a background
 * re-query, which is compared against id-keyed maps of the adapter's own TransferTaskInfo objects.
 * Those objects are updated in place, and TaskEvents tell the main thread which rows to redraw or
 * move. User actions go through TransferManager, TaskPresent (getP) and FileTransferService:
 * per-item start or pause, opening finished files, multi-select delete, clearing, start or pause
 * all, and batch operations. A periodic timer re-subscribes to the bus once that subscription has
 * ended.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.TaskAdapter;
import com.elnolix.cloud.event.FileTransferCallBackEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.filemanager.upload.TransferTaskManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.model.ErrorTaskList;
import com.elnolix.cloud.model.TransferTaskSticky;
import com.elnolix.cloud.present.TaskPresent;
import com.elnolix.cloud.ui.widget.TaskItemBottomMarginDecoration;
import com.elnolix.cloud.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.transfer.TransferTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import longsys.commonlibrary.bean.CloudFileTaskInfo;
import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * TaskPresent is the presenter created by newP and reached through getP, which this fragment uses
 * for deleting and retrying tasks.
 */
public class TaskFragment extends SupportFragment<TaskPresent> {
    /**
     * Operation codes for doOperation. This one selects section-0 tasks with status 0 or 1 and
     * deletes them. selectAll and cancleEdit also emit it, but only as a signal whose value their
     * subscribers ignore.
     */
    public static final int TASK_RUNNING_CLEAR = 0;
    /**
     * Selects section-0 tasks with status 4 and calls getP().retryTask(), which does not receive
     * the selected list.
     */
    public static final int TASK_FAILED_RETRY = 1;
    /**
     * Selects the same status-4 tasks as TASK_FAILED_RETRY, but deletes them through startDelete
     * without the checkbox option.
     */
    public static final int TASK_FAILED_CLEAR = 2;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.btn_task_delete)
    Button btn_task_delete;
    @BindView(R.id.emptyRl)
    LinearLayout layout_empty;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    /**
     * Shown at the start of getUploadData and hidden when data arrives. It stays visible if both
     * sections come back empty while FileTransferService is still running.
     */
    @BindView(R.id.layout_loading)
    LinearLayout mLLloadingView;
    @BindView(R.id.tv_tip_message)
    TextView tv_tip_message;
    /**
     * Tip banner. It is visible only while the TASK_TIP_DOWNLOAD preference or showDownloadTip is
     * true, and is hidden when edit mode starts.
     */
    @BindView(R.id.rl_tip_content)
    RelativeLayout rl_tip_content;

    /**
     * Holds the sticky list. After getUploadData, section 0 holds tasks from queryNonCompletedData
     * and section 1 holds tasks from queryCompletedData. Much of this class indexes get(0) and
     * get(1) directly, so it assumes those sections exist.
     */
    private TaskAdapter mTaskAdapter;
    /**
     * Kept so onClearTasks does not open a second clear dialog while one is still showing.
     */
    private CustomDialog clearDialog;
    /**
     * Wait dialog for doOperation, dismissed in that method's result callback whether or not any
     * task matched.
     */
    private TipDialog loadingDialog;
    /**
     * Set after start-all or pause-all finishes. The next bus event then emits UPDATE_ACTION_BAR,
     * which clears this flag and refreshes section 0 once.
     */
    private boolean clickAlltaskAction = false;
    /**
     * In-memory copy of the TASK_TIP_DOWNLOAD preference, which defaults to true. The bus handler
     * reads it on every event, and the tip close button clears it together with the preference.
     */
    private boolean showDownloadTip = false;

    /**
     * The live bus subscription. initBusProvider replaces it, and the timer checks whether it has
     * ended.
     */
    private Subscription mTransferEventSp;
    /**
     * Periodic check that restarts the bus subscription. It is unsubscribed in onDestroyView.
     */
    private Subscription mTimerSp;

    /**
     * Task id to TransferTaskInfo, built from section 0's own list elements, so setters called on
     * these values change the objects the adapter draws. Null until initCurrentDataMap runs. The
     * bus handler moves entries from this map to the finished map.
     */
    private Map<Integer, TransferTaskInfo> currentActionDataMapById;
    /**
     * Task id to TransferTaskInfo for section 1, built from the adapter's list elements. The bus
     * handler adds newly completed tasks here before the main thread inserts them, so the same id
     * is not reported twice.
     */
    private Map<Integer, TransferTaskInfo> currentFinishedDataMapById;

    private static final String TAG = TaskFragment.class.getName();

    /**
     * Arguments are an empty Bundle. All data is loaded later from TransferTaskManager rather than
     * passed in.
     */
    public static TaskFragment newInstance() {
        Bundle args = new Bundle();
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The sticky header manager needs the section structure that TaskAdapter provides.
        mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // With no item animator, the frequent per-row change notifications from progress updates
        // redraw in place instead of running the default change animation.
        mRecyclerView.setItemAnimator(null);
        emptyTextView.setText("从手机上传到时光机，从时光机下载到手机的任务进度在这里展示。");
        tv_tip_message.setText("从手机上传到时光机，从时光机下载到手机的任务进度在这里展示，运行时请不要退出App");
        // Read once at start. The default of true means the tip shows until the user closes it.
        showDownloadTip = SpUtil.getBoolean("DEFAULT", "TASK_TIP_DOWNLOAD", true);
        initUploadAdapter();
        // Started after the adapter exists. The timer only acts once a bus subscription has been
        // created and later ended.
        initCheckTimer();
    }

    private void initCheckTimer() {
        // The first tick comes after 5 seconds, then one every 10 seconds on the io scheduler.
        // bindToLifecycle and onDestroyView both end it.
        mTimerSp = Observable.interval(5, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // A null subscription means onGetUploadDataFinish has not run yet, so
                        // nothing is restarted. Only a subscription that existed and has since
                        // ended is re-created.
                        if (mTransferEventSp != null && mTransferEventSp.isUnsubscribed()) {
                            initBusProvider();
                        }
                    }
                });
    }

    /**
     * Must run after setStickyItemList with at least two sections. It is only called from
     * onGetUploadDataFinish when some task exists. For example, section 0 holding tasks with ids 7
     * and 9 gives the map {7→task7, 9→task9}, whose values are those same objects.
     */
    private void initCurrentDataMap() {
        // on duplicate ids the first entry is kept
        currentActionDataMapById = mTaskAdapter.getStickyItemList().get(0).getTasks().stream().collect(Collectors.toMap(TransferTaskInfo::getId, Function.identity(), (v1, v2) -> v1));
        // Section 1 ids must be unique: without a merge function, Collectors.toMap throws
        // IllegalStateException on a repeated key.
        currentFinishedDataMapById = mTaskAdapter.getStickyItemList().get(1).getTasks().stream().collect(Collectors.toMap(TransferTaskInfo::getId, Function.identity()));
    }

    /**
     * 监听TransferTask 状态改变
     */
    private void initBusProvider() {
        // Ends the previous subscription first, so each call leaves exactly one live listener and
        // events are not handled twice.
        if (mTransferEventSp != null && !mTransferEventSp.isUnsubscribed()) {
            mTransferEventSp.unsubscribe();
        }
        // The event's contents are not read. Each arrival only triggers a fresh query of both task
        // lists in a separate inner Observable.
        mTransferEventSp = BusProvider.getBus().toObservable(FileTransferCallBackEvent.class)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<FileTransferCallBackEvent>() {
                    @Override
                    public void call(FileTransferCallBackEvent event) {
                        // Runs on the io thread. It changes the shared TransferTaskInfo objects
                        // and maps here, and only the adapter notifications are sent to the main
                        // thread.
                        Observable.create(new Observable.OnSubscribe<TaskEvent>() {
                            @Override
                            public void call(Subscriber<? super TaskEvent> subscriber) {
                                // Both snapshots are copied into new lists before being iterated,
                                // so later changes to what the queries returned do not affect this
                                // pass.
                                List<TransferTaskInfo> taskInfoList = new ArrayList<>(TransferTaskManager.queryNonCompletedData());
                                List<TransferTaskInfo> taskFinishedList = new ArrayList<>(TransferTaskManager.queryCompletedData());

                                Log.d(TAG, "getItemCount : " + mTaskAdapter.getItemCount() + "  size : ");
                                // An adapter with no items cannot be matched against, so
                                // EMPTY_DATA asks the main thread to run getUploadData. That
                                // reloads both sections and rebuilds the maps.
                                if (mTaskAdapter.getItemCount() == 0) {
                                    //剩余为空值  就重新获取一次
                                    subscriber.onNext(new TaskEvent(ActionStatus.EMPTY_DATA.ordinal(), null));
                                    subscriber.onCompleted();
                                    return;
                                }
                                // The maps are still null when the last load found no tasks at
                                // all. The event then completes with no updates.
                                if (currentActionDataMapById == null || currentFinishedDataMapById == null) {
                                    Log.d(TAG, "NULL RETURN");
                                    subscriber.onCompleted();
                                    return;
                                }
                                //待传输和正在进行中的任务
                                for (TransferTaskInfo data : taskInfoList) {
                                    Log.d(TAG, "START match");
                                    // Looks up the adapter's own object, so the setters below
                                    // change the row being displayed rather than the fresh query
                                    // copy.
                                    TransferTaskInfo currentData = currentActionDataMapById.get(data.getId());
                                    if (currentData != null) {
                                        if (currentData.isStopRefresh()) {
                                            //停止后 直到开关被打开了 才能继续刷新
                                            currentData.setStopRefresh(false);
                                        }
                                        // When the status differs, all progress and error fields
                                        // are copied and CHANG_STATUS is emitted, which redraws
                                        // the row and the section header.
                                        if (data.getStatus() != currentData.getStatus()) {
                                            //结构发生了变化
                                            currentData.setStatus(data.getStatus());
                                            currentData.setCompletedDate(data.getCompletedDate());
                                            currentData.setCompletedFiles(data.getCompletedFiles());
                                            currentData.setTotalFiles(data.getTotalFiles());
                                            currentData.setCompletedSize(data.getCompletedSize());
                                            currentData.setTotalSize(data.getTotalSize());
                                            currentData.setSpeed(data.getSpeed());
                                            currentData.setErrMsg(data.getErrMsg());
                                            currentData.setErrNo(data.getErrNo());
                                            Log.d(TAG, " Accept data info need to change , name : " + data.getTask_name());
                                            subscriber.onNext(new TaskEvent(ActionStatus.CHANG_STATUS.ordinal(), currentData));
                                        } else {
                                            //结构没有发生了变化 确立是否为进行中
                                            if (data.getStatus() == 0) {
                                                //更新状态
                                                currentData.setStatus(data.getStatus());
                                                currentData.setCompletedDate(data.getCompletedDate());
                                                currentData.setCompletedFiles(data.getCompletedFiles());
                                                currentData.setTotalFiles(data.getTotalFiles());
                                                currentData.setCompletedSize(data.getCompletedSize());
                                                currentData.setTotalSize(data.getTotalSize());
                                                currentData.setSpeed(data.getSpeed());
                                                currentData.setErrMsg(data.getErrMsg());
                                                currentData.setErrNo(data.getErrNo());
                                                subscriber.onNext(new TaskEvent(ActionStatus.UPDATE.ordinal(), currentData));
                                                Log.d(TAG, " Accept data info need to UPDATE , name : " + data.getTask_name());
                                            } else {
                                                //只是排队等待中 不需要刷新
                                                Log.d(TAG, " Accept data info do nothing , name : " + data.getTask_name());
                                            }
                                        }
                                    }
                                }

                                // Walks the completed list from last to first while each new item
                                // is inserted at index 0 of section 1. For example, new ids [A, B]
                                // are emitted as B then A, which leaves A above B, the query
                                // order, on top of the existing rows.
                                for (int i = taskFinishedList.size() - 1; i >= 0; i--) {
                                    TransferTaskInfo data = taskFinishedList.get(i);
                                    TransferTaskInfo finishInfo = currentFinishedDataMapById.get(data.getId());
                                    // Only ids not yet in the finished map are handled, so a task
                                    // already moved is skipped on every later event.
                                    if (finishInfo == null) {
                                        //finish的任务中没有这个
                                        TransferTaskInfo transferTaskInfo = currentActionDataMapById.get(data.getId());
                                        if (transferTaskInfo == null) {
                                            transferTaskInfo = data;
                                        }
                                        transferTaskInfo.setStatus(data.getStatus());
                                        transferTaskInfo.setCompletedDate(data.getCompletedDate());
                                        transferTaskInfo.setCompletedFiles(data.getCompletedFiles());
                                        transferTaskInfo.setTotalFiles(data.getTotalFiles());
                                        transferTaskInfo.setCompletedSize(data.getCompletedSize());
                                        transferTaskInfo.setTotalSize(data.getTotalSize());
                                        transferTaskInfo.setSpeed(data.getSpeed());
                                        transferTaskInfo.setErrMsg(data.getErrMsg());
                                        transferTaskInfo.setErrNo(data.getErrNo());
                                        // Both maps are updated here on the io thread, before the
                                        // main thread moves the row. A following event therefore
                                        // sees the id as finished already.
                                        currentFinishedDataMapById.put(transferTaskInfo.getId(), transferTaskInfo);
                                        currentActionDataMapById.remove(transferTaskInfo.getId());
                                        Log.d("TRANSFER", " ADD_NEW_FINISH_DATA , name : " + transferTaskInfo.getTask_name());
                                        subscriber.onNext(new TaskEvent(ActionStatus.ADD_NEW_FINISH_DATA.ordinal(), transferTaskInfo));
                                    }
                                }
                                // Set by start-all or pause-all. It is emitted after all per-task
                                // events of this pass.
                                if (clickAlltaskAction) {
                                    subscriber.onNext(new TaskEvent(ActionStatus.UPDATE_ACTION_BAR.ordinal(), null));
                                }
                                subscriber.onCompleted();
                            }
                        }).onBackpressureLatest()
                                .compose(_mActivity.bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<TaskEvent>() {
                                    @Override
                                    public void call(TaskEvent datas) {
                                        // The task is inserted at the top of section 1 first, then
                                        // looked up in section 0. Its index there is converted to
                                        // an adapter position and back, and -1 is treated as not
                                        // present in section 0.
                                        if (datas.status == ActionStatus.ADD_NEW_FINISH_DATA.ordinal()) {
                                            Log.d(TAG, "ADD_NEW_FINISH_DATA");
                                            mTaskAdapter.getStickyItemList().get(1).getTasks().add(0, datas.info);// add to finished map
                                            int startPos = mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(datas.info);
                                            int sectionStartPos = mTaskAdapter.getAdapterPositionForSectionItem(0, startPos);
                                            int itemPos = mTaskAdapter.getPositionOfItemInSection(0, sectionStartPos);
                                            Log.d(TAG, "ADD_NEW_FINISH_DATA itemPos : " + itemPos);
                                            // The task is not found in section 0. It is removed by
                                            // object (no change if absent) and every section is
                                            // redrawn instead of animating a move.
                                            if (itemPos == -1) {
                                                mTaskAdapter.getStickyItemList().get(0).getTasks().remove(datas.info);
                                                mTaskAdapter.notifyAllSectionsDataSetChanged();
                                                return;
                                            } else {
                                                // With more than one task left in section 0, only
                                                // the row is deleted. Otherwise the whole section is
                                                // removed and the insertion is reported at section 0
                                                // position 0, treating the finished section as the
                                                // first remaining one.
                                                if (mTaskAdapter.getStickyItemList().get(0).getTasks().size() > 1) {
                                                    Log.d(TAG, "ADD_NEW_FINISH_DATA step111 : ");
                                                    mTaskAdapter.onDeleteItem(0, itemPos);
                                                    Log.d(TAG, "ADD_NEW_FINISH_DATA step222 : ");
                                                    mTaskAdapter.notifySectionItemInserted(1, 0);
                                                    Log.d(TAG, "ADD_NEW_FINISH_DATA step333 : ");
                                                    mTaskAdapter.notifySectionDataSetChanged(0);
                                                    Log.d(TAG, "ADD_NEW_FINISH_DATA step444 : ");
                                                    mTaskAdapter.notifySectionDataSetChanged(1);
                                                } else {
                                                    mTaskAdapter.onDeleteSection(0);
                                                    mTaskAdapter.notifySectionItemInserted(0, 0);
                                                    mTaskAdapter.notifySectionDataSetChanged(0);
                                                }
                                            }
                                        }
                                        // Redraws the changed row. When section 0 has a header, it
                                        // also notifies position -2 of that section, the value
                                        // passed here whenever a header exists.
                                        if (datas.status == ActionStatus.CHANG_STATUS.ordinal()) {
                                            Log.d(TAG, "CHANG_STATUS");
                                            int startPos = mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(datas.info);
                                            int sectionStartPos = mTaskAdapter.getAdapterPositionForSectionItem(0, startPos);
                                            int itemPos = mTaskAdapter.getPositionOfItemInSection(0, sectionStartPos);
                                            Log.d(TAG, "CHANG_STATUS ： " + itemPos);
                                            if (itemPos == -1) {
                                                mTaskAdapter.notifyAllSectionsDataSetChanged();
                                                return;
                                            } else {
                                                mTaskAdapter.notifySectionItemChanged(0, itemPos);
                                                if (mTaskAdapter.doesSectionHaveHeader(0)) {
                                                    mTaskAdapter.notifySectionItemChanged(0, -2);
                                                }
                                            }

                                        }
                                        // Progress update for a running task: only the row is
                                        // redrawn. A lookup of -1 falls back to redrawing all
                                        // sections.
                                        if (datas.status == ActionStatus.UPDATE.ordinal()) {
                                            Log.d(TAG, "UPDATE");
                                            int startPos = mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(datas.info);
                                            int sectionStartPos = mTaskAdapter.getAdapterPositionForSectionItem(0, startPos);
                                            int itemPos = mTaskAdapter.getPositionOfItemInSection(0, sectionStartPos);
                                            if (itemPos == -1) {
                                                mTaskAdapter.notifyAllSectionsDataSetChanged();
                                                return;
                                            } else {
                                                mTaskAdapter.notifySectionItemChanged(0, itemPos);
                                            }
                                        }
                                        // One refresh of the whole of section 0 after start-all or
                                        // pause-all. Clearing the flag on the main thread stops
                                        // repeats on later events.
                                        if (datas.status == ActionStatus.UPDATE_ACTION_BAR.ordinal()) {
                                            Log.d(TAG, "UPDATE_ACTION_BAR");
                                            clickAlltaskAction = false;
                                            mTaskAdapter.notifySectionDataSetChanged(0);
                                        }
                                        // EMPTY_DATA reloads everything through getUploadData.
                                        // Every other event re-applies the tip banner's visibility
                                        // from showDownloadTip.
                                        if (datas.status == ActionStatus.EMPTY_DATA.ordinal()) {
                                            getUploadData();
                                        } else {
                                            if (showDownloadTip) {
                                                rl_tip_content.setVisibility(View.VISIBLE);
                                            } else {
                                                rl_tip_content.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Log.d("Taskfrag", "on error1");
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        initBusProvider();
                        Log.d("Taskfrag", "on error2");
                    }
                });
    }

    /**
     * Creates the adapter and routes its item, header and selection callbacks to TransferManager,
     * the presenter and the dialogs below.
     */
    private void initUploadAdapter() {
        mTaskAdapter = new TaskAdapter(_mActivity);
        mTaskAdapter.setOnSetTaskStatusListener(new TaskAdapter.OnSetTaskStatusListener() {
            @Override
            public void onSetTaskStatus(int headerPosition, int position, TransferTaskInfo taskInfo) {
                final List<Integer> ids = new ArrayList<>();
                ids.add(taskInfo.getId());
                if (taskInfo.getStatus() == 0) {
                    // Stops refreshing of this row until the bus handler next sees the task in the
                    // non-completed query and clears the flag.
                    taskInfo.setStopRefresh(true);
                    TransferManager.pauseTask(ids)
                            .compose(TaskFragment.this.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse baseResponse) {
                                    FileTransferService.startService();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                } else if (taskInfo.getStatus() == 1) {
                    taskInfo.setStopRefresh(true);
                    TransferManager.pauseTask(ids)
                            .compose(TaskFragment.this.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse baseResponse) {
                                    FileTransferService.startService();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                } else {
                    // Applies only when the TRANSFER_WIFI_ONLY preference is on, and only while a
                    // connected network whose type name is not WIFI is active. In that case
                    // starting waits for the dialog's confirm button.
                    if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
                        ConnectivityManager cm = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // 获取具体的网络的状态信息的对象
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        // 确保网络是有效的 可用的，且当前非wifi
                        if (info != null && info.isAvailable()
                                && NetworkInfo.State.CONNECTED == info.getState()
                                && !info.getTypeName().equals("WIFI")) {
                            //当前非wifi情况提示一下
                            CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                                @Override
                                public void onBind(CustomDialog dialog, View v) {
                                    TextView warn_tip = v.findViewById(R.id.tv_warn_tip);
                                    warn_tip.setText("当前处于非Wi-Fi环境下, 立即传输将耗费您的流量。");
                                    v.findViewById(R.id.tv_btn_cancel).setOnClickListener((view -> dialog.doDismiss()));
                                    TextView confrim = v.findViewById(R.id.tv_btn_comfirm);
                                    // The confirm label depends on transfer type: type 1 gets one
                                    // label, every other type gets the other.
                                    confrim.setText(taskInfo.getTransferType() == 1 ? "立即上传" : "立即下载");
                                    confrim.setOnClickListener(v1 -> {
                                        TransferManager.startTask(ids)
                                                .compose(TaskFragment.this.bindToLifecycle())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<BaseResponse>() {
                                                    @Override
                                                    public void call(BaseResponse baseResponse) {
                                                        FileTransferService.startService();
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        throwable.printStackTrace();
                                                    }
                                                });
                                        dialog.doDismiss();
                                    });
                                }
                            });
                            // Leaves the method so the unconditional start below does not run.
                            // This also skips the local status change at the end of this method.
                            return;
                        }
                    }
                    TransferManager.startTask(ids)
                            .compose(TaskFragment.this.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse baseResponse) {
                                    FileTransferService.startService();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                }
                // Applies after the request has only been subscribed, not completed: a status-4
                // task is shown as status 1 straight away.
                if (taskInfo.getStatus() == 4) {
                    taskInfo.setStatus(1);
                }
            }

            @Override
            public boolean onClickTask(int headerPosition, int position, TransferTaskInfo taskInfo, ImageView iv_item_type) {
                if (mTaskAdapter.getState() == EditState.STATE_EDIT) {
                    // Reads the item through the adapter's list using the given section and
                    // position rather than the taskInfo argument. Selection state is stored on the
                    // task object itself.
                    TransferTaskInfo item = mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(position);
                    item.selected = !item.selected;
                    mTaskAdapter.notifySectionItemChanged(headerPosition, position);
                    if (item.selected) {
                        mTaskAdapter.getSelectedTasks().add(item);
                    } else {
                        mTaskAdapter.getSelectedTasks().remove(item);
                    }
                    mTaskAdapter.notifySectionDataSetChanged(headerPosition);
                    btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                    btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
                } else {
                    if (taskInfo.getStatus() == 3) {
                        final DMFile item = new DMFile();
                        String name = Kits.File.getFileName(taskInfo.getSrcPath());
                        // Builds the file path. For example, source "/a/photo.jpg" with
                        // destination "/x" gives "/x/photo.jpg"; a destination already containing
                        // "photo.jpg" is used unchanged.
                        if (!taskInfo.getDesPath().contains(name)) {
                            item.setPath(taskInfo.getDesPath() + File.separator + name);
                        } else {
                            item.setPath(taskInfo.getDesPath());
                        }

                        // The completed date is multiplied by the long 1000L, converting seconds
                        // to milliseconds in long arithmetic.
                        item.setLastModify(taskInfo.getCompletedDate() * 1000L);
                        item.mName = name;
                        // Set after the path and name, because consumeFile chooses how to open the
                        // file from mType.
                        item.mType = item.getType();
                        item.mSize = taskInfo.getTotalSize();

                        // Transfer type 0 is checked on the local filesystem, and only an existing
                        // file is opened as LOCATION_LOCAL.
                        if (taskInfo.getTransferType() == 0) {
                            File mFile = new File(item.mPath);
                            if (mFile.exists()) {
                                item.mLocation = DMFile.LOCATION_LOCAL;
                                consumeFile(item);
                            } else {
                                ToastUtil.showErrorToast(_mActivity, "文件不存在");
                            }
                        } else if (taskInfo.getTransferType() == 1) {
                            // Transfer type 1 is checked on the device through DMNativeAPIs on the
                            // io thread. A nativeIsExisted result of 0 counts as present, and only
                            // then is a URI requested. A null URI shows the not-found toast.
                            item.mLocation = DMFile.LOCATION_UDISK;
                            Observable.create(new Observable.OnSubscribe<Boolean>() {
                                @Override
                                public void call(Subscriber<? super Boolean> subscriber) {
                                    int result = DMNativeAPIs.getInstance().nativeIsExisted(item);
                                    subscriber.onNext(result == 0);
                                    subscriber.onCompleted();
                                }
                            }).flatMap(new Func1<Boolean, Observable<String>>() {
                                @Override
                                public Observable<String> call(Boolean aBoolean) {
                                    String mUri = aBoolean ?
                                            DMNativeAPIs.getInstance().nativeGetUriByToken(item.getPath()) : null;
                                    return Observable.just(mUri);
                                }
                            }).compose(TaskFragment.this.bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String uri) {
                                            if (uri != null) {
                                                item.mUri = uri;
                                                consumeFile(item);
                                            } else {
                                                ToastUtil.showErrorToast(_mActivity, "文件不存在");
                                            }
                                        }
                                    });
                        }
                        // These logs run right away, before the asynchronous type-1 lookup has
                        // finished.
                        XLog.d("consume file location:" + item.mLocation);
                        XLog.d("consume file:" + item.mPath);
                    } else if (taskInfo.getStatus() == 4) {
                        // Copies the failed task into a CloudFileTaskInfo with type 2 and opens
                        // TaskErrorDetailFragment for a result with request code 1000. The
                        // completed file count is cast to int.
                        CloudFileTaskInfo cloudFileTaskInfo = new CloudFileTaskInfo(taskInfo.getId());
                        cloudFileTaskInfo.setType(2);
                        cloudFileTaskInfo.setCompletedFiles((int) taskInfo.getCompletedFiles());
                        cloudFileTaskInfo.setCompletedBytes(taskInfo.getCompletedSize());
                        cloudFileTaskInfo.setCompletedTime(taskInfo.getCompletedDate());
                        cloudFileTaskInfo.setDesPath(taskInfo.getDesPath());
                        cloudFileTaskInfo.setErr(taskInfo.getErrNo());
                        cloudFileTaskInfo.setSpeed(taskInfo.getSpeed());
                        cloudFileTaskInfo.setSrc_path(taskInfo.getSrcPath());
                        cloudFileTaskInfo.setStatus(taskInfo.getStatus());
                        TaskErrorDetailFragment taskErrorDetailFragment = TaskErrorDetailFragment.newInstance(1, new ErrorTaskList(cloudFileTaskInfo));
                        _mActivity.startForResult(taskErrorDetailFragment, 1000);
                    }
                }
                return false;
            }

            @Override
            public boolean onLongClickTask(int headerPosition, int position, TransferTaskInfo taskInfo) {
                if (mTaskAdapter.getState() == EditState.STATE_NORMAL) {
                    mTaskAdapter.setState(EditState.STATE_EDIT);
                    mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(position).selected = true;
                    mTaskAdapter.notifyAllSectionsDataSetChanged();
                    mTaskAdapter.getSelectedTasks().add(mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(position));
                    mRlBottom.setVisibility(View.VISIBLE);
                    rl_tip_content.setVisibility(View.GONE);
                    btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                    btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
                    SystemUtil.vibrate(_mActivity);
                }
                return true;
            }

            @Override
            public void onClearTasks(final int headerPosition) {
                // Opens a new dialog only when none exists or the previous one has closed.
                if (clearDialog == null || !clearDialog.isShow) {
                    clearDialog = CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View rootView) {
                            boolean isHasDownload = false;
                            // The extra checkbox is shown only if some task in this section has
                            // transfer type 0. Its selected state is passed to startDelete as the
                            // second argument.
                            for (int i = 0; i < mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().size(); i++) {
                                if (mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(i).getTransferType() == 0) {
                                    isHasDownload = true;
                                    break;
                                }
                            }
                            if (isHasDownload) {
                                rootView.findViewById(R.id.tv_delete_checkpoint).setVisibility(View.VISIBLE);
                            }
                            ((TextView) rootView.findViewById(R.id.tv_oper_cpntent)).setText("清空已完成的任务？");
                            TextView tv_delete_checkpoint = rootView.findViewById(R.id.tv_delete_checkpoint);
                            tv_delete_checkpoint.setOnClickListener((v) -> v.setSelected(!v.isSelected()));
                            TextView tv_cancel = rootView.findViewById(R.id.tv_btn_cancel);
                            tv_cancel.setOnClickListener((view -> dialog.doDismiss()));
                            TextView confrim = rootView.findViewById(R.id.tv_btn_comfirm);
                            confrim.setOnClickListener(v1 -> {
                                dialog.doDismiss();
                                WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                                Log.d(TAG, " HEAD POS : " + headerPosition + "   LIST_SIZE : " + mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().size());
                                // Deletes every task in the tapped section. The list is read when
                                // confirm is pressed, not when the dialog was built.
                                getP().startDelete(mTaskAdapter.getStickyItemList().get(headerPosition).getTasks(), tv_delete_checkpoint.isSelected());
                            });
                        }
                    });
                }
            }

            @Override
            public void onStartAll(int headerPosition) {
                startAllTasks();
            }

            @Override
            public void onPauseAll(int headerPosition) {
                pauseAllTasks();
            }

            @Override
            public void onSelectAll(boolean isSelectedAll) {
                // Only refreshes the delete button from the adapter's current selection count.
                btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
            }
        });
        mRecyclerView.setAdapter(mTaskAdapter);
        // Adds spacing between task items: 15 dp and 10 dp, converted to pixels for this activity.
        mRecyclerView.addItemDecoration(new TaskItemBottomMarginDecoration(
                Kits.Dimens.dpToPxInt(_mActivity, 15),
                Kits.Dimens.dpToPxInt(_mActivity, 10)));

    }

    /**
     * Opens a finished file by its category. Pictures and music get a one-item list. Music opens
     * in local mode only for LOCATION_LOCAL. Book, software and zip files named with a "txt"
     * extension in any case, such as "notes.TXT", go to openTxt. Every other category goes to
     * openUnknown.
     */
    private void consumeFile(DMFile item) {
        if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            ArrayList<DMFile> playList = new ArrayList<>();
            playList.add(item);
            FileOperationHelper.getInstance().openRecentPicture(_mActivity, playList, 0, false);
        } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            ArrayList<DMFile> playList = new ArrayList<>();
            playList.add(item);
            if (item.mLocation == DMFile.LOCATION_LOCAL) {
                FileOperationHelper.getInstance().openMusic(_mActivity, false, item, playList);
            } else {
                FileOperationHelper.getInstance().openMusic(_mActivity, true, item, playList);
            }
        } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            FileOperationHelper.getInstance().openVideo(_mActivity, item);
        } else if (item.mType == DMFileCategoryType.E_BOOK_CATEGORY
                || item.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY
                || item.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
            String extstr = Kits.File.getFileExtension(item.mName);
            if (extstr.equalsIgnoreCase("txt")) {
                FileOperationHelper.getInstance().openTxt(_mActivity, item);
            } else {
                FileOperationHelper.getInstance().openOthers(_mActivity, item);
            }
        } else {
            FileOperationHelper.getInstance().openUnknown(_mActivity, true, item);
        }
    }

    @Override
    public TaskPresent newP() {
        return new TaskPresent();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @OnClick({R.id.btn_task_delete, R.id.rl_tip_close})
    void onItemClick(View v) {
        if (v.getId() == R.id.rl_tip_close) {
            //close tip
            rl_tip_content.setVisibility(View.GONE);
            showDownloadTip = false;
            SpUtil.put("DEFAULT", "TASK_TIP_DOWNLOAD", false);
        } else if (v.getId() == R.id.btn_task_delete) {
            // An empty selection shows a toast and opens no dialog.
            if (mTaskAdapter.getSelectedTasks().size() == 0) {
                ToastUtil.showToast(_mActivity, "请至少选择一个任务");
                return;
            }
            // Any selected task whose status is not 3 switches the dialog to the "not done"
            // confirmation text.
            boolean isHasUnCompeletedTask = false;
            for (TransferTaskInfo data :
                    mTaskAdapter.getSelectedTasks()) {
                if (data.getStatus() != 3) {
                    isHasUnCompeletedTask = true;
                    break;
                }
            }

            // The extra checkbox is shown only if a selected task has both transfer type 0 and
            // status 3.
            boolean containsDownload = false;
            for (TransferTaskInfo data :
                    mTaskAdapter.getSelectedTasks()) {
                if (data.getTransferType() == 0 && data.getStatus() == 3) {
                    containsDownload = true;
                    break;
                }
            }
            // The flags are reassigned above, so final copies are needed before the anonymous
            // class can capture them.
            boolean finalIsHasUnCompeletedTask = isHasUnCompeletedTask;
            boolean finalContainsDownload = containsDownload;
            CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View rootView) {
                    if (finalIsHasUnCompeletedTask) {
                        ((TextView) rootView.findViewById(R.id.tv_oper_cpntent)).setText(getString(R.string.DL_Task_Clear_Not_Done__Confirm));
                    } else {
                        ((TextView) rootView.findViewById(R.id.tv_oper_cpntent)).setText(getString(R.string.DL_Task_Clear_Selected_Confirm));
                    }
                    if (finalContainsDownload) {
                        rootView.findViewById(R.id.tv_delete_checkpoint).setVisibility(View.VISIBLE);
                    }
                    TextView tv_delete_checkpoint = rootView.findViewById(R.id.tv_delete_checkpoint);
                    tv_delete_checkpoint.setOnClickListener((v) -> v.setSelected(!v.isSelected()));
                    TextView tv_cancel = rootView.findViewById(R.id.tv_btn_cancel);
                    tv_cancel.setOnClickListener((view -> dialog.doDismiss()));
                    TextView confrim = rootView.findViewById(R.id.tv_btn_comfirm);
                    confrim.setOnClickListener(v1 -> {
                        dialog.doDismiss();
                        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                        // Glide requests are paused while deleting. onDeleteFinish resumes them.
                        Glide.with(App.getContext()).pauseRequests();
                        getP().startDelete(mTaskAdapter.getSelectedTasks(), tv_delete_checkpoint.isSelected());
                    });
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Ends both subscriptions when the view goes away, because their callbacks touch views and
        // the adapter.
        super.onDestroyView();
        if (mTimerSp != null && !mTimerSp.isUnsubscribed()) {
            mTimerSp.unsubscribe();
        }
        if (mTransferEventSp != null && !mTransferEventSp.isUnsubscribed()) {
            mTransferEventSp.unsubscribe();
        }
    }

    public TaskAdapter getmTaskAdapter() {
        return mTaskAdapter;
    }

    /**
     * Clears the selection, then marks and adds every task of section 0 and, if present, section 1
     * on the io thread. Only the redraw runs on the main thread. The delete button text is not
     * changed here.
     */
    public void selectAll() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                mTaskAdapter.getSelectedTasks().clear();
                if (mTaskAdapter.getStickyItemList().size() > 0) {
                    List<TransferTaskInfo> tasks = mTaskAdapter.getStickyItemList().get(0).getTasks();
                    for (TransferTaskInfo task : tasks) {
                        task.selected = true;
                        mTaskAdapter.getSelectedTasks().add(task);
                    }
                    if (mTaskAdapter.getStickyItemList().size() > 1) {
                        tasks = mTaskAdapter.getStickyItemList().get(1).getTasks();
                        for (TransferTaskInfo task : tasks) {
                            task.selected = true;
                            mTaskAdapter.getSelectedTasks().add(task);
                        }
                    }
                }
                subscriber.onNext(TASK_RUNNING_CLEAR);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                    }
                });
    }

    /**
     * Runs only in edit mode. It unselects all tasks and returns the adapter to normal state, then
     * on the main thread hides the bottom bar and redraws. The parent must be a TaskListFragment
     * because of the cast. The tip's visibility comes from the stored preference.
     */
    public void cancleEdit() {
        if (isEdit()) {
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    mTaskAdapter.getSelectedTasks().clear();
                    if (mTaskAdapter.getStickyItemList().size() > 0) {
                        List<TransferTaskInfo> tasks = mTaskAdapter.getStickyItemList().get(0).getTasks();
                        for (TransferTaskInfo task : tasks) {
                            task.selected = false;
                        }
                        if (mTaskAdapter.getStickyItemList().size() > 1) {
                            tasks = mTaskAdapter.getStickyItemList().get(1).getTasks();
                            for (TransferTaskInfo task : tasks) {
                                task.selected = false;
                            }
                        }
                    }
                    mTaskAdapter.setState(EditState.STATE_NORMAL);
                    subscriber.onNext(TASK_RUNNING_CLEAR);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            mRlBottom.setVisibility(View.GONE);
                            mTaskAdapter.notifyAllSectionsDataSetChanged();
                            ((TaskListFragment) getParentFragment()).showMoreBtn();
                            if (SpUtil.getBoolean("DEFAULT", "TASK_TIP_DOWNLOAD", true)) {
                                rl_tip_content.setVisibility(View.VISIBLE);
                            } else {
                                rl_tip_content.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    public boolean isEdit() {
        // False when the adapter has not been created yet.
        return mTaskAdapter != null ? mTaskAdapter.getState() == EditState.STATE_EDIT : false;
    }

    /**
     * Replaces the whole list. Both queries run on the io thread, and the two sections are built
     * in a fixed order, non-completed then completed, which the rest of the class relies on
     * through get(0) and get(1).
     */
    public void getUploadData() {
        mLLloadingView.setVisibility(View.VISIBLE);
        Log.i(TAG, "TRANSFER TASK : START GET DATA  ");
        Observable.create(new Observable.OnSubscribe<CopyOnWriteArrayList<TransferTaskSticky>>() {
            @Override
            public void call(Subscriber<? super CopyOnWriteArrayList<TransferTaskSticky>> subscriber) {
                CopyOnWriteArrayList<TransferTaskSticky> stickies = new CopyOnWriteArrayList<>();
                CopyOnWriteArrayList<TransferTaskInfo> taskInfoList = new CopyOnWriteArrayList<>(TransferTaskManager.queryNonCompletedData());
                CopyOnWriteArrayList<TransferTaskInfo> taskFinishedList = new CopyOnWriteArrayList<>(TransferTaskManager.queryCompletedData());
                Log.i(TAG, "TRANSFER TASK : GET DATA SIZE : " + taskInfoList.size());
                // The boolean marks the section as finished. onDelete finds the completed section
                // through isFinished rather than by index.
                stickies.add(new TransferTaskSticky(false, taskInfoList));
                stickies.add(new TransferTaskSticky(true, taskFinishedList));
                subscriber.onNext(stickies);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CopyOnWriteArrayList<TransferTaskSticky>>() {
                    @Override
                    public void call(CopyOnWriteArrayList<TransferTaskSticky> stickies) {
                        Log.i(TAG, "TRANSFER TASK : GET DATA");
                        if (stickies.size() > 0) {
                            onGetUploadDataFinish(stickies);  //显示数据
                        } else {
                            onGetUploadDataFinish(null); //显示空界面
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Sets the list and redraws it. When both sections are empty, the empty view appears only if
     * FileTransferService is not running, otherwise the loading view stays. With data, the id maps
     * are rebuilt. Either way the bus subscription is restarted.
     */
    public void onGetUploadDataFinish(List<TransferTaskSticky> data) {
        mTaskAdapter.setStickyItemList(data);
        mTaskAdapter.notifyAllSectionsDataSetChanged();
        // A null list or two empty sections both count as empty, and in that case
        // initCurrentDataMap is skipped, so the maps keep whatever they held before.
        if (data == null || (data.get(0).getTasks().size() == 0 && data.get(1).getTasks().size() == 0)) {
            if (!AndroidConfig.isRunService(_mActivity, FileTransferService.class.getName())) {
                layout_empty.setVisibility(View.VISIBLE);
                rl_tip_content.setVisibility(View.GONE);
                mLLloadingView.setVisibility(View.GONE);
            }
        } else {
            initCurrentDataMap();
            mLLloadingView.setVisibility(View.GONE);
            if (SpUtil.getBoolean("DEFAULT", "TASK_TIP_DOWNLOAD", true)) {
                rl_tip_content.setVisibility(View.VISIBLE);
            } else {
                rl_tip_content.setVisibility(View.GONE);
            }
        }
        initBusProvider();
    }

    /**
     * For each id, finds the task through the action map (section 0), or else the finished map
     * (section 1, or section 0 if only one section remains). It removes the row, or the whole
     * section when the task is the last one, then deletes the stored records. For example, id 5 at
     * index 2 of four pending tasks gives onDeleteItem(0, 2).
     */
    public void onDelete(List<Integer> ids) {
        int dataIndex = -1;
        int dataReallyOffset = -1;
        TransferTaskInfo deletedInfo = null;
        for (int id :
                ids) {
            deletedInfo = null;
            //找是否存在于正在传输的listmap中
            if (currentActionDataMapById.containsKey(id)) {
                //存在于正在传输的listmap中
                deletedInfo = currentActionDataMapById.get(id);
                dataIndex = 0;
                // dataReallyOffset is the task's index in the adapter list. It is -1 if that
                // object is no longer in the section.
                dataReallyOffset = mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(deletedInfo);
            } else {
                if (currentFinishedDataMapById.containsKey(id)) {
                    //存在于已完成的listmap中
                    deletedInfo = currentFinishedDataMapById.get(id);
                    if (mTaskAdapter.getNumberOfSections() > 1) {
                        dataIndex = 1;
                        dataReallyOffset = mTaskAdapter.getStickyItemList().get(1).getTasks().indexOf(deletedInfo);
                    } else {
                        dataIndex = 0;
                        dataReallyOffset = mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(deletedInfo);
                    }
                }
            }
            if (deletedInfo != null) {
                // Status decides which size check applies: any status other than 3 checks section
                // 0's size, and status 3 checks the section flagged finished.
                if (deletedInfo.getStatus() != 3) {
                    if (mTaskAdapter.getStickyItemList().get(0).getTasks().size() > 1) {
                        mTaskAdapter.onDeleteItem(dataIndex, dataReallyOffset);
                    } else {
                        mTaskAdapter.onDeleteSection(dataIndex);
                        mTaskAdapter.notifySectionDataSetChanged(0);
                    }
                } else {
                    TransferTaskSticky finishedSticky = null;
                    // Takes the last section with isFinished set.
                    for (TransferTaskSticky sticky :
                            mTaskAdapter.getStickyItemList()) {
                        if (sticky.isFinished()) {
                            finishedSticky = sticky;
                        }
                    }
                    if (finishedSticky == null) {
                        // Returning here also skips the record removal for this id, any later ids,
                        // and onDeleteFinish.
                        return;
                    }
                    if (finishedSticky.getTasks().size() > 1) {
                        mTaskAdapter.onDeleteItem(dataIndex, dataReallyOffset);
                    } else {
                        mTaskAdapter.onDeleteSection(dataIndex);
                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                    }
                }
            }
            // Runs for each id that was not cut off by the return above, even when the task was in
            // neither map.
            TransferTaskManager.removeTaskData(id);
            TransferTaskManager.removeTransferActionTask(id);
        }
        onDeleteFinish();
    }

    /**
     * Dismisses the wait dialog, resumes Glide and leaves edit mode. An adapter with no items also
     * clears TransferTaskManager and shows the empty view. The parent must be a TaskListFragment.
     */
    public void onDeleteFinish() {
        WaitDialog.dismiss();
        Glide.with(App.getContext()).resumeRequests();
        ToastUtil.showSuccessToast(_mActivity, "删除成功");
        if (mTaskAdapter.getItemCount() == 0) {
            TransferTaskManager.clear();
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            layout_empty.setVisibility(View.GONE);
        }
        mRlBottom.setVisibility(View.GONE);
        mTaskAdapter.setState(EditState.STATE_NORMAL);
        mTaskAdapter.notifyAllSectionsDataSetChanged();
        ((TaskListFragment) getParentFragment()).showMoreBtn();
    }

    /**
     * An errNo of 0 restarts FileTransferService so polling resumes. Any other value is turned
     * into a message by ErrorMessageExchange.
     */
    public void onRetryFinish(int errNo) {
        if (errNo == 0) {
            FileTransferService.startService();
            ToastUtil.showSuccessToast(_mActivity, "操作成功");
        } else {
            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getTransferErrorMessage(errNo));
        }
    }

    /**
     * 开启所有任务
     */
    private void startAllTasks() {
        Log.d(TAG, "start all task");
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setOnBackClickListener(new OnBackClickListener() {
            @Override
            public boolean onBackClick() {
                _mActivity.onBackPressedSupport();
                return true;
            }
        });
        FileTransferService.stopQueryThread();
        List<Integer> ids = new ArrayList<>();
        // Collects every section-0 task whatever its status, so tasks already running are included
        // in the request.
        List<TransferTaskInfo> list = mTaskAdapter.getStickyItemList().get(0).getTasks();
        for (TransferTaskInfo info :
                list) {
            ids.add(info.getId());
        }
        TransferManager.startTask(ids)
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<BaseResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(BaseResponse baseResponse) {
                        FileTransferService.startService();
                        return Observable.just(baseResponse);
                    }
                })
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        WaitDialog.dismiss();
                        // Makes the next bus event emit UPDATE_ACTION_BAR, which refreshes section
                        // 0 once.
                        clickAlltaskAction = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        WaitDialog.dismiss();
                        FileTransferService.startService();
                    }
                });
    }

    /**
     * 暂停所有任务
     */
    private void pauseAllTasks() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        Log.d(TAG, "FileTransferCallBackEvent stop now");
        FileTransferService.stopQueryThread();
        List<Integer> ids = new ArrayList<>();
        List<TransferTaskInfo> list = mTaskAdapter.getStickyItemList().get(0).getTasks();
        for (TransferTaskInfo info :
                list) {
            ids.add(info.getId());
        }
        TransferManager.pauseTask(ids)
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<BaseResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(BaseResponse baseResponse) {
                        FileTransferService.startService();
                        return Observable.just(baseResponse);
                    }
                })
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        WaitDialog.dismiss();
                        clickAlltaskAction = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        WaitDialog.dismiss();
                        FileTransferService.startService();
                    }
                });
    }

    public void showBottomBar() {
        mRlBottom.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        mRlBottom.setVisibility(View.GONE);
    }

    public void doOperation(int operationType) {
        // With no sections at all, no dialog is shown and nothing runs.
        if (mTaskAdapter.getStickyItemList().size() == 0) {
            return;
        }
        // Not cancelable, so it stays up until the result callback dismisses it.
        loadingDialog = WaitDialog.show(_mActivity, "加载中..").setCancelable(false);
        Observable.create(new Observable.OnSubscribe<List<TransferTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<TransferTaskInfo>> subscriber) {
                // Filters section 0 on the io thread. For example, tasks with statuses [0, 3, 4,
                // 1] give two tasks for TASK_RUNNING_CLEAR and one each for TASK_FAILED_RETRY and
                // TASK_FAILED_CLEAR.
                List<TransferTaskInfo> list = mTaskAdapter.getStickyItemList().get(0).getTasks();
                List<TransferTaskInfo> operationList = new ArrayList<>();
                for (TransferTaskInfo info :
                        list) {
                    if (operationType == TASK_RUNNING_CLEAR && info.getStatus() == 0) {
                        operationList.add(info);
                    } else if (operationType == TASK_RUNNING_CLEAR && info.getStatus() == 1) {
                        operationList.add(info);
                    }
                    if (operationType == TASK_FAILED_RETRY && info.getStatus() == 4) {
                        operationList.add(info);
                    }
                    if (operationType == TASK_FAILED_CLEAR && info.getStatus() == 4) {
                        operationList.add(info);
                    }
                }
                subscriber.onNext(operationList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<TransferTaskInfo>>() {
                    @Override
                    public void call(List<TransferTaskInfo> operationList) {
                        // An empty selection starts no operation, but the dialog is still
                        // dismissed.
                        if (operationList != null && operationList.size() > 0) {
                            if (operationType == TASK_RUNNING_CLEAR) {
                                getP().startDelete(operationList, false);
                            } else if (operationType == TASK_FAILED_RETRY) {
                                getP().retryTask();
                            } else if (operationType == TASK_FAILED_CLEAR) {
                                getP().startDelete(operationList, false);
                            }
                        }
                        loadingDialog.doDismiss();
                    }
                });
    }

    /**
     * Message from the background comparison to the main-thread handler. status holds an
     * ActionStatus ordinal. info is null for EMPTY_DATA and UPDATE_ACTION_BAR and is the shared
     * task object otherwise.
     */
    private static class TaskEvent {
        public int status;
        public TransferTaskInfo info;

        public TaskEvent(int status, TransferTaskInfo info) {
            this.status = status;
            this.info = info;
        }
    }

    /**
     * Kinds of TaskEvent. The events are created and checked through ordinal() in the same
     * process, so the order of these constants only has to stay consistent within one build.
     */
    private enum ActionStatus {
        UPDATE,
        UPDATE_ACTION_BAR,
        CHANG_STATUS,
        ADD_NEW_FINISH_DATA,
        EMPTY_DATA
    }
}
