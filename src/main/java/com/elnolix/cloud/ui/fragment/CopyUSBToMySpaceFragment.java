/*
 * Lets the user pick a destination folder in a ShareGroupFileExploreView tree rooted at the
 * argument path and tagged with the current client uid, then hands the passed files to a native
 * USB task. Setup, back handling and the result flow match the export screen above, with three
 * differences. The breadcrumb always lists the full path, the confirm button is never hidden by
 * depth, and the task runs with mode 2. Before starting, onCopyClick checks every file against the
 * chosen folder and stops at the first one that would land on or beneath itself.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.RefreshUSBStatusEvent;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FolderSelector;
import com.elnolix.cloud.ui.widget.ShareGroupFileExploreView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.elnolix.cloud.util.FileUtil;

public class CopyUSBToMySpaceFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    ShareGroupFileExploreView dirView;
    @BindView(R.id.et_navigate)
    FolderSelector mPathView;

    /**
     * A positive OUT value selects explorer file type 40; anything else selects 10.
     */
    private int out;
    private String[] mFolderArray;
    /**
     * Only chooses which reminder text onCopyClick shows when a destination is refused.
     */
    private boolean move;
    private List<DMFile> files;
    /**
     * Holds the destination folder. It is updated on every directory change and read by both
     * onCopyClick and StartUsbTask.
     */
    private DMFile mCurPath;
    private String groupPath;
    private String mRootName;

    public CopyUSBToMySpaceFragment() {
        // Required empty public constructor
    }

    /**
     * Sets OUT to -1 and records groupPath as the explorer root.
     */
    public static CopyUSBToMySpaceFragment newInstance(boolean move, PassingFileList mPassingFileList, String groupPath) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", mPassingFileList);
        args.putBoolean("MOVE", move);
        args.putInt("OUT", -1);
        args.putString("groupPath", groupPath);
        CopyUSBToMySpaceFragment fragment = new CopyUSBToMySpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves groupPath unset, so the root DMFile gets a null path, which onDirStateChange reads as
     * "/".
     */
    public static CopyUSBToMySpaceFragment newInstance(boolean move, int out, PassingFileList mPassingFileList) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", mPassingFileList);
        args.putBoolean("MOVE", move);
        args.putInt("OUT", out);
        CopyUSBToMySpaceFragment fragment = new CopyUSBToMySpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_copy_to_sg;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        PassingFileList mPassingFileList = (PassingFileList) getArguments().getSerializable("FILES");
        files = mPassingFileList.getFiles();
        move = getArguments().getBoolean("MOVE");
        out = getArguments().getInt("OUT");
        groupPath = getArguments().getString("groupPath");
        DMFile rootPath = new DMFile();
        rootPath.isDir = true;
        rootPath.mPath = groupPath;
        // Tags the root with the client uid from App rather than a fixed bucket id.
        rootPath.mBucketId = App.getInstance().getClientUid();
        dirView.setRootPath(rootPath);
        btn_ok.setText(R.string.DM_USB_Btn_Import);
        titleBar.setTitle("\u8bf7\u9009\u62e9\u8def\u5f84");
        titleBar.hideEditLayout().hideTaskLayout().showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        }).setUploadLaout(R.drawable.image_newfolder_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new folder goes inside the one shown, and the explorer opens it only on
                // error code 0.
                NewDirTask mNewDirTask = new NewDirTask(_mActivity, dirView.getCurrentPath());
                mNewDirTask.execute(new NewDirTask.OnCreateDirFinishListener() {
                    @Override
                    public void OnCreateDirFinished(int errorCode, DMFile mFile) {
                        if (errorCode == 0) {
                            dirView.gotoSubPage(mFile);
                        }
                    }
                });
            }
        });
        if (out > 0) {
            dirView.setFileType(40);
        } else {
            dirView.setFileType(10);
        }
        dirView.addDirViewStateChangeListener(new ShareGroupFileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemLongClick(int position, DMFile model, RecyclerView.ViewHolder mViewHolder) {

            }

            @Override
            public void onItemClick(int position, DMFile model, RecyclerView.ViewHolder mViewHolder) {
                dirView.gotoSubPage(model);
            }


            @Override
            public void onDirStateChange(int state, final DMFile mCurrentDmfile, List<DMFile> items) {
                mCurPath = mCurrentDmfile;
                String name = mCurrentDmfile.getName();
                XLog.p("onDirStateChange:" + mCurrentDmfile.mPath);
                // A null path is read as "/", which is kept as is and splits into an empty array,
                // so the breadcrumb shows only the root label. For "/a/b" the segments are [a, b]
                // and all of them are shown.
                String path = mCurrentDmfile.mPath != null ? mCurrentDmfile.mPath : "/";
                if (path.startsWith("/") && path.length() > 1) {
                    path = path.substring(1);
                }
                String[] arr = path.split("/");
                mFolderArray = Arrays.copyOfRange(arr, 0, arr.length);
                // Fixed root label shown ahead of the segments.
                mRootName = "AirDisk";
                mPathView.setFoder(mRootName, mFolderArray);
            }
        });
        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int index) {
                if (mFolderArray != null) {
                    // The number of levels to climb is the number of segments after the tapped
                    // one. With [a, b, c], tapping index 0 climbs 2 levels; tapping c gives 0 and
                    // nothing happens.
                    int length = mFolderArray.length - index - 1;
                    if (length > 0)
                        dirView.toUpperPathByStep(length);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        dirView.reloadItems();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Climbs one folder while possible and consumes back; otherwise the default back handling
        // runs.
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @OnClick(R.id.btn_ok)
    public void onCopyClick() {
        // Checks each file in turn and stops at the first refused one, showing a Snackbar on the
        // button. The task starts only if no file is refused.
        for (DMFile mFile : files) {
            String parent_file = mFile.getParent();
            XLog.d("omCopyClick", "parent_file:" + parent_file);
            String parent_path = mCurPath.getParent();
            XLog.d("omCopyClick", "parent_path:" + parent_path);
            // When both have the same parent, the choice is refused only if the destination path
            // equals the file's own path, so a sibling folder passes.
            if (parent_file.equals(parent_path)) {
                if (mCurPath.mPath.equals(mFile.mPath)) {
                    String msg;
                    // move only picks between the cut and copy reminder texts; both are filled
                    // with the file name.
                    if (move) {
                        msg = String.format(getString(R.string.DM_Remind_CutTo_Error1),
                                mFile.mName);
                    } else {
                        msg = String.format(getString(R.string.DM_Remind_CopyTo_Error),
                                mFile.mName);
                    }
                    Snackbar.make(btn_ok, msg, Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else if (FileUtil.isInDir(mCurPath.mPath, mFile.mPath)) {
                // Different parents: blocked when the destination path lies under the source path,
                // e.g. source "/a/b" with destination "/a/b/c".
                String msg;
                if (move) {
                    msg = String.format(getString(R.string.DM_Remind_CutTo_Error1),
                            mFile.mName);
                } else {
                    msg = String.format(getString(R.string.DM_Remind_CopyTo_Error),
                            mFile.mName);
                }
                Snackbar.make(btn_ok, msg, Snackbar.LENGTH_SHORT).show();
                return;
            }
        }
        StartUsbTask();
    }

    private void StartUsbTask() {
        final CircularProgressDialog dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(getString(R.string.DM_SetUI_Watting));
        // The dialog cannot be cancelled, so it blocks input until the native call reports a code.
        dialog.setCancelable(false);
        dialog.show();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int ret = DMNativeAPIs.getInstance()
                        .nativeStartUsbTask(files.toArray(new DMFile[files.size()]), mCurPath, 2);
                subscriber.onNext(ret);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer code) {
                dialog.dismiss();
                // On 0 the fragment sets RESULT_OK with an empty bundle, goes back, and posts
                // RefreshUSBStatusEvent on the bus.
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    setFragmentResult(RESULT_OK, bundle);
                    _mActivity.onBackPressedSupport();
                    BusProvider.getBus().post(new RefreshUSBStatusEvent());
                    Toast.makeText(_mActivity, R.string.DM_USB_Export_Set_Succeed, Toast.LENGTH_SHORT)
                            .show();
                } else if (code == 10282) {
                    // not enough disk space
                    Toast.makeText(_mActivity, R.string.DM_Remind_NO_Dsikspace,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Any other nonzero code gets the generic failure message.
                    Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
