/*
 * Lets the user pick a destination folder in a share-group listing for a set of passed files, with
 * title and button wording set by the move and out arguments. initData reads the arguments,
 * configures the title bar and registers a listener that records the shown folder in mCurPath and
 * mirrors it in the breadcrumb. Breadcrumb taps and the back key climb folders. Tapping the
 * confirm button checks every file against mCurPath and shows a Snackbar refusal when the target
 * is the file itself or inside it; when all pass, the button is disabled.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FolderSelector;
import com.elnolix.cloud.ui.widget.ShareGroupFileExploreView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.log.XLog;
import com.elnolix.cloud.util.FileUtil;

/**
 * 拷贝移动到共享组
 */
public class CopyToSGFragment extends SupportFragment {

    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.dirView)
    ShareGroupFileExploreView dirView;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.et_navigate)
    FolderSelector mPathView;

    private List<DMFile> files;
    /**
     * With move set, out == 0 selects the out-to wording; a positive out selects file type 40.
     * groupPath is null when the second factory is used.
     */
    private boolean move;
    private int out;
    private String groupPath;
    private DMFile mCurPath;

    private String mRootName;
    private String[] mFolderArray;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_copy_to_sg;
    }

    /**
     * Used with a group path; OUT is fixed to -1, so the wording falls to cut or copy and the file
     * type to 10.
     */
    public static CopyToSGFragment newInstance(boolean move, PassingFileList files, String groupPath) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", files);
        args.putBoolean("MOVE", move);
        args.putInt("OUT", -1);
        args.putString("groupPath", groupPath);
        CopyToSGFragment fragment = new CopyToSGFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes an explicit out but no group path, so initData reads null for groupPath and passes
     * that to setGroupPath.
     */
    public static CopyToSGFragment newInstance(boolean move, int out, PassingFileList files) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", files);
        args.putBoolean("MOVE", move);
        args.putInt("OUT", out);
        CopyToSGFragment fragment = new CopyToSGFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        PassingFileList fileList = (PassingFileList) getArguments().getSerializable("FILES");
        files = fileList.getFiles();
        move = getArguments().getBoolean("MOVE");
        out = getArguments().getInt("OUT");
        groupPath = getArguments().getString("groupPath");
        dirView.setGroupPath(groupPath);
        titleBar.hideEditLayout().hideTaskLayout()
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _mActivity.onBackPressed();
                    }
                })
                .setUploadLaout(R.drawable.image_newfolder_selector, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            NewDirTask newDirTask = new NewDirTask(_mActivity, dirView.getCurrentPath());
                            newDirTask.execute(new NewDirTask.OnCreateDirFinishListener() {
                                @Override
                                public void OnCreateDirFinished(int replyCode, DMFile dir) {
                                    if (replyCode == 0) {
                                        dirView.gotoSubPage(dir);
                                    }
                                }
                            });
                    }
                });

        // Three cases: a move with out 0 uses the out-to strings, other moves use the cut strings
        // and log Click_Move, and copies use the copy strings and log Click_Copy.
        if (move) {
            if (out == 0) {
                titleBar.setTitle(_mActivity.getString(R.string.DM_Private_Out_To));
                btn_ok.setText(_mActivity.getString(R.string.DM_Private_Out_To_Here));
            } else {
                MobclickAgent.onEvent(_mActivity, "Click_Move");
                titleBar.setTitle(_mActivity.getString(R.string.DM_Task_Cut));
                btn_ok.setText(_mActivity.getString(R.string.DM_Bottom_Bar_Btn_Cut));
            }
        } else {
            MobclickAgent.onEvent(_mActivity, "Click_Copy");
            titleBar.setBaseTitle(R.string.DM_Task_Copy);
            btn_ok.setText(R.string.DM_Bottom_Bar_Btn_Copy);

        }
        // Only a positive out changes the file type; both -1 and 0 give 10.
        if(out > 0){
            dirView.setFileType(40);
        }else {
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
            public void onItemLongClick(int replyCode, DMFile dmFile, RecyclerView.ViewHolder holder) {
            }

            @Override
            public void onItemClick(int replyCode, DMFile dmFile, RecyclerView.ViewHolder holder) {
                dirView.gotoSubPage(dmFile);
            }

            @Override
            public void onDirStateChange(int replyCode, DMFile parentDir, List<DMFile> listDMFile) {
                // Same path handling as the breadcrumb in the other picker: "/g/docs" becomes
                // ["g","docs"]. mCurPath is the folder onCopyClick validates against.
                mCurPath = parentDir;
                parentDir.getName();
                XLog.p("onDirStateChange:" + parentDir.mPath);
                String tmpPath = parentDir.mPath;
                if(tmpPath.startsWith("/") && tmpPath.length() > 1)
                    tmpPath = tmpPath.substring(1);
                String[] tmp = tmpPath.split("/");
                mFolderArray = Arrays.copyOfRange(tmp, 0, tmp.length);
                mRootName = "AirDisk";
                mPathView.setFoder(mRootName, mFolderArray);
            }
        });
        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int p) {
                if (mFolderArray != null) {
                    // Example: with three segments, p=1 climbs one level; a tap on the last
                    // segment is ignored.
                    int step = mFolderArray.length - p - 1;
                    if (step > 0)
                        dirView.toUpperPathByStep(step);
                }
            }
        });

    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        dirView.reloadItems();
    }

    @Override
    public boolean onBackPressedSupport() {
        // While the view can go higher, back steps up one folder and is consumed; otherwise
        // default handling runs.
        if(dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @OnClick(R.id.btn_ok)
    public void onCopyClick() {

        // Nothing is checked or disabled until a listing has set mCurPath.
        if (mCurPath == null) {
            return;
        }
        for (DMFile dm : files) {
            // Siblings case: when the item and target share a parent, only choosing the item
            // itself is refused. Example: item "/a/x" and target "/a/x" both have parent "/a" and
            // equal paths, so the refusal shows, while target "/a/y" passes.
            String tmp = dm.getParent();
            XLog.d("omCopyClick", "parent_file:" + tmp);
            String parentPath = mCurPath.getParent();
            XLog.d("omCopyClick", "parent_path:" + parentPath);
            if (tmp.equals(parentPath)) {
                if (mCurPath.mPath.equals(dm.mPath)) {
                    String tipMessage;
                    if (move)
                        tipMessage = String.format(getString(R.string.DM_Remind_CutTo_Error1), dm.mName);
                    else
                        tipMessage = String.format(getString(R.string.DM_Remind_CopyTo_Error), dm.mName);
                    // The message depends on move and carries the item name; return stops at the
                    // first refused item and leaves the button enabled.
                    Snackbar.make(btn_ok, tipMessage, Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Otherwise the target path must not lie inside the item's path. Item "/a" with
                // target "/a/b" is refused, because a folder can't go inside itself.
                if (FileUtil.isInDir(mCurPath.mPath, dm.mPath)) {
                    String tipMessage;
                    if (move)
                        tipMessage = String.format(getString(R.string.DM_Remind_CutTo_Error1), dm.mName);
                    else
                        tipMessage = String.format(getString(R.string.DM_Remind_CopyTo_Error), dm.mName);
                    Snackbar.make(btn_ok, tipMessage, Snackbar.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Reached only when no item was refused; the button stays disabled from here on.
        btn_ok.setEnabled(false);

    }

}
