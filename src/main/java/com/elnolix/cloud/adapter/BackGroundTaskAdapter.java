/*
 * Drives a sectioned list of background download tasks: each BackGroundTaskSticky in
 * stickyHeaderUploadList is one section, its header shows a task count, and each ShareFileInfo
 * task in it becomes a row. Rows render a thumbnail, size or progress and speed according to the
 * task's numeric status, and a row's operate button stops or restarts that single task through
 * MvCpManager. In the edit mode held in mState, checkboxes are shown, and binding keeps
 * mSelectedTasks in step with each task's selected flag. Clicks, long clicks and header actions go
 * to one OnSetTaskStatusListener, which may be null.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.CircularProgressDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.model.BackGroundTaskSticky;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.ui.widget.ButtonCircleProgressBar;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.ui.widget.stickheader.SectioningAdapter;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.beans.login.DownloadUrlResponse;
import com.elnolix.network.beans.login.ShareFileDownloadUrl;
import com.elnolix.network.beans.sharedownload.ShareFile;
import com.elnolix.network.beans.sharedownload.ShareFileInfo;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackGroundTaskAdapter extends SectioningAdapter {

    private LayoutInflater inflater;
    private Context context;
    private OnSetTaskStatusListener mListener;
    /**
     * The adapter's own list: setStickyItemList copies into it, and getStickyItemList hands out
     * this same instance, so outside changes show only after a notify call.
     */
    private List<BackGroundTaskSticky> stickyHeaderUploadList;
    private List<String> curSingleShareTaskId = new ArrayList<>();
    /**
     * Either EditState.STATE_NORMAL or STATE_EDIT, as compared below; it is read on every header
     * and row bind.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Tasks currently ticked in edit mode. It is filled by onPressSelectAll and by row binds, and
     * any row bind in normal mode clears it.
     */
    private List<ShareFileInfo> mSelectedTasks = new ArrayList<>();

    public BackGroundTaskAdapter(Context context) {
        this.context = context;
        this.stickyHeaderUploadList = new ArrayList<BackGroundTaskSticky>();
        this.inflater = LayoutInflater.from(context);
    }

    public void setStickyItemList(List<BackGroundTaskSticky> localUpLoadHeaderList) {
        // A null list is ignored and the current sections stay as they are; an empty list clears
        // them.
        if (localUpLoadHeaderList == null) return;
        stickyHeaderUploadList.clear();
        stickyHeaderUploadList.addAll(localUpLoadHeaderList);
        notifyAllSectionsDataSetChanged();
    }

    public List<BackGroundTaskSticky> getStickyItemList() {
        return stickyHeaderUploadList;
    }

    public void setOnSetTaskStatusListener(OnSetTaskStatusListener listener) {
        this.mListener = listener;
    }

    /**
     * Empties the sections but keeps the same list instance that getStickyItemList returned.
     */
    public void clearData() {
        stickyHeaderUploadList.clear();
        notifyAllSectionsDataSetChanged();
    }

    @Override
    public boolean doesSectionHaveHeader(int section) {

        // A section gets a header only when its task list is non-null and non-empty, so a section
        // emptied by onDeleteSection shows no header.
        return stickyHeaderUploadList.get(section).getTasks() != null && stickyHeaderUploadList.get(section).getTasks().size() > 0;
    }

    @Override
    public boolean doesSectionHaveFooter(int section) {
        return false;
    }

    @Override
    public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent,
                                                                       int headerType) {
        View view = inflater.inflate(R.layout.item_header, parent, false);
        return new ItemHeaderViewHolder(view);
    }

    @Override
    public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = inflater.inflate(R.layout.item_task, parent, false);
        return new ItemChildViewHolder(view);
    }

    @Override
    public int getNumberOfSections() {
        return stickyHeaderUploadList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // Requires a non-null task list; a null one throws here.
        return stickyHeaderUploadList.get(sectionIndex).getTasks().size();
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder holder,
                                       int sectionIndex, int headerType) {
        super.onBindHeaderViewHolder(holder, sectionIndex, headerType);
        ItemHeaderViewHolder headerViewHolder = (ItemHeaderViewHolder) holder;
        headerViewHolder.setHeaderDataToView(stickyHeaderUploadList.get(sectionIndex));
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder holder, int sectionIndex,
                                     int itemIndex, int itemType) {
        super.onBindItemViewHolder(holder, sectionIndex, itemIndex, itemType);
        ItemChildViewHolder itemChildViewHolder = (ItemChildViewHolder) holder;
        // An item index past the end of the list is skipped, and the holder keeps whatever it
        // showed before.
        if (itemIndex < stickyHeaderUploadList.get(sectionIndex).getTasks().size()) {
            itemChildViewHolder.setChildDataToView(stickyHeaderUploadList.get(sectionIndex).getTasks().get(itemIndex));
        }
    }

    /**
     * Sticky header of one section; its click handlers are attached by the binding class that
     * ButterKnife.bind installs.
     */
    class ItemHeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        @BindView(R.id.tv_sticky_header)
        TextView tvHeader;
        @BindView(R.id.tv_sticky_state)
        TextView tvState;
        @BindView(R.id.layout_select_all)
        RelativeLayout layout_select_all;
        @BindView(R.id.cb_select_all)
        ImageView cb_select_all;

        public ItemHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.tv_sticky_state)
        void onPressState() {
            if (mListener != null) {
                int section = getSection();
                // The action is chosen from the label that setHeaderDataToView put on tvState. The
                // Stop All text pauses the section, the Start All text starts it, and any other
                // text, such as the Clear All label of a finished section, clears it.
                if (tvState.getText().equals(context.getString(R.string.DL_Set_Button_Stop_All))) {//stop all
                    mListener.onPauseAll(section);
                } else if (tvState.getText().equals(context.getString(R.string.DL_Set_Button_Start_All))) {
                    mListener.onStartAll(section);
                } else {
                    mListener.onClearTasks(section);
                }
            }
        }

        @OnClick(R.id.layout_select_all)
        void onPressSelectAll() {
            // Acts as a toggle on the checkbox's selected state. Selecting marks every task of the
            // section and adds each one to mSelectedTasks once, skipping tasks already there;
            // deselecting unmarks them and removes them.
            if (!cb_select_all.isSelected()) {
                cb_select_all.setSelected(true);
                int section = getSection();
                for (ShareFileInfo info : stickyHeaderUploadList.get(section).getTasks()) {
                    info.selected = true;
                    if (!mSelectedTasks.contains(info))
                        mSelectedTasks.add(info);
                }
                // Rebinds the section's rows so their checkboxes follow the new flags; each row
                // bind also re-syncs mSelectedTasks.
                notifySectionDataSetChanged(section);
                if (mListener != null) {
                    mListener.onSelectAll(true);
                }
            } else {//全不选
                cb_select_all.setSelected(false);
                int section = getSection();
                for (ShareFileInfo info : stickyHeaderUploadList.get(section).getTasks()) {
                    info.selected = false;
                    mSelectedTasks.remove(info);
                }
                notifySectionDataSetChanged(section);
                if (mListener != null) {
                    mListener.onSelectAll(false);
                }
            }
        }

        public void setHeaderDataToView(BackGroundTaskSticky stickyHeader) {
            boolean b_downing = false;
            // A finished section shows the done count and the Clear All label. Otherwise, if it
            // has at least one task, it shows the in-transfer count, with the task count passed to
            // the format as a string, e.g. "3".
            if (stickyHeader != null) {
                if (stickyHeader.isFinished()) {
                    String temp = String.format(context.getString(R.string.DL_Task_Done), "" + stickyHeader.getTasks().size());
                    tvHeader.setText(temp);
                    tvState.setText(R.string.DL_Set_Button_Clear_All);
                } else if (stickyHeader.getTasks() != null && stickyHeader.getTasks().size() > 0) {
                    // 有运行中(0)或等待中(1)的任务
                    for (ShareFileInfo info : stickyHeader.getTasks()) {
                        // One running or waiting task is enough for Stop All. For example,
                        // statuses [2, 1, 3] break at the second task and show Stop All, while [2,
                        // 4] show Start All.
                        if (info.getStatus() == 1
                                || info.getStatus() == 0) {
                            b_downing = true;
                            break;
                        }
                    }
                    if (b_downing) {
                        tvState.setText(R.string.DL_Set_Button_Stop_All);
                    } else {
                        tvState.setText(R.string.DL_Set_Button_Start_All);
                    }
                    String temp = String.format(context.getString(R.string.DL_Task_tranfering), "" + stickyHeader.getTasks().size());
                    tvHeader.setText(temp);
                }
            }
            // In edit mode the select-all box is ticked only if every task is selected; an empty
            // task list leaves it ticked.
            if (mState == EditState.STATE_EDIT) {
                layout_select_all.setVisibility(View.VISIBLE);
                boolean isSelectAll = true;
                for (ShareFileInfo info : stickyHeader.getTasks()) {
                    if (!info.selected) {
                        isSelectAll = false;
                        break;
                    }
                }
                cb_select_all.setSelected(isSelectAll);
            } else {
                layout_select_all.setVisibility(View.GONE);
            }
            // Hidden at the end of each bind, whatever text was chosen above.
            tvState.setVisibility(View.GONE);
        }
    }

    /**
     * One task row. The whole row reacts to taps and long taps, while the operate button gets its
     * own listener in setChildDataToView.
     */
    class ItemChildViewHolder extends SectioningAdapter.ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.iv_transfer_error)
        ImageView mTaskError;
        @BindView(R.id.iv_transfer_type)
        ImageView mIvTransferType;
        @BindView(R.id.tv_transfer_type)
        TextView mTvTransferType;
        @BindView(R.id.iv_task_icon)
        ImageView mTaskIcon;
        @BindView(R.id.iv_task_video)
        ImageView mVideoIcon;
        @BindView(R.id.iv_operate)
        ButtonCircleProgressBar mOperateButton;
        @BindView(R.id.iv_loading)
        ImageView ivLoading;
        @BindView(R.id.tv_file_name)
        TextView mTaskName;
        @BindView(R.id.tv_file_size)
        TextView mTvFileSize;
        @BindView(R.id.tv_task_speed)
        TextView mTaskSpeed;
        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;
        @BindView(R.id.cb_file)
        ImageView mCbFile;
        /**
         * The task this holder was last bound to. Async callbacks compare against it to notice
         * that the recycled holder now shows another task.
         */
        private ShareFileInfo boundTask;

        public ItemChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION; taps on a holder without a position do nothing.
            if (adapterPosition > -1) {
                // The flat adapter position is mapped back to a section and item index, and the
                // task is read from the live list rather than from boundTask.
                int sectionForAdapterPosition = getSectionForAdapterPosition(adapterPosition);
                int positionOfItemInSection = getPositionOfItemInSection(sectionForAdapterPosition, adapterPosition);
                ShareFileInfo roomTask = stickyHeaderUploadList.get(sectionForAdapterPosition).getTasks().get(positionOfItemInSection);
                // Clicks whose view is the operate button are not forwarded; the icon view is
                // passed along with the task.
                if (mListener != null && v.getId() != R.id.iv_operate)
                    mListener.onClickTask(sectionForAdapterPosition, positionOfItemInSection, roomTask, mTaskIcon);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            // Returning false when there is no listener or no position leaves the long press
            // unconsumed.
            if (adapterPosition < 0 || mListener == null) return false;
            int sectionForAdapterPosition = getSectionForAdapterPosition(adapterPosition);
            int positionOfItemInSection = getPositionOfItemInSection(sectionForAdapterPosition, adapterPosition);
            ShareFileInfo roomTask = stickyHeaderUploadList.get(sectionForAdapterPosition).getTasks().get(positionOfItemInSection);
            return mListener.onLongClickTask(sectionForAdapterPosition, positionOfItemInSection, roomTask);
        }

        public void setChildDataToView(ShareFileInfo roomTask) {
            boundTask = roomTask;
            // The fallback icon comes from a DMFile built from the share name, path and directory
            // flag with zero size and time; it serves below as placeholder and error image.
            int icon = FileUtil.getFileLogo(new DMFile(roomTask.getShareName(),roomTask.getSharePath(),roomTask.isDir(),0L,0L));
            mTaskName.setText(roomTask.getShareName());
            // Error icon, size colour and size visibility are reset first because holders are
            // recycled; the status switch below turns them back on where needed.
            mTaskError.setVisibility(View.GONE);
            mTvFileSize.setTextColor(context.getResources().getColor(R.color.black_909399));
            mTvFileSize.setVisibility(View.VISIBLE);
            if (!roomTask.isDir()) {
                // Status 3 rows load from the local copy. Pictures, music and video get their
                // thumbnail path from FileOperationHelper, and other types show the file-type
                // icon.
                if (roomTask.getStatus() == 3) {
                    // 下载到本地的文件
                    DMFile downFile1 = new DMFile(roomTask.getPath(), -1L);
                    downFile1.setUri(roomTask.getUri());
                    downFile1.mLocation = DMFile.LOCATION_UDISK;
                    if (downFile1.getType() != DMFileCategoryType.E_PICTURE_CATEGORY &&
                            downFile1.getType() != DMFileCategoryType.E_MUSIC_CATEGORY
                            && downFile1.getType() != DMFileCategoryType.E_VIDEO_CATEGORY) {
                        // 不是图片,音频,视频
                        Glide.with(context).load(icon)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false)
                                .crossFade()
                                .transform(new CenterCrop(context),new GlideRoundTransform(context))
                                .error(icon)
                                .placeholder(icon)
                                .error(R.drawable.loading_image_error)
                                .into(mTaskIcon);
                    } else {
                        Glide.with(context)
                                .load(FileOperationHelper.getInstance().getThumbFullPath(downFile1))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false)
                                .crossFade()
                                .transform(new CenterCrop(context),new GlideRoundTransform(context))
                                .error(icon)
                                .placeholder(icon)
                                .error(R.drawable.loading_image_error)
                                .into(mTaskIcon);
                    }
                } else {
                    // 本地未下载到本地
                    if (TextUtils.isEmpty(roomTask.getUri())) {
                        // 看下uri空不空
                        List<ShareFileDownloadUrl> shareFileDownloadUrls = new ArrayList<>();
                        shareFileDownloadUrls.add(new ShareFileDownloadUrl(roomTask.getSharePath(), roomTask.getShareName(), roomTask.getUri()));
                        HttpServiceApi.getInstance().getLoginModule().downloadUrlList("", roomTask.getShareKey(), shareFileDownloadUrls).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<DownloadUrlResponse>() {
                                    @Override
                                    public void call(DownloadUrlResponse downloadUrlResponse) {
                                        // Only the first returned entry is used, and only if its
                                        // name equals the task's share name; "&type=1" is appended
                                        // to the stored URL.
                                        if (roomTask.getShareName().equals(downloadUrlResponse.getData().getList().get(0).getName()))
                                            roomTask.setUri(downloadUrlResponse.getData().getList().get(0).getUrl() + "&type=1");
                                        // Stops here if the holder was rebound to another task
                                        // while the request ran, so the image is not drawn into
                                        // the wrong row; the URI update above still applies to the
                                        // task.
                                        if (boundTask != roomTask) return;
                                        Glide.with(context)
                                                .load(roomTask.getUri())
                                                .skipMemoryCache(false)
                                                .crossFade()
                                                .error(icon)
                                                .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext()))
                                                .placeholder(icon)
                                                .into(mTaskIcon);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // On failure the same stale-holder check applies, and
                                        // Glide tries the task's current URI, falling back to the
                                        // file-type icon.
                                        if (boundTask != roomTask) return;
                                        Glide.with(context)
                                                .load(roomTask.getUri())
                                                .skipMemoryCache(false)
                                                .crossFade()
                                                .error(icon)
                                                .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext()))
                                                .placeholder(icon)
                                                .into(mTaskIcon);
                                    }
                                });
                    } else {
                        Glide.with(context)
                                .load(roomTask.getUri())
                                .skipMemoryCache(false)
                                .crossFade()
                                .error(icon)
                                .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext()))
                                .placeholder(icon)
                                .into(mTaskIcon);
                    }
                }
            } else {
                // Directories always show the file-type icon.
                Glide.with(context).load(icon)
                        .skipMemoryCache(false)
                        .crossFade()
                        .error(icon)
                        .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext()))
                        .placeholder(icon)
                        .into(mTaskIcon);
            }
            // Every row is labelled as a download.
            mIvTransferType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download_type));
            mTvTransferType.setText("下载");

            // Statuses handled are 0 running, 1 waiting, 2 paused or failed, 3 finished locally
            // and 4 failed with an err_no message. Any other value keeps the reset texts above and
            // the button's previous state.
            switch (roomTask.getStatus()) {
                case 0:
                    mTvFileSize.setText(String.format("%s/%s", FileInfoUtils.getLegibilityFileSize(roomTask.getCompletedSize()),
                            FileInfoUtils.getLegibilityFileSize(roomTask.getTotalSize())));
                    // Progress is completed/total as a percentage truncated to int; e.g. 25 MB of
                    // 100 MB gives 25. A total of 0 gives NaN or Infinity before the cast, which
                    // Java turns into 0 or Integer.MAX_VALUE.
                    float current_progress = (float) roomTask.getCompletedSize() / (float) roomTask.getTotalSize();
                    mOperateButton.setProgress((int) (current_progress * 100));
                    // Speed is in bytes per second and scaled in 1024 steps. For example, 3145728
                    // gives 3072 KB, which is over 1024, so the row shows 3.00MB/s. Exactly 1024
                    // KB stays in KB because the first test is strict, while the GB test uses >=.
                    double temp = roomTask.getSpeed() / 1024d;
                    if (temp > 1024d) {
                        temp = temp / 1024d;
                        if (temp >= 1024d) {
                            temp = temp / 1024d;
                            mTaskSpeed.setText(String.format("%.2f", temp) + "GB/s");
                        } else {
                            mTaskSpeed.setText(String.format("%.2f", temp) + "MB/s");
                        }
                    } else {
                        mTaskSpeed.setText(String.format("%.2f", temp) + "KB/s");
                    }
                    mTaskSpeed.setVisibility(View.VISIBLE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Starting);
                    break;
                case 2:
                    // Error code 0 or 20008 counts as paused. Any other code gets red text from
                    // getErrorMsg and the error icon.
                    if (roomTask.getErrorCode() == 0 || roomTask.getErrorCode() == 20008) {//暂停的
                        mTvFileSize.setText(R.string.DL_Task_Stop);
                    } else {//失败的
                        mTvFileSize.setTextColor(context.getResources().getColor(R.color.red_da291c));
                        mTvFileSize.setText(getErrorMsg(roomTask.getErrorCode()));
                        mTaskError.setVisibility(View.VISIBLE);
                    }
                    mTaskSpeed.setVisibility(View.GONE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    break;
                case 3:
                    mTaskSpeed.setVisibility(View.VISIBLE);
                    // Finished rows show the total size in the speed field and hide the size text
                    // and the operate button.
                    mTaskSpeed.setText(FileInfoUtils.getLegibilityFileSize(roomTask.getTotalSize()));
                    mTvFileSize.setVisibility(View.GONE);
                    mOperateButton.setVisibility(View.GONE);
                    break;
                case 1:
                    mTvFileSize.setText(R.string.DL_Task_Waiting);
                    mTvFileSize.setTextColor(Color.parseColor("#909399"));
                    mOperateButton.setVisibility(View.VISIBLE);
                    mTaskSpeed.setVisibility(View.GONE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Wait);
                    break;
                case 4:
                    mTvFileSize.setTextColor(context.getResources().getColor(R.color.red_da291c));
                    // Status 4 takes its message from err_no through ErrorMessageExchange, not
                    // from getErrorCode.
                    mTvFileSize.setText(ErrorMessageExchange.getErrorMessage(context, roomTask.getErr_no()));
                    mTaskSpeed.setVisibility(View.GONE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    mTaskError.setVisibility(View.VISIBLE);
                    break;
            }
            // The listener is replaced on each bind and captures this roomTask, so a tap acts on
            // the task bound at that time. A spinner is shown until the manager's callback runs.
            mOperateButton.setOnClickListener(v -> {
                CircularProgressDrawable drawable = new CircularProgressDrawable(context);
                ivLoading.setImageDrawable(drawable);
                ivLoading.setVisibility(View.VISIBLE);
                drawable.setColorSchemeColors(Color.parseColor("#FFEAE9"));
                drawable.setStrokeWidth(Kits.Dimens.dpToPx(context, 2.0F));
                drawable.start();
                // Running or waiting tasks are stopped, and paused or failed ones are restarted.
                // The callback updates the row and sets the task status locally, 2 after a stop
                // and 1 after a start, without waiting for a rebind, and then restarts the service
                // query.
                if (roomTask.getStatus() == 0 || roomTask.getStatus() == 1) {
                    List<ShareFileInfo> list = new ArrayList<>();
                    list.add(roomTask);
                    MvCpManager.getManager().stopShareTasks(list, result -> {
                        mTvFileSize.setText(R.string.DL_Task_Stop);
                        mTaskSpeed.setVisibility(View.GONE);
                        mOperateButton.setVisibility(View.VISIBLE);
                        mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                        roomTask.setStatus(2);
                        drawable.stop();
                        ivLoading.setVisibility(View.GONE);
                        BackGroundTaskService.reStartQueryShareDownload();
                    });

                } else if (roomTask.getStatus() == 2
                        || roomTask.getStatus() == 4) {
                    List<ShareFileInfo> list = new ArrayList<>();
                    list.add(roomTask);
                    MvCpManager.getManager().startShareTask(list, result -> {
                        mTvFileSize.setText(R.string.DL_Task_Waiting);
                        mOperateButton.setVisibility(View.VISIBLE);
                        mTaskSpeed.setVisibility(View.GONE);
                        mOperateButton.setStatus(ButtonCircleProgressBar.Status.Wait);
                        roomTask.setStatus(1);
                        drawable.stop();
                        ivLoading.setVisibility(View.GONE);
                        BackGroundTaskService.reStartQueryShareDownload();
                    });

                }
            });
            // In edit mode the checkbox mirrors roomTask.selected, and mSelectedTasks is updated
            // to match, adding each task at most once. The operate button is hidden even if the
            // status switch showed it.
            if (mState == EditState.STATE_EDIT) {
                layout_cb.setVisibility(View.VISIBLE);
                mCbFile.setSelected(roomTask.selected);
                if (mCbFile.isSelected()) {
                    if (!mSelectedTasks.contains(roomTask))
                        mSelectedTasks.add(roomTask);
                } else {
                    mSelectedTasks.remove(roomTask);
                }
                mOperateButton.setVisibility(View.GONE);
            } else {
                layout_cb.setVisibility(View.GONE);
                // Leaving edit mode empties the whole shared selection, not just this task, on
                // every row bind.
                mSelectedTasks.clear();
            }
        }

    }


    /**
     * Maps the failure codes shown for status 2 to messages; any code not listed returns null.
     */
    private String getErrorMsg(int errorCode) {
        String msg = null;
        switch (errorCode) {
            case 100005:
                msg = context.getString(R.string.DL_Task_Path_Not_Exist);
                break;
            case 100002:
                msg = context.getString(R.string.DL_Task_File_Not_Exist);
                break;
            case 100028:
                msg = context.getString(R.string.DL_Task_Disk_No_Space);
                break;
            case 100030:
                msg = "磁盘只读，写入失败";
                break;
            case 100032:
                msg = context.getString(R.string.DL_Task_Disk_Error);
                break;
        }
        return msg;
    }

    public void onDeleteItem(int sectionIndex, int itemIndex) {
        BackGroundTaskSticky stickyHeader = stickyHeaderUploadList.get(sectionIndex);
        // The item index is range-checked but the section index is not, so it must be valid.
        if (itemIndex >= 0 && stickyHeader != null && itemIndex < stickyHeader.getTasks().size()) {
            // The task is removed from the live list before notifying, so the adapter's counts
            // already match when the removal is announced.
            stickyHeader.getTasks().remove(itemIndex);
            notifySectionItemRemoved(sectionIndex, itemIndex);
        }
    }

    public void onDeleteSection(int sectionIndex) {
        // Empties the section's tasks but keeps its entry in stickyHeaderUploadList, so
        // getNumberOfSections is unchanged and the section is left with no header and no items.
        stickyHeaderUploadList.get(sectionIndex).getTasks().clear();
        notifySectionRemoved(sectionIndex);
    }

    /**
     * Callbacks for row and header actions; none is called while no listener is set.
     */
    public interface OnSetTaskStatusListener {
        boolean onClickTask(int sectionIndex, int itemIndex, ShareFileInfo roomTask, ImageView mTaskIcon);

        boolean onLongClickTask(int sectionIndex, int itemIndex, ShareFileInfo roomTask);

        void onPauseAll(int sectionIndex);

        void onStartAll(int sectionIndex);

        void onClearTasks(int sectionIndex);

        void onSelectAll(boolean isSelectAll);
    }

    public int getState() {
        return mState;
    }

    /**
     * Only stores the mode; headers and rows show it on their next bind, so callers must trigger a
     * refresh.
     */
    public void setState(int mState) {
        this.mState = mState;
    }

    /**
     * Returns the live list that binding keeps editing, not a copy.
     */
    public List<ShareFileInfo> getSelectedTasks() {
        return mSelectedTasks;
    }

    /**
     * Replaces the list reference, so later binds and select-all edit the caller's list directly.
     */
    public void setSelectedTasks(List<ShareFileInfo> mSelectedTasks) {
        this.mSelectedTasks = mSelectedTasks;
    }
}
