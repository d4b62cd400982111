/*
 * Lists files found under four fixed folders of external storage so the user can pick some for
 * backup. initData reads the type argument, sets up the adapter and list view, then calls
 * getFiles. getFiles scans each folder, descends into subfolders through recurionFolder, filters
 * every file by mFileType, and hands the list to the adapter sorted newest first. Item taps,
 * selectAllFiles and clearSelectFiles keep selectedFiles in step with the selected flags of the
 * adapter's items. They also post bus events so other screens can update a count and a button.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.BackupFileAdapter;
import com.elnolix.cloud.event.FileBackupCountEvent;
import com.elnolix.cloud.event.FileBackupShowBtnEvent;
import com.elnolix.cloud.model.BackupFile;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

public class BackupWeChatFilePager extends SupportFragment {
    @BindView(R.id.fileView)
    XRecyclerView fileView;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    /**
     * Filter set by newInstance and read once in initData: -1 keeps every file, a category ordinal
     * keeps files of that category, and 10 keeps files whose category is not book, picture or
     * video.
     */
    private int mFileType;
    CircularProgressDialog loadingDialog;
    private BackupFileAdapter backupAdapter;
    private List<String> mFolders = new ArrayList<>();
    private BackupTaskSetting setting;

    /**
     * Every file found by the last getFiles call; getFiles clears it first, and after sorting this
     * same list object is passed to the adapter.
     */
    List<BackupFile> backupFiles = new ArrayList<>();
    /**
     * Holds the same BackupFile objects the adapter shows, not copies, and is kept in step with
     * their selected flags by the tap handler, selectAllFiles and clearSelectFiles.
     */
    List<BackupFile> selectedFiles = new ArrayList<>();

    /**
     * Stores the raw filter value under the TYPE key, so callers may pass -1 for all files or 10
     * for the filter described at mFileType.
     */
    public static BackupWeChatFilePager newInstance(int fileType) {
        Bundle args = new Bundle();
        args.putInt("TYPE", fileType);
        BackupWeChatFilePager fragment = new BackupWeChatFilePager();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the category's ordinal, so filtering later compares enum positions rather than enum
     * values.
     */
    public static BackupWeChatFilePager newInstance(DMFileCategoryType fileCategoryType) {
        Bundle args = new Bundle();
        args.putInt("TYPE", fileCategoryType.ordinal());
        BackupWeChatFilePager fragment = new BackupWeChatFilePager();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Requires the fragment to have been built by a newInstance method: with no arguments
        // getArguments() is null and this throws, and a Bundle lacking TYPE yields 0.
        mFileType = getArguments().getInt("TYPE");
        loadingDialog = new CircularProgressDialog(_mActivity);
        backupAdapter = new BackupFileAdapter(_mActivity);
        // Each tap flips the item's selected flag, updates selectedFiles to match, and then
        // redraws only that row.
        backupAdapter.setRecItemClick(new RecyclerItemCallback<BackupFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, final BackupFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                model.setSelected(!model.isSelected());
                if (model.isSelected()) {
                    selectedFiles.add(model);
                    // Selecting any item shows the action button. The count event is posted with
                    // false on both select and deselect; selectAllFiles is the only place here
                    // that posts it with true.
                    BusProvider.getBus().post(new FileBackupShowBtnEvent(true));
                    BusProvider.getBus().post(new FileBackupCountEvent(false));
                } else {
                    selectedFiles.remove(model);
                    BusProvider.getBus().post(new FileBackupCountEvent(false));
                    // The button is hidden only after the last selected item is deselected.
                    if (selectedFiles.size() == 0) {
                        BusProvider.getBus().post(new FileBackupShowBtnEvent(false));
                    }
                }
                backupAdapter.notifyItemChanged(position);
            }
        });
        fileView.setAdapter(backupAdapter);
        // Spacing values are converted from dp to pixels for the current screen density before
        // being handed to the decoration.
        fileView.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));
        fileView.setLayoutManager(new LinearLayoutManager(_mActivity));
        View footerView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_footer_with_edge, null);
        fileView.addFooterView(footerView);

        // The scan runs synchronously here, so the list is filled before initData returns; views
        // must already be bound because getFiles may touch emptyRl.
        getFiles();
    }

    /**
     * Rebuilds backupFiles from four folders in a fixed order, then sorts the result by
     * modification time, so scan order does not decide display order. In each top-level folder,
     * plain files pass the mFileType filter directly and subfolders are flattened through
     * recurionFolder with the same filter. A folder that is missing or unreadable gives null from
     * listFiles and is treated as empty.
     */
    private void getFiles() {
        // Clearing first keeps a repeat call from adding the same files twice.
        backupFiles.clear();
        String baseRecive = Environment.getExternalStorageDirectory().getAbsolutePath();

        String weixinPath = baseRecive + "/Pictures/WeiXin";
        String weixinAllMSG = baseRecive + "/tencent/MicroMsg/WeiXin";
        String baseReciveDownload = baseRecive + "/tencent/MicroMsg/Download";
        String baseReciveDownloadNew = baseRecive + "/Android/data/com.tencent.mm/MicroMsg/Download";

        File folder = new File(weixinPath);
        File folder1 = new File(weixinAllMSG);
        File folderDownload = new File(baseReciveDownload);
        File folderDownloadNew = new File(baseReciveDownloadNew);

        File[] folder1Files = folder1.listFiles();
        if (folder1Files == null) {
            folder1Files = new File[0];
        }
        for (int i = 0; i < folder1Files.length; i++) {
            if (!folder1Files[i].isDirectory()) {

                // Only the file name is passed, so the category depends on the name alone and the
                // file's content is never read.
                int categoryType = DMFileTypeUtil.getFileCategoryTypeByName(folder1Files[i].getName()).ordinal();

                // Branch order matters: -1 is tested first, then an exact category match. The 10
                // branch therefore runs only for files whose own category ordinal is not 10.
                if (mFileType == -1) {
                    BackupFile backupFile = new BackupFile();
                    backupFile.setName(folder1Files[i].getName());
                    backupFile.setPath(folder1Files[i].getAbsolutePath());
                    backupFile.setSize(folder1Files[i].length());
                    backupFile.setModifyTime(folder1Files[i].lastModified());

                    backupFiles.add(backupFile);
                } else if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(folder1Files[i].getName()).ordinal()) {
                    BackupFile backupFile = new BackupFile();
                    backupFile.setName(folder1Files[i].getName());
                    backupFile.setPath(folder1Files[i].getAbsolutePath());
                    backupFile.setSize(folder1Files[i].length());
                    backupFile.setModifyTime(folder1Files[i].lastModified());

                    backupFiles.add(backupFile);
                } else if (mFileType == 10) {
                    // Example with mFileType 10: a file whose category is a picture is skipped,
                    // while one whose category is none of the three listed is kept.
                    if (DMFileCategoryType.E_BOOK_CATEGORY.ordinal() != categoryType && DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() != categoryType
                            && DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() != categoryType) {
                        BackupFile backupFile = new BackupFile();
                        backupFile.setName(folder1Files[i].getName());
                        backupFile.setPath(folder1Files[i].getAbsolutePath());
                        backupFile.setSize(folder1Files[i].length());
                        backupFile.setModifyTime(folder1Files[i].lastModified());

                        backupFiles.add(backupFile);
                    }
                }
            } else {
                // A subfolder contributes every filtered file at any depth, not just its direct
                // children.
                backupFiles.addAll(recurionFolder(folder1Files[i]));
            }
        }

        // Second folder, handled the same way as the first.
        File[] folderFiles = folder.listFiles();
        if (null == folderFiles) {
            folderFiles = new File[0];
        }
        for (File file : folderFiles) {
            if (!file.isDirectory()) {
                int categoryType = DMFileTypeUtil.getFileCategoryTypeByName(file.getName()).ordinal();
                if (mFileType == -1) {
                    BackupFile backupFile = new BackupFile();
                    backupFile.setName(file.getName());
                    backupFile.setPath(file.getAbsolutePath());
                    backupFile.setSize(file.length());
                    backupFile.setModifyTime(file.lastModified());

                    backupFiles.add(backupFile);
                } else if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(file.getName()).ordinal()) {
                    BackupFile backupFile = new BackupFile();
                    backupFile.setName(file.getName());
                    backupFile.setPath(file.getAbsolutePath());
                    backupFile.setSize(file.length());
                    backupFile.setModifyTime(file.lastModified());

                    backupFiles.add(backupFile);
                } else if (mFileType == 10) {
                    if (DMFileCategoryType.E_BOOK_CATEGORY.ordinal() != categoryType && DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() != categoryType
                            && DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() != categoryType) {
                        BackupFile backupFile = new BackupFile();
                        backupFile.setName(file.getName());
                        backupFile.setPath(file.getAbsolutePath());
                        backupFile.setSize(file.length());
                        backupFile.setModifyTime(file.lastModified());

                        backupFiles.add(backupFile);
                    }
                }
            } else {
                backupFiles.addAll(recurionFolder(file));
            }
        }

        // This folder is checked with exists() first. The others rely on listFiles returning null
        // when the folder is absent, and the null checks turn that into an empty array.
        if (folderDownload.exists()) {
            File[] files = folderDownload.listFiles();
            if (files == null) {
                files = new File[0];
            }
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    int categoryType = DMFileTypeUtil.getFileCategoryTypeByName(files[i].getName()).ordinal();
                    if (mFileType == -1) {
                        BackupFile backupFile = new BackupFile();
                        backupFile.setName(files[i].getName());
                        backupFile.setPath(files[i].getAbsolutePath());
                        backupFile.setSize(files[i].length());
                        backupFile.setModifyTime(files[i].lastModified());

                        backupFiles.add(backupFile);
                    } else if (mFileType == categoryType) {
                        BackupFile backupFile = new BackupFile();
                        backupFile.setName(files[i].getName());
                        backupFile.setPath(files[i].getAbsolutePath());
                        backupFile.setSize(files[i].length());
                        backupFile.setModifyTime(files[i].lastModified());

                        backupFiles.add(backupFile);
                    } else if (mFileType == 10) {
                        if (DMFileCategoryType.E_BOOK_CATEGORY.ordinal() != categoryType && DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() != categoryType
                                && DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() != categoryType) {
                            BackupFile backupFile = new BackupFile();
                            backupFile.setName(files[i].getName());
                            backupFile.setPath(files[i].getAbsolutePath());
                            backupFile.setSize(files[i].length());
                            backupFile.setModifyTime(files[i].lastModified());

                            backupFiles.add(backupFile);
                        }
                    }
                } else {
                    backupFiles.addAll(recurionFolder(files[i]));
                }
            }
        }

        // Fourth folder, with the same null handling, filter and recursion as the others.
        File[] folderDownloadFiles = folderDownloadNew.listFiles();
        if (null == folderDownloadFiles) {
            folderDownloadFiles = new File[0];
        }
        for (int i = 0; i < folderDownloadFiles.length; i++) {
            if (!folderDownloadFiles[i].isDirectory()) {
                int categoryType = DMFileTypeUtil.getFileCategoryTypeByName(folderDownloadFiles[i].getName()).ordinal();
                if (mFileType == -1) {
                    BackupFile backupFile = new BackupFile();
                    backupFile.setName(folderDownloadFiles[i].getName());
                    backupFile.setPath(folderDownloadFiles[i].getAbsolutePath());
                    backupFile.setSize(folderDownloadFiles[i].length());
                    backupFile.setModifyTime(folderDownloadFiles[i].lastModified());

                    backupFiles.add(backupFile);
                } else if (mFileType == categoryType) {
                    BackupFile backupFile = new BackupFile();
                    backupFile.setName(folderDownloadFiles[i].getName());
                    backupFile.setPath(folderDownloadFiles[i].getAbsolutePath());
                    backupFile.setSize(folderDownloadFiles[i].length());
                    backupFile.setModifyTime(folderDownloadFiles[i].lastModified());

                    backupFiles.add(backupFile);
                } else if (mFileType == 10) {
                    if (DMFileCategoryType.E_BOOK_CATEGORY.ordinal() != categoryType && DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() != categoryType
                            && DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() != categoryType) {
                        BackupFile backupFile = new BackupFile();
                        backupFile.setName(folderDownloadFiles[i].getName());
                        backupFile.setPath(folderDownloadFiles[i].getAbsolutePath());
                        backupFile.setSize(folderDownloadFiles[i].length());
                        backupFile.setModifyTime(folderDownloadFiles[i].lastModified());

                        backupFiles.add(backupFile);
                    }
                }
            } else {
                backupFiles.addAll(recurionFolder(folderDownloadFiles[i]));
            }
        }

        // When files are found, sortData orders them and hands them to the adapter; when none are
        // found, the adapter gets no data and only the empty layout is made visible.
        if (backupFiles.size() > 0) {
            sortData(backupFiles);
        } else {
            emptyRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_backup_wechat_pager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dismisses loadingDialog, which exists only after initData has run; calling this earlier
     * throws NullPointerException.
     */
    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
    }


    /**
     * Returns the live list, not a copy, so a caller that modifies it changes the fragment's
     * selection without updating item flags or posting events.
     */
    public List<BackupFile> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Marks every item the adapter currently holds as selected and rebuilds selectedFiles from
     * them; clearing first keeps already-selected items from being added twice. It posts the count
     * event with true but posts no button event.
     */
    public void selectAllFiles() {

        selectedFiles.clear();
        for (BackupFile backupFile : backupAdapter.getDataSource()) {
            backupFile.setSelected(true);
            selectedFiles.add(backupFile);
        }
        BusProvider.getBus().post(new FileBackupCountEvent(true));
        backupAdapter.notifyDataSetChanged();
    }

    /**
     * Unselects every item, empties selectedFiles, posts events that reset the count and hide the
     * button, then redraws all rows.
     */
    public void clearSelectFiles() {
        selectedFiles.clear();
        for (BackupFile backupFile : backupAdapter.getDataSource()) {
            backupFile.setSelected(false);
        }
        BusProvider.getBus().post(new FileBackupCountEvent(false));
        BusProvider.getBus().post(new FileBackupShowBtnEvent(false));
        backupAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place, newest modification time first with null entries last, then
     * passes that same list to the adapter; a null list does nothing.
     */
    private void sortData(List<BackupFile> data) {
        if (data != null) {
            Collections.sort(data, new Comparator<BackupFile>() {
                @Override
                public int compare(final BackupFile object1, final BackupFile object2) {
                    // Example: times 100 and 200 give Long.compare(200, 100) = 1, so the file at
                    // 100 sorts after the one at 200. A null compared with a non-null returns 1,
                    // which pushes nulls to the end. Long.compare avoids the overflow that
                    // subtracting two large times could cause.
                    if (object1 == null) {
                        return object2 == null ? 0 : 1;
                    } else if (object2 == null) {
                        return -1;
                    } else {
                        // newest first
                        return Long.compare(object2.getModifyTime(), object1.getModifyTime());
                    }
                }
            });
            backupAdapter.setData(data);
        }
    }

    /**
     * Walks a path depth first and returns a flat list of every file under it that passes the
     * mFileType filter. Directories themselves are never added, and an empty or unreadable
     * directory contributes nothing. Passing a plain file returns a list holding at most that one
     * file.
     */
    private List<BackupFile> recurionFolder(File folder1) {
        List<BackupFile> filesList = new ArrayList<>();
        if (folder1.isDirectory()) {
            File f = new File(folder1.getAbsolutePath());
            File[] f1 = f.listFiles();
            if (f1 == null || f1.length == 0) {
            } else {
                // Each child goes back through this method, so plain files are filtered in the
                // else branch below and deeper folders recurse again; depth is bounded only by the
                // folder tree.
                for (File file1 : f1) {
                    filesList.addAll(recurionFolder(file1));
                }
            }
        } else {
            // Same three-way filter as in getFiles, applied to a single file.
            int categoryType = DMFileTypeUtil.getFileCategoryTypeByName(folder1.getName()).ordinal();
            if (mFileType == -1) {
                BackupFile backupFile = new BackupFile();
                backupFile.setName(folder1.getName());
                backupFile.setPath(folder1.getAbsolutePath());
                backupFile.setSize(folder1.length());
                backupFile.setModifyTime(folder1.lastModified());

                filesList.add(backupFile);
            } else if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(folder1.getName()).ordinal()) {
                BackupFile backupFile = new BackupFile();
                backupFile.setName(folder1.getName());
                backupFile.setPath(folder1.getAbsolutePath());
                backupFile.setSize(folder1.length());
                backupFile.setModifyTime(folder1.lastModified());

                filesList.add(backupFile);
            } else if (mFileType == 10) {
                if (DMFileCategoryType.E_BOOK_CATEGORY.ordinal() != categoryType && DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() != categoryType
                        && DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() != categoryType) {
                    BackupFile backupFile = new BackupFile();
                    backupFile.setName(folder1.getName());
                    backupFile.setPath(folder1.getAbsolutePath());
                    backupFile.setSize(folder1.length());
                    backupFile.setModifyTime(folder1.lastModified());

                    filesList.add(backupFile);
                }
            }
        }
        return filesList;
    }
}
