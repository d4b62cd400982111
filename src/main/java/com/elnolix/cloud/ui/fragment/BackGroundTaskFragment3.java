/*
 * Shows background share-save tasks in a sticky-header list with an uncompleted group in section 0
 * and a completed group in section 1. getTransferData pages both groups from the file-share
 * service. onGetDataFinish hands the groups to the adapter, seeds the two id maps from them and
 * only then subscribes to ShareTaskEvent on the bus. Each event is diffed against the id maps on
 * an io thread into TaskEvent steps, which are applied to the adapter sections on the main thread;
 * the maps are shared between those threads under a lock on the fragment. A long press enters an
 * edit mode in which tasks are selected and deleted in batches of at most 1000.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BackGroundTaskAdapter;
import com.elnolix.cloud.event.ShareTaskEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.model.BackGroundTaskSticky;
import com.elnolix.cloud.ui.widget.TaskItemBottomMarginDecoration;
import com.elnolix.cloud.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.sharedownload.BaseShareFileInfo;
import com.elnolix.network.beans.sharedownload.CompShareFileRespone;
import com.elnolix.network.beans.sharedownload.ShareFileInfo;
import com.elnolix.network.beans.sharedownload.UncompShareFileRespone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import longsys.commonlibrary.util.SystemUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 后台任务列表
 */
public class BackGroundTaskFragment3 extends SupportFragment {
    private static final String TAG = BackGroundTaskFragment3.class.getName();


    @BindView(R.id.btn_task_delete)
    Button btn_task_delete;

    @BindView(R.id.ll_back_ground_empty)
    LinearLayout layout_empty;

    //如果任务列表为空显示空页面
    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    //顶部提示文字
    @BindView(R.id.rl_tip_content)
    RelativeLayout rl_tip_content;

    @BindView(R.id.tv_tip_message)
    TextView tv_tip_message;
    @BindView(R.id.layout_loading)
    LinearLayout mLLloadingView;
    //替代监听列表，先走完验证再和监听组装
    private Map<String, ShareFileInfo> currentActionDataMapById = new HashMap<>();
    /**
     * Together with currentActionDataMapById, these maps index the listed tasks by task id:
     * uncompleted tasks in one, completed in the other. Events are checked against them before the
     * adapter is touched. The values are the same info objects held in the adapter lists, so
     * setters called on a map entry also change what the list shows. Both maps are replaced
     * wholesale by initCurrentDataMap and are read and written under a lock on this fragment.
     */
    private Map<String, ShareFileInfo> currentFinishedDataMapById = new HashMap<>();
    /**
     * Bus subscription made by initBusProvider; onResume checks whether it has ended before
     * subscribing again.
     */
    private Subscription taskEventSp;

    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;

    private BackGroundTaskAdapter mTaskAdapter;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Kept so onClearTasks does not open a second confirmation while this one is still showing.
     */
    private CustomDialog clearDialog;

    /**
     * Kinds of list change derived from a bus event. TaskEvent carries the ordinal as an int, and
     * the main-thread handler compares it against these ordinals, so the numbers only have meaning
     * inside this class.
     */
    private enum ActionStatus {
        UPDATE,
        CHANG_STATUS,//状态变化的
        CHANG_STATUS_TO_COMPLETED,//转变为已完成的任务
        ADD_NEW_UNCOMPLETED_DATA,//增加一条新的数据
        ADD_NEW_COMPLETED_DATA,//增加一条新的数据,已经完成的任务
        REMOVE_DATA,//移除一条数据
        EMPTY_DATA,//全部移除道数据为空的情况
        FILL_DATA//第一次填充数据
    }

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static BackGroundTaskFragment3 newInstance() {
        Bundle args = new Bundle();
        BackGroundTaskFragment3 fragment = new BackGroundTaskFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_back_ground_task;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Sets up the list and its adapter, then starts the first load. The bus subscription is
     * started later, from onGetDataFinish, once the lists exist. The item animator is removed, so
     * frequent progress notifications redraw rows without running change animations.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setItemAnimator(null);

        emptyTextView.setText("分享文件保存到时光机的任务进度在这里展示");
        tv_tip_message.setText("分享文件保存到时光机的任务进度在这里展示，不会因为关闭APP影响执行");
        initAdapter();

        getTransferData();
    }

    /**
     * Subscribes to ShareTaskEvent, first ending any earlier subscription so only one listener
     * diffs events. Each event carries a full snapshot of task infos. A task id found in neither
     * map is added, and a known id has its progress or status copied in. A listed task whose id is
     * absent from the snapshot is removed. The diff emits TaskEvent steps in that order, and the
     * inner subscriber applies each one to the adapter on the main thread.
     */
    private void initBusProvider() {
        if (taskEventSp != null && !taskEventSp.isUnsubscribed()) {
            taskEventSp.unsubscribe();
        }

        // bindToLifecycle ends the subscription with the fragment's lifecycle.
        // onBackpressureLatest keeps only the newest event when diffing falls behind, so a slow
        // pass skips stale snapshots instead of queueing them.
        taskEventSp = BusProvider.getBus().toObservable(ShareTaskEvent.class)
                .compose(bindToLifecycle()) // 防内存泄漏--RxLifecycle
                .onBackpressureLatest()
                .observeOn(Schedulers.io())
                .subscribe(
                        new Action1<ShareTaskEvent>() {
                            @Override
                            public void call(final ShareTaskEvent newEvent) {
                                // The diff runs inside its own Observable so its findings can be
                                // emitted one by one and delivered to the main thread. When the
                                // adapter has no section list yet, it completes without emitting
                                // anything.
                                Observable.create(new Observable.OnSubscribe<TaskEvent>() {
                                    @Override
                                    public void call(Subscriber<? super TaskEvent> subscriber) {
                                        //核心校验逻辑在这里
                                        synchronized (BackGroundTaskFragment3.this) {
                                            //循环一次数据，检查是否有新的数据+update数据
                                            if (mTaskAdapter.getStickyItemList() != null) {
                                                //新的进来任务添加到集合,然后可以统一处理
                                                for (ShareFileInfo info : newEvent.getInfos()) {
                                                    //查询map中是否有这条信息
                                                    //如果有的话就更新这条数据的进度等信息
                                                    //没有的话就新增
                                                    ShareFileInfo
                                                            existFileInfo = currentActionDataMapById.get(info.getTaskId());
                                                    // A task id is looked up first among uncompleted
                                                    // tasks and then among completed ones, so a task
                                                    // already known in either group is not added a
                                                    // second time.
                                                    if (existFileInfo == null) {
                                                        existFileInfo = currentFinishedDataMapById.get(info.getTaskId());
                                                    }
                                                    if (existFileInfo == null) {
                                                        // An unknown task goes to the group matching its
                                                        // status: 3 is the completed value here, since
                                                        // completed tasks are given status 3 when loaded.
                                                        // Any other status goes to the uncompleted map and
                                                        // section 0. For example, an unknown id with status
                                                        // 3 lands in the finished map and is announced as
                                                        // ADD_NEW_COMPLETED_DATA.
                                                        if (info.getStatus() != 3) {
                                                            currentActionDataMapById.put(info.getTaskId(), info);
                                                            subscriber.onNext(new TaskEvent(ActionStatus.ADD_NEW_UNCOMPLETED_DATA.ordinal(), info));
                                                        } else if (info.getStatus() == 3) {
                                                            currentFinishedDataMapById.put(info.getTaskId(), info);
                                                            subscriber.onNext(new TaskEvent(ActionStatus.ADD_NEW_COMPLETED_DATA.ordinal(), info));
                                                            //加入到已经完成的任务的数据中
                                                        }

                                                    }
                                                    //找到了这条数据
                                                    if (existFileInfo != null) {
                                                        //update
                                                        if (existFileInfo.getStatus() == info.getStatus() &&
                                                                existFileInfo.getStatus() == 0) {
                                                            // Progress is copied only when both the stored
                                                            // status and the new status are 0. Equal statuses
                                                            // other than 0 produce no event at all, so repeated
                                                            // snapshots of an unchanged non-zero task cause no
                                                            // redraw. The stored object is changed in place and
                                                            // is the same instance held by the adapter list,
                                                            // which is why indexOf can find it later.
                                                            existFileInfo.setCompletedSize(info.getCompletedSize());
                                                            existFileInfo.setSpeed(info.getSpeed());
                                                            existFileInfo.setSize(info.getTotalSize());
                                                            subscriber.onNext(new TaskEvent(ActionStatus.UPDATE.ordinal(), existFileInfo));
                                                        }


                                                        //不相等的，即存在改变的
                                                        if (existFileInfo.getStatus() != info.getStatus()) {
                                                            // A status change that does not reach 3 updates the
                                                            // stored task and emits CHANG_STATUS, which only
                                                            // redraws the task's row in section 0. A task stored
                                                            // with status 3 that comes back with another status
                                                            // also takes this branch.
                                                            if (info.getStatus() != 3) {
                                                                existFileInfo.setCompletedSize(info.getCompletedSize());
                                                                existFileInfo.setSpeed(info.getSpeed());
                                                                existFileInfo.setSize(info.getTotalSize());
                                                                existFileInfo.setStatus(info.getStatus());
                                                                existFileInfo.setErrorCode(info.getErrorCode());
                                                                subscriber.onNext(new TaskEvent(ActionStatus.CHANG_STATUS.ordinal(), existFileInfo));
                                                            }

                                                            //完成了
                                                            if (info.getStatus() == 3) {
                                                                // Reaching status 3 emits CHANG_STATUS_TO_COMPLETED.
                                                                // The move between maps happens on the main thread
                                                                // when the event is applied, so until then the task
                                                                // stays in the uncompleted map.
                                                                existFileInfo.setCompletedSize(info.getCompletedSize());
                                                                existFileInfo.setSpeed(info.getSpeed());
                                                                existFileInfo.setSize(info.getTotalSize());
                                                                existFileInfo.setStatus(info.getStatus());
                                                                existFileInfo.setErrorCode(info.getErrorCode());
                                                                subscriber.onNext(new TaskEvent(ActionStatus.CHANG_STATUS_TO_COMPLETED.ordinal(), existFileInfo));
                                                            }
                                                        }
                                                    }
                                                }


                                                // Removal detection reports every task in section 0,
                                                // and below in section 1, whose id is missing from
                                                // the snapshot as REMOVE_DATA. With section 0
                                                // holding ids A, B and C and a snapshot of A and C,
                                                // only B is reported. The check is a nested loop, so
                                                // its cost grows with list size times snapshot size.
                                                if (mTaskAdapter.getStickyItemList().size() > 0) {
                                                    //循环判断，如果list1中的输入在接收的改变的集合中没有，就是被操作删除了
                                                    for (ShareFileInfo info : mTaskAdapter.getStickyItemList().get(0).getTasks()) {
                                                        boolean isExist = false;
                                                        for (ShareFileInfo newInfo : newEvent.getInfos()) {
                                                            if (info.getTaskId().equals(newInfo.getTaskId())) {
                                                                isExist = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!isExist) {
                                                            //说明是被删除了
                                                            subscriber.onNext(new TaskEvent(ActionStatus.REMOVE_DATA.ordinal(), info));
                                                        }
                                                    }
                                                }
                                                // The completed section is only checked when the
                                                // adapter has a second section.
                                                if (mTaskAdapter.getStickyItemList().size() > 1) {
                                                    //循环判断，如果list2中的输入在接收的改变的集合中没有，就是被操作删除了
                                                    for (ShareFileInfo info : mTaskAdapter.getStickyItemList().get(1).getTasks()) {
                                                        boolean isExist = false;
                                                        for (ShareFileInfo newInfo : newEvent.getInfos()) {
                                                            if (info.getTaskId().equals(newInfo.getTaskId())) {
                                                                isExist = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!isExist) {
                                                            //说明是被删除了
                                                            subscriber.onNext(new TaskEvent(ActionStatus.REMOVE_DATA.ordinal(), info));
                                                        }
                                                    }
                                                }
                                                // An empty snapshot also emits EMPTY_DATA, after any
                                                // removals, which switches the screen to the empty
                                                // page.
                                                if (newEvent.getInfos().size() <= 0) {
                                                    subscriber.onNext(new TaskEvent(ActionStatus.EMPTY_DATA.ordinal(), null));
                                                }
                                                subscriber.onCompleted();
                                            } else {
                                                subscriber.onCompleted();
                                            }


                                        }
                                    }
                                })
                                        .onBackpressureLatest()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<TaskEvent>() {
                                            @Override
                                            public void call(TaskEvent event) {
                                                // Every step built by the diff above carries an
                                                // ordinal of 0 or more, so this check only drops
                                                // events built elsewhere with -1.
                                                if (event.status == -1) {
                                                    return;
                                                }

                                                //如果状态是空数据
                                                if (event.status == ActionStatus.EMPTY_DATA.ordinal()) {
                                                    // Every event other than EMPTY_DATA shows the list
                                                    // and hides the empty page, so any change after an
                                                    // empty state brings the list back. EMPTY_DATA also
                                                    // hides the tip bar.
                                                    layout_empty.setVisibility(View.VISIBLE);
                                                    mRecyclerView.setVisibility(View.GONE);
                                                    rl_tip_content.setVisibility(View.GONE);
                                                } else {
                                                    mRecyclerView.setVisibility(View.VISIBLE);
                                                    layout_empty.setVisibility(View.GONE);
                                                }

                                                //新增一条数据
                                                if (event.status == ActionStatus.ADD_NEW_UNCOMPLETED_DATA.ordinal()) {
                                                    // A new uncompleted task is appended to section 0's
                                                    // list. If section 0 already has a header, an item
                                                    // insertion is notified; otherwise the section
                                                    // itself is announced as inserted. Both paths then
                                                    // refresh the whole section.
                                                    mTaskAdapter.getStickyItemList().get(0).getTasks().add(event.info);
                                                    //notify
                                                    if (mTaskAdapter.doesSectionHaveHeader(0)) {
                                                        mTaskAdapter.notifySectionItemInserted(0, 0);
                                                        mTaskAdapter.notifySectionDataSetChanged(0);
                                                    } else {
                                                        //即是有列表数据，也显示存在
                                                        mTaskAdapter.notifySectionInserted(0);
                                                        mTaskAdapter.notifySectionDataSetChanged(0);
                                                    }
                                                }

                                                // Works like the uncompleted case but on section 1.
                                                // It relies on the sticky list having a second
                                                // entry, which a successful getTransferData result
                                                // provides.
                                                if (event.status == ActionStatus.ADD_NEW_COMPLETED_DATA.ordinal()) {
                                                    //都加新加到集合中
                                                    mTaskAdapter.getStickyItemList().get(1).getTasks().add(event.info);
                                                    //notify
                                                    if (mTaskAdapter.doesSectionHaveHeader(1)) {
                                                        mTaskAdapter.notifySectionItemInserted(1, 0);
                                                        mTaskAdapter.notifySectionDataSetChanged(1);
                                                    } else {
                                                        //即是有列表数据，也显示存在
                                                        mTaskAdapter.notifySectionInserted(1);
                                                        mTaskAdapter.notifySectionDataSetChanged(1);
                                                    }
                                                }


                                                //特别处理
                                                if (event.status == ActionStatus.UPDATE.ordinal()) {

                                                    // The row is found with indexOf, converted to an
                                                    // adapter position and then back to a position
                                                    // within section 0. A result of -1 means the row is
                                                    // not in the section, and handling of this event
                                                    // stops there.
                                                    int
                                                            pos =
                                                            mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(event.info);

                                                    int adapterPos = mTaskAdapter.getAdapterPositionForSectionItem(0, pos);

                                                    int positionInSection = mTaskAdapter.getPositionOfItemInSection(0, adapterPos);
                                                    // Returning here skips only this event; later events
                                                    // are still delivered.
                                                    if (positionInSection == -1) {
                                                        return;
                                                    }
                                                    mTaskAdapter.notifySectionItemChanged(0, positionInSection);
                                                }

                                                //特别处理
                                                if (event.status == ActionStatus.CHANG_STATUS.ordinal()) {

                                                    // A status change that stays uncompleted redraws its
                                                    // row the same way a progress update does.
                                                    int
                                                            pos =
                                                            mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(event.info);

                                                    int adapterPos = mTaskAdapter.getAdapterPositionForSectionItem(0, pos);

                                                    int positionInSection = mTaskAdapter.getPositionOfItemInSection(0, adapterPos);
                                                    if (positionInSection == -1) {
                                                        return;
                                                    }
                                                    mTaskAdapter.notifySectionItemChanged(0, positionInSection);
                                                }
                                                //相等就有种情况，需要更新进度和移除一条数据，加入到list2中去
                                                if (event.status == ActionStatus.CHANG_STATUS_TO_COMPLETED.ordinal()) {
                                                    //状态改变了，所以先更新真确的数据
                                                    int
                                                            pos =
                                                            mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(event.info);

                                                    // The finished task's position in section 0 is
                                                    // computed before it is removed from there, because
                                                    // afterwards indexOf would no longer find it.
                                                    int adapterPos = mTaskAdapter.getAdapterPositionForSectionItem(0, pos);

                                                    int positionInSection = mTaskAdapter.getPositionOfItemInSection(0, adapterPos);

                                                    //现在需要做的是，将这条数据从list1中移除，加入到list2中去——更新始终是按照header来的
                                                    synchronized (BackGroundTaskFragment3.this) {
                                                        // Moves the task id from the uncompleted map to the
                                                        // completed one under the same lock the diff holds,
                                                        // so the next event already finds the task among
                                                        // completed ones.
                                                        currentActionDataMapById.remove(event.info.getTaskId());
                                                        currentFinishedDataMapById.put(event.info.getTaskId(), event.info);
                                                    }


                                                    // The finished task is inserted at the top of
                                                    // section 1. If section 0 still has other tasks,
                                                    // only this row is deleted. If it was the last one,
                                                    // onDeleteSection removes the whole section instead.
                                                    mTaskAdapter.getStickyItemList().get(1).getTasks().add(0, event.info);
                                                    if (mTaskAdapter.getStickyItemList().get(0).getTasks().size() > 1) {
                                                        mTaskAdapter.onDeleteItem(0, positionInSection);
                                                        mTaskAdapter.notifySectionItemInserted(1, 0);
                                                        mTaskAdapter.notifySectionDataSetChanged(0);
                                                        mTaskAdapter.notifySectionDataSetChanged(1);
                                                    } else {
                                                        mTaskAdapter.onDeleteSection(0);
                                                        mTaskAdapter.notifySectionItemInserted(1, 0);
                                                        mTaskAdapter.notifySectionDataSetChanged(1);
                                                    }

                                                }

                                                //移除数据
                                                if (event.status == ActionStatus.REMOVE_DATA.ordinal()) {
                                                    // Forgets the id in both maps, because a REMOVE_DATA
                                                    // step does not say which group the task was in.
                                                    synchronized (BackGroundTaskFragment3.this) {
                                                        currentActionDataMapById.remove(event.info.getTaskId());
                                                        currentFinishedDataMapById.remove(event.info.getTaskId());
                                                    }

                                                    // Section 0 is searched first, and section 1 is used
                                                    // only when indexOf there returns -1. Example: for a
                                                    // task at index 2 of the completed list, section 0
                                                    // gives -1, so section becomes 1 and pos becomes 2.
                                                    int section = 0;
                                                    int pos = mTaskAdapter.getStickyItemList().get(0).getTasks().indexOf(event.info);
                                                    if (pos < 0) {
                                                        pos = mTaskAdapter.getStickyItemList().get(1).getTasks().indexOf(event.info);
                                                        section = 1;
                                                    }
                                                    int adapterPos = mTaskAdapter.getAdapterPositionForSectionItem(section, pos);
                                                    int positionInSection = mTaskAdapter.getPositionOfItemInSection(section, adapterPos);
                                                    // A section with more than one task loses just this
                                                    // row, while its last task removes the whole
                                                    // section. Either way, every section is refreshed.
                                                    if (mTaskAdapter.getStickyItemList().get(section).getTasks().size() > 1) {
                                                        mTaskAdapter.onDeleteItem(section, positionInSection);
                                                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                                                    } else {
                                                        mTaskAdapter.onDeleteSection(section);
                                                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                                                    }
                                                }

                                            }
                                        });
                            }
                        });
    }

    /**
     * Rebuilds the id maps from the adapter's current sections, reusing the listed info objects as
     * values. With two sections, section 0 fills the uncompleted map and section 1 the completed
     * one. With one section, its isFinished flag decides which map it fills, and the other map
     * keeps its previous contents. With any other count, neither map changes. The merge function
     * keeps the first info when a task id appears twice.
     */
    private void initCurrentDataMap() {
        if (mTaskAdapter.getNumberOfSections() == 1) {

            if (!mTaskAdapter.getStickyItemList().get(0).isFinished()) {
                currentActionDataMapById = mTaskAdapter.getStickyItemList().get(0)
                        .getTasks().stream().collect(
                                Collectors.toMap(BaseShareFileInfo::getTaskId,
                                        Function.identity(),
                                        (info, info1) -> info)
                        );
            } else {
                currentFinishedDataMapById = mTaskAdapter.getStickyItemList().get(0)
                        .getTasks().stream().collect(
                                Collectors.toMap(BaseShareFileInfo::getTaskId,
                                        Function.identity(),
                                        (info, info1) -> info)
                        );
            }

        } else if (mTaskAdapter.getNumberOfSections() == 2) {
            currentActionDataMapById = mTaskAdapter.getStickyItemList().get(0)
                    .getTasks().stream().collect(
                            Collectors.toMap(BaseShareFileInfo::getTaskId,
                                    Function.identity(),
                                    (info, info1) -> info)
                    );
            currentFinishedDataMapById = mTaskAdapter.getStickyItemList().get(1).
                    getTasks().stream().collect(
                            Collectors.toMap(BaseShareFileInfo::getTaskId,
                                    Function.identity(),
                                    (info, info1) -> info)
                    );
        }
    }

    /**
     * Creates the adapter and wires its task callbacks. Tapping toggles selection in edit mode and
     * a long press enters edit mode. The section buttons clear, start or pause tasks, and
     * select-all only refreshes the delete button.
     */
    private void initAdapter() {
        mTaskAdapter = new BackGroundTaskAdapter(_mActivity);
        mTaskAdapter.setOnSetTaskStatusListener(new BackGroundTaskAdapter.OnSetTaskStatusListener() {

            @Override
            public boolean onClickTask(int section, int position, ShareFileInfo fileInfo, ImageView iv_status) {
                // Taps only matter in edit mode. The selected flag lives on the info object, and
                // the adapter's selection list is kept in step with it. The delete button is
                // enabled only while at least one task is selected and shows the count; for
                // example, three selected tasks put 3 in its label.
                if (mTaskAdapter.getState() == EditState.STATE_EDIT) {
                    ShareFileInfo
                            info =
                            mTaskAdapter.getStickyItemList().get(section).getTasks().get(position);
                    info.selected = !info.selected;
                    mTaskAdapter.notifySectionItemChanged(section, position);
                    // The task is added to or removed from the selection list according to its new
                    // flag, so tapping it twice leaves the list as it was.
                    if (info.selected) {
                        mTaskAdapter.getSelectedTasks().add(info);
                    } else {
                        mTaskAdapter.getSelectedTasks().remove(info);
                    }
                    mTaskAdapter.notifySectionDataSetChanged(section);
                    btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                    btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
                }
                return false;
            }

            @Override
            public boolean onLongClickTask(int section, int position, ShareFileInfo fileInfo) {
                //选择模式
                if (mTaskAdapter.getState() == EditState.STATE_NORMAL) {
                    // A long press in normal mode switches to edit mode with the pressed task
                    // already selected, shows the bottom delete bar and hides the tip bar. In edit
                    // mode a long press changes nothing but still returns true.
                    mTaskAdapter.setState(EditState.STATE_EDIT);
                    mTaskAdapter.getStickyItemList()
                            .get(section)
                            .getTasks().get(position)
                            .selected = true;
                    mTaskAdapter.notifyAllSectionsDataSetChanged();
                    //加入选中项
                    mTaskAdapter.getSelectedTasks().add(mTaskAdapter.getStickyItemList().get(section)
                            .getTasks().get(position));
                    mRlBottom.setVisibility(View.VISIBLE);
                    rl_tip_content.setVisibility(View.GONE);

                    btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                    btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");

                    // Vibrates once as feedback for entering edit mode.
                    SystemUtil.vibrate(_mActivity);
                }

                return true;
            }

            @Override
            public void onClearTasks(int section) {
                // A new confirmation is only built when none exists or the previous one is no
                // longer showing, so repeated taps do not stack dialogs.
                if (clearDialog == null || !clearDialog.isShow) {
                    clearDialog = CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            TextView tv_warn_tip = v.findViewById(R.id.tv_warn_tip);
                            tv_warn_tip.setText("清空已完成的任务？");

                            TextView tv_btn_cancel = v.findViewById(R.id.tv_btn_cancel);
                            tv_btn_cancel.setOnClickListener(view -> {
                                dialog.doDismiss();
                            });

                            TextView tv_btn_comfirm = v.findViewById(R.id.tv_btn_comfirm);
                            tv_btn_comfirm.setOnClickListener(view -> {
                                dialog.doDismiss();
                                WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                                // Deletes every task of the tapped section in one call. A result
                                // of 0 counts as success; any other result leaves the list
                                // untouched. On success, the section's list is cleared in place
                                // and the adapter is fully refreshed. The wait dialog and the
                                // confirmation are dismissed in both cases.
                                MvCpManager.getManager().deleteShareTasks(mTaskAdapter.getStickyItemList().get(section).getTasks(),
                                        (result) -> {

                                            if (result == 0) {
                                                ToastUtil.showSuccessToast(_mActivity, "删除成功");
                                                mTaskAdapter.getStickyItemList().get(section).getTasks().clear();
                                                mTaskAdapter.notifyAllSectionsDataSetChanged();
                                                mTaskAdapter.notifyDataSetChanged();
                                                // With two groups, the empty page replaces the list
                                                // only when both are now empty. With a single group,
                                                // it does so when that group is empty.
                                                if (mTaskAdapter.getStickyItemList().size() > 1) {

                                                    if (mTaskAdapter.getStickyItemList().get(0).getTasks().size() == 0 && mTaskAdapter.getStickyItemList().get(1).getTasks().size() == 0) {
                                                        layout_empty.setVisibility(View.VISIBLE);
                                                        mRecyclerView.setVisibility(View.GONE);
                                                    }

                                                } else if (mTaskAdapter.getStickyItemList().size() > 0) {
                                                    if (mTaskAdapter.getStickyItemList().get(0).getTasks().size() == 0) {
                                                        layout_empty.setVisibility(View.VISIBLE);
                                                        mRecyclerView.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                            WaitDialog.dismiss();
                                            dialog.doDismiss();
                                        });

                            });
                        }
                    });
                }
            }

            // Both start-all and pause-all act on section 0, the uncompleted group, whatever
            // section number is passed in.
            @Override
            public void onStartAll(int section) {
                startAllTasks(mTaskAdapter.getStickyItemList().get(0).getTasks());
            }

            @Override
            public void onPauseAll(int section) {
                pauseAllTasks(mTaskAdapter.getStickyItemList().get(0).getTasks());
            }

            // The adapter changes the selection itself; this only brings the delete button's
            // enabled state and count up to date.
            @Override
            public void onSelectAll(boolean isAll) {
                btn_task_delete.setEnabled(mTaskAdapter.getSelectedTasks().size() > 0);
                btn_task_delete.setText("删除(" + mTaskAdapter.getSelectedTasks().size() + ")");
            }
        });

        mRecyclerView.setAdapter(mTaskAdapter);
        // The item decoration's spacing comes from 15 dp and 10 dp, converted to pixels for the
        // current display.
        mRecyclerView.addItemDecoration(new TaskItemBottomMarginDecoration(Kits.Dimens.dpToPxInt(_mActivity, 15),
                Kits.Dimens.dpToPxInt(_mActivity, 10)));

    }


    /**
     * Closing the tip bar hides it and stores false under TASK_TIP_SHAREDOWNLOAD, so it stays
     * hidden after edit mode ends or data reloads. The delete button asks for confirmation first.
     */
    @OnClick({R.id.rl_tip_close, R.id.btn_task_delete})
    void onItemClick(View view) {
        if (view.getId() == R.id.rl_tip_close) {
            rl_tip_content.setVisibility(View.GONE);
            // The same key and default are read by onBackPressedSupport and onGetDataFinish to
            // decide whether the tip bar returns.
            SpUtil.put("DEFAULT", "TASK_TIP_SHAREDOWNLOAD", false);
        } else {
            CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView tv_warn_tip = v.findViewById(R.id.tv_warn_tip);
                    tv_warn_tip.setText(R.string.DL_Task_Clear_Selected_Confirm);

                    TextView tv_btn_cancel = v.findViewById(R.id.tv_btn_cancel);
                    tv_btn_cancel.setOnClickListener(view -> dialog.doDismiss());

                    TextView tv_btn_comfirm = v.findViewById(R.id.tv_btn_comfirm);
                    tv_btn_comfirm.setOnClickListener(view -> {
                        // More than 1000 selected tasks are routed to the warning dialog, which
                        // trims the selection. For example, 1001 tasks go there, while exactly
                        // 1000 are deleted directly.
                        if (mTaskAdapter.getSelectedTasks().size() > 1000) {
                            showWarningDialog();
                            dialog.doDismiss();
                        } else {
                            // All selected tasks are deleted in one call. On a result of 0 the
                            // list is reloaded. Edit mode is left through onBackPressedSupport
                            // whatever the result.
                            WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                            MvCpManager.getManager().
                                    deleteShareTasks(mTaskAdapter.getSelectedTasks(),
                                            (result) -> {
                                                if (result == 0) {
                                                    ToastUtil.showSuccessToast(_mActivity, "删除成功");

                                                    // The list is reloaded from the service rather than
                                                    // patched locally. This also rebuilds the id maps
                                                    // and the bus subscription through onGetDataFinish.
                                                    getTransferData();
                                                }
                                                WaitDialog.dismiss();
                                                dialog.doDismiss();
                                                //退出全选模式
                                                onBackPressedSupport();

                                            });
                        }
                    });
                }
            });

        }
    }

    /**
     * Tells the user that only the first 1000 selected tasks will be affected. Confirming trims
     * the selection and deletes it, then reloads the list and leaves edit mode the same way the
     * direct delete path does.
     */
    private void showWarningDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_content_single_btn, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                RelativeLayout dialog_content = v.findViewById(R.id.dialog_content);
                TextView tv_warn_tip = new TextView(_mActivity);
                tv_warn_tip.setText("您当前选择操作的任务数已超出系统限制，只对前1000的任务操作有效");
                tv_warn_tip.setGravity(Gravity.CENTER);
                tv_warn_tip.setTextSize(15);
                tv_warn_tip.setTextColor(Color.parseColor("#909399"));
                tv_warn_tip.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                dialog_content.addView(tv_warn_tip);

                TextView tv_btn_comfirm = v.findViewById(R.id.tv_btn_comfirm);
                tv_btn_comfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.doDismiss();
                        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                        List<ShareFileInfo> tasks = mTaskAdapter.getSelectedTasks();
                        // Removes from the adapter's own selection list every entry equal to one
                        // past index 999. For example, 1500 distinct selected tasks leave 1000.
                        // This runs only when more than 1000 were selected, so the subList start
                        // index is within range.
                        tasks.removeAll(tasks.subList(1000, tasks.size()));

                        // The trimmed list is the adapter's selection list itself, so it is what
                        // deleteShareTasks receives and what onBackPressedSupport later clears.
                        MvCpManager.getManager().
                                deleteShareTasks(tasks,
                                        (result) -> {
                                            if (result == 0) {
                                                ToastUtil.showSuccessToast(_mActivity, "删除成功");
                                                getTransferData();
                                            }
                                            WaitDialog.dismiss();
                                            //退出全选模式
                                            onBackPressedSupport();

                                        });
                    }
                });


            }
        }).setOnShowListener(new OnShowListener() {

            // Widens the dialog once it is shown: the decor padding is cleared and the width is
            // set to 80% of the display width, for example 864 px on a display 1080 px wide.
            @Override
            public void onShow(BaseDialog dialog) {
                //设置对话框宽度
                Window window = dialog.dialog.get().getDialog().getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8); //宽度为屏幕宽度80%
                window.setAttributes(lp);

            }
        });
    }

    /**
     * In edit mode, back leaves edit mode. The state returns to normal, every selected flag and
     * the selection list are cleared, the delete bar hides, and the tip bar reappears unless it
     * was closed before. Only outside edit mode does back go to the default handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mTaskAdapter.getState() == EditState.STATE_EDIT) {
            mTaskAdapter.setState(EditState.STATE_NORMAL);
            unSelectAll();
            mTaskAdapter.getSelectedTasks().clear();
            mTaskAdapter.notifyDataSetChanged();
            mRlBottom.setVisibility(View.GONE);
            if (SpUtil.getBoolean("DEFAULT", "TASK_TIP_SHAREDOWNLOAD", true)) {
                rl_tip_content.setVisibility(View.VISIBLE);
            } else {
                rl_tip_content.setVisibility(View.GONE);
            }
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    /**
     * Re-subscribes to task events only if a subscription was made before, has since ended, and
     * App.isMainVisible is set. The first subscription comes from onGetDataFinish, so nothing is
     * subscribed here before data has loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (App.isMainVisible && taskEventSp != null && taskEventSp.isUnsubscribed()) {
            initBusProvider();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));

    }

    /**
     * One diff step: status is an ActionStatus ordinal, and info is the task it concerns, which is
     * null for EMPTY_DATA.
     */
    private static class TaskEvent {
        public int status;
        public ShareFileInfo info;

        public TaskEvent(int status, ShareFileInfo files) {
            this.status = status;
            this.info = files;
        }
    }

    /**
     * Marks every task in both sections as selected and rebuilds the selection list from scratch,
     * so calling it twice does not add duplicates. Both the marking and the refresh run on the
     * main thread, the same thread that applies bus events to these lists.
     */
    public void selectAll() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                mTaskAdapter.getSelectedTasks().clear();
                if (mTaskAdapter.getStickyItemList().size() > 0) {
                    for (ShareFileInfo info : mTaskAdapter.getStickyItemList().get(0).getTasks()) {
                        info.selected = true;
                        mTaskAdapter.getSelectedTasks().add(info);
                    }
                    if (mTaskAdapter.getStickyItemList().size() > 1) {
                        for (ShareFileInfo info : mTaskAdapter.getStickyItemList().get(1).getTasks()) {
                            info.selected = true;
                            mTaskAdapter.getSelectedTasks().add(info);
                        }
                    }
                }
                subscriber.onNext(0);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                    }
                });
    }

    /**
     * Clears every task's selected flag and empties the selection list on the main thread, then
     * refreshes all sections. onBackPressedSupport calls it when edit mode ends.
     */
    public void unSelectAll() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                mTaskAdapter.getSelectedTasks().clear();
                if (mTaskAdapter.getStickyItemList().size() > 0) {
                    for (ShareFileInfo info : mTaskAdapter.getStickyItemList().get(0).getTasks()) {
                        info.selected = false;
                    }
                    if (mTaskAdapter.getStickyItemList().size() > 1) {
                        for (ShareFileInfo info : mTaskAdapter.getStickyItemList().get(1).getTasks()) {
                            info.selected = false;
                        }
                    }
                }
                subscriber.onNext(0);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        mTaskAdapter.notifyAllSectionsDataSetChanged();
                    }
                });
    }

    /**
     * Reports whether the adapter is in edit mode, and returns false before the adapter exists.
     */
    public boolean isEdit() {
        if (mTaskAdapter != null) {
            if (mTaskAdapter.getState() == EditState.STATE_EDIT) {
                return true;
            }
        }
        return false;
    }

    //region 获取任务
    public void getTransferData() {
        // Shows the loading view and fetches both task groups. A successful result always holds
        // two groups, uncompleted first and completed second; any error passes null on. Each group
        // is read by first asking for one task to learn the total count, then requesting pages of
        // 1000.
        mLLloadingView.setVisibility(View.VISIBLE);
        //获取任务的逻辑比较复杂，需要使用rx的难看写法
        HttpServiceApi.getInstance()
                .getFileManagerModule()
                .getFileShareDownload()
                .getUnCompTasks(DMCSDK.getInstance().getSrcToken(), 0, 1, 0)
                .flatMap(new Func1<UncompShareFileRespone, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(UncompShareFileRespone uncompShareFileRespone) {
                        // Example: a total count of 2500 gives range(0, 3), so pages 0, 1 and 2
                        // are requested at offsets 0, 1000 and 2000. A count of 1000 or less, or
                        // an error code, gives just page 0.
                        if (uncompShareFileRespone.getError_code() == 0 &&
                                uncompShareFileRespone.getData().getTotalCount() > 1000) {
                            return Observable.range(0, (uncompShareFileRespone.getData().getTotalCount() / 1000 + 1));
                        } else {
                            return Observable.just(0);
                        }
                    }
                })
                .flatMap(new Func1<Integer, Observable<CopyOnWriteArrayList<ShareFileInfo>>>() {
                    // flatMap merges pages as their responses arrive, so pages can join the group
                    // in any order.
                    @Override
                    public Observable<CopyOnWriteArrayList<ShareFileInfo>> call(Integer integer) {
                        return HttpServiceApi.getInstance()
                                .getFileManagerModule()
                                .getFileShareDownload()
                                .getUnCompTasks(DMCSDK.getInstance().getSrcToken(), integer * 1000, 1000, 0)
                                .flatMap(new Func1<UncompShareFileRespone, Observable<CopyOnWriteArrayList<ShareFileInfo>>>() {
                                    @Override
                                    public Observable<CopyOnWriteArrayList<ShareFileInfo>> call(UncompShareFileRespone uncompShareFileRespone) {
                                        // A page with an error code or no task list becomes null,
                                        // which the collector below skips.
                                        if (uncompShareFileRespone.getError_code() == 0

                                                && uncompShareFileRespone.getData().getTask_list() != null) {

                                            CopyOnWriteArrayList<ShareFileInfo> infoList = new CopyOnWriteArrayList<>();
                                            for (ShareFileInfo info : uncompShareFileRespone.getData().getTask_list()) {
                                                // Service status codes are remapped for display: 0
                                                // and 1 become 1, 2 becomes 0, 3 becomes 2, 4
                                                // becomes 3, 5 becomes 4, and any other code becomes
                                                // -1. None of them maps to 3, the value used for
                                                // completed tasks. For example, a task reported with
                                                // 2 is shown with status 0, the status for which bus
                                                // events copy progress.
                                                int vendSta = -1;

                                                if (info.getStatus() == 0 || info.getStatus() == 1) {
                                                    vendSta = 1;
                                                }
                                                if (info.getStatus() == 2) {
                                                    vendSta = 0;
                                                }
                                                if (info.getStatus() == 3) {
                                                    vendSta = 2;
                                                }
                                                if (info.getStatus() == 4) {
                                                    vendSta = 3;
                                                }
                                                if (info.getStatus() == 5) {
                                                    vendSta = 4;
                                                }
                                                info.setStatus(vendSta);
                                                infoList.add(info);
                                            }
                                            return Observable.just(infoList);
                                        }
                                        return Observable.just(null);
                                    }
                                });
                    }
                }).collect(new Func0<BackGroundTaskSticky>() {
                    @Override
                    public BackGroundTaskSticky call() {
                        return new BackGroundTaskSticky(false, new CopyOnWriteArrayList<>());
                    }
                }, new Action2<BackGroundTaskSticky, CopyOnWriteArrayList<ShareFileInfo>>() {
                    @Override
                    public void call(BackGroundTaskSticky backGroundTaskSticky, CopyOnWriteArrayList<ShareFileInfo> shareFileInfos) {
                        if (shareFileInfos != null) {
                            backGroundTaskSticky.addTasks(shareFileInfos);
                        }
                    }
                }).flatMap(new Func1<BackGroundTaskSticky, Observable<CopyOnWriteArrayList<BackGroundTaskSticky>>>() {
                    @Override
                    public Observable<CopyOnWriteArrayList<BackGroundTaskSticky>> call(BackGroundTaskSticky backGroundTaskSticky) {
                        // The uncompleted group is stored first, so it becomes index 0 and section
                        // 0. The completed group is appended to the same list once its own pages
                        // are collected.
                        CopyOnWriteArrayList<BackGroundTaskSticky> list = new CopyOnWriteArrayList<>();
                        list.add(backGroundTaskSticky);
                        // 完成了数据1


                        return HttpServiceApi.getInstance()
                                .getFileManagerModule()
                                .getFileShareDownload()
                                .getCompTasks(DMCSDK.getInstance().getSrcToken(), 0, 1, 1)
                                .flatMap(new Func1<CompShareFileRespone, Observable<Integer>>() {
                                    @Override
                                    public Observable<Integer> call(CompShareFileRespone compShareFileRespone) {
                                        // For the completed group, an error code on the count
                                        // request becomes page -1, which the next step does not
                                        // request from the service.
                                        if (compShareFileRespone.getError_code() == 0) {
                                            if (compShareFileRespone.getData() != null && compShareFileRespone.getData().getTotalCount() > 1000) {
                                                // Paging works as for uncompleted tasks: for
                                                // example, 3200 completed tasks give pages 0 to 3 at
                                                // offsets 0, 1000, 2000 and 3000.
                                                return Observable.range(0, ((compShareFileRespone.getData().getTotalCount() / 1000) + 1));
                                            } else {
                                                return Observable.just(0);
                                            }
                                        } else {
                                            return Observable.just(-1);
                                        }

                                    }
                                }).flatMap(new Func1<Integer, Observable<CopyOnWriteArrayList<ShareFileInfo>>>() {
                                    @Override
                                    public Observable<CopyOnWriteArrayList<ShareFileInfo>> call(Integer integer) {
                                        if (integer != -1) {
                                            return HttpServiceApi.getInstance()
                                                    .getFileManagerModule()
                                                    .getFileShareDownload()
                                                    .getCompTasks(DMCSDK.getInstance().getSrcToken(), integer * 1000, 1000, 1)
                                                    .flatMap(new Func1<CompShareFileRespone, Observable<CopyOnWriteArrayList<ShareFileInfo>>>() {
                                                        @Override
                                                        public Observable<CopyOnWriteArrayList<ShareFileInfo>> call(CompShareFileRespone compShareFileRespone) {
                                                            if (compShareFileRespone.getError_code() == 0) {
                                                                CopyOnWriteArrayList<ShareFileInfo> infoList = new CopyOnWriteArrayList<>();
                                                                if (compShareFileRespone.getData().getTask_list() != null) {
                                                                    for (ShareFileInfo info : compShareFileRespone.getData().getTask_list()) {
                                                                        // Each completed task gets a URI resolved from its
                                                                        // path through DMNativeAPIs. It is given status 3,
                                                                        // the value the bus diff treats as completed.
                                                                        info.setUri(
                                                                                DMNativeAPIs.getInstance().nativeGetUriByToken(info.getPath()));
                                                                        info.setStatus(3);
                                                                        infoList.add(info);
                                                                    }
                                                                    return Observable.just(infoList);
                                                                }
                                                            }
                                                            return null;
                                                        }
                                                    });
                                        }
                                        return null;
                                    }
                                }).collect(new Func0<BackGroundTaskSticky>() {
                                    @Override
                                    public BackGroundTaskSticky call() {
                                        return new BackGroundTaskSticky(true, new CopyOnWriteArrayList<>());
                                    }
                                }, new Action2<BackGroundTaskSticky, CopyOnWriteArrayList<ShareFileInfo>>() {
                                    @Override
                                    public void call(BackGroundTaskSticky backGroundTaskSticky, CopyOnWriteArrayList<ShareFileInfo> shareFileInfos) {
                                        backGroundTaskSticky.addTasks(shareFileInfos);
                                    }
                                }).flatMap(new Func1<BackGroundTaskSticky, Observable<CopyOnWriteArrayList<BackGroundTaskSticky>>>() {
                                    @Override
                                    public Observable<CopyOnWriteArrayList<BackGroundTaskSticky>> call(BackGroundTaskSticky backGroundTaskSticky) {
                                        // 完成了
                                        list.add(backGroundTaskSticky);
                                        return Observable.just(list);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(_mActivity.bindToLifecycle())
                .subscribe(new Action1<CopyOnWriteArrayList<BackGroundTaskSticky>>() {
                               @Override
                               public void call(CopyOnWriteArrayList<BackGroundTaskSticky> backGroundTaskStickies) {

                                   mLLloadingView.setVisibility(View.GONE);
                                   // An empty result is passed on as null. The error handler below
                                   // also passes null, so onGetDataFinish shows the empty page in
                                   // both cases.
                                   if (backGroundTaskStickies.size() > 0) {
                                       onGetDataFinish(backGroundTaskStickies);
                                   } else {
                                       onGetDataFinish(null);
                                   }
                               }
                           }

                        ,
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mLLloadingView.setVisibility(View.GONE);
                                onGetDataFinish(null);
                            }
                        });
    }


    /**
     * Installs the loaded groups in the adapter and chooses between the list and the empty page.
     * The list shows when either group has tasks, and the tip bar then follows the stored
     * TASK_TIP_SHAREDOWNLOAD flag, which defaults to true. A non-null list must hold two groups,
     * as getTransferData produces.
     */
    public void onGetDataFinish(List<BackGroundTaskSticky> data) {
        mTaskAdapter.setStickyItemList(data);
        mTaskAdapter.notifyDataSetChanged();
        if (data != null && (data.get(0).getTasks().size() != 0 || data.get(1).getTasks().size() != 0)) {

            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);

            if (SpUtil.getBoolean("DEFAULT", "TASK_TIP_SHAREDOWNLOAD", true)) {
                rl_tip_content.setVisibility(View.VISIBLE);
            } else {
                rl_tip_content.setVisibility(View.GONE);
            }


        } else {
            layout_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            rl_tip_content.setVisibility(View.GONE);
        }
        // Must run before initBusProvider, so the first event is diffed against the loaded tasks
        // rather than against empty or outdated maps.
        initCurrentDataMap();

        //数据获取完成以后才connect方法接受更新的数据
        initBusProvider();

    }
    //endregion

    //开始所有任务
    private void startAllTasks(List<ShareFileInfo> tasks) {
        // Pressing back on the wait dialog is forwarded to the activity's back handling.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting)
                .setOnBackClickListener(new OnBackClickListener() {
                    @Override
                    public boolean onBackClick() {
                        _mActivity.onBackPressedSupport();
                        return true;
                    }
                });
        // Starts the given tasks and, whatever result comes back, reloads the whole list and
        // closes the wait dialog.
        MvCpManager.getManager().startShareTask(tasks, new MvCpManager.MvCpListner<Integer>() {
            @Override
            public void onResult(Integer integer) {
                getTransferData();
                WaitDialog.dismiss();
            }
        });
    }

    //暂停所有任务
    private void pauseAllTasks(List<ShareFileInfo> tasks) {
        // Stops the given tasks, then reloads the list and closes the wait dialog regardless of
        // the result value.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        MvCpManager.getManager().stopShareTasks(tasks, new MvCpManager.MvCpListner<Integer>() {
            @Override
            public void onResult(Integer integer) {
                getTransferData();
                WaitDialog.dismiss();
            }
        });
    }
}
