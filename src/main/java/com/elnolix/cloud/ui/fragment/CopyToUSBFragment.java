/*
 * Lets the user browse folders beneath a root path taken from the arguments, pick a destination,
 * and hand the passed files to a native USB task. initData reads the arguments, sets up the
 * explorer view and the title bar, and registers the listeners. Each directory change stores the
 * shown folder in mCurPath and rebuilds mFolderArray, which the breadcrumb click uses to step back
 * up. The confirm button calls StartUsbTask, which runs the native call on an IO thread and
 * handles its result code on the main thread.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.RefreshUSBStatusEvent;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FolderSelector;
import com.elnolix.cloud.ui.widget.USBFileExploreView;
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

public class CopyToUSBFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.dirView)
    USBFileExploreView dirView;
    @BindView(R.id.et_navigate)
    FolderSelector mPathView;

    /**
     * Copied from the OUT argument. A positive value selects explorer file type 40, and any other
     * value, including the -1 stored by the groupPath factory, selects 10.
     */
    private int out;
    /**
     * Holds the breadcrumb segments for the folder now shown. It stays null until the first
     * directory change, which the breadcrumb click handler checks for.
     */
    private String[] mFolderArray;
    private boolean move;
    private List<DMFile> files;
    /**
     * Holds the folder now shown in the explorer; it is set on every directory change and passed
     * as the destination in StartUsbTask.
     */
    private DMFile mCurPath;
    private String groupPath;
    private String mRootName;

    public CopyToUSBFragment() {
        // Required empty public constructor
    }

    /**
     * Stores OUT as -1, so initData picks file type 10, and records groupPath as the explorer
     * root.
     */
    public static CopyToUSBFragment newInstance(boolean move, PassingFileList mPassingFileList, String groupPath) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", mPassingFileList);
        args.putBoolean("MOVE", move);
        args.putInt("OUT", -1);
        args.putString("groupPath", groupPath);
        CopyToUSBFragment fragment = new CopyToUSBFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves the groupPath key unset, so initData reads null for it and the root DMFile gets a
     * null path.
     */
    public static CopyToUSBFragment newInstance(boolean move, int out, PassingFileList mPassingFileList) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", mPassingFileList);
        args.putBoolean("MOVE", move);
        args.putInt("OUT", out);
        CopyToUSBFragment fragment = new CopyToUSBFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_copy_to_usb;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needs arguments from one of the factories: with no FILES entry the cast yields null and
        // getFiles throws.
        PassingFileList mPassingFileList = (PassingFileList) getArguments().getSerializable("FILES");
        files = mPassingFileList.getFiles();
        move = getArguments().getBoolean("MOVE");
        out = getArguments().getInt("OUT");
        groupPath = getArguments().getString("groupPath");
        // Builds the root of the browsable tree: a directory entry at groupPath with bucket id
        // 65533L.
        DMFile rootPath = new DMFile();
        rootPath.isDir = true;
        rootPath.mPath = groupPath;
        rootPath.mBucketId = 65533L;
        dirView.setRootPath(rootPath);
        btn_ok.setText(R.string.DM_USB_Export_USB);
        titleBar.setTitle("\u8bf7\u9009\u62e9\u8def\u5f84");
        // The back arrow goes through the activity's own back handling rather than closing the
        // fragment directly.
        titleBar.hideEditLayout().hideTaskLayout().showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        }).setUploadLaout(R.drawable.image_newfolder_selector,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a folder inside the one currently shown. On error code 0 the explorer
                // opens the new folder; any other code leaves the view where it is.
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
        dirView.addDirViewStateChangeListener(new USBFileExploreView.DirViewStateChangeListener() {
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


            // Strips one leading slash and splits the path into segments. For "/a/b/c/d" the
            // segments are [a, b, c, d]; since there are more than two, the button and new-folder
            // action show and the breadcrumb gets [c, d]. For "/a/b" both stay hidden and the
            // breadcrumb gets [a, b]. A bare "/" is kept as is and splits into an empty array.
            @Override
            public void onDirStateChange(int state, final DMFile mCurrentDmfile, List<DMFile> items) {
                mCurPath = mCurrentDmfile;
                String name = mCurrentDmfile.getName();
                XLog.p("onDirStateChange:" + mCurrentDmfile.mPath);
                String path = mCurrentDmfile.mPath;
                if (path.startsWith("/") && path.length() > 1) {
                    path = path.substring(1);
                }
                String[] arr = path.split("/");
                // Confirm and new-folder are hidden for folders at the first two levels, so those
                // folders cannot be picked as the destination from here.
                if (arr.length > 2) {
                    btn_ok.setVisibility(View.VISIBLE);
                    titleBar.setUploadLayoutVisible(View.VISIBLE);
                    // Drops the first two segments so the breadcrumb starts below them.
                    mFolderArray = Arrays.copyOfRange(arr, 2, arr.length);
                } else {
                    btn_ok.setVisibility(View.GONE);
                    titleBar.setUploadLayoutVisible(View.GONE);

                    mFolderArray = Arrays.copyOfRange(arr, 0, arr.length);
                }
                mRootName = "USB";
                mPathView.setFoder(mRootName, mFolderArray);
            }
        });
        // Turns a tapped breadcrumb index into a count of levels to climb. With four segments,
        // tapping index 1 climbs 4 - 1 - 1 = 2 levels, and tapping the last segment gives 0 and
        // does nothing.
        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int index) {
                if (mFolderArray != null) {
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
        // Reloads the listing each time the fragment comes back, so changes made meanwhile show
        // up.
        dirView.reloadItems();
    }

    @Override
    public boolean onBackPressedSupport() {
        // While the explorer can still go up, back climbs one folder and consumes the event; at
        // the top it falls through to the default handling.
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @OnClick(R.id.btn_ok)
    public void onCopyClick() {
        StartUsbTask();
    }

    private void StartUsbTask() {
        // The dialog cannot be cancelled, so it stays up until the native call reports a code.
        final CircularProgressDialog dialog = new CircularProgressDialog(_mActivity);
        dialog.setTitle(getString(R.string.DM_SetUI_Watting));
        dialog.setCancelable(false);
        dialog.show();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Passes all selected files and the shown folder to the native task with mode 1
                // and emits its int result once.
                int ret = DMNativeAPIs.getInstance()
                        .nativeStartUsbTask(files.toArray(new DMFile[files.size()]), mCurPath, 1);
                subscriber.onNext(ret);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer code) {
                dialog.dismiss();
                // On 0 the fragment sets RESULT_OK with an empty bundle before going back, then
                // posts RefreshUSBStatusEvent on the bus for any subscribers.
                if (code == 0) {
                    Bundle bundle=new Bundle();
                    setFragmentResult(RESULT_OK,bundle);
                    _mActivity.onBackPressedSupport();
                    BusProvider.getBus().post(new RefreshUSBStatusEvent());
                    Toast.makeText(_mActivity, R.string.DM_USB_Export_Set_Succeed, Toast.LENGTH_SHORT)
                            .show();
                } else if (code == 10282) {
                    // not enough disk space
                    Toast.makeText(_mActivity, R.string.DM_Remind_NO_Dsikspace,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
