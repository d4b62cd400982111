/*
 * Lists the sub-tasks of one stored DMTask in a sticky-header list with two sections. Index 0
 * holds sub-tasks whose status is not 3. Index 1 holds status-3 sub-tasks, newest finish date
 * first. initData reads the task id and type from the arguments, sets up the title bar and the
 * adapter, and subscribes to progress and status events before getData loads both sections on an
 * io thread. The loaded list is stored in mDatas, which the two event handlers then edit in place
 * on the main thread. Events that arrive before the load finishes are dropped. Tapping an item
 * builds a DMFile from the sub-task and opens it with a viewer chosen by file category.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.SubTaskAdapter;
import com.elnolix.cloud.event.SubTaskProgressEvent;
import com.elnolix.cloud.event.SubTaskStatusEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMSubTaskSticky;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubTaskFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private SubTaskAdapter mSubTaskAdapter;
    /**
     * Filters both database queries and every incoming bus event; events with another task type
     * are ignored.
     */
    private int mTaskType;
    /**
     * Database id of the parent DMTask, used as dmtask_id in the queries; 0 when the argument is
     * missing.
     */
    private int mId;
    /**
     * Null until getData delivers. It then holds exactly two sections in a fixed order: pending at
     * index 0, status 3 at index 1.
     */
    private List<DMSubTaskSticky> mDatas;


    /**
     * The "ID" and "TYPE" keys must match those read back in initData.
     */
    public static SubTaskFragment newInstance(int id, int taskType) {
        Bundle args = new Bundle();
        args.putInt("ID", id);
        args.putInt("TYPE", taskType);
        SubTaskFragment fragment = new SubTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subtask;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mId = getArguments().getInt("ID", 0);
        mTaskType = getArguments().getInt("TYPE", 0);
        // If no DMTask row has this id, find yields null and the next line throws.
        DMTask dmTask = DataSupport.find(DMTask.class, mId);
        // The title is the file name taken from the parent task's source path.
        String title = FileUtil.getFileNameFromPath(dmTask.getTaskSourcePath());
        titleBar.setTitle(title)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();

        mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A zero change duration stops the many notifyDataSetChanged calls from progress events
        // from playing a change animation on each update.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mSubTaskAdapter = new SubTaskAdapter(_mActivity);
        mRecyclerView.setAdapter(mSubTaskAdapter);
        mSubTaskAdapter.setOnItemClickLisstener(new SubTaskAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, ImageView view, DMSubTask dmSubTask) {
                String name = Kits.File.getFileName(dmSubTask.getTaskSourcePath());
                // The category is compared by ordinal against the DMFileCategoryType constants
                // below.
                int mFileCategoryType = DMFileTypeUtil.getFileCategoryTypeByName(name).ordinal();

                DMFile dmFile = new DMFile();

                // Path choice: when the target is "/", the source path is used. Otherwise a task
                // type of 0 gives the target path with the name appended, and any other type uses
                // the source path. For example, target "/Download/" and source "/x/a.jpg" with
                // type 0 give "/Download/a.jpg". The concatenation adds no separator, so the
                // target must end with one.
                if (dmSubTask.getTaskTargetPath().equals("/")) {
                    dmFile.setPath(dmSubTask.getTaskSourcePath());
                } else {

                    if (dmSubTask.getTaskType() == 0) {
                        dmFile.setPath(dmSubTask.getTaskTargetPath() + name);
                    } else {
                        dmFile.setPath(dmSubTask.getTaskSourcePath());
                    }
                }
                dmFile.setLastModify(dmSubTask.getTaskFinishDate());


                // Unlike the other branches, the picture branch leaves mLocation unset.
                if (mFileCategoryType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {

                    dmFile.setName(name);
                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(dmFile.mName);
                    // A task user type of 0 selects the public uid; any other value selects the
                    // client uid. The same rule is repeated in each branch.
                    dmFile.mBucketId = dmSubTask.getTaskUserType() == 0 ? App.getInstance().getPublicUid() : App.getInstance().getClientUid();

                    final ArrayList<DMFile> files = new ArrayList<>();
                    files.add(dmFile);

                    // The static rect is set just before opening, so it describes the view tapped
                    // now rather than an earlier one.
                    FileOperationHelper.imageDataRect = ViewUtil.getViewRect(_mActivity, view, false);
                    FileOperationHelper.getInstance().openPictureSimple(_mActivity, files, 0);

                } else if (mFileCategoryType == DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()) {

                    dmFile.mLocation = DMFile.LOCATION_LOCAL;
                    dmFile.setName(name);
                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(dmFile.mName);
                    dmFile.mBucketId = dmSubTask.getTaskUserType() == 0 ? App.getInstance().getPublicUid() : App.getInstance().getClientUid();
                    ArrayList<DMFile> mMusicList = new ArrayList<>();

                    mMusicList.add(dmFile);

                    List<DMFile> mMusicUrlList = new ArrayList<DMFile>();
                    mMusicUrlList.add(dmFile);

                    // The music player gets a one-item list, so only the tapped file is queued.
                    FileOperationHelper.getInstance().openMusic(_mActivity, false, dmFile, mMusicUrlList);

                } else if (mFileCategoryType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
                    dmFile.mLocation = DMFile.LOCATION_LOCAL;
                    dmFile.setName(name);
                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(dmFile.mName);
                    dmFile.mBucketId = dmSubTask.getTaskUserType() == 0 ? App.getInstance().getPublicUid() : App.getInstance().getClientUid();

                    FileOperationHelper.getInstance().openVideo(_mActivity, dmFile);


                } else if (mFileCategoryType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()
                        || mFileCategoryType == DMFileCategoryType.E_SOFTWARE_CATEGORY.ordinal()
                        || mFileCategoryType == DMFileCategoryType.E_ZIP_CATEGORY.ordinal()) {
                    dmFile.mLocation = DMFile.LOCATION_LOCAL;
                    dmFile.setName(name);
                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(dmFile.mName);
                    dmFile.mBucketId = dmSubTask.getTaskUserType() == 0 ? App.getInstance().getPublicUid() : App.getInstance().getClientUid();
                    String ext = Kits.File.getFileExtension(name);
                    // Only a txt extension, in any letter case, goes to the text viewer; other
                    // book, software and zip files use openOthers.
                    if (ext.equalsIgnoreCase("txt")) {
                        FileOperationHelper.getInstance().openTxt(_mActivity, dmFile);
                    } else {
                        FileOperationHelper.getInstance().openOthers(_mActivity, dmFile);
                    }
                } else {
                    dmFile.mLocation = DMFile.LOCATION_LOCAL;
                    dmFile.setName(name);
                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(dmFile.mName);
                    dmFile.mBucketId = dmSubTask.getTaskUserType() == 0 ? App.getInstance().getPublicUid() : App.getInstance().getClientUid();
                    // Any category not matched above ends here.
                    FileOperationHelper.getInstance().openUnknown(_mActivity, false, dmFile);
                }
            }
        });

        // onBackpressureLatest keeps only the newest progress event when the main thread falls
        // behind. bindToLifecycle ends the subscription with the fragment's lifecycle.
        BusProvider.getBus().
                toObservable(SubTaskProgressEvent.class)
                .onBackpressureLatest()
                .compose(this.<SubTaskProgressEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubTaskProgressEvent>() {
                    @Override
                    public void call(SubTaskProgressEvent subTaskProgressEvent) {
                        if (mTaskType != subTaskProgressEvent.getTaskType())

                            return;
                        if (mDatas == null) {
                            return;
                        }
                        // Only the pending section is searched, and the loop stops at the first id
                        // match. The matched sub-task also gets status 0 on every progress update,
                        // and an unknown id changes nothing.
                        DMSubTaskSticky header = mDatas.get(0);
                        for (int i = 0; i < header.getTasks().size(); i++) {
                            DMSubTask task = header.getTasks().get(i);
                            if (task.getId() == subTaskProgressEvent.getId()) {
                                task.setTaskProgress(subTaskProgressEvent.getProgress());
                                task.setTaskStatus(0);
                                mSubTaskAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }

                });

        BusProvider.getBus().
                toObservable(SubTaskStatusEvent.class)
                .onBackpressureLatest()
                .compose(this.<SubTaskStatusEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubTaskStatusEvent>() {
                    @Override
                    public void call(SubTaskStatusEvent subTaskStatusEvent) {
                        if (mTaskType != subTaskStatusEvent.getTaskType())

                            return;
                        if (mDatas == null) {
                            return;
                        }

                        // These indexes rely on the two-section layout built in getData.
                        DMSubTaskSticky header = mDatas.get(0);
                        DMSubTaskSticky success = mDatas.get(1);

                        // A null list in the finished section is replaced, so the add below cannot
                        // fail.
                        if(success.getTasks() == null) {
                            success.setTasks(new ArrayList<>());
                        }

                        DMSubTask task = null;
                        for (DMSubTask mTask : header.getTasks()) {
                            if (mTask.getId() == subTaskStatusEvent.getId()) {
                                task = mTask;
                                break;
                            }
                        }

                        if (task != null) {
                            // Status 3 moves the sub-task from the pending section to the front of
                            // the finished section. This matches the finish-date-descending order
                            // of the loaded list. Any other status is written in place without
                            // moving the task.
                            if (subTaskStatusEvent.getStatus() == 3) {
                                header.getTasks().remove(task);
                                task.setTaskStatus(3);
                                success.getTasks().add(0, task);
                            } else {
                                task.setTaskStatus(subTaskStatusEvent.getStatus());
                            }

                            // Both calls are made, so the list and the sticky sections redraw.
                            // Nothing is refreshed when the id is not in the pending section.
                            mSubTaskAdapter.notifyDataSetChanged();
                            mSubTaskAdapter.notifyAllSectionsDataSetChanged();
                        }
                    }

                });
        // Runs after the subscriptions are in place. Events that arrive during the load hit the
        // null check and are lost, so the query result is what the list starts from.
        getData();
    }

    private void getData() {
        rx.Observable.create(new rx.Observable.OnSubscribe<List<DMSubTaskSticky>>() {
            @Override
            public void call(Subscriber<? super List<DMSubTaskSticky>> subscriber) {
                List<DMSubTaskSticky> dmSubTaskStickies = new ArrayList<>();
                List<DMSubTask> notTasks = new ArrayList<>();

                List<DMSubTask> successTask = new ArrayList<>();


                // Pending sub-tasks are those of this type and parent whose status is not 3. No
                // ORDER BY is given, so the database decides their order.
                List<DMSubTask> tasks = DataSupport.where("tasktype = ? and dmtask_id = ? and taskStatus != ?",
                        mTaskType + "", mId + "", 3 + "").find(DMSubTask.class);

                if (tasks != null) {
                    notTasks.addAll(tasks);
                    Logger.d("not:" + notTasks.size());
                }


                // Status-3 sub-tasks are sorted by finish date, newest first. The status handler
                // keeps this order by inserting at index 0.
                List<DMSubTask> tasks1 = FileOperationHelper.getInstance().getSubTasksBySql("select * from DMSubTask where tasktype = ? and dmtask_id = ?  and taskStatus = ? order by taskFinishDate desc",
                        mTaskType + "", mId + "", 3 + "");

                if (tasks1 != null) {
                    successTask.addAll(tasks1);
                    Logger.d("success:" + successTask.size());
                }

                // The add order fixes the indexes 0 and 1 that the event handlers rely on. The
                // flag is false for pending and true for finished.
                dmSubTaskStickies.add(new DMSubTaskSticky(false, notTasks));
                dmSubTaskStickies.add(new DMSubTaskSticky(true, successTask));
                // Emits one list and then completes, so each getData call loads the data only
                // once.
                subscriber.onNext(dmSubTaskStickies);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<List<DMSubTaskSticky>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMSubTaskSticky>>() {
                    @Override
                    public void call(List<DMSubTaskSticky> dmSubTaskStickies) {

                        // Assigned on the main thread, the same thread the event handlers observe
                        // on, so mDatas is only read and changed there.
                        mDatas = dmSubTaskStickies;
                        mSubTaskAdapter.setStickyItemList(mDatas);
                    }
                });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
