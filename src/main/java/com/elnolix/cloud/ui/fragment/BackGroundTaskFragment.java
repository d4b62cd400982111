/*
 * Shows the cloud file tasks of the signed-in user for the connected device in a list and lets the
 * user act on them. getTransferData loads the list from the native API on an IO thread once the
 * enter animation ends, then hands it to the adapter on the main thread. After that, transfer
 * events from the shared bus update the matching rows in place. The title bar menu runs bulk
 * operations through doOperation, which picks tasks by status and passes them to MvCpManager. In
 * edit mode the user selects rows and deletes them from the bottom bar, while a tap outside edit
 * mode opens the detail screen, whose result onFragmentResult applies to the remembered row. All
 * three Rx chains are bound to the fragment lifecycle.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.FileTransferCallBackEvent;
import longsys.commonlibrary.bean.CloudFileTaskInfo;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BackTaskListAdapter;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @describe fragment 后台任务
 */

public class BackGroundTaskFragment extends SupportFragment {


    /**
     * The view fields below are filled by the matching ViewBinding class and set to null by its
     * unbind, so they are usable only between those two calls.
     */
    @BindView(R.id.tb_back_task)
    TitleBar mTitlebar;
    @BindView(R.id.xrv_back_task_list)
    XRecyclerView xRecyclerView;
    @BindView(R.id.ll_back_ground_empty)
    LinearLayout mLLEmpty;
    @BindView(R.id.rl_back_ground_bottom)
    RelativeLayout mRlBGBottom;
    @BindView(R.id.tv_task_delete)
    TextView mTaskDelete;
    /**
     * Owns the task list; its data source is the list that the bus handler, doOperation, the
     * delete bar and onFragmentResult all read and change.
     */
    BackTaskListAdapter adapter;

    private final static int TASK_RUNNING_CLEAR = 0; // 清除正在进行的任务

    private final static int TASK_FAILED_RETRY = 1; // 重试失败任务

    private final static int TASK_FAILED_CLEAR = 2; //  清除失败任务

    /**
     * Selects every task whose status is not completed and stops it.
     */
    private final static int TASK_ALL_STOP = 3;

    /**
     * Row last opened in the detail screen; it is set by a tap outside edit mode and read when
     * that screen returns a result.
     */
    private CloudFileTaskInfo mCurrentEnterInfo;

    /**
     * The arguments bundle is empty, so the fragment takes no parameters.
     */
    public static BackGroundTaskFragment newInstance() {
        Bundle args = new Bundle();
        BackGroundTaskFragment fragment = new BackGroundTaskFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * The task list is first loaded here, once the enter animation has finished.
     */
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        getTransferData();
    }

    /**
     * Sets up the title bar menu, the transfer event subscription, the adapter with its row click
     * handler, and the delete action of the bottom bar.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        }).hideEditLayout().showMoreLayout().setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu sheet: each entry dismisses the sheet before it acts, and the select entry
                // only switches the adapter into edit mode.
                CustomDialog customDialog = CustomDialog.show(_mActivity, R.layout.dialog_task_oper, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        v.findViewById(R.id.ll_clear_ongoing).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                doOperation(TASK_RUNNING_CLEAR);
                            }
                        });

                        v.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                doOperation(TASK_FAILED_RETRY);
                            }
                        });

                        v.findViewById(R.id.ll_clear_failure).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                doOperation(TASK_FAILED_CLEAR);
                            }
                        });

                        // The stop-all entry is made visible explicitly before its listener is
                        // attached.
                        v.findViewById(R.id.ll_stop_all).setVisibility(View.VISIBLE);

                        v.findViewById(R.id.ll_stop_all).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                doOperation(TASK_ALL_STOP);
                            }
                        });

                        v.findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                // Entering edit mode redraws all rows; the selection itself
                                // happens in the row click handler.
                                adapter.setState(EditState.STATE_EDIT);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        v.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                            }
                        });


                    }
                });
                customDialog.setAlign(CustomDialog.ALIGN.BOTTOM);
            }
        });

        // Progress events arrive on the bus from outside this fragment, and observeOn moves them
        // to the main thread because the handler changes rows and notifies the adapter.
        BusProvider.getBus()
                .toObservable(FileTransferCallBackEvent.class)
                .compose(this.<FileTransferCallBackEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileTransferCallBackEvent>() {
                    @Override
                    public void call(FileTransferCallBackEvent event) {
                        // Only move and copy events are applied; other task types are ignored. The
                        // scan stops at the first row with the same task id, and pos is that row's
                        // index, so a match in the third row makes notifyItemChanged(2) redraw
                        // just that row. An event whose id is not in the list changes nothing.
                        if (event.getmTaskType() == CloudFileTaskInfo.TASK_MOVE || event.getmTaskType() == CloudFileTaskInfo.TASK_COPY) {
                            int pos = -1;
                            CloudFileTaskInfo tmpInfo = null;
                            for (CloudFileTaskInfo cloudFileTaskInfo : adapter.getDataSource()) {
                                if (cloudFileTaskInfo.getTaskId() == event.getmTaskID()) {
                                    pos = adapter.getDataSource().indexOf(cloudFileTaskInfo);
                                    tmpInfo = cloudFileTaskInfo;
                                    break;
                                }
                            }
                            if (tmpInfo != null) {
                                // Copies status, byte counts, file counts and speed from the event
                                // into the row object in place, so the adapter shows the new
                                // values on rebind without reloading the list.
                                tmpInfo.setStatus(event.getmTaskStatus());
                                tmpInfo.setCompletedBytes(event.getmAlready());
                                tmpInfo.setTotal_bytes(event.getmTotal());
                                tmpInfo.setCompletedFiles(event.getmAlreadySize());
                                tmpInfo.setTotalFiles(event.getmTotalSize());
                                tmpInfo.setSpeed(event.getSpeed());
                                Log.d("BackGroundTaskFragment", " speed : " + event.getSpeed());
                                adapter.notifyItemChanged(pos);
                            }
                        }
                    }
                });


        adapter = new BackTaskListAdapter(_mActivity);

        // A row tap toggles selection in edit mode and opens the detail screen otherwise.
        adapter.setRecItemClick(new RecyclerItemCallback<CloudFileTaskInfo, RecyclerView.ViewHolder>() {

            @Override
            public void onItemClick(int position, CloudFileTaskInfo model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                if (adapter.isEditState()) {
                    // Flips the row's flag and redraws only that row before the bottom bar is
                    // updated.
                    model.selected = !model.selected;
                    adapter.notifyItemChanged(position);
                    // Bottom bar rules after the toggle: with more than one selected task the bar
                    // is shown. With exactly one, it is hidden only when the tapped row was just
                    // deselected. With none, it follows the tapped row's new flag.
                    if (adapter.getSelectedTasks().size() > 0) {
                        if (adapter.getSelectedTasks().size() == 1) {
                            if (!model.selected) {
                                mRlBGBottom.setVisibility(View.GONE);
                            }
                        } else {
                            mRlBGBottom.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (model.selected) {
                            mRlBGBottom.setVisibility(View.VISIBLE);

                        } else {
                            mRlBGBottom.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Remembers the row so the detail screen's result can be applied to it;
                    // request code 0 is the value onFragmentResult checks.
                    mCurrentEnterInfo = model;
                    startForResult(BackGpundTaskDetailFragment.newInstance(model), 0);

                }
            }
        });

        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));


        // The delete action of the bottom bar asks for confirmation before it deletes the selected
        // tasks.
        mTaskDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog customDialog = CustomDialog.show(_mActivity, R.layout.dialog_delete, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                            }
                        });
                        ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The wait dialog covers the delete call and is dismissed in its
                                // callback.
                                WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                                MvCpManager.getManager().deleteTasks(adapter.getSelectedTasks(), new MvCpManager.MvCpListner<Integer>() {
                                    @Override
                                    public void onResult(Integer result) {
                                        WaitDialog.dismiss();
                                        // Only result 0 shows the toast and reloads the whole list
                                        // from the native API. For any other result the list is
                                        // left as it was, and the confirm dialog is closed in both
                                        // cases.
                                        if (result == 0) {
                                            Toast.makeText(_mActivity, "删除成功 ： " + result, Toast.LENGTH_SHORT).show();
                                            getTransferData();
                                        }
                                        dialog.doDismiss();
                                    }
                                });
                            }
                        });
                    }
                });
                customDialog.setAlign(CustomDialog.ALIGN.DEFAULT);
            }
        });

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Result codes from the detail screen: RESULT_OK removes the row and rechecks the empty view.
        // RESULT_START and RESULT_STOP set status 1 and 2 on the row.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Removal is skipped when no row was remembered, but the empty view is still
                // updated from the current list size.
                if (mCurrentEnterInfo != null) {
                    adapter.removeElement(mCurrentEnterInfo);
                }
                if (adapter.getDataSource().size() == 0) {
                    mLLEmpty.setVisibility(View.VISIBLE);

                } else {
                    mLLEmpty.setVisibility(View.GONE);

                }
            } else if (resultCode == BackGpundTaskDetailFragment.RESULT_START) {
                // The row is changed in place and the whole list is redrawn.
                mCurrentEnterInfo.setStatus(CloudFileTaskInfo.STATUS_WAIT);
                adapter.notifyDataSetChanged();
            } else if (resultCode == BackGpundTaskDetailFragment.RESULT_STOP) {
                mCurrentEnterInfo.setStatus(CloudFileTaskInfo.STATUS_STOP);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_back_ground_task;
    }


    /**
     * Back first leaves edit mode: it clears every selected flag and the adapter's selection list,
     * redraws, hides the bottom bar and consumes the press. Outside edit mode it forwards to the
     * activity. Both branches return true.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (adapter.isEditState()) {
            adapter.setState(EditState.STATE_NORMAL);
            for (CloudFileTaskInfo cloudFileTaskInfo : adapter.getSelectedTasks()) {
                cloudFileTaskInfo.selected = false;
            }
            adapter.getSelectedTasks().clear();
            adapter.notifyDataSetChanged();
            mRlBGBottom.setVisibility(View.GONE);
            return true;
        }
        _mActivity.onBackPressedSupport();
        return true;
    }

    /**
     * No presenter object is supplied.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Posts a TaskCountChangeEvent to the shared bus when the fragment is destroyed, for
        // subscribers elsewhere.
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));
    }

    /**
     * Shows a wait dialog, which the subscriber dismisses after applying the result. It also runs
     * again after a successful delete of selected tasks.
     */
    public void getTransferData() {
        WaitDialog.show(_mActivity,"加载中..");
        Observable.create(new Observable.OnSubscribe<List<CloudFileTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<CloudFileTaskInfo>> subscriber) {

                // The native query runs on an IO thread with the local user name and the uuid of
                // the connecting device. A null array becomes an empty list, so the subscriber
                // never receives null from this source.
                CloudFileTaskInfo[] task = DMNativeAPIs.getInstance().nativeGetCloudTaskList(App.getInstance().getLocalUser().getLocalUserName(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(), 3, 0, 0);
                List<CloudFileTaskInfo> tmpTask = new ArrayList<>();
                if (task != null) {
                    List<CloudFileTaskInfo> runTask = Arrays.asList(task);
                    tmpTask.addAll(runTask);
                }
                subscriber.onNext(tmpTask);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<List<CloudFileTaskInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CloudFileTaskInfo>>() {
                    @Override
                    public void call(List<CloudFileTaskInfo> cloudFileTaskInfos) {
                        // On an empty result the adapter is emptied while the list is hidden.
                        if (cloudFileTaskInfos != null && cloudFileTaskInfos.size() > 0) {
                            mLLEmpty.setVisibility(View.GONE);
                            xRecyclerView.setVisibility(View.VISIBLE);
                            // setData replaces the adapter's whole list; later transfer events
                            // update these same objects.
                            adapter.setData(cloudFileTaskInfos);
                        } else {
                            mLLEmpty.setVisibility(View.VISIBLE);
                            xRecyclerView.setVisibility(View.GONE);
                            adapter.setData(new ArrayList<CloudFileTaskInfo>());
                        }

                        WaitDialog.dismiss();

                    }
                });
    }


    /**
     * Picks tasks by status for one menu action and sends them to MvCpManager. Filtering reads the
     * adapter's list on an IO thread, and the manager call and its result handling run on the main
     * thread.
     */
    private void doOperation(final int type) {
        WaitDialog.show(_mActivity,"加载中..");
        Observable.create(new Observable.OnSubscribe<List<CloudFileTaskInfo>>() {
            @Override
            public void call(Subscriber<? super List<CloudFileTaskInfo>> subscriber) {

                List<CloudFileTaskInfo> dataSource = adapter.getDataSource();
                List<CloudFileTaskInfo> tmpTasks = new ArrayList<>();
                for (CloudFileTaskInfo dataSource1 : dataSource) {
                    // Status filters per action: running-clear takes running and waiting tasks,
                    // retry and failed-clear take error tasks, and stop-all takes every task that
                    // is not completed. For rows with the statuses running, error, completed and
                    // waiting, running-clear picks the first and fourth, retry picks the second,
                    // and stop-all picks the first, second and fourth.
                    if (type == TASK_RUNNING_CLEAR && dataSource1.getStatus() == CloudFileTaskInfo.STATUS_RUNNING) {
                        tmpTasks.add(dataSource1);
                    }
                    if (type == TASK_RUNNING_CLEAR && dataSource1.getStatus() == CloudFileTaskInfo.STATUS_WAIT) {
                        tmpTasks.add(dataSource1);
                    }
                    if (type == TASK_FAILED_RETRY && dataSource1.getStatus() == CloudFileTaskInfo.STATUS_ERROR) {
                        tmpTasks.add(dataSource1);
                    }

                    if (type == TASK_FAILED_CLEAR && dataSource1.getStatus() == CloudFileTaskInfo.STATUS_ERROR) {
                        tmpTasks.add(dataSource1);
                    }
                    if(type == TASK_ALL_STOP && dataSource1.getStatus() != CloudFileTaskInfo.STATUS_COMPLETED){
                        tmpTasks.add(dataSource1);
                    }


                }
                // The list may be empty; it is still passed on and handed to the manager.
                subscriber.onNext(tmpTasks);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<List<CloudFileTaskInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CloudFileTaskInfo>>() {
                    @Override
                    public void call(final List<CloudFileTaskInfo> tasks) {
                        // Each branch dismisses the wait dialog inside the manager callback.
                        if (type == TASK_RUNNING_CLEAR) {
                            MvCpManager.getManager().deleteTasks(tasks, new MvCpManager.MvCpListner<Integer>() {
                                @Override
                                public void onResult(Integer result) {

                                    WaitDialog.dismiss();
                                    // The cleared tasks are removed from the adapter's own list
                                    // and everything is redrawn, without reloading from the native
                                    // API.
                                    adapter.getDataSource().removeAll(tasks);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(_mActivity, "清除成功", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else if (type == TASK_FAILED_RETRY) {
                            // Retry does not change any rows here; it only reports success with a
                            // toast.
                            MvCpManager.getManager().startCloudFileTasks(tasks, new MvCpManager.MvCpListner<Integer>() {
                                @Override
                                public void onResult(Integer result) {
                                    WaitDialog.dismiss();

                                    Toast.makeText(_mActivity, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (type == TASK_FAILED_CLEAR) {
                            MvCpManager.getManager().deleteTasks(tasks, new MvCpManager.MvCpListner<Integer>() {
                                @Override
                                public void onResult(Integer result) {
                                    WaitDialog.dismiss();

                                    adapter.getDataSource().removeAll(tasks);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(_mActivity, "清除成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (type == TASK_ALL_STOP) {
                            // Stops every non-completed task picked above, then reports success
                            // with a toast.
                            MvCpManager.getManager().stopTasks(tasks, new MvCpManager.MvCpListner<Integer>() {
                                @Override
                                public void onResult(Integer result) {
                                    WaitDialog.dismiss();

                                    Toast.makeText(_mActivity, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }
}
