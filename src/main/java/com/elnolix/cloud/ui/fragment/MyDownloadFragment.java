/*
 * Shows the download folder as a browsable file list, where the user can open files or select them
 * to delete or to open with another app. FileExploreView loads the files and holds the list, the
 * current directory and the normal or edit mode. This fragment reacts to that view's callbacks and
 * sends each tapped file to a FileOperationHelper method chosen by its category. updateSelect
 * keeps the title bar and the bottom action bar in step with the selection. Picture deletions
 * posted on the event bus remove the matching entry while the fragment is visible.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.PicDeleteEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.ui.widget.FileExploreView;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.android.schedulers.AndroidSchedulers;

public class MyDownloadFragment extends SupportFragment implements IFileExplorer {

    private String mRootName = "My Downloads";
    @BindView(R.id.titleBar)
    FileTitleBar titleBar;
    @BindView(R.id.dirView)
    FileExploreView dirView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;

    @BindView(R.id.task_openby)
    RelativeLayout task_openby;

    @BindView(R.id.titleBottom)
    LinearLayout titleBottom;

    private List<DMFile> mSelectedFiles;
    private long mCurrentPlayTime;

    private DMFile mPath;

    /**
     * Creates the fragment with an empty argument bundle, so it carries no values.
     */
    public static MyDownloadFragment newInstance() {

        Bundle args = new Bundle();

        MyDownloadFragment fragment = new MyDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up the title bar, the event subscription and the explorer callbacks before calling
     * reloadItems, so the begin, end and onDirStateChange calls of the first load reach the
     * registered listener.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        titleBar.setTitle(_mActivity.getString(R.string.DL_My_Download));
        // The select-all toggle passes its new state, and both branches call methods that also
        // refresh the selection count and the bars.
        titleBar.setBackListener(v -> onBackPressedSupport()).setSelectAllListener(select -> {
            if (select) {
                selectAll();
            } else {
                unselectAll();
            }
        });
        mSelectedFiles = new ArrayList<>();
        initListener();

        dirView.setFileType(20);
        dirView.addDirViewStateChangeListener(new FileExploreView.DirViewStateChangeListener() {
            @Override
            public void onItemClick(int position, DMFile file, RecyclerView.ViewHolder holder) {
                // In edit mode a tap toggles selection instead of opening the file. The toggle
                // needs a holder, but the row is refreshed and the counts are recomputed either
                // way.
                if (dirView.getMode() == EditState.STATE_EDIT) {
                    if (holder != null) {
                        file.selected = !file.selected;
                    }
                    dirView.notifyDataSetChanged(position);
                    updateSelect();

                } else {
                    if (file.isDir()) {
                        dirView.gotoSubPage(file);
                    } else {
                        if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            // Builds a playlist of the video entries in list order and turns the
                            // tapped position into an index in that list. For [picture, video,
                            // folder, video] and a tap at position 3, playList holds the two
                            // videos and currentIndex is 1.
                            List<DMFile> playList = new ArrayList<>();
                            int currentIndex = -1;
                            int size = dirView.getAllFiles().size();
                            for (int i = 0; i < size; i++) {
                                DMFile f = dirView.getAllFiles().get(i);
                                if (f.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    playList.add(f);
                                    if (i == position) {
                                        currentIndex = playList.size() - 1;
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openVideo(_mActivity, playList, currentIndex);
                        } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            // Pictures are matched by path, not by position: currentIndex comes
                            // from the entry whose mPath equals the tapped file's, and stays -1 if
                            // none matches.
                            List<DMFile> playList = new ArrayList<>();
                            int currentIndex = -1;
                            for (int i = 0; i < dirView.getAllFiles().size(); i++) {
                                DMFile f = dirView.getAllFiles().get(i);
                                if (f.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                    playList.add(f);
                                    if (file.mPath.equals(f.mPath)) {
                                        currentIndex = playList.indexOf(f);
                                    }
                                }
                            }
                            FileOperationHelper.getInstance().openDownloadPicture(_mActivity, playList, currentIndex);
                        } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            // Music opens with the tapped file and a queue made of every music
                            // entry in the current list.
                            FileOperationHelper.getInstance().openMusic(_mActivity, false, file,
                                    getCurrentMusicFiles(dirView.getAllFiles()));
                        } else if (file.mType == DMFileCategoryType.E_BOOK_CATEGORY
                                || file.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY
                                || file.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                            // Books, software and archives are routed by file extension, compared
                            // without case. txt and pdf get their own viewers, tif opens as a
                            // one-item picture list at index 0, and any other extension goes to
                            // openOthers.
                            String ext = Kits.File.getFileExtension(file.getName());
                            if (ext.equalsIgnoreCase("txt")) {
                                FileOperationHelper.getInstance().openTxt(_mActivity, file);
                            } else if (ext.equalsIgnoreCase("tif")) {
                                List<DMFile> files = new ArrayList<>();
                                files.add(file);
                                FileOperationHelper.getInstance().openPicture(_mActivity, files, 0);
                            } else if (ext.equalsIgnoreCase("pdf")) {
                                FileOperationHelper.getInstance().openPDF(_mActivity, file);
                            } else {
                                FileOperationHelper.getInstance().openOthers(_mActivity, file);
                            }
                        } else {
                            FileOperationHelper.getInstance().openUnknown(_mActivity, false, file);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int position, DMFile file, RecyclerView.ViewHolder holder) {
                // A long press acts only in normal mode: it enters edit mode and selects the
                // pressed file, so the first selection comes from the long press itself.
                if (dirView.getMode() == EditState.STATE_NORMAL) {
                    switchMode(EditState.STATE_EDIT);
                    file.selected = !file.selected;
                    dirView.notifyDataSetChanged(position);
                    updateSelect();
                }
            }

            @Override
            public void onDirStateChange(int state, DMFile currentPath, List<DMFile> filesOfPath) {

                String root = FileOperationHelper.getInstance().getDownloadPath();
                XLog.d("ddd root；" + root);
                XLog.d("ddd path；" + currentPath.mPath);
                // At the download root the title shows the download label, and below it the folder
                // name. With root /sdcard/Download, the path /sdcard/Download leaves an empty
                // remainder and gets the label, while /sdcard/Download/movies leaves /movies and
                // shows mName.
                if (currentPath.mPath.replaceFirst(root, "").equals("")) {
                    titleBar.setTitle(getString(R.string.DL_My_Download));
                } else {
                    titleBar.setTitle(currentPath.mName);
                }
            }

            @Override
            public void onDragSelectChange() {
                updateSelect();
            }

            @Override
            public void begin() {
                layout_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void end() {
                layout_loading.setVisibility(View.GONE);
                // A load can change the list during edit mode, so the selection count and bars are
                // recomputed afterwards.
                if (dirView.getMode() == EditState.STATE_EDIT) {
                    updateSelect();
                }
            }
        });
        dirView.reloadItems();
    }

    private void initListener() {

        // Picture deletion events arrive for as long as the lifecycle binding allows. They are
        // handled on the main thread and buffered, so bursts are kept rather than dropped.
        BusProvider.getBus().toObservable(PicDeleteEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(event -> {
                    if (isVisible() && event != null) {
                        dirView.removeFile(event.getDmFile());
                    }
                });
    }

    /**
     * Returns the music entries of the list in their original order, or an empty list if there are
     * none.
     */
    List<DMFile> getCurrentMusicFiles(List<DMFile> files) {
        List<DMFile> newFiles = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                newFiles.add(files.get(i));
            }
        }
        return newFiles;
    }


    @OnClick(R.id.task_delete)
    void onPressDelete() {
        // Deleting needs at least one selected file; with none, a prompt toast is shown and
        // nothing runs.
        if (dirView.getSelectedFiles().size() == 0) {
            ToastUtil.showToast(_mActivity, R.string.DL_Operated_Afile_Selected_Prompt);
            return;
        }

        // Only a result of 0 leaves edit mode and reloads the list; any other result leaves the
        // mode and the list as they are.
        new DeleteTask(_mActivity, dirView.getSelectedFiles()).execute(result -> {
            if (result == 0) {
                switchMode(EditState.STATE_NORMAL);
                dirView.reloadItems();

            }
        });
    }

    @OnClick(R.id.task_openby)
    void onPressOpenBy() {
        if (dirView.getSelectedFiles().size() == 0) {
            ToastUtil.showToast(_mActivity, R.string.DL_Operated_Afile_Selected_Prompt);
            return;
        }
        // Only the first selected file is opened; updateSelect shows this button only when exactly
        // one file, not a directory, is selected.
        DMFile file = dirView.getSelectedFiles().get(0);
        FileOperationHelper.getInstance().thirdPartOpen(_mActivity, file);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_download;
    }

    @Override
    public Objects newP() {
        return null;
    }

    private void updateSelect() {
        int size = dirView.getSelectedFiles().size();
        // The title shows the selected count. The select-all icon is marked when the selected
        // count equals the listed count, which includes 0 of 0.
        titleBar.setTitle(String.format("已选中%s项", size + ""));
        titleBar.getSelectAllImageView().setSelected(size == dirView.getAllFiles().size());
        if (size > 0) {
            titleBottom.setVisibility(View.VISIBLE);
            // With 1 selection the open-with action appears only for a file that is not a
            // directory, and with 2 or more it is hidden.
            if (size == 1 && !dirView.getSelectedFiles().get(0).isDir) {
                task_openby.setVisibility(View.VISIBLE);
            } else {
                task_openby.setVisibility(View.GONE);
            }
        } else {
            titleBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first leaves edit mode, then climbs one directory, and only at the top passes the
        // press to the activity; every branch reports it as consumed.
        if (dirView.getMode() == EditState.STATE_EDIT) {
            switchMode(EditState.STATE_NORMAL);
            return true;
        } else if (dirView.isCanToUpper()) {
            dirView.toUpperPath();
            return true;
        } else {
            _mActivity.onBackPressedSupport();
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dirView.release();
    }

    @Override
    public int getMode() {
        // Before dirView is bound, or after it is cleared, the mode is reported as edit.
        if (dirView != null) {
            return dirView.getMode();
        }
        return EditState.STATE_EDIT;
    }

    @Override
    public void switchMode(int mode) {
        // Switches the explorer and the title bar together so their modes match. Entering edit
        // mode shows the bottom bar before anything is selected, until updateSelect runs with a
        // count of 0 and hides it.
        if (mode == EditState.STATE_EDIT) {
            dirView.switchMode(EditState.STATE_EDIT);
            titleBar.switchMode(EditState.STATE_EDIT);
            titleBottom.setVisibility(View.VISIBLE);
        } else {
            // any mode other than selection falls back to normal browsing
            dirView.switchMode(EditState.STATE_NORMAL);
            titleBar.switchMode(EditState.STATE_NORMAL);
            titleBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectAll() {
        dirView.selectAll();
        updateSelect();
    }

    @Override
    public void unselectAll() {
        dirView.unselectAll();
        updateSelect();
    }

    /**
     * The selection, reloads and current path all come from the explorer view, which holds this
     * state.
     */
    @Override
    public List<DMFile> getSelectedFiles() {
        return dirView.getSelectedFiles();
    }

    @Override
    public void reloadItems() {
       dirView.reloadItems();
    }

    @Override
    public DMFile getCurrentPath() {
        return dirView.getCurrentPath();
    }

    @Override
    public void reloadItemsSilently() {
        dirView.reloadItemsSilently();
    }

}
