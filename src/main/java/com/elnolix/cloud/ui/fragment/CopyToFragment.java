/*
 * Lets the user pick a destination folder for copying or moving the files passed in the arguments,
 * then submits the copy or move as one task. CopyPathExploreView does the browsing, and its
 * onDirStateChange callback records the shown folder in mCurPath and rebuilds the breadcrumb
 * (mRootName plus mFolderArray) for FolderSelector; tapping a breadcrumb segment climbs back up.
 * The confirm button checks every source against mCurPath, queues a CopyMoveTask with MvCpManager
 * and, on success, reads the cloud task list before mHandler closes the page with RESULT_OK; a
 * failure closes it at once with result 0. onCopyClick needs initData to have run and at least one
 * onDirStateChange to have set mCurPath.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import longsys.commonlibrary.bean.CloudFileTaskInfo;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.zenribex.dmcsdk.model.NativeResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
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
import com.elnolix.cloud.ui.widget.CopyPathExploreView;
import com.elnolix.cloud.ui.widget.FolderSelector;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.network.beans.BaseResponse;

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
import com.elnolix.cloud.util.FileUtil;

public class CopyToFragment extends SupportFragment {

    /**
     * ButterKnife fills these view fields from the layout ids through CopyToFragment_ViewBinding;
     * the plain fields below are set in initData and in the directory callbacks.
     */
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    CopyPathExploreView dirView;
    @BindView(R.id.et_navigate)
    FolderSelector mPathView;
    @BindView(R.id.tb_copy_to)
    TitleBar mTitleBar;
    @BindView(R.id.btn_copy_to_select_comfirm)
    Button mBtnComfirm;
    @BindView(R.id.layout_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.rl_copy_to_bottom_bar)
    RelativeLayout mCopyBottomBar;
    /**
     * The folder last reported by onDirStateChange and the destination onCopyClick uses; it is
     * null until the first callback, and onCopyClick dereferences it.
     */
    private DMFile mCurPath;
    /**
     * True for a move, false for a copy; it picks the title, the error texts and the task type.
     */
    private boolean move;
    /**
     * Only read when move is true, where it swaps in a different title.
     */
    private boolean out;
    /**
     * Origin tag taken from PassingFileList; getSourcePath turns it into a "from" label.
     */
    private String source;
    /**
     * Formatted labels written by getSourcePath and getDisplayPath.
     */
    private String srcPath;
    private String desPath;
    /**
     * The selected sources; onCopyClick reads files.get(0), so the list is expected to hold at
     * least one entry.
     */
    private List<DMFile> files;
    /**
     * Breadcrumb segments below mRootName, or null when the shown folder is the root;
     * FolderSelector positions index into it.
     */
    private String[] mFolderArray;
    /**
     * First breadcrumb label, set to either the Public or the My Space string.
     */
    private String mRootName;

    /**
     * Same as the three-argument factory with out set to false.
     */
    public static CopyToFragment newInstance(boolean move, PassingFileList files) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", files);
        args.putBoolean("MOVE", move);
        args.putBoolean("OUT", false);
        CopyToFragment fragment = new CopyToFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the arguments under the FILES, MOVE and OUT keys that initData reads back, so the
     * fragment must be built through one of these factories.
     */
    public static CopyToFragment newInstance(boolean move, boolean out, PassingFileList files) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", files);
        args.putBoolean("MOVE", move);
        args.putBoolean("OUT", out);
        CopyToFragment fragment = new CopyToFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments and sets up the title bar and the listeners; without a FILES argument,
     * passingFiles is null and the next line throws.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mRlSearch.setVisibility(View.GONE);
        PassingFileList passingFiles = (PassingFileList) getArguments().getSerializable("FILES");
        files = passingFiles.getFiles();
        source = passingFiles.getSource();
        move = getArguments().getBoolean("MOVE");
        out = getArguments().getBoolean("OUT");

        // The back arrow goes through onBackPressedSupport, which first climbs one folder, while
        // the right-hand cancel button closes the whole page through the activity.
        mTitleBar
                .hideEditLayout()
                .setBackListener(v -> onBackPressedSupport())
                .setCustomRightListener(R.string.DL_Set_Button_Cancel, v -> _mActivity.onBackPressedSupport());
        if (move) {
            mTitleBar.setBaseTitle(R.string.DL_File_Move);
            // In move mode with out set, this title replaces the base title.
            if (out) {
                mTitleBar.setTitle("移出加密空间");
            }
        } else {
            mTitleBar.setBaseTitle(R.string.DL_File_Copy);
        }
        dirView.isMove(move);

        dirView.addDirViewStateChangeListener(new CopyPathExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int curViewType, DMFile dmFile, RecyclerView.ViewHolder viewHolder) {
                // Entering a folder is left to dirView, which reports the new location back
                // through onDirStateChange.
                dirView.gotoSubPage(dmFile);
            }

            @Override
            public void onItemLongClick(int curViewType, DMFile dmFile, RecyclerView.ViewHolder viewHolder) {

            }

            // Rebuilds the breadcrumb for the new folder and decides whether the path bar and the
            // confirm bar are visible; the confirm bar is shown only for a real destination.
            @Override
            public void onDirStateChange(int curViewType, DMFile curPath, List<DMFile> pathList) {
                mCurPath = curPath;
                // When the previous root was Public, the first segment is kept so it can be
                // restored after mFolderArray is rebuilt below.
                String mPublicFolderName = null;
                String path = curPath.getName();
                if (!TextUtils.isEmpty(mRootName) && mRootName.equals(_mActivity.getString(R.string.DL_Home_Public))) {
                    if (mFolderArray != null && mFolderArray.length > 0) {
                        mPublicFolderName = mFolderArray[0];
                    }
                }
                // Disk entries use their name and others their full path; a leading slash is then
                // removed unless the path is just "/".
                if (curPath.getType() == DMFileCategoryType.E_DISK_CATEGORY) {
                    path = curPath.getName();
                } else {
                    path = curPath.mPath;
                }
                if (path.startsWith("/") && path.length() > 1) {
                    path = path.substring(1);
                }

                // An empty path is the top level with the two entrances, so there is nothing to
                // show in the breadcrumb and no destination to confirm.
                if (curPath.getPath().equals("")) {
                    mPathView.setVisibility(View.GONE);
                    mCopyBottomBar.setVisibility(View.GONE);
                } else if (curPath.getName().equals(_mActivity.getString(R.string.DL_Home_Public))) {
                    mRootName = curPath.getName();
                    mFolderArray = new String[0];
                    mPathView.setVisibility(View.VISIBLE);
                    mCopyBottomBar.setVisibility(View.GONE);
                } else {
                    System.out.println("copy = dmFile = tmp= " + path + "; MySpace= " + App.getInstance().getMySpaceRootPath().substring(1) + "; path= " + curPath.mPath);
                    // Example: with a My Space root of "/home/u1" and path "home/u1/docs/a", if
                    // FileUtil.isInDir holds, the prefix is cut, giving "/docs/a", then "docs/a",
                    // which splits into ["docs", "a"].
                    String root = App.getInstance().getMySpaceRootPath().substring(1);
                    String tmp = FileUtil.isInDir(path, root) ? path.substring(root.length()) : path;
                    if (tmp.startsWith("/")) {
                        tmp = tmp.substring(1);
                    }
                    mFolderArray = tmp.split("/");
                    mFolderArray = Arrays.copyOfRange(mFolderArray, 0, mFolderArray.length);
                    // The My Space root itself ("/" or the configured root, named My Space) turns
                    // both bars on and sets the root label.
                    if ((curPath.mPath.equals("/") || curPath.mPath.equals(App.getInstance().getMySpaceRootPath()))
                            && curPath.mName.equals(getString(R.string.DL_Home_Myspace))) {
                        mPathView.setVisibility(View.VISIBLE);
                        mCopyBottomBar.setVisibility(View.VISIBLE);
                        mRootName = _mActivity.getString(R.string.DL_Home_Myspace);
                    } else if (curPath.mPath.equals("/") || curPath.mPath.contains(App.getInstance().getMySpaceRootPath())) {

                    } else {
                        mPathView.setVisibility(View.VISIBLE);
                        mCopyBottomBar.setVisibility(View.VISIBLE);
                        mRootName = _mActivity.getString(R.string.DL_Home_Public);
                    }
                }
                System.out.println("copy = mFolderArray= " + Arrays.toString(mFolderArray));
                // Splitting an empty string gives [""], which is turned into null so the
                // breadcrumb shows only the root and the click handler does nothing.
                if (mFolderArray != null) {
                    if (mFolderArray.length == 1 && TextUtils.isEmpty(mFolderArray[0])) {
                        mFolderArray = null;
                    }
                }
                // Puts back the public folder name saved at the start of this callback as the
                // first segment.
                if (!TextUtils.isEmpty(mRootName) && mRootName.equals(_mActivity.getString(R.string.DL_Home_Public))) {
                    if (mFolderArray != null && (!TextUtils.isEmpty(mPublicFolderName)) && mFolderArray.length > 0) {
                        mFolderArray[0] = mPublicFolderName;
                    }
                }

                mPathView.setFoder(mRootName, mFolderArray);
            }
        });

        // Maps a tapped breadcrumb position to a number of levels to climb. Example: with ["docs",
        // "a", "b"], position 0 gives step 3 - 0 - 1 = 2, climbing to docs, while tapping the last
        // segment gives step 0 and stays.
        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int position) {
                if (mFolderArray != null) {
                    int step = mFolderArray.length - position - 1;
                    if (step > 0) {
                        dirView.toUpperPathByStep(step);
                    }
                }
            }

        });
    }

    /**
     * Turns the source tag into a localized "from" label; any tag containing share_document is
     * first folded into that single case.
     */
    private void getSourcePath() {
        if (source.contains("share_document")) {
            source = "share_document";
        }
        switch (source) {
            case "share_video":
                srcPath = String.format(getString(R.string.DL_Task_From), getString(R.string.DL_Videos));
                break;
            case "share_file":
                srcPath = String.format(getString(R.string.DL_Task_From), getString(R.string.DL_Audios));
                break;
            case "share_document":
                srcPath = String.format(getString(R.string.DL_Task_From), getString(R.string.DL_Documents));
                break;
            case "share_file_picture":
            case "share_album_month":
            case "share_album_date":
                srcPath = String.format(getString(R.string.DL_Task_From), getString(R.string.DL_Photos));
                break;
            case "share_search":
            case "share_my_space":
            case "share_public_space":
                if (files.get(0).getParent().endsWith("/")) {
                    files.get(0).getParent().substring(0, files.get(0).getParent().length() - 1);
                } else {
                    files.get(0).getParent();
                }
                break;
        }
    }

    /**
     * Resolves a display name for reqPath on the io thread and applies it on the main thread.
     * request true writes srcPath as a "from" label, false writes desPath, and an empty result
     * falls back to reqPath.
     */
    private void getDisplayPath(String reqPath, boolean request) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path = FileOperationHelper.getInstance().getDisplayPath(_mActivity, reqPath);
                subscriber.onNext(path);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        if (request) {
                            srcPath = String.format(getString(R.string.DL_Task_From), !TextUtils.isEmpty(path) ? path : reqPath);
                        } else {
                            desPath = !TextUtils.isEmpty(path) ? path : reqPath;
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_copy_to;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The two top-level entrances are shown only once the enter animation has finished.
        dirView.showTwoEntrance();
    }

    /**
     * Back climbs one folder while dirView allows it and otherwise closes the page; either way the
     * press is consumed.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        } else {
            _mActivity.onBackPressedSupport();
            return true;
        }
    }

    /**
     * Runs on the success path after a 500 ms delay. It posts RESULT_OK, unlike the 0 used on
     * failure in onCopyClick, notifies the finish and task-count listeners, then closes the page.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WaitDialog.dismiss();
            setFragmentResult(RESULT_OK, new Bundle());
            MCFragmentFinishEvent finishDownloadEvent = new MCFragmentFinishEvent(1);
            BusProvider.getBus().post(finishDownloadEvent);
            BusProvider.getBus().post(new TaskCountChangeEvent(-1, 3));
            _mActivity.onBackPressedSupport();
            return true;
        }
    });


    @OnClick(R.id.btn_copy_to_select_comfirm)
    public void onCopyClick() {
        // Each source is checked against the destination, and the first failing file shows a
        // Snackbar and aborts the whole operation before anything is queued.
        List<CloudTransferFileTask> list = new ArrayList<>();
        for (DMFile file : files) {
            String parent = file.getParent();
            // For a sibling of the destination, the only error is when the destination is the file
            // itself.
            if (parent.equals(mCurPath.getParent())) {
                if (mCurPath.mPath.equals(file.mPath)) {
                    Snackbar.make(mBtnComfirm, move ? String.format(this.getString(R.string.DM_Remind_CutTo_Error1), file.mName) : String.format(this.getString(R.string.DM_Remind_CopyTo_Error), file.mName), Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else if (parent.equals(mCurPath.getPath() + "/")) {
                Snackbar.make(mBtnComfirm, this.getString(R.string.DM_Remind_CutTo_Error), Snackbar.LENGTH_SHORT).show();
                return;
            } else if (FileUtil.isInDir(mCurPath.mPath, file.mPath)) {
                Snackbar.make(mBtnComfirm, move ? String.format(this.getString(R.string.DM_Remind_CutTo_Error1), file.mName) : String.format(this.getString(R.string.DM_Remind_CopyTo_Error), file.mName), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // Folders are flagged 1 and files 0.
            list.add(new CloudTransferFileTask(file.mPath, file.isDir ? 1 : 0));
        }
        System.out.println("copy = list.size= " + list.size());
        System.out.println("copy = toArray= " + Arrays.toString(list.toArray(new CloudTransferFileTask[list.size()])));

        // The wait dialog and the disabled button block a second submission until MvCpManager
        // answers.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        mBtnComfirm.setEnabled(false);
        // Task title: the first file's name, followed for more than one file by the count between
        // two fixed strings; for 3 files starting with "a.jpg", that is "a.jpg", the first string,
        // "3", then the second.
        StringBuilder stringBuilder = new StringBuilder();
        String name = files.get(0).mName;
        stringBuilder.append(name);
        if (files.size() > 1) {
            stringBuilder.append("等");
            stringBuilder.append(files.size());
            stringBuilder.append("项");
        }
        System.out.println("copyMove title= " + stringBuilder.toString());
        // A destination of "/" is replaced by the My Space root path; any other path is used as
        // is.
        CopyMoveTask task = new CopyMoveTask(stringBuilder.toString(),mCurPath.mPath.equals("/") ? App.getInstance().getMySpaceRootPath() : mCurPath.mPath,
                move ? CloudFileTaskInfo.TASK_MOVE : CloudFileTaskInfo.TASK_COPY, 2,list.toArray(new CloudTransferFileTask[0]));
        MvCpManager.getManager().addTask(task, o -> {
            // Re-enabled whatever the outcome; success and failure both end up closing the page.
            mBtnComfirm.setEnabled(true);
            // A BaseResponse (net API v3, or a failed native call) succeeds on error code 0, which
            // also restarts the background copy/move polling; failing, it closes the page as below.
            if (o instanceof BaseResponse) {
                BaseResponse response = (BaseResponse) o;
                if (response.getErrorCode() == 0) {
                    BackGroundTaskService.reStartQueryMvCp();
                    getFileTaskList();
                } else {
                    WaitDialog.dismiss();
                    setFragmentResult(0, new Bundle());
                    BusProvider.getBus().post(new MCFragmentFinishEvent(response.getErrorCode()));
                    _mActivity.onBackPressedSupport();
                }
                return;
            }
            // Any other answer is handled as a NativeResult, where a positive ret means the task
            // was accepted.
            NativeResult result = (NativeResult) o;
            if (result.getRet() > 0) {
                getFileTaskList();
            } else {
                WaitDialog.dismiss();
                setFragmentResult(0, new Bundle());
                MCFragmentFinishEvent finishDownloadEvent = new MCFragmentFinishEvent(result.getError());
                BusProvider.getBus().post(finishDownloadEvent);
                _mActivity.onBackPressedSupport();
            }
        });
    }

    /**
     * Creates a folder inside the folder dirView is showing and, when createResult is 0, opens it
     * so it can be chosen at once.
     */
    @OnClick(R.id.tv_copy_to_create_dir)
    public void onItemClick(View view) {
        System.out.println("copy = CurrentPath= " + dirView.getCurrentPath());
        new NewDirTask(_mActivity, dirView.getCurrentPath()).execute(new NewDirTask.OnCreateDirFinishListener() {
            @Override
            public void OnCreateDirFinished(int createResult, DMFile dmFile) {
                if (createResult == 0) {
                    dirView.gotoSubPage(dmFile);
                }
            }
        });
    }

    /**
     * Runs the native cloud task query on the io thread and keeps only tasks with status 0 or 1.
     * The subscriber uses the result only as the signal to schedule mHandler, so the page closes
     * after the query even when it returns null and the list is empty.
     */
    public void getFileTaskList() {
        Observable.create(new Observable.OnSubscribe<List<CloudTransferFileTask>>() {
            @Override
            public void call(Subscriber<? super List<CloudTransferFileTask>> subscriber) {
                CloudFileTaskInfo[] fileTaskInfos = DMNativeAPIs.getInstance().
                        nativeGetCloudTaskList(App.getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                4, 0, 0);
                List<CloudTransferFileTask> list = new ArrayList<>();
                if (fileTaskInfos != null) {
                    for (CloudFileTaskInfo info : fileTaskInfos) {
                        // Status 0 and status 1 entries are both copied into the list with their
                        // task id; every other status is skipped.
                        if (info.getStatus() == 0) {
                            CloudTransferFileTask fileTask = new CloudTransferFileTask(info.getSrc_path(), info.getType(), info.getStatus(), info.getSrcBucketID());
                            fileTask.setTaskID(info.getTaskId());
                            list.add(fileTask);
                        } else if (info.getStatus() == 1) {
                            CloudTransferFileTask fileTask = new CloudTransferFileTask(info.getSrc_path(), info.getType(), info.getStatus(), info.getSrcBucketID());
                            fileTask.setTaskID(info.getTaskId());
                            list.add(fileTask);
                        }
                    }
                }
                // One emission followed by completion, which triggers the delayed close.
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<CloudTransferFileTask>>bindToLifecycle())
                .subscribe(new Action1<List<CloudTransferFileTask>>() {
                    @Override
                    public void call(List<CloudTransferFileTask> cloudFileTaskInfos) {
                        //延迟500毫秒后结束页面
                        mHandler.sendEmptyMessageDelayed(0, 500);
                    }
                });

    }
}
