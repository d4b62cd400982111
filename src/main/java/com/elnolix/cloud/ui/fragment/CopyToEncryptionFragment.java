/*
 * Lets the user pick a destination folder in a directory browser, then submits one copy or move
 * task for the files passed in as arguments. Each time the browser enters a folder it reports
 * back: the folder is recorded and its display path is resolved on an io thread for the navigation
 * label. The confirm button checks every source against the current folder, builds one transfer
 * entry per file and hands a single task to the copy/move manager. On success it reads the cloud
 * task list off the main thread, then 500 ms later a handler dismisses the wait dialog, posts
 * finish and task-count events and closes the screen. On failure it posts the error and closes at
 * once.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.NativeResult;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.ui.widget.CopyPathEncryptionExploreView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CopyToEncryptionFragment extends SupportFragment {
    @BindView(R.id.dirView)
    CopyPathEncryptionExploreView dirView;
    @BindView(R.id.tv_navigate)
    TextView tv_navigate;
    @BindView(R.id.tb_copy_to)
    TitleBar mTitleBar;
    @BindView(R.id.btn_select_comfirm)
    Button mBtnComfirm;
    @BindView(R.id.rl_copy_to_bottom_bar)
    LinearLayout mCopyBottomBar;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;

    /**
     * Items to copy or move, read from the arguments; onCopyClick reads files.get(0), so the list
     * must hold at least one item.
     */
    private List<DMFile> files;
    private String source;
    /**
     * Folder currently shown in the browser, set only in onDirStateChange and used as the
     * copy/move target.
     */
    private DMFile mCurPath;
    private boolean move;
    private String[] mFolderArray;
    private String mRootName;
    private String srcPath;
    /**
     * Text last shown in the navigation label: the resolved display path, or the raw path when
     * resolution yields nothing.
     */
    private String desPath;

    /**
     * Arguments go into the bundle under the FILES and MOVE keys, so they survive fragment
     * re-creation; initData reads them back with the same keys.
     */
    public static CopyToEncryptionFragment newInstance(boolean move, PassingFileList mPassingFileList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FILES", mPassingFileList);
        bundle.putBoolean("MOVE", move);
        CopyToEncryptionFragment fragment = new CopyToEncryptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_copy_to_encryption;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast assumes FILES holds a PassingFileList, as newInstance stores it.
        PassingFileList mPassingFileList = (PassingFileList) getArguments().getSerializable("FILES");
        files = mPassingFileList.getFiles();
        source = mPassingFileList.getSource();
        move = getArguments().getBoolean("MOVE");

        // Back in the title bar climbs one folder through onBackPressedSupport, while the
        // right-hand cancel button bypasses that and closes the screen directly.
        mTitleBar.hideEditLayout()
                .setBackListener(v -> onBackPressedSupport())
                .setCustomRightListener(R.string.DL_Set_Button_Cancel, v -> {
                    _mActivity.onBackPressedSupport();
                });
        if (move) {
            mTitleBar.setBaseTitle(R.string.DL_File_Move);
        } else {
            mTitleBar.setBaseTitle(R.string.DL_File_Copy);
        }

        // Tells the browser whether it is choosing a target for a move rather than a copy.
        dirView.isMove(move);
        dirView.addDirViewStateChangeListener(new CopyPathEncryptionExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position, DMFile result, RecyclerView.ViewHolder holder) {
                // Tapping a folder opens it; the browser then calls onDirStateChange with the new
                // path.
                dirView.gotoSubPage(result);
            }

            @Override
            public void onItemLongClick(int position, DMFile result, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onDirStateChange(int mode, DMFile nowPath, List<DMFile> children) {
                // Shows the bottom bar with the confirm button and refreshes the label for the
                // folder just entered.
                mCurPath = nowPath;
                mCopyBottomBar.setVisibility(View.VISIBLE);
                getDisplayPath(nowPath.mPath);
            }
        });
    }


    /**
     * 根据路径 获取展示路径
     */
    private void getDisplayPath(String path) {
        // The helper lookup runs on an io thread and only the label update runs on the main
        // thread; the stream emits one value and never completes.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String displayPath = FileOperationHelper.getInstance()
                        .getDisplayPath(_mActivity, path);
                subscriber.onNext(displayPath);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String displayPath) {
                        // Falls back to the raw path: for /a/b, a null or empty display path
                        // leaves the label as /a/b.
                        desPath = !TextUtils.isEmpty(displayPath) ? displayPath : path;
                        tv_navigate.setText(desPath);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The items are loaded once the enter animation has ended, not in initData.
        dirView.reloadItems();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back climbs the folder tree one level at a time and closes the screen only at the top;
        // both branches return true, so the event is always consumed here.
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        } else {
            _mActivity.onBackPressedSupport();
            return true;
        }
    }


    @OnClick(R.id.btn_select_comfirm)
    public void onCopyClick() {
        // One transfer entry per selected file. The first file that fails a check ends the method
        // with a toast, before any dialog or task is created.
        List<CloudTransferFileTask> list = new ArrayList<>();
        for (DMFile file : files) {
            String parent = file.getParent();
            // Case 1: the file shares its parent with the current folder. It is rejected only if
            // it is that folder itself: file /a/b while viewing /a/b fails, while a sibling /a/c
            // is accepted.
            if (parent.equals(mCurPath.getParent())) {
                if (mCurPath.mPath.equals(file.mPath)) {
                    String message = move ?
                            String.format("不能将选中的项目“%s”移动到自身或其子文件夹,请修改后重试", file.mName) :
                            String.format("不能将选中的项目“%s”复制到自身或其子文件夹,请修改后重试", file.mName);
                    ToastUtil.showErrorToast(_mActivity, message);
                    return;
                }
            } else if (parent.equals(mCurPath.getPath() + "/")) {
                ToastUtil.showErrorToast(_mActivity, R.string.DM_Remind_CutTo_Error);
                return;
            } else if (FileUtil.isInDir(mCurPath.mPath, file.mPath)) {
                String message = move ?
                        String.format("不能将选中的项目“%s”移动到自身或其子文件夹,请修改后重试", file.mName) :
                        String.format("不能将选中的项目“%s”复制到自身或其子文件夹,请修改后重试", file.mName);
                ToastUtil.showErrorToast(_mActivity, message);
                return;
            }
            // Directories are flagged 1 and plain files 0.
            list.add(new CloudTransferFileTask(file.mPath, file.isDir ? 1 : 0));
        }
        XLog.d("copy = list.size= " + list.size());
        XLog.d("copy = toArray= " + Arrays.toString(list.toArray(new CloudTransferFileTask[list.size()])));
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        // Stays disabled until the manager's callback runs, so a second tap cannot submit a
        // duplicate task while the first is pending.
        mBtnComfirm.setEnabled(false);

        // Task title is the first file's name, with a count suffix when more than one is chosen:
        // three files starting with a.txt give a.txt followed by a suffix containing 3.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(files.get(0).mName);
        if (files.size() > 1) {
            stringBuilder.append("等" + files.size() + "项");
        }
        XLog.d("copyMove title= " + stringBuilder.toString());
        // The root path "/" is replaced with the user's private space root before the task is
        // built; any other folder path is passed as is.
        MvCpManager.getManager()
                .addTask(new CopyMoveTask(stringBuilder.toString(),
                                mCurPath.mPath.equals("/") ? App.getInstance().getMySpaceRootPath() : mCurPath.mPath,
                                move ? CloudFileTaskInfo.TASK_MOVE : CloudFileTaskInfo.TASK_COPY,
                                2,
                                list.toArray(new CloudTransferFileTask[0])
                        ),
                        o -> {
                            // The result is checked separately as a NativeResult and as a
                            // BaseResponse; any other type only re-enables the button and leaves
                            // the wait dialog showing.
                            mBtnComfirm.setEnabled(true);
                            if (o instanceof NativeResult) {
                                NativeResult nativeResult = (NativeResult) o;
                                // A positive native return counts as success. Zero or negative
                                // closes the screen with result 0 and posts the native error in
                                // the finish event.
                                if (nativeResult.getRet() > 0) {
                                    getFileTaskList();
                                } else {
                                    WaitDialog.dismiss();
                                    setFragmentResult(0, new Bundle());
                                    BusProvider.getBus().post(new MCFragmentFinishEvent(nativeResult.getError()));
                                    _mActivity.onBackPressedSupport();
                                }
                            }
                            if (o instanceof BaseResponse) {
                                BaseResponse mBaseResponse = (BaseResponse) o;
                                // Error code 0 is success: the background service restarts its
                                // copy/move polling before the task list is read.
                                if (mBaseResponse.getErrorCode() == 0) {
                                    BackGroundTaskService.reStartQueryMvCp();
                                    getFileTaskList();
                                } else {
                                    WaitDialog.dismiss();
                                    setFragmentResult(0, new Bundle());
                                    BusProvider.getBus().post(new MCFragmentFinishEvent(mBaseResponse.getErrorCode()));
                                    _mActivity.onBackPressedSupport();
                                }
                            }
                        });

    }

    /**
     * Bound to the create-folder button, despite the name. It creates a folder inside the shown
     * one and opens it when the result code is 0; any other code leaves the view unchanged.
     */
    @OnClick(R.id.btn_create_dir)
    public void onItemClick(View view) {
        XLog.d("copy = CurrentPath= " + dirView.getCurrentPath());
        new NewDirTask(_mActivity, dirView.getCurrentPath())
                .execute(new NewDirTask.OnCreateDirFinishListener() {
                    @Override
                    public void OnCreateDirFinished(int resultCode, DMFile result) {
                        if (resultCode == 0) {
                            dirView.gotoSubPage(result);
                        }
                    }
                });
    }

    /**
     * Runs on success only. It sets fragment result RESULT_OK, posts the finish and task-count events,
     * and closes the screen.
     */
    Handler mHandler = new Handler((new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WaitDialog.dismiss();
            setFragmentResult(RESULT_OK, new Bundle());
            BusProvider.getBus().post(new MCFragmentFinishEvent(1));
            BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));
            _mActivity.onBackPressedSupport();
            return true;
        }
    }));

    @Override
    public Object newP() {
        return null;
    }

    /**
     * On an io thread, reads the cloud task list for the local user and the connected device.
     * Entries with status 0 or 1 are turned into transfer tasks carrying their task ids, and both
     * branches build the same kind of task. On the main thread, the subscriber only schedules the
     * success handler.
     */
    public void getFileTaskList() {
        Observable.create(new Observable.OnSubscribe<List<CloudTransferFileTask>>() {

            @Override
            public void call(Subscriber<? super List<CloudTransferFileTask>> subscriber) {
                // The null check covers a null array, which leaves listAll empty.
                CloudFileTaskInfo[] cloudFileTaskInfos = DMNativeAPIs.getInstance().nativeGetCloudTaskList(App.getInstance().getLocalUser().getLocalUserName(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(), 4,
                        0, 0);
                List<CloudTransferFileTask> listAll = new ArrayList<>();
                if (cloudFileTaskInfos != null) {
                    for (CloudFileTaskInfo info : cloudFileTaskInfos) {
                        if (info.getStatus() == 0x00) {
                            CloudTransferFileTask task = new CloudTransferFileTask(info.getSrc_path(),
                                    info.getType(), info.getStatus(), info.getSrcBucketID());
                            task.setTaskID(info.getTaskId());
                            listAll.add(task);
                        } else if (info.getStatus() == 1) {
                            CloudTransferFileTask task = new CloudTransferFileTask(info.getSrc_path(),
                                    info.getType(), info.getStatus(), info.getSrcBucketID());
                            task.setTaskID(info.getTaskId());
                            listAll.add(task);
                        }
                    }
                }
                subscriber.onNext(listAll);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<List<CloudTransferFileTask>>() {
                    @Override
                    public void call(List<CloudTransferFileTask> allList) {
                        // The success steps in mHandler run 500 ms after the list has been read.
                        mHandler.sendEmptyMessageDelayed(0, 500);
                    }
                });
    }
}
