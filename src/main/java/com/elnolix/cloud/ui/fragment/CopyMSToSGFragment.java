/*
 * Lets the user browse folders, starting at a folder passed in the arguments, and choose where a
 * list of files is copied. initData reads the arguments and wires up the title bar's back and
 * new-folder buttons, the folder browser and the breadcrumb selector. Each directory change the
 * browser reports updates mCurPath and the breadcrumb. Pressing OK checks each file against
 * mCurPath and refuses a copy into the file itself or its own folder. Otherwise it runs the copy
 * task, and on success it returns RESULT_OK to the caller.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.ShareGroupFileChangeDoneEvent;
import com.elnolix.cloud.filemanager.CopyTaskAboutSG;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.FolderSelector;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.log.XLog;
import com.elnolix.cloud.util.FileUtil;

public class CopyMSToSGFragment extends SupportFragment {
    @BindView(R.id.dirView)
    FileExploreView dirView;

    @BindView(R.id.et_navigate)
    FolderSelector mPathView;

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    @BindView(R.id.btn_ok)
    Button btn_ok;

    @BindView(R.id.layout_loading)
    LinearLayout mLoadingView;

    @BindView(R.id.layout_search)
    RelativeLayout mRlSearch;

    private List<DMFile> files;
    private boolean move;
    private int out;
    /**
     * The destination folder. It starts as the ROOTPATH argument and is replaced on every
     * directory change, so OK copies into whichever folder is shown.
     */
    private DMFile mCurPath;
    private String mRootName;
    /**
     * Path segments after the root name, recomputed on each directory change and used to turn
     * breadcrumb positions into upward steps.
     */
    private String[] mFolderArray;

    /**
     * Stores the file list, the move flag, -1 as OUT and the starting folder; initData reads these
     * keys back.
     */
    public static CopyMSToSGFragment newInstance(boolean isMove, DMFile rootPath, PassingFileList files) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", files);
        args.putBoolean("MOVE", isMove);
        args.putInt("OUT", -1);
        args.putSerializable("ROOTPATH", rootPath);
        CopyMSToSGFragment fragment = new CopyMSToSGFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CopyMSToSGFragment newInstance(boolean isMove, int out, PassingFileList files) {
        Bundle args = new Bundle();
        args.putSerializable("FILES", files);
        args.putBoolean("MOVE", isMove);
        args.putInt("OUT", out);
        CopyMSToSGFragment fragment = new CopyMSToSGFragment();
        fragment.setArguments(args);
        return fragment;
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
    public void initData(Bundle savedInstanceState) {
        mRlSearch.setVisibility(View.GONE);
        files = ((PassingFileList) getArguments().getSerializable("FILES")).getFiles();
        move = getArguments().getBoolean("MOVE");
        out = getArguments().getInt("OUT");
        mCurPath = (DMFile) getArguments().getSerializable("ROOTPATH");
        dirView.setRootPath(mCurPath);
        titleBar.hideEditLayout().hideTaskLayout().showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        }).setUploadLaout(R.drawable.image_newfolder_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a folder inside the folder currently shown; only errorCode 0 counts as
                // success, and then the browser opens the new folder.
                new NewDirTask(_mActivity, dirView.getCurrentPath()).execute(new NewDirTask.OnCreateDirFinishListener() {
                    @Override
                    public void OnCreateDirFinished(int errorCode, DMFile file) {
                        if (errorCode == 0) {
                            dirView.gotoSubPage(file);
                        }
                    }
                });
            }
        });
        String path = mCurPath.mPath;
        // Dropping the leading slash makes the first split element the first folder name, so for
        // /Share/docs the title becomes Share.
        if (path.startsWith("/") && path.length() > 1) {
            path = path.substring(1);
        }

        String list[] = path.split("/");
        titleBar.setTitle(list[0]);

        btn_ok.setText(_mActivity.getString(R.string.DM_shareGroup_AddFileToGroup_Path));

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
            public void onItemClick(int event, DMFile file, RecyclerView.ViewHolder holder) {
                dirView.gotoSubPage(file);
            }

            @Override
            public void onItemLongClick(int event, DMFile file, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onDirStateChange(int event, DMFile file, List<DMFile> DirContent) {

                // Tracking the shown folder here is what makes OK copy into it.
                mCurPath = file;

                file.getName();
                XLog.p("onDirStateChange:" + file.mPath);
                String path = file.mPath;
                if (path.startsWith("/") && path.length() > 1) {
                    path = path.substring(1);
                }

                // For /Share/a/b this gives mRootName Share and mFolderArray [a, b]; a
                // single-segment path such as /Share gives an empty array, not null.
                String list[] = path.split("/");
                mRootName = list[0];
                if (list.length > 1) {
                    mFolderArray = Arrays.copyOfRange(list, 1, list.length);
                } else {
                    mFolderArray = Arrays.copyOfRange(list, 0, 0);
                }
                mPathView.setFoder(mRootName, mFolderArray);
            }

            @Override
            public void onDragSelectChange() {

            }
        });

        mPathView.setOnClickListener(new FolderSelector.ItemOnClickListener() {
            @Override
            public void onClick(int position) {
                // mFolderArray stays null until the first directory change, so taps before then
                // are ignored.
                if (mFolderArray != null) {
                    // Turns a breadcrumb position into a number of levels to climb: with three
                    // folders, position 0 climbs 2, position 1 climbs 1, and position 2 gives 0,
                    // which does nothing.
                    int pos = mFolderArray.length - position - 1;
                    if (pos > 0) {
                        dirView.toUpperPathByStep(pos);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume refreshes the listing when the fragment comes back into view.
        dirView.reloadItems();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back climbs one folder at a time and leaves the fragment only when the browser cannot go
        // higher.
        if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        }

        return super.onBackPressedSupport();
    }

    @OnClick(R.id.btn_ok)
    public void onCopyClick() {
        // Refuse to copy/move a folder into itself or one of its own subfolders
        for (DMFile file : files) {
            String parent_path = file.getParent();
            XLog.d("omCopyClick", "parent_file:" + parent_path);
            String path = mCurPath.getParent();
            XLog.d("omCopyClick", "parent_path:" + path);
            // A shared parent means the destination is a sibling of the file or the file itself;
            // only the second case is refused, for example copying /Share/a into /Share/a.
            if (parent_path.equals(path)) {
                if (mCurPath.mPath.equals(file.mPath)) {
                    String str;
                    if (move) {
                        str = String.format(getString(R.string.DM_Remind_CutTo_Error1), file.mName);

                    } else {
                        str = String.format(getString(R.string.DM_Remind_CopyTo_Error), file.mName);
                    }
                    Snackbar.make(btn_ok, str, Snackbar.LENGTH_SHORT).show();
                    return;
                }

            } else if (parent_path.equals(mCurPath.getPath())) {
                // Reached when the file's parent is the destination, meaning the file already sits
                // in the chosen folder.
                Snackbar.make(btn_ok, getString(R.string.DM_Remind_CutTo_Error1), Snackbar.LENGTH_SHORT).show();
                return;
            } else {
                // Otherwise the copy is refused whenever the destination is the file itself or
                // one of its subfolders.
                if (FileUtil.isInDir(mCurPath.mPath, file.mPath)) {
                    String str;
                    if (move) {
                        str = String.format(getString(R.string.DM_Remind_CutTo_Error1), file.mName);
                    } else {
                        str = String.format(getString(R.string.DM_Remind_CopyTo_Error), file.mName);
                    }
                    Snackbar.make(btn_ok, str, Snackbar.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Disabled before the task starts so repeated taps cannot start a second copy; it is
        // enabled again only on failure.
        btn_ok.setEnabled(false);
        // The change event is posted as soon as the copy begins, before its result is known.
        BusProvider.getBus().post(new ShareGroupFileChangeDoneEvent());
        new CopyTaskAboutSG(_mActivity, true, files, mCurPath).execute(new CopyTaskAboutSG.OnCopyFinishListener() {
            @Override
            public void onCopyFinish(int errorCode) {
                XLog.p("copyfragment result:" + errorCode);
                // errorCode 0 sends RESULT_OK with an empty bundle to the caller and closes the
                // screen; any other code leaves the screen open with OK usable again.
                if (errorCode == 0) {
                    Bundle bundle = new Bundle();
                    setFragmentResult(RESULT_OK, bundle);
                    _mActivity.onBackPressedSupport();
                } else {
                    btn_ok.setEnabled(true);
                }
            }
        });
    }

}
