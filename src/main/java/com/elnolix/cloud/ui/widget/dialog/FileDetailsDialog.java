/*
 * Shows a bottom sheet with details of the files currently selected in FileOperationHelper: name,
 * icon, modification time, display path, total size, folder and file counts, and tags. initView
 * reads the selection and picks a show type. A single plain file is filled in directly, while a
 * directory or a multi-selection starts an asynchronous measurement. That measurement either polls
 * a server task over HTTP or listens to the storage service, depending on DeviceSupportFetcher.
 * Tags are fetched for a single file and fetched again on each TagUpdateEvent. onDestroyView
 * unbinds the views, stops polling, cancels whichever task was started and drops the bus
 * subscription.
 */
package com.elnolix.cloud.ui.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMFileAttrTask;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.TagUpdateEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.ui.activity.TempFragmemtActivity;
import com.elnolix.cloud.ui.widget.tagview.Tag;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.FileListDetailResponse;
import com.elnolix.network.beans.filemanage.FileTaskResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileDetailsDialog extends BottomSheetDialogFragment {

    /**
     * Values of showType, chosen in initType from the selection size and mFile.isDir; only
     * SHOW_TYPE_IS_LIST changes the layout, by hiding the time, tags and path rows.
     */
    private static final int SHOW_TYPE_IS_FILE = 0;
    private static final int SHOW_TYPE_IS_DIR = 1;
    private static final int SHOW_TYPE_IS_LIST = 2;

    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.iv_task_more_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_file_details_time)
    TextView tvTime;
    @BindView(R.id.tv_file_details_path)
    TextView tvPath;
    @BindView(R.id.tv_file_details_size)
    TextView tvSize;
    @BindView(R.id.tv_file_details_compose)
    TextView tvCompose;

    @BindView(R.id.tv_file_details_compose_t)
    TextView tvComposeT;
    @BindView(R.id.tv_file_details_path_t)
    TextView tvPathT;
    @BindView(R.id.tv_file_details_size_t)
    TextView tvSizeT;
    @BindView(R.id.tv_file_details_time_t)
    TextView tvTimeT;
    @BindView(R.id.tv_file_details_tags_t)
    TextView tvTagsT;

    @BindView(R.id.tv_add_tag)
    TextView tvAddTags;

    @BindView(R.id.layout_flag_video)
    RelativeLayout ivVideo;

    @BindView(R.id.flowLayout)
    TagFlowLayout mFlowLayout;

    @BindView(R.id.tv_file_details_tags_count)
    TextView tvTagsCount;

    @BindView(R.id.ll_file_details_compose)
    LinearLayout llCompose;

    @BindView(R.id.ll_file_details_path)
    LinearLayout llPath;

    @BindView(R.id.ll_file_details_size)
    LinearLayout llSize;

    @BindView(R.id.ll_file_details_time)
    LinearLayout llTime;

    @BindView(R.id.ll_file_details_tags)
    LinearLayout llTags;

    Unbinder unbinder;

    private View view;

    private Context mContext;

    /**
     * These hold the latest totals reported by either measurement path and are rendered by
     * update(); each report overwrites them rather than adding to them.
     */
    private int fileNum = 0;
    private int folderNum = 0;
    private long fileSize = 0;

    /**
     * Non-null only once getFileListAttr has run, and onDestroyView relies on that to decide
     * whether a measurement needs stopping.
     */
    DMFileAttrTask dmFileAttrTask;

    private int showType;

    private DMFile mFile;

    List<DMFile> selectedFiles;

    private Subscription subscription;

    /**
     * Shared stop flag: the polling loop reads it through takeWhile before each tick, and the
     * result handler and onDestroyView set it.
     */
    private boolean isStop[] = {false};

    /**
     * Set when the server answers the first detail request; if it is still empty in onDestroyView,
     * the storage-service task is cancelled instead.
     */
    String curTaskId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the async callbacks, which format strings, inflate tag views and start
        // activities with it after onCreateView has returned.
        mContext = getContext();
        view = inflater.inflate(R.layout.layout_file_details_dialog, container, false);
        // Binding must happen before initView because initView writes to the bound views; the
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Precondition: the selection is non-empty, since get(0) throws on an empty list; with
        // several files, mFile is only used to build the title.
        selectedFiles = FileOperationHelper.getInstance().getSelectedFiles();
        mFile = selectedFiles.get(0);

        // initType reads both selectedFiles and mFile, so it must run after they are assigned.
        initType();

        if (selectedFiles.size() == 1) {
            tvFileName.setText(mFile.mName);
            tvTime.setText(mFile.getLastModified("yyyy/MM/dd HH:mm:ss"));
            if (mFile.isDir) {
                // A directory needs its contents measured, while a plain file already carries
                // mSize, and its compose row (folder and file counts) is hidden.
                getFileListAttr();
            } else {
                tvSize.setText(FileInfoUtils.getLegibilityFileSize(mFile.mSize));
                llCompose.setVisibility(View.GONE);
            }
            getDisplayPath(mFile.mPath);
            initIcon();
            // Paths containing ".efs/" skip the tag lookup entirely, so this code never makes
            // their tags row visible.
            if (!mFile.getPath().contains(".efs/"))
                getTagInfo();
        } else if (selectedFiles.size() > 1) {
            getFileListAttr();
            // The title comes from a format resource filled with the first selected file's name,
            // and a generic folder icon stands in for the whole selection.
            String title = String.format(mContext.getString(R.string.DL_Select_Files_Title), mFile.getName());
            tvFileName.setText(title);
            Glide.with(mContext)
                    .load(R.drawable.icon_file_folder)
                    .crossFade()
                    .centerCrop()
                    .into(ivIcon);
        }

        // Opens TempFragmemtActivity with Name "AddTag" and the whole selection wrapped in
        // PassingFileList; the sentinel tag in getTagInfo launches the same intent.
        tvAddTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TempFragmemtActivity.class);
                intent.putExtra("Name", "AddTag");
                intent.putExtra("Param", new PassingFileList(selectedFiles));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });


        // Re-queries tags for a single selected file outside ".efs/" whenever a TagUpdateEvent
        // arrives. This subscription is released in onDestroyView.
        subscription = BusProvider.getBus().toObservable(TagUpdateEvent.class)
                .subscribe(e -> {
                    if (selectedFiles.size() == 1 && !mFile.getPath().contains(".efs/"))
                        getTagInfo();
                });
    }

    /**
     * Makes the tags row visible, then asks the storage service for the file's attributes; the
     * result either fills the flow layout with tags or falls back to the plain add-tags button.
     */
    private void getTagInfo() {
        llTags.setVisibility(View.VISIBLE);
        App.getInstance().getStorageService().getFileAttrAsync(mFile,
                new IStorageService.FileAttrListener() {
                    @Override
                    public void onGetSuccess(final DMFileAttrInfo info) {
                        // The callback can arrive after the sheet is detached, and touching views
                        // or resources then would fail, so it returns early.
                        if (!isAdded()) {
                            return;
                        }
                        // Null info, a null tag list and an empty tag list all take the else
                        // branch, which shows only the add-tags button.
                        if (info != null && info.getTags() != null && info.getTags().size() > 0) {
                            tvAddTags.setVisibility(View.GONE);
                            mFlowLayout.setVisibility(View.VISIBLE);
                            tvTagsCount.setVisibility(View.VISIBLE);
                            // The count is the number of tags, followed by a literal suffix
                            // character; the sentinel added below is not counted.
                            tvTagsCount.setText(info.getTags().size() + "个");

                            List<Tag> list = new ArrayList<>();
                            for (String s : info.getTags()) {
                                Tag tag = new Tag();
                                tag.setTitle(s);
                                tag.setChecked(true);
                                list.add(tag);
                            }
                            // A sentinel entry is appended last. getView and the click listener
                            // recognise it only by this exact title, so a real tag with the same
                            // title would look and act like the sentinel.
                            Tag t = new Tag();
                            t.setTitle("+  设置标签");
                            t.setChecked(true);
                            list.add(t);
                            mFlowLayout.setAdapter(new TagAdapter<Tag>(list) {
                                @Override
                                public View getView(FlowLayout parent, int position, Tag tag) {
                                    final TextView view = (TextView) LayoutInflater.from(mContext)
                                            .inflate(R.layout.layout_tag_selected, mFlowLayout, false);
                                    view.setText(tag.getTitle());
                                    // The sentinel gets white text on the blue progress
                                    // background; every real tag uses the normal tag background
                                    // with dark text.
                                    if (tag.getTitle().equals("+  设置标签")) {
                                        view.setTextColor(Color.WHITE);
                                        view.setBackgroundResource(R.drawable.custom_progress_blue);
                                    } else {
                                        view.setTextColor(getResources().getColor(R.color.black_33));
                                        view.setBackgroundResource(R.drawable.tag_bg_normol);
                                    }

                                    return view;
                                }
                            });
                            // Only the sentinel reacts by opening the add-tag screen; returning
                            // true consumes clicks on every tag, so real tags do nothing.
                            mFlowLayout.setOnTagClickListener((view, position, parent) -> {
                                if (((Tag) mFlowLayout.getAdapter().getItem(position)).getTitle().equals("+  设置标签")) {
                                    Intent intent = new Intent(mContext, TempFragmemtActivity.class);
                                    intent.putExtra("Name", "AddTag");
                                    intent.putExtra("Param", new PassingFileList(selectedFiles));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                                return true;
                            });
                        } else {
                            mFlowLayout.setVisibility(View.GONE);
                            tvTagsCount.setVisibility(View.GONE);
                            tvAddTags.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onGetFailed(int errorCode) {
                        if (!isAdded()) {
                            return;
                        }
                        mFlowLayout.setVisibility(View.GONE);
                        tvTagsCount.setVisibility(View.GONE);
                        tvAddTags.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Picture, music and video files load their thumbnail path through Glide with
     * category-specific placeholder and error drawables; every other type loads a static drawable
     * id chosen by FileUtil.getFileLogo.
     */
    private void initIcon() {
        int fileLogo;
        if (mFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Glide.with(mContext)
                    .load(FileOperationHelper.getInstance().getThumbFullPath(mFile))
                    .crossFade()
                    .error(R.drawable.loading_image_error)
                    .centerCrop()
                    .placeholder(R.drawable.ready_to_loading_image)
                    .into(ivIcon);
        } else if (mFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            Glide.with(mContext)
                    .load(FileOperationHelper.getInstance().getThumbFullPath(mFile))
                    .crossFade()
                    .error(R.drawable.icon_file_music)
                    .centerCrop()
                    .placeholder(R.drawable.icon_file_music)
                    .into(ivIcon);
        } else if (mFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            Glide.with(mContext)
                    .load(FileOperationHelper.getInstance().getThumbFullPath(mFile))
                    .crossFade()
                    .error(R.drawable.icon_file_video)
                    .centerCrop()
                    .listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable as usual; the
                            // video overlay stays hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The play overlay appears only once a real video thumbnail is ready;
                            // returning false still lets Glide put the image into ivIcon.
                            ivVideo.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.icon_file_video)
                    .into(ivIcon);
        } else {
            fileLogo = FileUtil.getFileLogo(mFile);
            Glide.with(mContext)
                    .load(fileLogo)
                    .crossFade()
                    .centerCrop()
                    .into(ivIcon);
        }
    }

    private void initType() {
        // showType keeps its default of 0 (file) unless one of these branches sets it; an empty
        // selection never gets here because initView's get(0) throws first.
        if (selectedFiles.size() > 1) {
            showType = SHOW_TYPE_IS_LIST;
        }
        if (selectedFiles.size() == 1) {
            showType = mFile.isDir ? SHOW_TYPE_IS_DIR : SHOW_TYPE_IS_FILE;
        }
        // List mode hides time, tags and path because they describe one file; update() repeats
        // this hiding after each size report.
        if (showType == SHOW_TYPE_IS_LIST) {
            llTime.setVisibility(View.GONE);
            llTags.setVisibility(View.GONE);
            llPath.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a display path on an io thread and delivers it on the main thread. If the resolved
     * value is empty, the raw path is shown, so "/a/b" stays "/a/b".
     */
    private void getDisplayPath(String path) {
        Observable.create(
                (Observable.OnSubscribe<String>) subscriber ->
                        subscriber.onNext(FileOperationHelper.getInstance().getDisplayPath(mContext, path))
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displayPath -> {
                    // ButterKnife's unbind nulls the bound views, so a result arriving after
                    // onDestroyView is dropped here.
                    if (tvPath == null) {
                        return;
                    }
                    tvPath.setText(!TextUtils.isEmpty(displayPath) ? displayPath : path);
                });
    }

    /**
     * Shows a "calculating" text, builds the path list and starts measuring total size and
     * folder/file counts. The HTTP path creates a server task and polls it; the other path asks
     * the storage service for the same totals.
     */
    private void getFileListAttr() {
        tvSize.setText(mContext.getString(R.string.DL_File_Detail_Calculating));
        tvCompose.setText(mContext.getString(R.string.DL_File_Detail_Calculating));
        // At most the first 1000 selected files are measured
        if (selectedFiles.size() > 1000) {
            // Example: with 1500 selected, subList(1000, 1500) covers the last 500 entries;
            // removeAll drops them, so paths holds 1000 entries.
            List<DMFile> temp = selectedFiles.subList(1000,
                    selectedFiles.size());
            selectedFiles.removeAll(temp);
        }
        List<String> paths = new ArrayList<>();
        for (DMFile file : selectedFiles) {
            paths.add(file.mPath);
        }
        // Created on both branches, so onDestroyView can tell that a measurement was started.
        dmFileAttrTask = new DMFileAttrTask(paths);
        if (DeviceSupportFetcher.isSupportFileDetailApi()) {
            // Reset because an earlier run could have left it true, which would make takeWhile end
            // the new poll loop before its first tick.
            isStop[0] = false;
            HttpServiceApi
                    .getInstance()
                    .getFileManagerModule()
                    .getFileBase()
                    .getFileListDetail(
                            DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken(), paths)
                    .flatMap(new Func1<FileTaskResponse, Observable<FileListDetailResponse>>() {
                        @Override
                        public Observable<FileListDetailResponse> call(FileTaskResponse response) {
                            // Stored so onDestroyView can cancel the server task by id.
                            curTaskId = response.getData().getTaskId();
                            // Polls the server task once per second until isStop[0] is set: by a
                            // finished status, a non-zero error code, or onDestroyView.
                            return Observable.interval(1, TimeUnit.SECONDS)
                                    .takeWhile(new Func1<Long, Boolean>() {
                                        @Override
                                        public Boolean call(Long aLong) {
                                            return !isStop[0];
                                        }
                                    })
                                    .flatMap(new Func1<Long, Observable<FileListDetailResponse>>() {
                                        @Override
                                        public Observable<FileListDetailResponse> call(Long aLong) {
                                            // Each tick issues one query, and flatMap does not
                                            // wait for the previous query, so more than one
                                            // request can be in flight at once.
                                            return HttpServiceApi
                                                    .getInstance()
                                                    .getFileManagerModule()
                                                    .getFileBase()
                                                    .queryFileListDetail(
                                                            DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                                            response.getData().getTaskId());
                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FileListDetailResponse>() {
                        @Override
                        public void call(FileListDetailResponse response) {
                            if (!isAdded()) {
                                return;
                            }
                            // A zero error code updates the totals; status 2 is treated as
                            // finished and stops polling after the final totals are shown. A
                            // non-zero code stops polling without touching the text, so the
                            // "calculating" label remains.
                            if (response.getErrorCode() == 0) {
                                folderNum = response.getData().getFolderInfo().getTotalFolderCount();
                                fileSize = response.getData().getFolderInfo().getTotalSize();
                                fileNum = response.getData().getFolderInfo().getTotalFileCount();
                                update();
                                if (response.getData().getStatus() == 2) {
                                    isStop[0] = true;
                                }
                            } else {
                                isStop[0] = true;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (!isAdded()) {
                                return;
                            }
                            // Any error in the request chain, including the initial task request,
                            // ends the stream and marks both values unknown with "--".
                            tvSize.setText("--");
                            tvCompose.setText("--");
                        }
                    });
        } else {
            // On this path, onRequest delivers totals that replace the displayed ones each time.
            // onGetSuccess does nothing, so the last onRequest values stay on screen.
            App.getInstance().getStorageService().getFileListAttr(dmFileAttrTask, new IStorageService.FolderAttrListener() {
                @Override
                public void onRequest(long length, int subFolderCount, int fileCount) {
                    if (!isAdded()) {
                        return;
                    }
                    folderNum = subFolderCount;
                    fileSize = length;
                    fileNum = fileCount;
                    update();
                }

                @Override
                public void onGetSuccess(int errorCode) {
                }

                @Override
                public void onGetFailed(int errorCode) {
                    if (!isAdded()) {
                        return;
                    }
                    tvSize.setText("--");
                    tvCompose.setText("--");
                }
            });
        }
    }

    /**
     * Renders the stored totals. For example, fileSize goes through getLegibilityFileSize, and
     * folderNum 3 with fileNum 12 fill the compose format as "3" and "12".
     */
    private void update() {
        String size = FileInfoUtils.getLegibilityFileSize(fileSize);
        String compose = String.format(
                "%1$s个文件夹, %2$s个文件", folderNum + "", fileNum + "");
        tvCompose.setText(compose);
        tvSize.setText(size);
        if (showType == SHOW_TYPE_IS_LIST) {
            llTime.setVisibility(View.GONE);
            llTags.setVisibility(View.GONE);
            llPath.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FrameLayout bottomSheet;
        // BottomSheetDialogFragment creates a BottomSheetDialog, which makes the cast hold. The
        // sheet container is made transparent so the inflated layout's own background shows.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackground(new ColorDrawable(Color.TRANSPARENT));
        bottomSheet = (FrameLayout) dialog.getDelegate()
                .findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // Example: on a 1920 px tall screen, the sheet is 1536 px high (from getPeekHeight),
            // peeks at 768 px (two fifths) and opens collapsed.
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            behavior.setPeekHeight(screenHeight * 2 / 5);

            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Despite its name, the value is used as the sheet's full height: four fifths of the screen
     * height in pixels. The actual peek height is set separately in onStart.
     */
    protected int getPeekHeight() {
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        return peekHeight - peekHeight / 5;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // A non-null task means a measurement was started; setting the flag first stops the poll
        // loop at its next tick.
        if (dmFileAttrTask != null) {
            isStop[0] = true;
            // A server task id exists only on the HTTP path. It is cancelled only when the device
            // supports the v3 API, and both the result and any error of that call are ignored.
            if (!TextUtils.isEmpty(curTaskId)) {
                if (DeviceSupportFetcher.isSupportNetApiV3()) {
                    HttpServiceApi
                            .getInstance()
                            .getFileManagerModule()
                            .getFileBase()
                            .cancelFileListDetail(
                                    DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                    DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                    DMCSDK.getInstance().getSrcToken(),
                                    curTaskId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(r -> {
                            }, throwable -> {
                            });
                    isStop[0] = true;
                }
            } else {
                // With no server task id, the storage-service task is cancelled by its own id.
                App.getInstance().getStorageService().cancelFileTask(dmFileAttrTask.getTaskID());
            }
        }

        // subscription is assigned in initView, and unsubscribing stops tag refreshes from
        // reaching views that are now unbound.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
