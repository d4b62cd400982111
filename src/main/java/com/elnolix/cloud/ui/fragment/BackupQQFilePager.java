/*
 * Builds a selectable list of local files for backup by scanning five fixed folders under the
 * external storage root and keeping the entries that pass the filter chosen by the "TYPE"
 * argument. initData reads that argument, wires the adapter, the click handler and the
 * RecyclerView, and then calls getFiles. getFiles collects BackupFile entries into backupFiles,
 * using recurionFolder for subfolders, and sortData orders them and hands them to the adapter.
 * Selection state is kept twice, in each BackupFile's selected flag and in selectedFiles, and
 * every change is posted on the event bus as FileBackupCountEvent and FileBackupShowBtnEvent.
 */
package com.elnolix.cloud.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.elnolix.cloud.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

public class BackupQQFilePager extends SupportFragment {
    @Override
    public Object newP() {
        return null;
    }

    @BindView(R.id.emptyRl)
    LinearLayout emptyRl;
    @BindView(R.id.layout_loading)
    LinearLayout layout_loading;
    @BindView(R.id.fileView)
    XRecyclerView fileView;

    private BackupFileAdapter backupAdapter;
    private List<String> mFolders = new ArrayList<>();
    /**
     * Filter mode read from the "TYPE" argument. -1 keeps every file, the picture, video and book
     * ordinals keep files of that category, and 10 keeps files of none of those three categories.
     * Any other value matches no branch in getFiles, so the list stays empty.
     */
    private int mFileType;
    private BackupTaskSetting setting;
    /**
     * Created in initData and dismissed by onAddTaskSuccess, so it is null until initData has run.
     */
    CircularProgressDialog loadingDialog;
    /**
     * Rebuilt by each getFiles call and passed to the adapter by sortData; the same list object is
     * what gets sorted.
     */
    List<BackupFile> backupFiles = new ArrayList<>();
    /**
     * Files the user has selected, kept in step with each BackupFile's selected flag by the click
     * handler, selectAllFiles and clearSelectFiles.
     */
    List<BackupFile> selectedFiles = new ArrayList<>();

    /**
     * Stores the raw int under "TYPE". This is the only way to pass -1 or 10, which the enum
     * overload below cannot produce.
     */
    public static BackupQQFilePager newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        BackupQQFilePager fragment = new BackupQQFilePager();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the enum's ordinal under "TYPE", the same key the int overload uses, so initData
     * reads both the same way.
     */
    public static BackupQQFilePager newInstance(DMFileCategoryType type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type.ordinal());
        BackupQQFilePager fragment = new BackupQQFilePager();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        // getArguments() is assumed non-null here; a fragment created without newInstance has no
        // "TYPE" bundle.
        mFileType = getArguments().getInt("TYPE");
        loadingDialog = new CircularProgressDialog(_mActivity);
        backupAdapter = new BackupFileAdapter(_mActivity);
        // Each tap flips one row's selection, keeps selectedFiles matching the flag and tells
        // listeners through the bus that the count changed.
        backupAdapter.setRecItemClick(new RecyclerItemCallback<BackupFile, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, BackupFile model, int tag, RecyclerView.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);
                // The flag is flipped first, so the branch below follows the new state: an
                // unselected item becomes selected and is added.
                model.setSelected(!model.isSelected());
                if (model.isSelected()) {
                    selectedFiles.add(model);
                    BusProvider.getBus().post(new FileBackupCountEvent(false));
                    BusProvider.getBus().post(new FileBackupShowBtnEvent(true));
                } else {
                    selectedFiles.remove(model);
                    BusProvider.getBus().post(new FileBackupCountEvent(false));
                    // The hide-button event is posted only when the last selected item is removed.
                    // Going from 2 selected to 1 leaves the button shown; going from 1 to 0 hides
                    // it.
                    if (selectedFiles.size() == 0)
                        BusProvider.getBus().post(new FileBackupShowBtnEvent(false));
                }
                // Redraws only the tapped row so its selected look matches the flipped flag.
                backupAdapter.notifyItemChanged(position);
            }
        });
        fileView.setAdapter(backupAdapter);
        fileView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The spacing values are given in dp and converted to pixels for the current screen
        // density before being handed to the decoration.
        fileView.addItemDecoration(new SpaceItemDecoration(2, Kits.Dimens.dpToPxInt(_mActivity, 15), Kits.Dimens.dpToPxInt(_mActivity, 10)));
        // Inflated with no parent and added after the adapter is set, so it appears below the last
        // file row.
        View footer = LayoutInflater.from(_mActivity).inflate(R.layout.layout_footer_with_edge, null);
        fileView.addFooterView(footer);
        // Must run last: getFiles ends in sortData, which calls backupAdapter.setData, so the
        // adapter has to exist already.
        getFiles();
    }

    /**
     * Scans the five folders once, on the calling thread, and fills backupFiles according to
     * mFileType. A file is tested for hidden status and category only when it is listed directly
     * in one of the five folders; files in subfolders go through recurionFolder's own rules
     * instead.
     */
    private void getFiles() {
        // Clearing first keeps a second call from adding every file twice.
        backupFiles.clear();
        String qqImagePath = "";
        String qqPicPath = "";
        String qqFilePath = "";
        String qqsharedPath = "";
        String qqvideoPath = "";
        // All five scanned folders are built as fixed paths under this external storage root.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        qqImagePath = path + "/tencent/QQ_Images";
        qqPicPath = path + "/Pictures/QQ";
        qqFilePath = path + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
        qqsharedPath = path + "/tencent/QQfile_recv";
        qqvideoPath = path + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo";

        File qqImageFile = new File(qqImagePath);
        File qqPicFile = new File(qqPicPath);
        File qqFileFile = new File(qqFilePath);
        File qqsharedFile = new File(qqsharedPath);
        File qqVideoFile = new File(qqvideoPath);
        // File.listFiles returns null when the path is missing, is not a directory or cannot be
        // read.
        File[] qqImagesTemp = qqImageFile.listFiles();
        File[] qqPicFilesTemp = qqPicFile.listFiles();
        File[] qqFilesTemp = qqFileFile.listFiles();
        File[] qqSharedFilesTemp = qqsharedFile.listFiles();
        File[] qqVideoFilesTemp = qqVideoFile.listFiles();
        // Each null listing is replaced by an empty array, so an absent folder makes its loop run
        // zero times and the method does not throw.
        File[] qqImages = qqImagesTemp != null ? qqImagesTemp : new File[0];
        File[] qqPicFiles = qqPicFilesTemp != null ? qqPicFilesTemp : new File[0];
        File[] qqFiles = qqFilesTemp != null ? qqFilesTemp : new File[0];
        File[] qqSharedFiles = qqSharedFilesTemp != null ? qqSharedFilesTemp : new File[0];
        File[] qqVideoFiles = qqVideoFilesTemp != null ? qqVideoFilesTemp : new File[0];


        String doeumentPath = path + "/Android/data/My Downloads";
        DocumentFile docFile = DocumentFile.fromTreeUri(_mActivity, Uri.parse(FileUtil.pathToTreeUri(doeumentPath)));
        Log.d("BackupQQFilePager", "doc name : " + docFile.getName() + "  exitd : " + docFile.exists() + "  " + docFile.isDirectory());
        FileUtil.getDoucmentFile(_mActivity, doeumentPath);
        // Mode -1: every directory is walked by recurionFolder, and top-level files are added only
        // when they are not hidden.
        if (mFileType == -1) {
            //全部
            for (int i = 0; i < qqImages.length; i++) {
                // For directories there is no hidden check in this mode, and recurionFolder adds
                // every file below, hidden ones included.
                if (qqImages[i].isDirectory()) {
                    backupFiles.addAll(recurionFolder(qqImages[i]));
                } else {
                    // Only files listed directly in the folder are filtered by hidden status in
                    // this mode.
                    if (!qqImages[i].isHidden()) {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqImages[i].getName());
                        tempFile.setPath(qqImages[i].getAbsolutePath());
                        tempFile.setSize(qqImages[i].length());
                        tempFile.setModifyTime(qqImages[i].lastModified());
                        Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                        backupFiles.add(tempFile);
                    }
                }
            }
            for (int i = 0; i < qqPicFiles.length; i++) {
                if (qqPicFiles[i].isDirectory()) {
                    backupFiles.addAll(recurionFolder(qqPicFiles[i]));
                } else {
                    if (!qqPicFiles[i].isHidden()) {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqPicFiles[i].getName());
                        tempFile.setPath(qqPicFiles[i].getAbsolutePath());
                        tempFile.setSize(qqPicFiles[i].length());
                        tempFile.setModifyTime(qqPicFiles[i].lastModified());
                        Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                        backupFiles.add(tempFile);
                    }
                }
            }
            for (int i = 0; i < qqFiles.length; i++) {
                if (qqFiles[i].isDirectory()) {
                    backupFiles.addAll(recurionFolder(qqFiles[i]));
                } else {
                    if (!qqFiles[i].isHidden()) {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqFiles[i].getName());
                        tempFile.setPath(qqFiles[i].getAbsolutePath());
                        tempFile.setSize(qqFiles[i].length());
                        tempFile.setModifyTime(qqFiles[i].lastModified());
                        Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                        backupFiles.add(tempFile);
                    }
                }
            }
            for (int i = 0; i < qqSharedFiles.length; i++) {
                if (qqSharedFiles[i].isDirectory()) {
                    backupFiles.addAll(recurionFolder(qqSharedFiles[i]));
                } else {
                    if (!qqSharedFiles[i].isHidden()) {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqSharedFiles[i].getName());
                        tempFile.setPath(qqSharedFiles[i].getAbsolutePath());
                        tempFile.setSize(qqSharedFiles[i].length());
                        tempFile.setModifyTime(qqSharedFiles[i].lastModified());
                        Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                        backupFiles.add(tempFile);
                    }
                }
            }
            // The fifth folder gets one more rule: a plain file named "thumbs" is skipped, but a
            // directory named "thumbs" still goes to the isDirectory branch and is walked.
            for (File videoFile : qqVideoFiles) {
                if (videoFile.isDirectory()) {
                    backupFiles.addAll(recurionFolder(videoFile));
                } else if (!"thumbs".equals(videoFile.getName())) {
                    if (!videoFile.isHidden()) {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(videoFile.getName());
                        tempFile.setPath(videoFile.getAbsolutePath());
                        tempFile.setSize(videoFile.length());
                        tempFile.setModifyTime(videoFile.lastModified());
                        backupFiles.add(tempFile);
                    }
                }
            }

        } else if (mFileType == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
            //图片
            for (int i = 0; i < qqImages.length; i++) {
                // Picture mode. In this first loop, directories are walked whatever their hidden
                // flag, and files are kept by category alone without a hidden check. The other
                // four loops drop hidden entries, files and directories alike, before anything
                // else.
                if (qqImages[i].isDirectory()) {
                    backupFiles.addAll(recurionFolder(qqImages[i]));
                } else {
                    // Keeps a file only when the category derived from its name has the same
                    // ordinal as mFileType. In picture mode, a name mapped to the picture category
                    // is added, and a name mapped to the video category is dropped.
                    if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqImages[i].getName()).ordinal()) {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqImages[i].getName());
                        tempFile.setPath(qqImages[i].getAbsolutePath());
                        tempFile.setSize(qqImages[i].length());
                        tempFile.setModifyTime(qqImages[i].lastModified());
                        Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                        backupFiles.add(tempFile);
                    }
                }
            }
            for (int i = 0; i < qqPicFiles.length; i++) {
                // Here the hidden check wraps the directory test, so a hidden subfolder is not
                // walked at all. This differs from the first loop.
                if (!qqPicFiles[i].isHidden()) {
                    if (qqPicFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqPicFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqPicFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqPicFiles[i].getName());
                            tempFile.setPath(qqPicFiles[i].getAbsolutePath());
                            tempFile.setSize(qqPicFiles[i].length());
                            tempFile.setModifyTime(qqPicFiles[i].lastModified());
                            Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                            backupFiles.add(tempFile);
                        }
                    }

                }

            }
            for (int i = 0; i < qqFiles.length; i++) {
                if (!qqFiles[i].isHidden()) {
                    if (qqFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqFiles[i].getName());
                            tempFile.setPath(qqFiles[i].getAbsolutePath());
                            tempFile.setSize(qqFiles[i].length());
                            tempFile.setModifyTime(qqFiles[i].lastModified());
                            Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }
            for (int i = 0; i < qqSharedFiles.length; i++) {
                if (!qqSharedFiles[i].isHidden()) {
                    if (qqSharedFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqSharedFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqSharedFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqSharedFiles[i].getName());
                            tempFile.setPath(qqSharedFiles[i].getAbsolutePath());
                            tempFile.setSize(qqSharedFiles[i].length());
                            tempFile.setModifyTime(qqSharedFiles[i].lastModified());
                            Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }
            for (int i = 0; i < qqVideoFiles.length; i++) {
                // In the category modes, any entry named "thumbs" in the fifth folder is skipped
                // before the directory test, so a "thumbs" folder is not walked. Mode -1 does walk
                // it.
                if (!"thumbs".equals(qqVideoFiles[i].getName()) && !qqVideoFiles[i].isHidden()) {
                    if (qqVideoFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqVideoFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqVideoFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqVideoFiles[i].getName());
                            tempFile.setPath(qqVideoFiles[i].getAbsolutePath());
                            tempFile.setSize(qqVideoFiles[i].length());
                            tempFile.setModifyTime(qqVideoFiles[i].lastModified());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }
        } else if (mFileType == DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()) {
            //视频
            for (int i = 0; i < qqImages.length; i++) {
                // Video mode uses the same per-folder rules as picture mode. Only mFileType
                // differs, so a file passes the category test when its name maps to the video
                // category.
                if (qqImages[i].isDirectory()) {
                    backupFiles.addAll(recurionFolder(qqImages[i]));
                } else {
                    if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqImages[i].getName()).ordinal()) {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqImages[i].getName());
                        tempFile.setPath(qqImages[i].getAbsolutePath());
                        tempFile.setSize(qqImages[i].length());
                        tempFile.setModifyTime(qqImages[i].lastModified());
                        backupFiles.add(tempFile);
                    }
                }
            }
            for (int i = 0; i < qqPicFiles.length; i++) {
                if (!qqPicFiles[i].isHidden()) {
                    if (qqPicFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqPicFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqPicFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqPicFiles[i].getName());
                            tempFile.setPath(qqPicFiles[i].getAbsolutePath());
                            tempFile.setSize(qqPicFiles[i].length());
                            tempFile.setModifyTime(qqPicFiles[i].lastModified());
                            Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }
            for (int i = 0; i < qqFiles.length; i++) {
                if (!qqFiles[i].isHidden()) {
                    if (qqFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqFiles[i].getName());
                            tempFile.setPath(qqFiles[i].getAbsolutePath());
                            tempFile.setSize(qqFiles[i].length());
                            tempFile.setModifyTime(qqFiles[i].lastModified());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }
            for (int i = 0; i < qqSharedFiles.length; i++) {
                if (!qqSharedFiles[i].isHidden()) {
                    if (qqSharedFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqSharedFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqSharedFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqSharedFiles[i].getName());
                            tempFile.setPath(qqSharedFiles[i].getAbsolutePath());
                            tempFile.setSize(qqSharedFiles[i].length());
                            tempFile.setModifyTime(qqSharedFiles[i].lastModified());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }

            for (File videoFile : qqVideoFiles) {
                if (!"thumbs".equals(videoFile.getName()) && !videoFile.isHidden()) {
                    if (videoFile.isDirectory()) {
                        backupFiles.addAll(recurionFolder(videoFile));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(videoFile.getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(videoFile.getName());
                            tempFile.setPath(videoFile.getAbsolutePath());
                            tempFile.setSize(videoFile.length());
                            tempFile.setModifyTime(videoFile.lastModified());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }
        } else if (mFileType == DMFileCategoryType.E_BOOK_CATEGORY.ordinal()) {
            // Book mode repeats the same five loops. A file is kept when its name maps to the book
            // category.
            for (int i = 0; i < qqImages.length; i++) {
                if (qqImages[i].isDirectory()) {
                    backupFiles.addAll(recurionFolder(qqImages[i]));
                } else {
                    if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqImages[i].getName()).ordinal()) {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqImages[i].getName());
                        tempFile.setPath(qqImages[i].getAbsolutePath());
                        tempFile.setSize(qqImages[i].length());
                        tempFile.setModifyTime(qqImages[i].lastModified());
                        backupFiles.add(tempFile);
                    }
                }
            }
            for (int i = 0; i < qqPicFiles.length; i++) {
                if (!qqPicFiles[i].isHidden()) {
                    if (qqPicFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqPicFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqPicFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqPicFiles[i].getName());
                            tempFile.setPath(qqPicFiles[i].getAbsolutePath());
                            tempFile.setSize(qqPicFiles[i].length());
                            tempFile.setModifyTime(qqPicFiles[i].lastModified());
                            Log.d("QQFilePager", "name : " + tempFile.getName() + "size : " + tempFile.getSize());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }
            for (int i = 0; i < qqFiles.length; i++) {
                if (!qqFiles[i].isHidden()) {
                    if (qqFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqFiles[i].getName());
                            tempFile.setPath(qqFiles[i].getAbsolutePath());
                            tempFile.setSize(qqFiles[i].length());
                            tempFile.setModifyTime(qqFiles[i].lastModified());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }
            for (int i = 0; i < qqSharedFiles.length; i++) {
                if (!qqSharedFiles[i].isHidden()) {
                    if (qqSharedFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqSharedFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqSharedFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqSharedFiles[i].getName());
                            tempFile.setPath(qqSharedFiles[i].getAbsolutePath());
                            tempFile.setSize(qqSharedFiles[i].length());
                            tempFile.setModifyTime(qqSharedFiles[i].lastModified());
                            backupFiles.add(tempFile);
                        }
                    }
                }
            }

            for (int i = 0; i < qqVideoFiles.length; i++) {
                if (!"thumbs".equals(qqVideoFiles[i].getName()) && !qqVideoFiles[i].isHidden()) {
                    if (qqVideoFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqVideoFiles[i]));
                    } else {
                        if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(qqVideoFiles[i].getName()).ordinal()) {
                            BackupFile tempFile = new BackupFile();
                            tempFile.setName(qqVideoFiles[i].getName());
                            tempFile.setPath(qqVideoFiles[i].getAbsolutePath());
                            tempFile.setSize(qqVideoFiles[i].length());
                            tempFile.setModifyTime(qqVideoFiles[i].lastModified());
                            backupFiles.add(tempFile);
                        }
                    }
                }

            }
        } else if (mFileType == 10) {
            //其他
            for (int i = 0; i < qqFiles.length; i++) {
                // Mode 10 scans three of the five folders. The category test is applied to every
                // entry, directories included, before the directory check. A directory whose name
                // maps to book, picture or video is therefore not walked; any other visible
                // directory is passed to recurionFolder, which applies the same exclusion to each
                // file.
                if (mFileType == 10 && DMFileCategoryType.E_BOOK_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqFiles[i].getName()).ordinal()
                        && DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqFiles[i].getName()).ordinal()
                        && DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqFiles[i].getName()).ordinal()
                        && !qqFiles[i].isHidden()) {
                    if (qqFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqFiles[i]));
                    } else {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqFiles[i].getName());
                        tempFile.setPath(qqFiles[i].getAbsolutePath());
                        tempFile.setSize(qqFiles[i].length());
                        tempFile.setModifyTime(qqFiles[i].lastModified());
                        backupFiles.add(tempFile);
                    }
                }
            }
            for (int i = 0; i < qqPicFiles.length; i++) {
                if (mFileType == 10 && DMFileCategoryType.E_BOOK_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqPicFiles[i].getName()).ordinal()
                        && DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqPicFiles[i].getName()).ordinal()
                        && DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqPicFiles[i].getName()).ordinal()
                        && !qqPicFiles[i].isHidden()) {
                    if (qqPicFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqPicFiles[i]));
                    } else {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqPicFiles[i].getName());
                        tempFile.setPath(qqPicFiles[i].getAbsolutePath());
                        tempFile.setSize(qqPicFiles[i].length());
                        tempFile.setModifyTime(qqPicFiles[i].lastModified());
                        backupFiles.add(tempFile);
                    }
                }
            }
            for (int i = 0; i < qqSharedFiles.length; i++) {
                if (mFileType == 10 && DMFileCategoryType.E_BOOK_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqSharedFiles[i].getName()).ordinal()
                        && DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqSharedFiles[i].getName()).ordinal()
                        && DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() != DMFileTypeUtil.getFileCategoryTypeByName(qqSharedFiles[i].getName()).ordinal()
                        && !qqSharedFiles[i].isHidden()) {
                    if (qqSharedFiles[i].isDirectory()) {
                        backupFiles.addAll(recurionFolder(qqSharedFiles[i]));
                    } else {
                        BackupFile tempFile = new BackupFile();
                        tempFile.setName(qqSharedFiles[i].getName());
                        tempFile.setPath(qqSharedFiles[i].getAbsolutePath());
                        tempFile.setSize(qqSharedFiles[i].length());
                        tempFile.setModifyTime(qqSharedFiles[i].lastModified());
                        backupFiles.add(tempFile);
                    }
                }
            }
        }
        // With no entries, sortData is not called, so the adapter gets no data from this call and
        // only the empty view is made visible.
        if (backupFiles.size() > 0)
            sortData(backupFiles);
        else
            emptyRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dismisses the dialog created in initData; calling it before initData would hit a null
     * loadingDialog.
     */
    public void onAddTaskSuccess() {
        loadingDialog.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_backup_wechat_pager;
    }

    /**
     * Returns the live field, not a copy, so changes made by the caller also change this
     * fragment's selection state.
     */
    public List<BackupFile> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Marks every item the adapter currently holds as selected and rebuilds selectedFiles from
     * them.
     */
    public void selectAllFiles() {
        // Clearing first means items that were already selected are not added a second time.
        selectedFiles.clear();
        for (BackupFile file : backupAdapter.getDataSource()) {
            file.setSelected(true);
            selectedFiles.add(file);
        }
        // Unlike the per-item handler, this passes true and posts no FileBackupShowBtnEvent.
        BusProvider.getBus().post(new FileBackupCountEvent(true));
        backupAdapter.notifyDataSetChanged();
    }

    /**
     * Unmarks every adapter item and empties selectedFiles, so the flags and the list agree again.
     */
    public void clearSelectFiles() {
        selectedFiles.clear();
        for (BackupFile file : backupAdapter.getDataSource()) {
            file.setSelected(false);
        }
        BusProvider.getBus().post(new FileBackupCountEvent(false));
        // Always hides the button here, because nothing stays selected.
        BusProvider.getBus().post(new FileBackupShowBtnEvent(false));
        backupAdapter.notifyDataSetChanged();
    }

    // Newest first; null entries sort to the front
    private void sortData(List<BackupFile> dataTemp) {
        // Sorts the list in place, so backupFiles itself is reordered before it reaches the
        // adapter.
        Collections.sort(dataTemp, new Comparator<BackupFile>() {
            @Override
            public int compare(BackupFile o1, BackupFile o2) {
                // A null entry returns before getModifyTime is called, so nulls never cause an
                // exception in this comparator.
                boolean o1IsNull = o1 == null;
                boolean o2IsNull = o2 == null;
                if (o1IsNull && o2IsNull) {
                    return 0;
                }
                if (o1IsNull) {
                    return -1;
                }
                if (o2IsNull) {
                    return 1;
                }
                Long user1Data = o1.getModifyTime();
                Long user2Data = o2.getModifyTime();
                // Comparing o2 to o1 reverses natural order. Times 100 and 200 give
                // 200.compareTo(100) > 0, so the file with time 200 comes first. Equal times
                // return 0, and Collections.sort is stable, so such files keep their scan order.
                return user2Data.compareTo(user1Data);
            }
        });
        // Called only from the non-empty path of getFiles; the adapter receives the sorted list.
        backupAdapter.setData(dataTemp);
    }

    /**
     * Walks a folder tree depth first and returns BackupFile entries for the files that match
     * mFileType. A call on a single file returns a list of zero or one entry.
     */
    private List<BackupFile> recurionFolder(File tempFile) {
        List<BackupFile> files = new ArrayList<>();
        File temp;
        if (tempFile.isDirectory()) {
            temp = new File(tempFile.getAbsolutePath());
            File[] subfies = temp.listFiles();
            // An unreadable or empty directory yields an empty list, which ends that branch of the
            // walk.
            if (subfies == null || subfies.length == 0)
                return files;
            for (int i = 0; i < subfies.length; i++) {
                files.addAll(recurionFolder(subfies[i]));
            }
        } else {
            // The category ordinal derived from the file name, used by the mode 10 test below.
            int pictureType = DMFileTypeUtil.getFileCategoryTypeByName(tempFile.getName()).ordinal();
            // Mode -1 adds every file, with no hidden or "thumbs" check at any depth.
            if (mFileType == -1) {
                BackupFile tempBackupFile = new BackupFile();
                tempBackupFile.setName(tempFile.getName());
                tempBackupFile.setPath(tempFile.getAbsolutePath());
                tempBackupFile.setSize(tempFile.length());
                tempBackupFile.setModifyTime(tempFile.lastModified());
                files.add(tempBackupFile);
            } else if (mFileType == DMFileTypeUtil.getFileCategoryTypeByName(tempFile.getName()).ordinal()) {
                BackupFile tempBackupFile = new BackupFile();
                tempBackupFile.setName(tempFile.getName());
                tempBackupFile.setPath(tempFile.getAbsolutePath());
                tempBackupFile.setSize(tempFile.length());
                tempBackupFile.setModifyTime(tempFile.lastModified());
                files.add(tempBackupFile);
            } else if (mFileType == 10) {
                if (!((DMFileCategoryType.E_BOOK_CATEGORY.ordinal() == pictureType || DMFileCategoryType.E_PICTURE_CATEGORY.ordinal() == pictureType ||
                        DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() == pictureType))) {
                    BackupFile tempBackupFile = new BackupFile();
                    tempBackupFile.setName(tempFile.getName());
                    tempBackupFile.setPath(tempFile.getAbsolutePath());
                    tempBackupFile.setSize(tempFile.length());
                    tempBackupFile.setModifyTime(tempFile.lastModified());
                    files.add(tempBackupFile);
                }
            }
        }
        // Lists from nested calls are merged upward through addAll, so the top call returns every
        // match in the tree in listFiles order per folder.
        return files;
    }
}
