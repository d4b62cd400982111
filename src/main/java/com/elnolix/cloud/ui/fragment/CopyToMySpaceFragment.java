/*
 * Shows a folder picker built on FileExploreView so the user can choose where the passed files are
 * saved, then runs CopyTaskAboutSG into that folder. initData reads the file list from the
 * arguments and sets up the title bar. It registers a listener that records each reported folder
 * in mCurPath and shows its path in the FolderSelector breadcrumb. Breadcrumb taps and the back
 * key climb folders. onCopyClick hands the files and mCurPath to the task and goes back only when
 * the task reports 0.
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
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.CopyTaskAboutSG;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.FolderSelector;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.log.XLog;

/**
 * 拷贝移动到我的空间
 */
public class CopyToMySpaceFragment extends SupportFragment {

    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.dirView)
    FileExploreView dirView;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.layout_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.et_navigate)
    FolderSelector mPathView;

    /**
     * files is filled once in initData from the arguments; mCurPath is replaced on every
     * onDirStateChange and is the destination given to the copy task, staying null until the first
     * listing is reported.
     */
    private List<DMFile> files;
    private DMFile mCurPath;

    private String mRootName;
    /**
     * Holds the current path's segments, one per breadcrumb entry after the root label; the
     * breadcrumb click handler uses its length to work out how many levels to climb.
     */
    private String[] mFolderArray;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_copy_to;
    }

    /**
     * Packs the list under key FILES, which initData reads back, so the two keys must stay in
     * step.
     */
    public static CopyToMySpaceFragment newInstance(PassingFileList files) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", files);
        CopyToMySpaceFragment fragment = new CopyToMySpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The search row in the shared layout is hidden on this screen.
        mRlSearch.setVisibility(View.GONE);

        PassingFileList fileList = (PassingFileList) getArguments().getSerializable("FILES");
        files = fileList.getFiles();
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
                        // Creates the folder under whatever path the view shows now; reply code 0
                        // moves into it, any other code leaves the listing where it was.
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
        titleBar.setTitle(_mActivity.getString(R.string.DM_shareGroup_saveToMySpace));
        btn_ok.setText(_mActivity.getString(R.string.DM_Admin_Password_Save_Btn));
        dirView.setFileType(10);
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
            public void onItemLongClick(int replyCode, DMFile dmFile, RecyclerView.ViewHolder holder) {
            }

            @Override
            public void onItemClick(int replyCode, DMFile dmFile, RecyclerView.ViewHolder holder) {
                dirView.gotoSubPage(dmFile);
            }

            @Override
            public void onDirStateChange(int replyCode, DMFile parentDir, List<DMFile> listDMFile) {
                mCurPath = parentDir;
                parentDir.getName();
                XLog.p("onDirStateChange:" + parentDir.mPath);
                // Example: mPath "/a/b" loses its leading slash to "a/b" and splits into
                // ["a","b"], shown after a fixed root label; the root "/" keeps its slash because
                // of the length check.
                String tmpPath = parentDir.mPath;
                if(tmpPath.startsWith("/") && tmpPath.length() > 1)
                    tmpPath = tmpPath.substring(1);
                String[] tmp = tmpPath.split("/");
                mFolderArray = Arrays.copyOfRange(tmp, 0, tmp.length);
                mRootName = "AirDisk";
                mPathView.setFoder(mRootName, mFolderArray);
            }

            @Override
            public void onDragSelectChange() {
            }
        });
        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int p) {
                if (mFolderArray != null) {
                    // Climbs from the last segment to the tapped one: with ["a","b","c"], p=0
                    // gives step 2 and lands in "a", while tapping the last entry gives 0 and does
                    // nothing.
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
        // The listing is fetched again each time the fragment comes back to the front.
        dirView.reloadItems();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first walks up one folder and consumes the event; only at the top does it fall
        // through to the default handling.
        if(dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @OnClick(R.id.btn_ok)
    public void onCopyClick() {

        // Disabled so repeat taps can't start a second task; the callback re-enables it for any
        // code. On 0 it sets RESULT_OK with an empty bundle and goes back, otherwise the picker
        // stays open.
        btn_ok.setEnabled(false);

        CopyTaskAboutSG task = new CopyTaskAboutSG(_mActivity, false, files, mCurPath);
        task.execute(new CopyTaskAboutSG.OnCopyFinishListener() {
            @Override
            public void onCopyFinish(int retCode) {
                XLog.p("copyfragment result:" + retCode);
                btn_ok.setEnabled(true);
                if (retCode == 0) {
                    Bundle bundle = new Bundle();
                    setFragmentResult(RESULT_OK, bundle);
                    _mActivity.onBackPressedSupport();
                }
            }
        });

    }

}
