/*
 * Lets the user browse folders and pick files to copy into the folder whose path arrives as the
 * "path" argument. That path becomes mCurPath, the copy destination, in the app's public bucket.
 * FileExploreView shows the listing, and its callbacks drive the loading indicator, item selection
 * and the FolderSelector breadcrumb, whose taps climb back up. Edit mode, entered from the title
 * bar or by a long press, shows the OK button. OK runs CopyTaskAboutSG with the selected files and
 * mCurPath; result 0 sets RESULT_OK and closes the screen.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.CopyTaskAboutSG;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.FolderSelector;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.log.XLog;

public class AddFileToSGFragment extends SupportFragment {

    @BindView(R.id.et_navigate)
    FolderSelector mPathView;

    @BindView(R.id.dirView)
    FileExploreView dirView;
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.layout_search)
    RelativeLayout mRlSearch;
    /**
     * Copy destination: its path comes from the arguments and its bucket id from the app's public
     * uid.
     */
    private DMFile mCurPath;

    /**
     * Segments of the current directory path as shown in the breadcrumb; the breadcrumb click
     * handler counts how many levels to go up from it.
     */
    private String[] mFolderArray;
    private String mRootName;

    public static AddFileToSGFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        AddFileToSGFragment fragment = new AddFileToSGFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The search bar in this layout is hidden for this screen.
        mRlSearch.setVisibility(View.GONE);

        String path = getArguments().getString("path");

        mCurPath = new DMFile();
        mCurPath.mPath = getArguments().getString("path");
        mCurPath.mBucketId = App.getInstance().getPublicUid();
        titleBar.hideTaskLayout().showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        })
                .setUploadLayoutVisible(View.GONE);
        titleBar.addTitleListener(new BaseTitleBar.TitleListener() {
            @Override
            public void onClickBack(View v) {
                _mActivity.onBackPressedSupport();
            }

            // Cancel returns both views to normal mode, clears every selection and hides OK, so
            // nothing stays selected for a later copy.
            @Override
            public void onClickCancel(View v) {
                dirView.switchMode(EditState.STATE_NORMAL);
                titleBar.switchMode(EditState.STATE_NORMAL);
                titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.GONE);
                dirView.unselectAll();
                btn_ok.setVisibility(View.GONE);
            }

            @Override
            public void onClickSelectAll(View v, boolean selectAll) {
                // After a select-all or unselect-all, updateSelect writes the new selection count
                // into the title.
                if (selectAll) {
                    dirView.selectAll();
                } else {
                    dirView.unselectAll();
                }
                updateSelect();
            }

            @Override
            public void onClickEdit(View v) {
                dirView.switchMode(EditState.STATE_EDIT);
                titleBar.switchMode(EditState.STATE_EDIT);
                titleBar.hideBackLayout();
                btn_ok.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickAdmin(View v) {

            }


            @Override
            public void onClickTitle(View v) {

            }

            @Override
            public void onClickUserChange(View v) {

            }

            @Override
            public void onClickUpload(View v) {

            }

            @Override
            public void onClickTask(View v) {

            }
        });
        titleBar.setTitle("请选择文件");
        dirView.addDirViewStateChangeListener(new FileExploreView.DirViewStateChangeListener() {
            @Override
            public void begin() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position, DMFile f, RecyclerView.ViewHolder holder) {
                // In edit mode a tap flips selection, except on the entry whose name equals the
                // public-folder string, which cannot be picked. In normal mode only directories
                // respond, by opening them.
                if (dirView.getMode() == EditState.STATE_EDIT) {
                    if (!f.mName.equals(getString(R.string.DM_All_Folder_Public))) {
                        f.selected = !f.selected;
                        dirView.notifyDataSetChanged();
                    }
                } else {
                    if (f.isDir()) {
                        dirView.gotoSubPage(f);
                    }
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile f, RecyclerView.ViewHolder holder) {

                // A long press acts only in normal mode: it enters edit mode and selects the
                // pressed item in the same step. In edit mode it does nothing.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    dirView.switchMode(EditState.STATE_EDIT);
                    titleBar.switchMode(EditState.STATE_EDIT);
                    titleBar.hideBackLayout();
                    btn_ok.setVisibility(View.VISIBLE);
                    f.selected = !f.selected;
                    dirView.notifyDataSetChanged();
                }
            }

            @Override
            public void onDirStateChange(int state, final DMFile curDir, List<DMFile> fileInfo) {
                String name = curDir.getName();
                XLog.p("onDirStateChange:" + curDir.mPath);
                String path = curDir.mPath;
                // Removes one leading slash unless the path is just "/". Example: "/a/b" becomes
                // "a/b" and splits into ["a","b"]. For "/", split drops the trailing empty strings
                // and yields an empty array, so only the root label shows.
                if (path.startsWith("/") && path.length() > 1) {
                    path = path.substring(1);
                }
                String[] spl = path.split("/");
                // The copy covers the whole split array.
                mFolderArray = Arrays.copyOfRange(spl, 0, spl.length);
                // The root label is fixed and does not depend on curDir.
                mRootName = "AirDisk";
                mPathView.setFoder(mRootName, mFolderArray);
            }

            @Override
            public void onDragSelectChange() {
                updateSelect();
            }
        });
        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int index) {
                if (mFolderArray != null) {
                    // Levels to climb from the current folder. With ["a","b","c"], tapping index 0
                    // gives 3-0-1 = 2 steps up to "a". Tapping the last index gives 0, so nothing
                    // moves.
                    int up = mFolderArray.length - index - 1;
                    if (up > 0) {
                        dirView.toUpperPathByStep(up);
                    }
                }
            }
        });
    }

    private void updateSelect() {
        // The title shows the current number of selected files through the upload-count format
        // string.
        int size = dirView.getSelectedFiles().size();
        titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), "" + size));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the listing on every resume, so it reflects changes made while the screen was
        // hidden.
        dirView.reloadItems();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (dirView.getMode() == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBar.showBackLayout().hideTaskLayout().setUploadLayoutVisible(View.GONE);
            btn_ok.setVisibility(View.GONE);
            return true;
        }
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }
        return super.onBackPressedSupport();
    }


    @OnClick(R.id.btn_ok)
    public void onCopyClick() {
        List<DMFile> list = dirView.getSelectedFiles();
        CopyTaskAboutSG task = new CopyTaskAboutSG(_mActivity, true, list, mCurPath);
        task.execute(new CopyTaskAboutSG.OnCopyFinishListener() {
            @Override
            public void onCopyFinish(int result) {
                XLog.p("copyfragment result:" + result);
                // Only result 0 closes the screen with RESULT_OK. Any other result leaves it open
                // with the selection as it was.
                if (result == 0) {//OK
                    setFragmentResult(RESULT_OK, null);
                    _mActivity.onBackPressedSupport();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_file_to_sg;
    }

    @Override
    public Object newP() {
        return null;
    }

}
