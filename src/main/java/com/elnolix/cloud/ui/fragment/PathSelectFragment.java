/*
 * Lets the user browse folders in a PathSelectExploreView and choose a destination for a copy,
 * move, upload or backup. initData reads the task type, optional start path, source files and out
 * flag from the arguments, sets the title, and registers a listener that keeps mCurPath, the
 * loading view, the path label and the confirm bar in step with the folder shown. On confirm,
 * upload and backup hand the chosen folder back as a fragment result. Copy and move first check
 * each source against the target, then submit one CopyMoveTask to MvCpManager. On success,
 * getFileTaskList queries the native task list off the main thread, and mHandler then dismisses
 * the wait dialog, posts finish events and closes the screen. Opening the private-space entry may
 * first route through an encryption login or verification fragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.NativeResult;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.encryption.LoginEncryptionFragment;
import com.elnolix.cloud.ui.widget.PathSelectExploreView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SpUtil;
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

public class PathSelectFragment extends SupportFragment {

    /**
     * Values passed under the "TYPE" argument; COPY and MOVE lead to doCopyMoveTask, while UPLOAD
     * and BACKUP only return the chosen path.
     */
    public static final int TYPE_COPY = 0;
    public static final int TYPE_MOVE = 1;
    public static final int TYPE_UPLOAD = 2;
    public static final int TYPE_BACKUP = 3;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    PathSelectExploreView dirView;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_navigate)
    TextView mPathView;
    @BindView(R.id.btn_select_comfirm)
    Button mBtnComfirm;
    @BindView(R.id.rl_bottom_bar)
    LinearLayout mBottomBar;
    /**
     * Source items for copy or move, taken from the "FILES" argument; left null by the factory
     * that passes only a path.
     */
    private List<DMFile> files;

    private int mTaskType;
    /**
     * Folder currently shown, replaced on every onDirStateChange; it is also remembered before the
     * encryption login so onFragmentResult can reopen it, and it is what confirm submits or
     * returns.
     */
    private DMFile mCurPath;
    /**
     * Display form of the last path given to getDisplayPath, falling back to the raw path when no
     * display form exists.
     */
    private String desPath;
    /**
     * Read with a default of false; it only changes the title when moving.
     */
    private boolean out;

    /**
     * Start-path variant: no "FILES" entry is stored, so files stays null, and "OUT" is absent, so
     * it reads as false.
     */
    public static PathSelectFragment newInstance(DMFile curPath, int taskType) {

        Bundle args = new Bundle();
        args.putSerializable("PATH", curPath);
        args.putInt("TYPE", taskType);
        PathSelectFragment fragment = new PathSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-argument factory with out fixed to false.
     */
    public static PathSelectFragment newInstance(int taskType, PassingFileList curfiles) {

        Bundle args = new Bundle();
        args.putSerializable("FILES", curfiles);
        args.putInt("TYPE", taskType);
        args.putBoolean("OUT", false);

        PathSelectFragment fragment = new PathSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PathSelectFragment newInstance(int taskType, boolean out, PassingFileList curfiles) {

        Bundle args = new Bundle();
        args.putSerializable("FILES", curfiles);
        args.putInt("TYPE", taskType);
        args.putBoolean("OUT", out);

        PathSelectFragment fragment = new PathSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_path_select;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing "FILES" entry leaves files untouched rather than failing.
        PassingFileList list = (PassingFileList) getArguments().getSerializable("FILES");
        if (list != null) {
            files = list.getFiles();
        }

        out = getArguments().getBoolean("OUT");

        mCurPath = (DMFile) getArguments().getSerializable("PATH");
        mTaskType = getArguments().getInt("TYPE");
        // The back arrow goes through onBackPressedSupport, so it climbs one folder level before
        // it leaves the screen.
        mTitleBar.hideEditLayout().setBackListener(view -> onBackPressedSupport());
        if (mTaskType == TYPE_MOVE) {
            mTitleBar.setBaseTitle(R.string.DL_File_Move);
            // When out is set, a fixed title string is set in addition to the base title.
            if (out) {
                mTitleBar.setTitle("移出加密空间");
            }
        } else if (mTaskType == TYPE_COPY) {
            mTitleBar.setBaseTitle(R.string.DL_File_Copy);
        } else if (mTaskType == TYPE_UPLOAD) {
            mTitleBar.setBaseTitle(R.string.DL_Upload_Target_Path_Title);
        } else if (mTaskType == TYPE_BACKUP) {
            mTitleBar.setBaseTitle(R.string.DL_Backup_Path_Select);
        }

        dirView.setTaskType(mTaskType);
        dirView.addDirViewStateChangeListener(new PathSelectExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder) {
                // The private-space entry takes one of three routes. If encryption is on and its
                // root is known, the folder opens, with a "/" path swapped for that root. If
                // encryption is on but the root is unknown, the file is kept in mCurPath and the
                // login opens for result with request code 1000. If encryption is off, the
                // verification fragment opens with argument 6.
                if (file.getName().equals(getString(R.string.DM_Private_Title))) {
                    if (App.getInstance().isEncryptionEnabled()) {
                        if (App.getInstance().getEncryptionRootPath() != null) {
                            if (file.getPath().equals("/")) {
                                file.setPath(App.getInstance().getEncryptionRootPath());
                            }
                            dirView.gotoSubPage(file);
                        } else {
                            mCurPath = file;
                            startForResult(LoginEncryptionFragment.newInstance(true), 1000);
                        }
                    } else {
                        start(AccountVerifyCodeFragment.newInstance(6));
                    }
                } else {
                    dirView.gotoSubPage(file);
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onDirStateChange(int position, DMFile file, List<DMFile> files) {
                mCurPath = file;
                // An empty path is the top-level list of spaces; hiding the bottom bar means
                // nothing can be confirmed there.
                if (file.getPath().equals("")) {
                    mBottomBar.setVisibility(View.GONE);
                    mPathView.setText("空间列表");
                } else if (!file.getPath().contains(App.getInstance().getMySpaceRootPath()) &&
                        file.getType() == DMFileCategoryType.E_DISK_CATEGORY
                        && file.getPath().equals("/")
                        && file.getName().equals(_mActivity.getString(R.string.DL_Home_Public))) {
                    // The public space's "/" entry outside the my-space root is also only a
                    // listing, so confirm stays hidden.
                    mBottomBar.setVisibility(View.GONE);
                    mPathView.setText("空间列表/" + _mActivity.getString(R.string.DL_Home_Public));
                } else {
                    // Any other folder gets its label from getDisplayPath, which also updates
                    // desPath.
                    getDisplayPath(file.mPath);
                    mPathView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                }
                // Backup may not target the my-space root itself, so the button is disabled there
                // and re-enabled on any other folder.
                if (mTaskType == TYPE_BACKUP && mCurPath.getPath().equals(App.getInstance().getMySpaceRootPath())) {
                    mBtnComfirm.setEnabled(false);
                } else {
                    mBtnComfirm.setEnabled(true);
                }
            }

        });
    }

    /**
     * 初始化上传文件的策略选择dialog
     */
    private void initStrategyDialog() {
        // A stored value of -1 means no strategy has been chosen yet, and only then is the dialog
        // shown. Cancel stores 1 without calling initTransferAddress. Confirm stores 1 or 2 for
        // the checked option and then calls it.
        Object obj = SpUtil.getUserSp(_mActivity, "TRANSFER_STRATEGY", -1);
        if (obj != null && (int) obj == -1) {
            CustomDialog.show(_mActivity, R.layout.dialog_user_transfer_strategy, new CustomDialog.OnBindView() {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    RadioButton rbFirst = v.findViewById(R.id.rb_first);
                    RadioButton rbSec = v.findViewById(R.id.rb_second);
                    // The first option is preselected, so confirm always finds one of the two
                    // radio buttons checked.
                    rbFirst.setChecked(true);
                    v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.doDismiss();
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                        }
                    });

                    v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v1 -> {
                        dialog.doDismiss();
                        if (rbFirst.isChecked()) {
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 1);
                        } else if (rbSec.isChecked()) {
                            SpUtil.putUserSp(_mActivity, "TRANSFER_STRATEGY", 2);
                        }
                        TransferManager.initTransferAddress();
                    });
                }
            });
        }
    }


    /**
     * 根据路径获取显示用路径
     */
    private void getDisplayPath(String path) {
        // For example, when the helper returns an empty string, the raw path is shown. Backup
        // shows the bare path, and other types prefix it with a fixed space-list label.
        String displayPath = FileOperationHelper.getInstance().getDisplayPath(_mActivity, path);

        desPath = TextUtils.isEmpty(displayPath) ? path : displayPath;

        if (mTaskType == TYPE_BACKUP) {
            mPathView.setText(desPath);
        } else {
            mPathView.setText("空间列表/" + desPath);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Loading waits until the enter animation ends. Backup reloads the current items directly,
        // and the other types start from the two entrances.
        super.onEnterAnimationEnd(savedInstanceState);
        if (mTaskType == TYPE_BACKUP) {
            dirView.reloadItems();
        } else {
            dirView.showTwoEntrance();
        }
    }


    @Override
    public boolean onBackPressedSupport() {
        // Always returns true: either it climbs one level or it lets the activity handle back,
        // which closes this screen.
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
        // Upload and backup only return a path; copy and move run the transfer from here.
        if ((mTaskType == TYPE_UPLOAD || mTaskType == TYPE_BACKUP)) {
            setPathResult();
        } else {
            doCopyMoveTask();
        }
    }

    private void setPathResult() {

        // For backup, the my-space root plus "/" is stripped so the path is relative; with root
        // "/r" and current "/r/a/b" the result is "a/b". The root itself is sent unchanged.
        // mCurPath is changed in place before it is returned, and the screen then closes.
        Bundle result = new Bundle();
        if (mTaskType == TYPE_BACKUP) {
            if (mCurPath.getPath().equals(App.getInstance().getMySpaceRootPath())) {
                result.putSerializable("PATH", mCurPath);
            } else {
                String backUpCurPath = mCurPath.getPath().replace(App.getInstance().getMySpaceRootPath() + "/", "");
                mCurPath.setPath(backUpCurPath);
                result.putSerializable("PATH", mCurPath);
            }

        } else {
            result.putSerializable("PATH", mCurPath);
        }
        setFragmentResult(RESULT_OK, result);
        _mActivity.onBackPressedSupport();
    }

    private void doCopyMoveTask() {
        // Each source is checked before any task is sent; the first failing item shows a toast and
        // the method returns, so nothing is submitted.
        List<CloudTransferFileTask> list = new ArrayList<>();
        for (DMFile file : files) {
            String parent = file.getParent();

            // Paths are compared as strings. Parents carry a trailing "/", as the target + "/"
            // comparison below assumes.
            if (!parent.equals(mCurPath.getParent())) {
                // For example, with target "/x/a", a file "/x/a/f" has parent "/x/a/", so it
                // already sits in the target and is refused.
                if (parent.equals(mCurPath.getPath() + "/")) {
                    ToastUtil.showErrorToast(_mActivity, R.string.DM_Remind_CutTo_Error);
                    return;
                }
                // A target that is the source itself or lies below it is refused.
                if (FileUtil.isInDir(mCurPath.mPath, file.mPath)) {
                    String error = mTaskType == TYPE_MOVE ? "不能将选中的项目“%s”移动到自身或其子文件夹,请修改后重试" : "不能将选中的项目“%s”复制到自身或其子文件夹,请修改后重试";
                    ToastUtil.showErrorToast(_mActivity, String.format(error, file.mName));
                    return;
                }
            } else if (mCurPath.mPath.equals(file.mPath)) {
                String error = mTaskType == TYPE_MOVE ? "不能将选中的项目“%s”移动到自身或其子文件夹,请修改后重试" : "不能将选中的项目“%s”复制到自身或其子文件夹,请修改后重试";
                ToastUtil.showErrorToast(_mActivity, String.format(error, file.mName));
                return;
            }
            // The second argument marks the entry as a folder (1) or a file (0).
            CloudTransferFileTask cloudFileTask = new CloudTransferFileTask(file.mPath, file.isDir ? 1 : 0);
            list.add(cloudFileTask);
        }
        XLog.d("copy = list.size= " + list.size());
        XLog.d("copy = toArray= " + Arrays.toString(list.toArray(new CloudTransferFileTask[list.size()])));

        // The button stays disabled until the MvCpManager callback runs, so the task cannot be
        // submitted twice while it is pending.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        mBtnComfirm.setEnabled(false);

        StringBuilder builder = new StringBuilder();
        // The task label is the first file's name, and a count is appended when more than one item
        // is selected; three items give the first name, a marker, 3 and another marker.
        builder.append(files.get(0).mName);
        if (files.size() > 1) {
            builder.append("等");
            builder.append(files.size());
            builder.append("项");
        }

        // 4 = move, 3 = copy
        CopyMoveTask task = new CopyMoveTask(builder.toString(), mCurPath.mPath.equals("/") ? App.getInstance().getMySpaceRootPath() : mCurPath.mPath, mTaskType == TYPE_MOVE ? CloudFileTaskInfo.TASK_MOVE : CloudFileTaskInfo.TASK_COPY, 2, list.toArray(new CloudTransferFileTask[0]));
        // The callback can carry a NativeResult, which succeeds when ret > 0, or a BaseResponse,
        // which succeeds when the error code is 0. On success, getFileTaskList later closes the
        // screen through mHandler. On failure, the wait dialog closes, the result is RESULT_CANCELED and the
        // error goes out on the bus. The button is re-enabled in every case.
        MvCpManager.getManager().addTask(task, o -> {
            mBtnComfirm.setEnabled(true);
            if (o instanceof NativeResult) {
                NativeResult nativeResult = (NativeResult) o;
                if (nativeResult.getRet() > 0) {
                    getFileTaskList();
                } else {
                    WaitDialog.dismiss();
                    setFragmentResult(RESULT_CANCELED, new Bundle());
                    BusProvider.getBus().post(new MCFragmentFinishEvent(nativeResult.getError()));
                    _mActivity.onBackPressedSupport();
                }
            }

            if (o instanceof BaseResponse) {
                BaseResponse nativeResult = (BaseResponse) o;
                if (nativeResult.getErrorCode() == 0) {
                    // A BaseResponse success also restarts the background polling of move and copy
                    // tasks before the task list is fetched.
                    BackGroundTaskService.reStartQueryMvCp();
                    getFileTaskList();
                } else {
                    WaitDialog.dismiss();
                    setFragmentResult(RESULT_CANCELED, new Bundle());
                    BusProvider.getBus().post(new MCFragmentFinishEvent(nativeResult.getErrorCode()));
                    _mActivity.onBackPressedSupport();
                }
            }
        });


    }

    @OnClick(R.id.btn_create_dir)
    public void onItemClick(View v) {
        XLog.d("copy = CurrentPath= " + dirView.getCurrentPath());
        // Creates a folder in the view's current path; a refreshDir of 0 means it succeeded, and
        // the view then opens the new folder.
        NewDirTask newDirTask = new NewDirTask(_mActivity, dirView.getCurrentPath());
        newDirTask.execute(new NewDirTask.OnCreateDirFinishListener() {
            @Override
            public void OnCreateDirFinished(int refreshDir, DMFile newDir) {
                if (refreshDir == 0) {
                    dirView.gotoSubPage(newDir);
                }
            }
        });
    }


    /**
     * 传输完成
     */
    Handler mHandler = new Handler(msg -> {
        // Any message closes the screen: it sets RESULT_OK, posts a finish event with 1 and a task
        // count change of (-1, 3), then goes back.
        WaitDialog.dismiss();
        setFragmentResult(RESULT_OK, new Bundle());
        BusProvider.getBus().post(new MCFragmentFinishEvent(1));
        // 移动或者复制传输
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));
        _mActivity.onBackPressedSupport();
        return true;
    });

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any RESULT_OK reopens the remembered mCurPath; the request code is not checked.
        // A path of "/" is first swapped for the encryption root.
        if (resultCode == RESULT_OK) {
            if (mCurPath.getPath().equals("/")) {
                mCurPath.setPath(App.getInstance().getEncryptionRootPath());
            }
            dirView.gotoSubPage(mCurPath);
        }
    }

    public void getFileTaskList() {
        // The native query runs on the IO scheduler for the local user and the connected device's
        // uuid with the arguments 4, 0, 0. The result arrives on the main thread, and the
        // bindToLifecycle composition ties the subscription to the fragment's lifecycle.
        Observable.create(new Observable.OnSubscribe<List<CloudTransferFileTask>>() {
            @Override
            public void call(Subscriber<? super List<CloudTransferFileTask>> subscriber) {
                CloudFileTaskInfo[] fileTasks = DMNativeAPIs.getInstance().nativeGetCloudTaskList(App.getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid(), 4, 0, 0);
                List<CloudTransferFileTask> taskList = new ArrayList<>();
                // A null array from the native call still emits an empty list, so the subscriber
                // always runs.
                if (fileTasks != null) {
                    for (CloudFileTaskInfo task : fileTasks) {
                        // Only tasks with status 0 or 1 are copied into the list; tasks with any
                        // other status are skipped.
                        if (task.getStatus() == 0) {
                            CloudTransferFileTask fileTask = new CloudTransferFileTask(task.getSrc_path(), task.getType(), task.getStatus(), task.getSrcBucketID());
                            fileTask.setTaskID(task.getTaskId());
                            taskList.add(fileTask);
                        } else if (task.getStatus() == 1) {
                            CloudTransferFileTask fileTask = new CloudTransferFileTask(task.getSrc_path(), task.getType(), task.getStatus(), task.getSrcBucketID());
                            fileTask.setTaskID(task.getTaskId());
                            taskList.add(fileTask);
                        }
                    }
                }
                subscriber.onNext(taskList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1<List<CloudTransferFileTask>>() {
                    @Override
                    public void call(List<CloudTransferFileTask> taskList) {
                        // Success and error both schedule the same message 500 ms later, so the
                        // screen closes whatever the query returns.
                        mHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        XLog.e("getFileTaskList failed", throwable);
                        mHandler.sendEmptyMessageDelayed(0, 500);
                    }
                });

    }
}
