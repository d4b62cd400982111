/*
 * Shows a details dialog for one or more storage entries and fills it in two passes. First,
 * execute picks a display mode and sets the starting totals. Then showDetailDialog builds and
 * shows the dialog with what is already known. Finally, doGetDetailInfo asks the storage service
 * for folder counts, sizes or tags on an IO thread and calls updateMsg on the main thread to
 * refresh the labels. The totals fileSize, fileNum and folderNum and the tag list mTags are shared
 * between these passes. For a single file, the tag button hides the dialog and opens a tag picker.
 * The chosen tags are written back through the storage service, and the details dialog is shown
 * again when the picker closes.
 */
package com.elnolix.cloud.filemanager;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.PassingTagList;
import com.elnolix.cloud.ui.fragment.TagFragmentDialog;
import com.elnolix.cloud.ui.widget.dialog.DetailDialog;
import com.elnolix.cloud.ui.widget.tagview.Tag;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.log.XLog;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DetailTask {

    /**
     * Display modes kept in showType: a single file, a single directory, or a selection of several
     * entries. The mode decides which rows the dialog shows and which lookup doGetDetailInfo runs.
     */
    private static final int SHOWTYPEISFILE = 0;
    private static final int SHOWTYPEISDIR = 1;
    private static final int SHOWTYPEISLIST = 2;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private List<DMFile> mFiles;
    /**
     * Running totals. execute resets them, then getDirInfo and getListInfo add to them; updateMsg
     * formats fileSize into sSize and prints the two counts.
     */
    private long fileSize = 0;
    private int fileNum = 0;
    private int folderNum = 0;
    private int showType;
    private String sSize;

    private DetailDialog mDialog;
    /**
     * Tags of the single file in the dialog. getTagInfo fills the list, the picker's selection
     * replaces it, and getTags turns it into title strings.
     */
    private List<Tag> mTags = new ArrayList<>();
    private DMFile mFile;

    public DetailTask(Context context, FragmentManager fragmentManager, List<DMFile> files) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mFiles = files;
        // mFile is set only when exactly one entry is passed. With zero or several entries it
        // stays null and execute uses list mode, so an empty list shows zero counts and size.
        if (files.size() == 1) {
            mFile = files.get(0);
        }
    }

    /**
     * The counters are reset on every call, so running execute again does not add onto earlier
     * totals. A plain file takes its size from mSize at once. A directory starts at zero, and
     * getDirInfo fills in its size later.
     */
    public DetailTask execute() {
        // Records an analytics event for the details action before any dialog work.
        MobclickAgent.onEvent(mContext, "Click_Details");
        if (mFile == null) {
            // 多个文件
            showType = SHOWTYPEISLIST;
            fileNum = 0;
            folderNum = 0;
            fileSize = 0;
        } else {
            // 单个文件
            fileSize = 0;
            fileNum = 0;
            folderNum = 0;
            fileSize = 0;

            if (mFile.isDir()) {
                showType = SHOWTYPEISDIR;
            } else {
                showType = SHOWTYPEISFILE;
                fileSize = mFile.mSize;
                sSize = FileInfoUtils.getLegibilityFileSize(fileSize);
            }
        }

        showDetailDialog();
        return this;
    }

    private void showDetailDialog() {
        mDialog = new DetailDialog(mContext, 1);
        mDialog.setTitleContent(mContext.getResources().getString(R.string.DM_Task_Details));

        // In list mode the type, path, modify-time and tag rows are hidden, because several
        // entries share no single value for them. The name row shows a fixed multiple-items label.
        if (showType == SHOWTYPEISLIST) {
            mDialog.getTypeImageView().setImageResource(R.drawable.icon_multifile);
            mDialog.getNameTextView().setText(R.string.DM_More_Detail_Multiple);
            mDialog.getTypeLayout().setVisibility(View.GONE);
            mDialog.getPathLayout().setVisibility(View.GONE);
            mDialog.getModifyLayout().setVisibility(View.GONE);
            mDialog.getTagLayout().setVisibility(View.GONE);

        } else {
            mDialog.getTypeTextView().setText(FileUtil.getFileTypeString(mFile));
            mDialog.getLastModifyTextView().setText(mFile.getLastModified("yyyy-MM-dd HH:mm:ss"));
            mDialog.getNameTextView().setText(mFile.getName());
            // The path row is filled only for entries outside the public bucket. Entries in the
            // hidden-space bucket get the private-space title as the middle segment, and any other
            // bucket gets the backup title; both start with the same fixed root label. For a
            // public entry the path text is left untouched.
            if (mFile.mBucketId != App.getInstance().getPublicUid()) {
                if (mFile.mBucketId == App.getInstance().getHideSpaceUid()) {
                    mDialog.getPathTextView().setText("AirDisk/" + mContext.getResources().getText(R.string.DM_Private_Title) + "/" + mFile.getPath());
                } else {
                    mDialog.getPathTextView().setText("AirDisk/" + mContext.getResources().getText(R.string.DM_Backup_USB_To_Myspace) + "/" + mFile.getPath());
                }
            }
            // Starts loading the icon or thumbnail into the type image view. This needs mDialog,
            // so it must come after the dialog is created.
            getThumb(mFile);
            // Directories show the contents row and no tags, while files show the tag row. The
            // modify button hides the dialog instead of dismissing it, so the picker's dismiss
            // listener can show the same instance again.
            if (mFile.isDir()) {
                mDialog.getContainRelativeLayout().setVisibility(View.VISIBLE);
                mDialog.getTagLayout().setVisibility(View.GONE);
            } else {
                mDialog.getContainRelativeLayout().setVisibility(View.GONE);
                mDialog.getTagLayout().setVisibility(View.VISIBLE);
                mDialog.getTagModifyButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.hide();
                        showModifyDialog();
                    }
                });
            }
        }
        // Fills in size and counts from what is known now (still zero for a directory or list), so
        // the dialog is not blank while the lookup runs.
        updateMsg();
        mDialog.setLeftBtn(mContext.getString(R.string.DM_Control_Definite), null);
        mDialog.show();

        // Called after show, so the lookup's later updateMsg writes into a dialog that already
        // exists.
        doGetDetailInfo();

    }

    private void showModifyDialog() {
        // The picker opens with the current tags as its starting selection.
        TagFragmentDialog tagFragmentDialog = TagFragmentDialog.newInstance(new PassingTagList(mTags));
        tagFragmentDialog.show(mFragmentManager, "SortFragmentDialog");
        tagFragmentDialog.setTagChangerListener(new TagFragmentDialog.OnTagSelectChangeListener() {
            @Override
            public void onTagSelectChange(List<Tag> selectTags) {
                // The selection replaces mTags and is drawn at once; then updateTags stores it
                // through the storage service.
                mTags = selectTags;
                mDialog.getTagView().setTags(mTags, false);

                // The scroll is posted so it runs after the tag view has laid out the new tags.
                // Scrolling right away would use the old content height.
                mDialog.getTagScrollView().post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.getTagScrollView().fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                updateTags();
            }
        });
        // Shows again the details dialog that the modify button hid.
        tagFragmentDialog.setOnDismissListener(new TagFragmentDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDialog.show();
            }
        });
    }

    /**
     * Writes mFile's tag titles on an IO thread and reports the result on the main thread. A
     * return code of 0 counts as success: it updates the empty-tag placeholder and shows the
     * success toast. Any other code shows the failure toast. Only reached in file mode, where
     * mFile is set.
     */
    private void updateTags() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // getTags runs on the IO thread when the write starts, so it reads mTags as it was
                // set just before updateTags was called.
                subscriber.onNext(App.getInstance().getDeviceUser().getStorageService().setTag(mFile, getTags()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 0) {
                            if (getTags().size() != 0) {
                                mDialog.getTagEmptyView().setVisibility(View.GONE);
                            } else {
                                mDialog.getTagEmptyView().setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(mContext, mContext.getText(R.string.DM_Tag_Remind_Succeed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mContext.getText(R.string.DM_Tag_Remind_Fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Maps mTags to their titles in the same order; a null mTags gives an empty list.
     */
    private List<String> getTags() {
        List<String> tagStrings = new ArrayList<>();
        if (mTags != null) {
            for (Tag tag : mTags) {
                tagStrings.add(tag.getTitle());
            }
        }
        return tagStrings;
    }


    /**
     * Returns early if no dialog exists yet. sSize is worked out again from fileSize each time,
     * because getDirInfo or getListInfo may have added to the total since execute.
     */
    private void updateMsg() {
        if (mDialog == null) {
            return;
        }
        sSize = FileInfoUtils.getLegibilityFileSize(fileSize);
        switch (showType) {
            case SHOWTYPEISFILE: {
                mDialog.getSizeTextView().setText(sSize);

                XLog.p("SHOWTYPEISFILE:" + mTags.size());
                // The tag area's current height grows with the tag count: more than 12 tags add
                // 100 dp, 9 to 12 tags add 80 dp, and 8 or fewer keep the height. For example, 10
                // tags take the second branch and add 80 dp.
                if (mTags.size() > 12) {
                    ViewGroup.LayoutParams layoutParams = mDialog.getTagScrollView().getLayoutParams();
                    layoutParams.height += Kits.Dimens.dpToPxInt(mContext, 100);
                    mDialog.getTagScrollView().setLayoutParams(layoutParams);
                } else if (mTags.size() > 8) {
                    ViewGroup.LayoutParams layoutParams = mDialog.getTagScrollView().getLayoutParams();
                    layoutParams.height += Kits.Dimens.dpToPxInt(mContext, 80);
                    mDialog.getTagScrollView().setLayoutParams(layoutParams);
                }

                mDialog.getTagView().setTags(mTags, false);

                // The empty placeholder shows only when the file has no tags.
                if (mTags.size() == 0) {
                    mDialog.getTagEmptyView().setVisibility(View.VISIBLE);
                } else {
                    mDialog.getTagEmptyView().setVisibility(View.GONE);
                }

            }
            break;

            case SHOWTYPEISDIR: {
                // The contents string takes the folder count first and the file count second, both
                // as text. For example, folderNum 3 and fileNum 12 are passed as "3" and "12".
                String containText = String.format(mContext.getString(R.string.DM_More_Detail_Contain), "" + folderNum, "" + fileNum);
                mDialog.getSizeTextView().setText(sSize);
                mDialog.getContainTextView().setText(containText);

            }
            break;

            case SHOWTYPEISLIST: {
                // List mode uses the same size and contents rows as a directory, with totals
                // summed over the whole selection.
                String containText = String.format(mContext.getString(R.string.DM_More_Detail_Contain), "" + folderNum, "" + fileNum);
                mDialog.getSizeTextView().setText(sSize);
                mDialog.getContainTextView().setText(containText);
            }
            break;
        }

    }

    /**
     * Picks the type image by category and location. Pictures load a thumbnail path from
     * FileOperationHelper, with a loading placeholder and a failure image. Music and video with
     * location LOCATION_UDISK load a thumbnail, using their category icon as fallback. A video
     * with location LOCATION_LOCAL loads from its own file path. Everything else loads the static
     * logo that FileUtil.getFileLogo chooses.
     */
    void getThumb(DMFile file) {
        if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Glide.with(App.getInstance())
                    .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .dontAnimate()
                    .error(R.drawable.photo_fail)
                    .placeholder(R.drawable.ready_to_loading_image)
                    .into(mDialog.getTypeImageView());

        } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY && file.mLocation == DMFile.LOCATION_UDISK) {
            Glide.with(App.getInstance())
                    .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .dontAnimate()
                    .error(R.drawable.icon_music)
                    .placeholder(R.drawable.icon_music)
                    .into(mDialog.getTypeImageView());

        } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY && file.mLocation == DMFile.LOCATION_UDISK) {
            Glide.with(App.getInstance())
                    .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .error(R.drawable.icon_file_video)
                    .placeholder(R.drawable.icon_file_video)
                    .into(mDialog.getTypeImageView());

        } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY && file.mLocation == DMFile.LOCATION_LOCAL) {
            // Local video is loaded from a file URI built from mPath, with no placeholder, error
            // image or cache setting.
            Glide.with(App.getInstance())
                    .load(Uri.fromFile(new File(file.mPath)))
                    .into(mDialog.getTypeImageView());

        } else {
            // The logo is a drawable resource id, loaded through Glide like the thumbnails so that
            // every branch fills the view the same way.
            int ret = FileUtil.getFileLogo(file);
            Glide.with(App.getInstance())
                    .load(ret)
                    .fitCenter()
                    .dontAnimate()
                    .into(mDialog.getTypeImageView());
        }
    }

    /**
     * Runs the slow lookup for the current mode on an IO thread: attribute counts for a directory,
     * summed totals for a list, or tags for a file. The results go into the shared fields, and
     * onCompleted then calls updateMsg on the main thread. No value is ever emitted, so onNext has
     * nothing to handle.
     */
    private void doGetDetailInfo() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (showType == SHOWTYPEISDIR) {
                    getDirInfo(mFile);

                } else if (showType == SHOWTYPEISLIST) {
                    getListInfo(mFiles);

                } else {
                    getTagInfo(mFile);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        updateMsg();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer result) {
                    }
                });

    }

    /**
     * Adds each tag title from the file's attributes to mTags as a checked Tag, leaving existing
     * entries in place. Nothing is added if the result, its attribute info or its tag list is
     * null.
     */
    private void getTagInfo(DMFile info) {
        DMFileAttrInfoResult dmFileAttrInfoResult = App.getInstance().getDeviceUser().getStorageService().getFileAttr(info);
        if (dmFileAttrInfoResult != null && dmFileAttrInfoResult.getAttrInfo() != null && dmFileAttrInfoResult.getAttrInfo().getTags() != null) {
            List<String> tags = dmFileAttrInfoResult.getAttrInfo().getTags();
            for (String tagTitle : tags) {
                Tag tag = new Tag();
                tag.setTitle(tagTitle);
                tag.setChecked(true);
                mTags.add(tag);
            }
        }
    }

    /**
     * Adds one directory's folder count, size and file count to the running totals. A null result
     * or attribute info leaves the totals unchanged. Because it adds rather than assigns,
     * getListInfo can call it once per directory.
     */
    private void getDirInfo(DMFile file) {
        DMFileAttrInfoResult dmFileAttrInfoResult = App.getInstance().getDeviceUser().getStorageService().getFileAttr(file);
        if (dmFileAttrInfoResult == null || dmFileAttrInfoResult.getAttrInfo() == null)
            return;

        DMFileAttrInfo dmFileAttrInfo = dmFileAttrInfoResult.getAttrInfo();

        folderNum += dmFileAttrInfo.getFoderCount();
        fileSize += dmFileAttrInfo.getSize();
        XLog.p("getDirInfo:" + fileSize);
        fileNum += dmFileAttrInfo.getFileCount();
    }

    /**
     * Sums a selection. Each directory adds its attribute totals through getDirInfo; each plain
     * file adds its own size and counts as one file. For example, one folder reporting 2 folders,
     * 5 files and 10 MB, plus two files of 1 MB each, gives folderNum 2, fileNum 7 and fileSize 12
     * MB.
     */
    private void getListInfo(List<DMFile> mFiles) {
        for (DMFile file : mFiles) {
            if (file.isDir) {
                getDirInfo(file);
            } else {
                fileSize += file.getSize();
                fileNum++;
            }
        }
    }


}
