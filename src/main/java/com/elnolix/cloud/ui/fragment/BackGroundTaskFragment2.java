/*
 * Shows the signed-in user's background copy and move tasks in two sticky sections: index 0 holds
 * tasks still running and index 1 holds finished ones. getTransferData loads the lists from either
 * the V3 network API or a native call, and onGetDataFinish installs them in the adapter.
 * onGetDataFinish then subscribes initProvider to BackGroundTaskEvent progress events, which are
 * merged into those same section lists in place. A long press enters edit mode, where taps toggle
 * selection and the bottom bar deletes the selected tasks through MvCpManager. Back or cancleEdit
 * leaves edit mode. initAdapter must run before any load, because every later step reads
 * mTaskAdapter's sticky list.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.MvcpTaskAdapter;
import com.elnolix.cloud.api.FileMvCpApi;
import com.elnolix.cloud.event.BackGroundTaskEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.model.CloudTaskSticky;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.ui.widget.TaskItemBottomMarginDecoration;
import com.elnolix.cloud.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.mvcp.CloudFileTaskResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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
 * Fragment whose only shared state is the adapter's sticky section list and its selected-task
 * list. It opts into the event bus, has no presenter, and expects to be hosted by a
 * TaskListFragment, because cancleEdit casts its parent to that type.
 */
public class BackGroundTaskFragment2 extends SupportFragment {

    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;
    @BindView(R.id.layout_loading)
    LinearLayout mLLloadingView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Empty-state layout, shown in place of the recycler view whenever both sections are empty or
     * loading fails.
     */
    @BindView(R.id.ll_back_ground_empty)
    LinearLayout layout_empty;
    /**
     * Bottom delete bar. It is made visible on entering edit mode and hidden again by back or
     * cancleEdit.
     */
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    /**
     * Delete button. Its enabled state and the count in its label are refreshed after every
     * selection change, so it stays disabled while nothing is selected.
     */
    @BindView(R.id.btn_task_delete)
    Button btn_task_delete;


    /**
     * In-progress tasks keyed by task id, rebuilt by initCurrentDataMap after each load. Duplicate
     * ids keep the first task, because of the (u, v) -> u merge.
     */
    private Map<Integer, CloudFileTaskInfo> currentActionDataMapById = new HashMap<>();

    /**
     * Finished tasks keyed by task id. This map is built without a merge function, so two finished
     * tasks with the same id make Collectors.toMap throw IllegalStateException.
     */
    private Map<Integer, CloudFileTaskInfo> currentFinishedDataMapById = new HashMap<>();

    private MvcpTaskAdapter mTaskAdapter;
    /**
     * Holds the current bus subscription so that initProvider can cancel it before making a new
     * one. Without that, each reload would add another listener that merges every event again.
     */
    private Subscription mTaskEventSubscription;
    /**
     * Remembered so that onClearTasks opens no second confirmation dialog while one is still
     * showing.
     */
    private CustomDialog clearDialog;
    private static final String TAG = BackGroundTaskFragment2.class.getName();

    /**
     * Tip banner. Wherever it is restored, its visibility follows the TASK_TIP_COPYMV preference,
     * which defaults to true until the close button stores false.
     */
    @BindView(R.id.rl_tip_content)
    RelativeLayout rl_tip_content;

    @BindView(R.id.tv_tip_message)
    TextView tv_tip_message;

    /**
     * Creates the fragment with an empty argument bundle; it takes no parameters.
     */
    public static BackGroundTaskFragment2 newInstance() {
        Bundle args = new Bundle();
        BackGroundTaskFragment2 fragment = new BackGroundTaskFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_back_ground_task;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Returns no presenter; all logic lives in this fragment.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * Sets up the list, fills the tip text, builds the adapter and starts the first load, in that
     * order. onGetDataFinish dereferences mTaskAdapter, so the adapter must exist before the load
     * result arrives.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // With no item animator, the frequent notifySectionItemChanged calls from progress events
        // redraw rows in place with no change animation.
        mRecyclerView.setItemAnimator(null);

        tv_tip_message.setText("时光机内文件进行复制移动的任务进度在这里展示，不会因为关闭APP影响执行");
        initAdapter();
        getTransferData();

    }

    //接收后台复制移动任务进度通知
    private void initProvider() {

        // Subscribes to BackGroundTaskEvent on the main thread, since the handler mutates adapter
        // lists and view visibility. bindToLifecycle ends the subscription with the fragment. It
        // runs after every successful load, which is why an earlier subscription is cancelled
        // first.
        if (mTaskEventSubscription != null) {
            mTaskEventSubscription.unsubscribe();
        }
        mTaskEventSubscription = BusProvider.getBus().toObservable(BackGroundTaskEvent.class)
                .compose(this.<BackGroundTaskEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BackGroundTaskEvent>() {
                    // Merges one event into the sections in three passes: update or insert each
                    // incoming task, prune in-progress tasks absent from the event, then prune
                    // finished tasks absent from the event. The event is thus treated as the full
                    // current task list. The handler reads get(0) and get(1), so it relies on the
                    // two-section list that getTransferData builds.
                    @Override
                    public void call(BackGroundTaskEvent backGroundTaskEvent) {
                        if (mTaskAdapter.getStickyItemList() != null) {
                            // These are the adapter's own section lists, not copies, so every add
                            // here changes what the adapter renders. The matching notify calls
                            // must follow each change.
                            List<CloudFileTaskInfo> currentTaskData = mTaskAdapter.getStickyItemList().get(0).getTasks();
                            List<CloudFileTaskInfo> currentFinishedData = mTaskAdapter.getStickyItemList().get(1).getTasks();
                            //遍历最新数据
                            for (CloudFileTaskInfo info : backGroundTaskEvent.getInfos()) {
                                // Stays false when no in-progress row has this task id; that
                                // routes the task to the insertion branch below.
                                boolean isExistInCurrentTask = false;
                                //如果在当前进行中的列表中找到了最新数据的id
                                for (CloudFileTaskInfo newInfos : currentTaskData) {
                                    // A match means the incoming info describes a task already
                                    // shown as in progress; its fields are copied onto the
                                    // existing object.
                                    if (info.getTaskId() == newInfos.getTaskId()) {
                                        isExistInCurrentTask = true;

                                        //更新数据
                                        newInfos.setCompletedFiles(info.getCompletedFiles());
                                        // Fields are copied onto the existing object rather than
                                        // replacing it, so the row keeps its identity and its
                                        // selected flag survives a progress update.
                                        newInfos.setTotalFiles(info.getTotalFiles());
                                        newInfos.setCompletedDirs(info.getCompletedDirs());
                                        newInfos.setBackupTaskType(info.getBackupTaskType());
                                        newInfos.setCompletedBytes(info.getCompletedBytes());
                                        newInfos.setType(info.getType());
                                        newInfos.setCompletedTime(info.getCompletedTime());
                                        // Converts the task's index in section 0 to an adapter
                                        // position and back to an in-section position. That
                                        // in-section position is what onDeleteItem and
                                        // notifySectionItemChanged take.
                                        int positionInSection = mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(newInfos);
                                        int headerPosition = 0;
                                        int itemAdapterPosition = mTaskAdapter.getAdapterPositionForSectionItem(headerPosition, positionInSection);
                                        int sectionIndex = mTaskAdapter.getPositionOfItemInSection(headerPosition, itemAdapterPosition);
                                        // A status change is handled first. The new status is
                                        // stored before the completion check, so a task that is
                                        // moved carries its final status into the finished
                                        // section.
                                        if (newInfos.getStatus() != info.getStatus()) { //状态改变
                                            //执行->完成（增长状态3）==> 移到下个组的第一位
                                            newInfos.setStatus(info.getStatus());
                                            // A completed task goes to the front of the finished
                                            // section. If other running tasks remain, only its row
                                            // is deleted; if it was the last one, the whole
                                            // section 0 is removed with onDeleteSection.
                                            if (info.getStatus() == CloudFileTaskInfo.STATUS_COMPLETED) {
                                                currentFinishedData.add(0, newInfos);
                                                if (currentTaskData.size() > 1) {
                                                    mTaskAdapter.onDeleteItem(0, sectionIndex);
                                                    mTaskAdapter.notifySectionItemInserted(1, 0);
                                                    mTaskAdapter.notifySectionDataSetChanged(0);
                                                    mTaskAdapter.notifySectionDataSetChanged(1);
                                                } else {
                                                    mTaskAdapter.onDeleteSection(0);
                                                    mTaskAdapter.notifySectionItemInserted(1, 0);
                                                    mTaskAdapter.notifySectionDataSetChanged(1);
                                                }
                                            } else {//更新数据，其他都不改变
                                                // Any status change other than completion only
                                                // redraws the row.
                                                mTaskAdapter.notifySectionItemChanged(0, sectionIndex);
                                            }
                                        } else {//没改变状态，但是可能正在要刷新的这个任务要报错
                                            // The status is unchanged, so only the error value and
                                            // status are refreshed. This is how an error reported
                                            // on a running task reaches its row.
                                            newInfos.setErr(info.getErr());
                                            newInfos.setStatus(info.getStatus());
                                            mTaskAdapter.notifySectionItemChanged(0, sectionIndex);
                                        }
                                    }
                                }

                                //如果在当前列表中没有找到这个进行中的任务，则证明有新加的任务
                                if (!isExistInCurrentTask) {
                                    // An unknown task that is already completed is added to the
                                    // front of the finished section, unless a finished task with
                                    // the same id is already there. Repeated events therefore
                                    // never duplicate finished rows.
                                    if (info.getStatus() == CloudFileTaskInfo.STATUS_COMPLETED) { //如果是已经完成的任务
                                        boolean isExistInFinishedTask = false;
                                        for (CloudFileTaskInfo newInfos : currentFinishedData) {
                                            if (info.getTaskId() == newInfos.getTaskId()) {
                                                isExistInFinishedTask = true;
                                                break;
                                            }
                                        }
                                        if (!isExistInFinishedTask) {
                                            currentFinishedData.add(0, info);
                                            mTaskAdapter.notifySectionItemInserted(1, 0);
                                            mTaskAdapter.notifySectionDataSetChanged(1);
                                        }
                                    }

                                    // An unknown task that is not completed is appended to the end
                                    // of section 0. The insert is notified at the new last index,
                                    // for example index 2 when the section now holds three tasks.
                                    if (info.getStatus() != CloudFileTaskInfo.STATUS_COMPLETED) {//不是执行完成的任务，我也不知道会不会存在
                                        currentTaskData.add(info);
                                        mTaskAdapter.notifySectionItemInserted(0, currentTaskData.size() - 1);
                                        mTaskAdapter.notifySectionDataSetChanged(0);

                                    }
                                }

                            }

                            // This visibility check runs on the lists after this event is
                            // merged.
                            if (currentTaskData.size() <= 0 && currentFinishedData.size() <= 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                layout_empty.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }

                            //遍历已保存的正在执行数据，如果不在新的数据当中，那么移除
                            for (CloudFileTaskInfo currentInfo : currentTaskData) {
                                // Worked case: section 0 holds ids 5 and 7 and the event lists
                                // only 5. Task 7 is then deleted with onDeleteItem because the
                                // section still has two rows; had it been the only row, section 0
                                // would be removed as a whole.
                                boolean isExist = false;
                                for (CloudFileTaskInfo newInfos : backGroundTaskEvent.getInfos()) {
                                    if (currentInfo.getTaskId() == newInfos.getTaskId()) {
                                        isExist = true;
                                    }
                                }

                                if (!isExist) {
                                    int positionInSection = mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(currentInfo);
                                    int headerPosition = 0;
                                    int itemAdapterPosition = mTaskAdapter.getAdapterPositionForSectionItem(headerPosition, positionInSection);
                                    int sectionIndex = mTaskAdapter.getPositionOfItemInSection(headerPosition, itemAdapterPosition);
                                    if (currentTaskData.size() > 1) {
                                        mTaskAdapter.onDeleteItem(0, sectionIndex);
                                        mTaskAdapter.notifySectionDataSetChanged(0);
                                    } else {
                                        mTaskAdapter.onDeleteSection(0);
                                        mTaskAdapter.notifySectionDataSetChanged(0);
                                    }
                                }
                            }

                            //遍历已保存的完成数据，如果不在新的数据当中，那么移除
                            for (CloudFileTaskInfo currentInfo : currentFinishedData) {
                                // The same pruning is applied to finished tasks. A finished task
                                // vanishes from the list as soon as an event arrives without its
                                // id.
                                boolean isExist = false;
                                for (CloudFileTaskInfo newInfos : backGroundTaskEvent.getInfos()) {
                                    if (currentInfo.getTaskId() == newInfos.getTaskId()) {
                                        isExist = true;
                                    }
                                }

                                if (!isExist) {
                                    int positionInSection = mTaskAdapter.getStickyItemList().get(1).getTasks().indexOf(currentInfo);
                                    int headerPosition = 1;
                                    int itemAdapterPosition = mTaskAdapter.getAdapterPositionForSectionItem(headerPosition, positionInSection);
                                    int sectionIndex = mTaskAdapter.getPositionOfItemInSection(headerPosition, itemAdapterPosition);
                                    if (currentFinishedData.size() > 1) {
                                        mTaskAdapter.onDeleteItem(1, sectionIndex);
                                        mTaskAdapter.notifySectionDataSetChanged(1);
                                    } else {
                                        mTaskAdapter.onDeleteSection(1);
                                        mTaskAdapter.notifySectionDataSetChanged(1);
                                        // Visibility is checked again here, because deleting the
                                        // last finished row can leave both sections empty after
                                        // the earlier check has already run.
                                        if (currentTaskData.size() <= 0 && currentFinishedData.size() <= 0) {
                                            layout_empty.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        } else {
                                            layout_empty.setVisibility(View.GONE);
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the adapter and wires its callbacks. Taps toggle selection in edit mode or open
     * details otherwise; a long press enters edit mode. Section header actions clear, start or
     * pause tasks, and select-all only refreshes the delete button.
     */
    private void initAdapter() {
        mTaskAdapter = new MvcpTaskAdapter(_mActivity);
        mTaskAdapter.setOnSetTaskStatusListener(new MvcpTaskAdapter.OnSetTaskStatusListener() {
            // The selected flag is read from the adapter's list at headerPosition and
            // childPosition, not from the info parameter. The toggled object is the one added to
            // or removed from the selected-task list. Returns false in both modes.
            @Override
            public boolean onClickTask(int headerPosition, int childPosition, CloudFileTaskInfo info, ImageView imageView) {
                if (mTaskAdapter.getState() == EditState.STATE_EDIT) {
                    boolean state = mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(childPosition).selected;
                    //原本已经选中（取消选中才移除列表）
                    if (state) {
                        // An already selected task is deselected and taken out of the selected
                        // list, then the button is refreshed. For example, with three selected,
                        // the label drops to a count of 2.
                        CloudFileTaskInfo clicktInfo = mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(childPosition);

                        clicktInfo.selected = !state;
                        mTaskAdapter.notifySectionItemChanged(headerPosition, childPosition);
                        mTaskAdapter.getSelectedTasks().remove(clicktInfo);
                        mTaskAdapter.notifySectionDataSetChanged(headerPosition);
                        // The button is enabled only while at least one task is selected, and its
                        // label carries the count in parentheses.
                        btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                        btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
                    } else {
                        // A task not yet selected is marked and appended to the selected list, and
                        // the count in the button label grows by one.
                        CloudFileTaskInfo clicktInfo = mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(childPosition);


                        clicktInfo.selected = !state;
                        mTaskAdapter.notifySectionItemChanged(headerPosition, childPosition);
                        mTaskAdapter.getSelectedTasks().add(clicktInfo);
                        mTaskAdapter.notifySectionDataSetChanged(headerPosition);
                        btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                        btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
                    }

                } else {
                    // In normal mode a tap opens the task's detail page with the tapped info.
                    _mActivity.start(BackGroundTaskDetailInfoFragment.newInstance(info));
                }

                return false;
            }

            // Enters edit mode only from normal mode; the pressed task becomes the first selection
            // and the phone vibrates. Returns true in every case, so the long press is consumed
            // even when already editing.
            @Override
            public boolean onLongClickTask(int headerPosition, int childPosition, CloudFileTaskInfo info) {

                if (mTaskAdapter.getState() == EditState.STATE_NORMAL) {
                    mTaskAdapter.setState(EditState.STATE_EDIT);
                    CloudFileTaskInfo mCurrentInfo = mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(childPosition);
                    mCurrentInfo.selected =  true;

                    // Every section is redrawn so that all rows switch to their edit-mode look,
                    // not just the pressed one.
                    mTaskAdapter.notifyAllSectionsDataSetChanged();
                    mTaskAdapter.getSelectedTasks().add(mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().get(childPosition));
                    mRlBottom.setVisibility(View.VISIBLE);
                    // The tip banner is hidden while the bottom bar is shown; back or cancleEdit
                    // restore it according to the preference.
                    rl_tip_content.setVisibility(View.GONE);
                    btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                    btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
                    SystemUtil.vibrate(_mActivity);
                }

                return true;
            }

            @Override
            public void onClearTasks(int headerPosition) {
                // Opens a confirmation only when no clear dialog exists or the last one has
                // closed.
                if (clearDialog == null || !clearDialog.isShow) {
                    clearDialog = CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            TextView tv_warn_tip = v.findViewById(R.id.tv_warn_tip);
                            tv_warn_tip.setText("清空已完成的任务？");
                            TextView tv_btn_cancel = v.findViewById(R.id.tv_btn_cancel);
                            tv_btn_cancel.setOnClickListener(v1 -> {
                                dialog.doDismiss();
                            });
                            TextView tv_btn_comfirm = v.findViewById(R.id.tv_btn_comfirm);
                            tv_btn_comfirm.setOnClickListener(v12 -> {
                                dialog.doDismiss();
                                WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                                // Deletes every task in the section whose header was used. A
                                // callback value of 0 counts as success, and only then is the
                                // local list cleared; on any other value the rows stay.
                                MvCpManager.getManager().deleteTasks(mTaskAdapter.getStickyItemList().get(headerPosition).getTasks(), integer -> {
                                    WaitDialog.dismiss();
                                    if (integer == 0) {
                                        ToastUtil.showSuccessToast(_mActivity, "删除成功");
                                        mTaskAdapter.getStickyItemList().get(headerPosition).getTasks().clear();
                                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                                        mTaskAdapter.notifyDataSetChanged();
                                        // The empty check depends on how many sections exist. With
                                        // two, both must be empty; with one, that section alone
                                        // decides.
                                        if (mTaskAdapter.getStickyItemList().size() > 1) {
                                            if (mTaskAdapter.getStickyItemList().get(0).getTasks().size() == 0 && mTaskAdapter.getStickyItemList().get(1).getTasks().size() == 0) {
                                                layout_empty.setVisibility(View.VISIBLE);
                                                mRecyclerView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (mTaskAdapter.getStickyItemList().size() > 0 && mTaskAdapter.getStickyItemList().get(0).getTasks().size() == 0) {
                                                layout_empty.setVisibility(View.VISIBLE);
                                                mRecyclerView.setVisibility(View.GONE);
                                            }
                                        }
                                        WaitDialog.dismiss();
                                    }
                                    // The confirmation dialog is dismissed whatever the delete
                                    // result was.
                                    dialog.doDismiss();
                                });
                            });
                        }
                    });
                }
            }

            // Ignores headerPosition and always starts the tasks in section 0, the running
            // section.
            @Override
            public void onStartAll(int headerPosition) {
                startAllTasks(mTaskAdapter.getStickyItemList().get(0).getTasks());
            }

            // Ignores headerPosition and always pauses the tasks in section 0.
            @Override
            public void onPauseAll(int headerPosition) {
                pauseAllTasks(mTaskAdapter.getStickyItemList().get(0).getTasks());
            }

            // The adapter has already updated its selected list, so only the delete button needs
            // refreshing here.
            @Override
            public void onSelectAll(boolean isSelectAll) {
                btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
            }
        });
        mRecyclerView.setAdapter(mTaskAdapter);
        // Row spacing values of 15 dp and 10 dp are converted to pixels for the current screen
        // density.
        mRecyclerView.addItemDecoration(new TaskItemBottomMarginDecoration(Kits.Dimens.dpToPxInt(_mActivity, 15f),
                Kits.Dimens.dpToPxInt(_mActivity, 10f)));
    }

    /**
     * Handles the tip close button and the bottom-bar delete button.
     */
    @OnClick({R.id.rl_tip_close, R.id.btn_task_delete})
    void onItemClick(View view) {
        if (view.getId() == R.id.rl_tip_close) {
            rl_tip_content.setVisibility(View.GONE);
            // Storing false keeps the tip hidden on later loads and on leaving edit mode, since
            // those paths read this key with a default of true.
            SpUtil.put("DEFAULT", "TASK_TIP_COPYMV", false);
        } else {
            // Asks for confirmation before deleting the adapter's selected tasks.
            CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView textView = v.findViewById(R.id.tv_warn_tip);
                    textView.setText(R.string.DL_Task_Clear_Selected_Confirm);
                    v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v12 -> dialog.doDismiss());
                    v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v1 -> {
                        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);

                        // On success the whole list is reloaded from the source instead of being
                        // patched locally. Whatever the result, the dialog closes and
                        // onBackPressedSupport runs; in edit mode that leaves edit mode rather
                        // than navigating back.
                        MvCpManager.getManager().deleteTasks(mTaskAdapter.getSelectedTasks(), integer -> {
                            WaitDialog.dismiss();
                            if (integer == 0) {
                                ToastUtil.showSuccessToast(_mActivity, "删除成功");
                                getTransferData();
                            }
                            dialog.doDismiss();
                            onBackPressedSupport();
                        });
                    });
                }
            });
        }
    }

    /**
     * While editing, back is consumed: it returns to normal mode, clears flags and the selected
     * list, hides the bottom bar and restores the tip per the preference. Outside edit mode it
     * falls through to the default back handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mTaskAdapter.getState() == EditState.STATE_EDIT) {
            mTaskAdapter.setState(EditState.STATE_NORMAL);
            unSelectAll();
            mTaskAdapter.getSelectedTasks().clear();
            mTaskAdapter.notifyDataSetChanged();
            mRlBottom.setVisibility(View.GONE);
            boolean tipMoshPreference = SpUtil.getBoolean("DEFAULT", "TASK_TIP_COPYMV", true);
            if (tipMoshPreference) {
                rl_tip_content.setVisibility(View.VISIBLE);
            } else {
                rl_tip_content.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * After the normal teardown, posts a TaskCountChangeEvent on the shared bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));
    }


    /**
     * Marks every task in both sections as selected on the main thread, then redraws on the main
     * thread. Also handles zero or one section.
     */
    public void selectAll() {
        // The selected list is cleared first, so repeated calls never add a task twice. For
        // example, 2 running and 3 finished tasks give exactly 5 selected entries. The work runs
        // through an Observable whose result only triggers the redraw.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                mTaskAdapter.getSelectedTasks().clear();
                if (mTaskAdapter.getStickyItemList().size() > 0) {
                    List<CloudFileTaskInfo> sectionFirstData = mTaskAdapter.getStickyItemList().get(0).getTasks();
                    for (CloudFileTaskInfo info : sectionFirstData) {
                        info.selected = true;
                        mTaskAdapter.getSelectedTasks().add(info);
                    }
                    if (mTaskAdapter.getStickyItemList().size() > 1) {
                        List<CloudFileTaskInfo> sectionSecondData = mTaskAdapter.getStickyItemList().get(1).getTasks();
                        for (CloudFileTaskInfo info : sectionSecondData) {
                            info.selected = true;
                            mTaskAdapter.getSelectedTasks().add(info);
                        }
                    }
                }
                subscriber.onNext(0);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                    }
                });

    }

    /**
     * Clears the selection flags in both sections on the main thread and redraws on the main
     * thread. The adapter state is not changed here.
     */
    public void unSelectAll() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Only the selected flags and the selected list are reset here. The bottom bar and
                // the delete button label are not touched.
                mTaskAdapter.getSelectedTasks().clear();
                if (mTaskAdapter.getStickyItemList().size() > 0) {
                    List<CloudFileTaskInfo> sectionFirstData = mTaskAdapter.getStickyItemList().get(0).getTasks();
                    for (CloudFileTaskInfo info : sectionFirstData) {
                        info.selected = false;
                    }
                    if (mTaskAdapter.getStickyItemList().size() > 1) {
                        List<CloudFileTaskInfo> sectionSecondData = mTaskAdapter.getStickyItemList().get(1).getTasks();
                        for (CloudFileTaskInfo info : sectionSecondData) {
                            info.selected = false;
                        }
                    }
                }
                subscriber.onNext(0);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                    }
                });

    }

    /**
     * Does nothing unless the adapter is in edit mode. Flags and state are reset on an io thread,
     * and the views are then updated on the main thread.
     */
    public void cancleEdit() {
        if (isEdit()) {
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    mTaskAdapter.getSelectedTasks().clear();
                    if (mTaskAdapter.getStickyItemList().size() > 0) {
                        List<CloudFileTaskInfo> sectionFirstData = mTaskAdapter.getStickyItemList().get(0).getTasks();
                        for (CloudFileTaskInfo info : sectionFirstData) {
                            info.selected = false;
                        }
                        if (mTaskAdapter.getStickyItemList().size() > 1) {
                            List<CloudFileTaskInfo> sectionSecondData = mTaskAdapter.getStickyItemList().get(1).getTasks();
                            for (CloudFileTaskInfo info : sectionSecondData) {
                                info.selected = false;
                            }
                        }
                    }
                    // Normal state is set before the main-thread redraw, so rows render in normal
                    // mode when notifyAllSectionsDataSetChanged runs.
                    mTaskAdapter.setState(EditState.STATE_NORMAL);
                    subscriber.onNext(0);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Besides hiding the bar, this calls the parent's showMoreBtn, which
                            // makes a TaskListFragment parent a requirement for this method.
                            mRlBottom.setVisibility(View.GONE);
                            mTaskAdapter.notifyAllSectionsDataSetChanged();
                            ((TaskListFragment) getParentFragment()).showMoreBtn();
                            // The tip comes back only if the user has not closed it before, using
                            // the same preference default of true as the other paths.
                            boolean tipMoshPreference = SpUtil.getBoolean("DEFAULT", "TASK_TIP_COPYMV", true);
                            if (tipMoshPreference) {
                                rl_tip_content.setVisibility(View.VISIBLE);
                            } else {
                                rl_tip_content.setVisibility(View.GONE);
                            }
                        }
                    });

        }
    }

    /**
     * Returns false while the adapter does not exist yet, so callers may use it before initData
     * has run.
     */
    public boolean isEdit() {
        return mTaskAdapter != null ? mTaskAdapter.getState() == EditState.STATE_EDIT : false;
    }


    /**
     * Shows the loading view and builds a list of two sections, running first and finished second,
     * on an io thread. The result is delivered on the main thread to onGetDataFinish, or to the
     * error handler.
     */
    public void getTransferData() {
        mLLloadingView.setVisibility(View.VISIBLE);
        Observable
                .just(true)
                .flatMap(new Func1<Boolean, Observable<?>>() {
                    @Override
                    public Observable<?> call(Boolean aBoolean) {
                        // With V3 support the first request asks the network API for uncompleted
                        // tasks only. Otherwise one native call returns all tasks, and they are
                        // split locally below.
                        if (DeviceSupportFetcher.isSupportNetApiV3()) {

                            return HttpServiceApi.getInstance()
                                    .getFileManagerModule()
                                    .getFileMvCpApi()
                                    .getTask(0, 0,
                                            DMCSDK.getInstance().getSrcToken(),
                                            App.getInstance().getLocalUser().getLocalUserName(),
                                            FileMvCpApi.Policy.UNCOMPLETED.ordinal());
                        } else {

                            // The native path emits a single array and never calls onCompleted.
                            // The first flatMap still receives that one value and maps it on.
                            return Observable.create(new Observable.OnSubscribe<CloudFileTaskInfo[]>() {
                                @Override
                                public void call(Subscriber<? super CloudFileTaskInfo[]> subscriber) {
                                    // The native call is keyed by the local user name and the
                                    // connecting device's uuid.
                                    subscriber.onNext(DMNativeAPIs.getInstance().nativeGetCloudTaskList(App.getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid()
                                            , 3
                                            , 0, 0));
                                }
                            });
                        }
                    }
                })
                .flatMap(new Func1<Object, Observable<CopyOnWriteArrayList<CloudTaskSticky>>>() {
                    @Override
                    public Observable<CopyOnWriteArrayList<CloudTaskSticky>> call(Object obj) {

                        // These CopyOnWriteArrayList instances become the adapter's section lists,
                        // which the event handler later edits in place.
                        CopyOnWriteArrayList<CloudFileTaskInfo> subUncompletedList = new CopyOnWriteArrayList<>();
                        CopyOnWriteArrayList<CloudFileTaskInfo> subCompletedList = new CopyOnWriteArrayList<>();
                        CopyOnWriteArrayList<CloudTaskSticky> ret = new CopyOnWriteArrayList<>();
                        //V3 网络接口返回信息
                        if (obj instanceof CloudFileTaskResponse) {
                            // The uncompleted list is filled whenever the first response has data
                            // and a task list. A second request then fetches completed tasks.
                            CloudFileTaskResponse.DataBean dataBean = ((CloudFileTaskResponse) obj).getData();
                            if (dataBean != null && dataBean.getTaskList() != null) {
                                CloudFileTaskInfo[] infos = dataBean.getTaskList();
                                //UNCOMPLETED TASKS
                                if (infos != null) {
                                    subUncompletedList.addAll(Arrays.asList(infos));
                                }
                            }
                            return HttpServiceApi.getInstance()
                                    .getFileManagerModule()
                                    .getFileMvCpApi()
                                    .getTask(0, 0, DMCSDK.getInstance().getSrcToken(),
                                            App.getInstance().getLocalUser().getLocalUserName(), FileMvCpApi.Policy.COMPLETED.ordinal())
                                    .flatMap(new Func1<CloudFileTaskResponse, Observable<CopyOnWriteArrayList<CloudTaskSticky>>>() {
                                        @Override
                                        public Observable<CopyOnWriteArrayList<CloudTaskSticky>> call(CloudFileTaskResponse cloudFileTaskResponse) {
                                            // Completed tasks are taken only when the second
                                            // response has error code 0. On any other code the
                                            // finished section is still created, just empty.
                                            if (cloudFileTaskResponse.getErrorCode() == 0) {
                                                CloudFileTaskResponse.DataBean dataBean1 = cloudFileTaskResponse.getData();
                                                if (dataBean1 != null && dataBean1.getTaskList() != null) {
                                                    CloudFileTaskInfo[] infos = dataBean1.getTaskList();
                                                    //COMPLETED TASKS
                                                    if (infos != null) {
                                                        subCompletedList.addAll(Arrays.asList(infos));
                                                    }
                                                }
                                            }
                                            // Order matters: index 0 must hold running tasks and
                                            // index 1 finished ones, because the event handler and
                                            // doOperation address the sections by these indexes.
                                            ret.add(new CloudTaskSticky(false, subUncompletedList));
                                            ret.add(new CloudTaskSticky(true, subCompletedList));
                                            return Observable.just(ret);
                                        }
                                    });
                        }
                        //原生接口返回信息
                        if (obj instanceof CloudFileTaskInfo[]) {
                            // Native results are split by status. Null entries and types other
                            // than TASK_COPY or TASK_MOVE are dropped, so only copy and move tasks
                            // are shown.
                            CloudFileTaskInfo[] uncompletedInfos = (CloudFileTaskInfo[]) obj;
                            for (CloudFileTaskInfo info : uncompletedInfos) {
                                if (info != null) {
                                    if (info.getType() == CloudFileTaskInfo.TASK_COPY
                                            || info.getType() == CloudFileTaskInfo.TASK_MOVE) {
                                        if (info.getStatus() == CloudFileTaskInfo.STATUS_COMPLETED) {
                                            subCompletedList.add(info);
                                        } else {
                                            //UNCOMPLETED TASKS
                                            subUncompletedList.add(info);
                                        }

                                    }
                                }
                            }
                            ret.add(new CloudTaskSticky(false, subUncompletedList));
                            ret.add(new CloudTaskSticky(true, subCompletedList));
                            return Observable.just(ret);
                        }
                        // A result of any other type yields an empty list with no sections.
                        return Observable.just(ret);

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CopyOnWriteArrayList<CloudTaskSticky>>() {
                               // Hides the loading view before handing the sections to
                               // onGetDataFinish.
                               @Override
                               public void call(CopyOnWriteArrayList<CloudTaskSticky> dataList) {
                                   mLLloadingView.setVisibility(View.GONE);
                                   onGetDataFinish(dataList);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are printed and the empty layout is shown.
                                throwable.printStackTrace();
                                mLLloadingView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                );
    }


    /**
     * Installs the sections and picks the empty or list layout. It then calls
     * BackGroundTaskService.reStartQueryMvCp, subscribes to progress events and rebuilds the id
     * maps. The subscription comes after setStickyItemList, so that events merge into the new
     * lists.
     */
    public void onGetDataFinish(List<CloudTaskSticky> dataList) {

        mTaskAdapter.setStickyItemList(dataList);
        mTaskAdapter.notifyAllSectionsDataSetChanged();
        // For a non-null list, at least two sections are expected here, since both get(0) and
        // get(1) are read.
        if (dataList == null || (dataList.get(0).getTasks().size() == 0 && dataList.get(1).getTasks().size() == 0)) {
            layout_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // The tip is hidden together with the list when nothing is shown; otherwise it follows
            // the preference.
            rl_tip_content.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
            boolean tipMoshPreference = SpUtil.getBoolean("DEFAULT", "TASK_TIP_COPYMV", true);
            if (tipMoshPreference) {
                rl_tip_content.setVisibility(View.VISIBLE);
            } else {
                rl_tip_content.setVisibility(View.GONE);
            }
        }
        BackGroundTaskService.reStartQueryMvCp();
        initProvider();
        initCurrentDataMap();

    }

    /**
     * Rebuilds the id maps from the adapter. With one section, isFinished decides which map it
     * fills, and the other map keeps its old contents. With two sections, the first fills the
     * running map and the second the finished map. Any other section count leaves both maps as
     * they were.
     */
    private void initCurrentDataMap() {
        if (mTaskAdapter.getNumberOfSections() == 1) {
            boolean isFinished = mTaskAdapter.getStickyItemList().get(0).isFinished();
            if (!isFinished) {
                // Worked case: running tasks with ids 4, 4 and 9 give a map with keys 4 and 9,
                // where key 4 keeps the first task.
                currentActionDataMapById = mTaskAdapter.getStickyItemList().get(0).getTasks().stream().collect(Collectors.toMap(CloudFileTaskInfo::getTaskId, Function.identity(), (u, v) -> u));
            } else {
                currentFinishedDataMapById = mTaskAdapter.getStickyItemList().get(0).getTasks().stream().collect(Collectors.toMap(CloudFileTaskInfo::getTaskId, Function.identity()));
            }
        } else if (mTaskAdapter.getNumberOfSections() == 2) {
            currentActionDataMapById = mTaskAdapter.getStickyItemList().get(0).getTasks().stream().collect(Collectors.toMap(CloudFileTaskInfo::getTaskId, Function.identity(), (u, v) -> u));
            currentFinishedDataMapById = mTaskAdapter.getStickyItemList().get(1).getTasks().stream().collect(Collectors.toMap(CloudFileTaskInfo::getTaskId, Function.identity()));
        }
    }

    /**
     * Starts every task in the given list behind a wait dialog; pressing back on the dialog is
     * passed on to the activity. The result value is ignored: the list is always reloaded and the
     * dialog dismissed.
     */
    private void startAllTasks(List<CloudFileTaskInfo> list){
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setOnBackClickListener(new OnBackClickListener() {
            @Override
            public boolean onBackClick() {
                _mActivity.onBackPressedSupport();
                return true;
            }
        });
        MvCpManager.getManager().startCloudFileTasks(list, new MvCpManager.MvCpListner<Integer>() {
            @Override
            public void onResult(Integer integer) {
                getTransferData();
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Stops every task in the given list behind a wait dialog, then reloads the list and dismisses
     * the dialog whatever the result was.
     */
    private void pauseAllTasks(List<CloudFileTaskInfo> list){
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        MvCpManager.getManager().stopTasks(list, new MvCpManager.MvCpListner<Integer>() {
            @Override
            public void onResult(Integer integer) {
                getTransferData();
                WaitDialog.dismiss();
            }
        });
    }

    //显示底部删除条
    public void showBottomBar() {
        mRlBottom.setVisibility(View.VISIBLE);
    }

    //隐藏底部删除条
    public void hideBottomBar() {
        mRlBottom.setVisibility(View.GONE);
    }

    //清空已完成的任务
    public void doOperation() {
        // Does nothing when there are no sections. Otherwise it deletes every task in section 1,
        // the finished section, so at least two sections must exist.
        if (mTaskAdapter.getStickyItemList().size() == 0) {
            return;
        }
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        // On a callback value of 0 the finished list is cleared locally, the view is refreshed and
        // the empty layout is shown if the running section is empty too. Any other value only
        // closes the wait dialog.
        MvCpManager.getManager().deleteTasks(mTaskAdapter.getStickyItemList().get(1).getTasks(), integer -> {
            WaitDialog.dismiss();
            if (integer == 0) {
                mTaskAdapter.getStickyItemList().get(1).getTasks().clear();
                mTaskAdapter.notifyAllSectionsDataSetChanged();
                mTaskAdapter.notifyDataSetChanged();
                if (mTaskAdapter.getStickyItemList().get(0).getTasks().size() == 0 && mTaskAdapter.getStickyItemList().get(1).getTasks().size() == 0) {
                    layout_empty.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                ToastUtil.showSuccessToast(_mActivity, "删除成功");
            }
            
        });
    }

}
