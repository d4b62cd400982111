/*
 * Feeds a sectioned RecyclerView list of background move, copy and download tasks: one section per
 * CloudTaskSticky, each with a header, and one row per CloudFileTaskInfo. Data arrives through
 * setStickyItemList, and SectioningAdapter calls the count and bind methods to fill header and row
 * holders. Headers turn presses into pause-all, start-all, clear or select-all actions; rows show
 * icon, progress and status and stop or start a task through MvCpManager. mState switches both
 * holder kinds into edit mode, and mSelectedTasks, shared by both, tracks the checked tasks.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.CircularProgressDrawable;
import android.text.TextUtils;
import android.util.Log;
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
import com.elnolix.cloud.model.CloudTaskSticky;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;
import longsys.commonlibrary.bean.ErrorLog;

import me.yokeyword.fragmentation.kit.Kits;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MvcpTaskAdapter extends SectioningAdapter {
    private Context context;
    private String mSpeed;
    private String preSpeed = "";
    /**
     * Share task ids whose next download-row bind is skipped; setChildDataToView removes an id
     * when it consumes it.
     */
    private List<String> curSingleShareTaskId = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Backing data for every section; the adapter keeps this one list instance and refills it
     * instead of replacing the reference.
     */
    private List<CloudTaskSticky> stickyHeaderUploadList;
    private int mState = EditState.STATE_NORMAL;//定义状态属性，1是正常，3是编辑
    /**
     * Optional; every caller checks it for null, so with no listener set the row and state clicks
     * do nothing.
     */
    private OnSetTaskStatusListener mListener;
    /**
     * Tasks checked in edit mode; both holder kinds add and remove entries, using a contains check
     * before adding to avoid duplicates.
     */
    private List<CloudFileTaskInfo> mSelectedTasks = new ArrayList<>();

    public MvcpTaskAdapter(Context context) {
        this.context = context;
        stickyHeaderUploadList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored and leaves the current sections shown. Otherwise the entries are
     * copied into the adapter's own list, so later changes to the caller's list have no effect;
     * the CloudTaskSticky objects themselves are shared.
     */
    public void setStickyItemList(List<CloudTaskSticky> stickyItemList) {
        if (stickyItemList == null) {
            return;
        }
        this.stickyHeaderUploadList.clear();
        this.stickyHeaderUploadList.addAll(stickyItemList);
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; changing it without a notify call leaves the
     * shown rows stale.
     */
    public List<CloudTaskSticky> getStickyItemList() {
        return stickyHeaderUploadList;
    }


    public void setSpeed(String speed) {
        mSpeed = speed;
    }

    public void setOnSetTaskStatusListener(OnSetTaskStatusListener listener) {
        mListener = listener;
    }

    /**
     * Leaves zero sections and redraws, so the list shows nothing.
     */
    public void clearData() {
        stickyHeaderUploadList.clear();
        notifyAllSectionsDataSetChanged();
    }

    /**
     * A section whose task list is null or empty gets no header, so an emptied section shows
     * nothing at all.
     */
    @Override
    public boolean doesSectionHaveHeader(int i) {
        if (stickyHeaderUploadList.get(i).getTasks() != null && stickyHeaderUploadList.get(i).getTasks().size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean doesSectionHaveFooter(int i) {
        return false;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View headerView = inflater.inflate(R.layout.item_header, parent, false);
        return new ItemHeaderViewHolder(headerView);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View childView = inflater.inflate(R.layout.item_task, parent, false);
        return new ItemChildViewHolder(childView);
    }

    @Override
    public int getNumberOfSections() {
        return stickyHeaderUploadList.size();
    }

    /**
     * Requires getTasks() to be non-null for every section index passed here.
     */
    @Override
    public int getNumberOfItemsInSection(int i) {
        return stickyHeaderUploadList.get(i).getTasks().size();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int headerSectionIndex, int headerUserType) {
        // Calls super first, then fills the header from the section's CloudTaskSticky.
        super.onBindHeaderViewHolder(viewHolder, headerSectionIndex, headerUserType);
        ItemHeaderViewHolder itemHeaderViewHolder = (ItemHeaderViewHolder) viewHolder;
        itemHeaderViewHolder.setHeaderDataToView(stickyHeaderUploadList.get(headerSectionIndex));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType);
        ItemChildViewHolder itemChildViewHolder = (ItemChildViewHolder) viewHolder;
        // Skips the bind when itemIndex is past the current task count, leaving the holder's
        // previous content in place.
        if (itemIndex < stickyHeaderUploadList.get(sectionIndex).getTasks().size()) {
            itemChildViewHolder.setChildDataToView(stickyHeaderUploadList.get(sectionIndex).getTasks().get(itemIndex));
        }
    }

    /**
     * Maps a task error code to a message. Codes not listed return null, which callers pass
     * straight to setText, so the size line shows empty text.
     */
    private String getErrorMsg(int err) {
        String msg = null;
        switch (err) {
            case 100002:
                msg = context.getString(R.string.DL_Task_File_Not_Exist);
                break;
            case 100030:
                // Unlike the other cases, this message is a literal rather than a string resource.
                msg = "磁盘只读，写入失败";
                break;
            case 100028:
                msg = context.getString(R.string.DL_Task_Disk_No_Space);
                break;
            case 100005:
                msg = context.getString(R.string.DL_Task_Path_Not_Exist);
                break;
            case 100032:
                msg = context.getString(R.string.DL_Task_Disk_Error);
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * Header for one section: shows the task count, a state button whose label encodes the next
     * action, and, in edit mode, a select-all checkbox.
     */
    class ItemHeaderViewHolder extends HeaderViewHolder {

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

        @OnClick({R.id.tv_sticky_state})
        void onPressState() {
            // The button's text is the only state read here. setHeaderDataToView writes one of
            // three labels, and this compares against stop-all first, then start-all. Any other
            // text, including the clear-all label, falls through to onClearTasks.
            if (mListener != null) {
                int sectionIndex = getSection();
                if (tvState.getText().equals(context.getString(R.string.DL_Set_Button_Stop_All))) {
                    mListener.onPauseAll(sectionIndex);
                } else if (tvState.getText().equals(context.getString(R.string.DL_Set_Button_Start_All))) {
                    mListener.onStartAll(sectionIndex);
                } else {
                    mListener.onClearTasks(sectionIndex);
                }
            }
        }

        @OnClick({R.id.layout_select_all})
        void onPressSelectAll() {
            // The checkbox's own selected state decides the direction: unchecked means select
            // every task in this section, checked means deselect them.
            if(!cb_select_all.isSelected()){
                cb_select_all.setSelected(true);
                int sectionIndex = getSection();
                // Marks each task and adds it to the shared selection; the contains check keeps a
                // task that was already checked row by row from being added twice.
                for(CloudFileTaskInfo task : stickyHeaderUploadList.get(sectionIndex).getTasks()){
                    task.selected = true;
                    if(!mSelectedTasks.contains(task)){
                        mSelectedTasks.add(task);
                    }
                }
                // Rebinding the section redraws each row checkbox from task.selected and reruns
                // the selection sync in setChildDataToView.
                notifySectionDataSetChanged(sectionIndex);
                if (mListener != null) {
                    mListener.onSelectAll(true);
                }


            } else {
                cb_select_all.setSelected(false);
                int sectionIndex = getSection();
                for(CloudFileTaskInfo task : stickyHeaderUploadList.get(sectionIndex).getTasks()){
                    task.selected = false;
                    // Removing a task that is not in the list is a no-op, so mixed selections
                    // deselect cleanly.
                    mSelectedTasks.remove(task);
                }
                notifySectionDataSetChanged(sectionIndex);
                if (mListener != null) {
                    mListener.onSelectAll(false);
                }

            }
        }

        /**
         * Sets the title and state label from the section, then picks edit-mode or normal-mode
         * controls. Tasks are read unconditionally after the null check, and the first task's type
         * decides a download override at the end.
         */
        public void setHeaderDataToView(CloudTaskSticky uploadEntry) {


            if (uploadEntry != null) {

                // A finished section offers only the clear-all label, which onPressState routes to
                // onClearTasks.
                if (uploadEntry.isFinished()) {
                    String headerTitle = String.format(context.getString(R.string.DL_Task_Done), "" + uploadEntry.getTasks().size());
                    tvHeader.setText(headerTitle);
                    tvState.setText(R.string.DL_Set_Button_Clear_All);
                } else {
                    if (uploadEntry.getTasks() != null && uploadEntry.getTasks().size() > 0) {

                        // One waiting or running task is enough. For example, statuses STOP,
                        // RUNNING, ERROR give hasStart true and the stop-all label; all STOP or
                        // ERROR give the start-all label.
                        boolean hasStart = false;
                        for (CloudFileTaskInfo task : uploadEntry.getTasks()) {
                            if (task.getStatus() == CloudFileTaskInfo.STATUS_WAIT || task.getStatus() == CloudFileTaskInfo.STATUS_RUNNING) {
                                Log.d("setHeaderDataToView"," hasStart : " + hasStart + " name : " + task.getTaskId() + " task id : " + task.getSrc_path());
                                hasStart = true;
                                break;
                            }
                        }
                        if (hasStart) {
                            tvState.setText(R.string.DL_Set_Button_Stop_All);
                        } else {
                            tvState.setText(R.string.DL_Set_Button_Start_All);
                        }

                        String headerTitle = String.format(context.getString(R.string.DL_Task_tranfering),
                                "" + uploadEntry.getTasks().size());
                        tvHeader.setText(headerTitle);

                    }
                }
            }

            // Edit mode swaps the state button for the select-all control.
            if(mState == EditState.STATE_EDIT){
                tvState.setVisibility(View.GONE);
                layout_select_all.setVisibility(View.VISIBLE);

                // Starts true, so the box shows checked when every task is selected, and also when
                // the list is empty.
                boolean isAllSelected = true;
                for(CloudFileTaskInfo task : uploadEntry.getTasks()){
                    if(!task.selected){
                        isAllSelected = false;
                        break;
                    }
                }
                if(isAllSelected){
                    cb_select_all.setSelected(true);
                } else {
                    cb_select_all.setSelected(false);
                }

            } else {
                tvState.setVisibility(View.VISIBLE);
                layout_select_all.setVisibility(View.GONE);
            }

            // Download sections never show the state button in either mode. This runs last so it
            // overrides the visibility set above, judging the whole section by its first task's
            // type.
            if (uploadEntry.getTasks().get(0).getType() == CloudFileTaskInfo.TASK_DOWNLOAD) {
                tvState.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Row for one task: icon, name, type label, size or status line, speed or count line, a
     * circular operate button, and an edit-mode checkbox.
     */
    class ItemChildViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.iv_task_icon)
        ImageView mTaskIcon;
        @BindView(R.id.iv_task_video)
        ImageView mVideoIcon;
        @BindView(R.id.iv_transfer_error)
        ImageView mTaskError;
        @BindView(R.id.tv_file_name)
        TextView mTaskName;
        @BindView(R.id.iv_operate)
        ButtonCircleProgressBar mOperateButton;
        @BindView(R.id.iv_transfer_type)
        ImageView mIvTransferType;
        @BindView(R.id.tv_transfer_type)
        TextView mTvTransferType;

        @BindView(R.id.tv_file_size)
        TextView mTvFileSize;
        @BindView(R.id.tv_task_speed)
        TextView mTaskSpeed;
        @BindView(R.id.iv_loading)
        ImageView ivLoading;
        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;
        @BindView(R.id.cb_file)
        ImageView mCbFile;

        public ItemChildViewHolder(View itemView) {
            // The whole row handles click and long click. The operate button's listener set here
            // is replaced on every bind by the lambda in setChildDataToView.
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mOperateButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder has no
            // current position, so such clicks are dropped.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition > -1) {
                // Turns the flat adapter position into section and item indices to look up the
                // task behind this row.
                int sectionIndex = getSectionForAdapterPosition(adapterPosition);
                int itemIndex = getPositionOfItemInSection(sectionIndex, adapterPosition);
                CloudFileTaskInfo task = stickyHeaderUploadList.get(sectionIndex).getTasks().get(itemIndex);
                if (mListener != null) {
                    if (v.getId() == R.id.iv_operate) {
                        // A spinner is shown on ivLoading while the manager call is pending; the
                        // callback stops and hides it.
                        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                        ivLoading.setImageDrawable(circularProgressDrawable);
                        ivLoading.setVisibility(View.VISIBLE);
                        circularProgressDrawable.setColorSchemeColors(Color.parseColor("#FFEAE9"));
                        circularProgressDrawable.setStrokeWidth(Kits.Dimens.dpToPx(context,2f));
                        circularProgressDrawable.start();
                        // Running or waiting tasks are stopped, and stopped or failed ones are
                        // restarted.
                        if (task.getStatus() == CloudFileTaskInfo.STATUS_RUNNING || task.getStatus() == CloudFileTaskInfo.STATUS_WAIT) {
                            // The callback updates this holder's views directly, sets the task's
                            // status locally, then calls BackGroundTaskService.reStartQueryMvCp.
                            MvCpManager.getManager().stopTask(task.getTaskId(), task.getType(), result -> {
                                mTvFileSize.setText(R.string.DL_Task_Stop);
                                mTaskSpeed.setVisibility(View.GONE);
                                mOperateButton.setVisibility(View.VISIBLE);
                                mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                                task.setStatus(CloudFileTaskInfo.STATUS_STOP);
                                circularProgressDrawable.stop();
                                ivLoading.setVisibility(View.GONE);
                                BackGroundTaskService.reStartQueryMvCp();
                            });

                        } else if (task.getStatus() == CloudFileTaskInfo.STATUS_STOP || task.getStatus() == CloudFileTaskInfo.STATUS_ERROR) {
                            MvCpManager.getManager().startTask(task.getTaskId(), task.getType(), result -> {
                                mTvFileSize.setText(R.string.DL_Task_Waiting);
                                mOperateButton.setVisibility(View.VISIBLE);
                                mTaskSpeed.setVisibility(View.GONE);
                                mOperateButton.setStatus(ButtonCircleProgressBar.Status.Wait);
                                task.setStatus(CloudFileTaskInfo.STATUS_WAIT);
                                circularProgressDrawable.stop();
                                ivLoading.setVisibility(View.GONE);
                                BackGroundTaskService.reStartQueryMvCp();
                            });
                        }
                    } else {
                        // Any other view in the row reports the click with the icon view; the
                        // boolean result is not used.
                        mListener.onClickTask(sectionIndex, itemIndex, task, mTaskIcon);
                    }
                }
            }
        }

        /**
         * Like onClick, this ignores position -1 and a missing listener.
         */
        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition < 0 || mListener == null) {
                return false;
            }
            int sectionIndex = getSectionForAdapterPosition(adapterPosition);
            int itemIndex = getPositionOfItemInSection(sectionIndex, adapterPosition);
            CloudFileTaskInfo task = stickyHeaderUploadList.get(sectionIndex).getTasks().get(itemIndex);
            return mListener.onLongClickTask(sectionIndex, itemIndex, task);

        }

        long time = 0;
        long completedSize = 0;
        /**
         * The task most recently bound here; asynchronous icon loads compare against it so a
         * result for an earlier task is not drawn into a reused row.
         */
        CloudFileTaskInfo mBoundTask;
        /**
         * Rebuilds the whole row for one task. It sets the icon by task type, then the name, the
         * speed or count line, the status-specific size line and button, the operate-button
         * listener, and finally the edit-mode checkbox with its selection sync.
         */
        public void setChildDataToView(final CloudFileTaskInfo task) {
            mBoundTask = task;

            // A download whose share task id is listed consumes that id and returns before any
            // view is touched. The holder then keeps whatever it showed before, and the early
            // return makes removal during the loop harmless.
            if (task.getType() == CloudFileTaskInfo.TASK_DOWNLOAD) {
                for (String shareTaskId : curSingleShareTaskId) {
                    if (task.getShareTaskId().equals(shareTaskId)) {
                        curSingleShareTaskId.remove(shareTaskId);
                        return;
                    }
                }
            }

            // Copy and move rows use fixed resources. Glide.clear cancels any load still pending
            // on this ImageView from an earlier bind, so it cannot overwrite the icon set here.
            if (task.getType() == CloudFileTaskInfo.TASK_COPY || task.getType() == CloudFileTaskInfo.TASK_MOVE) {
                Glide.clear(mTaskIcon);
                // Tasks flagged by is_efs_task share one icon regardless of move or copy.
                if (task.is_efs_task()) {
                    mTaskIcon.setImageResource(R.drawable.icon_encryption_back_ground_task);
                } else {
                    mTaskIcon.setImageResource(task.getType() == CloudFileTaskInfo.TASK_MOVE ? R.drawable.icon_back_ground_task_move : R.drawable.icon_back_ground_task_copy);
                }
                if (task.getType() == CloudFileTaskInfo.TASK_MOVE) {
                    mIvTransferType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_move_type));
                    mTvTransferType.setText("移动");
                } else if(task.getType() == CloudFileTaskInfo.TASK_COPY) {
                    mIvTransferType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_copy_type));
                    mTvTransferType.setText("复制");
                } else if(task.getType() == CloudFileTaskInfo.TASK_DOWNLOAD){
                    mIvTransferType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download_type));
                    mTvTransferType.setText("下载");
                }
            } else {
                // Every other task type is shown as a download. iconResource is the type icon
                // derived from the share name and path, used as placeholder and error image below.
                int iconResource = FileUtil.getFileLogo(
                        new DMFile(task.getShareName(), task.getSharePath(), task.isDir(), 0L, 0L));
                if (!task.isDir()) {
                    // A finished file exists at src_path, so picture, music and video files get a
                    // thumbnail from that local path; other types just show the type icon.
                    if (task.getStatus() == CloudFileTaskInfo.STATUS_COMPLETED) {
                        DMFile dmFile = new DMFile(task.getSrc_path(), -1L);
                        dmFile.setUri(task.getUri());
                        dmFile.mLocation = DMFile.LOCATION_UDISK;
                        if (dmFile.getType() == DMFileCategoryType.E_PICTURE_CATEGORY
                                || dmFile.getType() == DMFileCategoryType.E_MUSIC_CATEGORY
                                || dmFile.getType() == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            Glide.with(context)
                                    .load(FileOperationHelper.getInstance().getThumbFullPath(dmFile))
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                                    .error(iconResource)
                                    .placeholder(iconResource)
                                    .error(R.drawable.loading_image_error)
                                    .into(mTaskIcon);
                        } else {
                            Glide.with(context)
                                    .load(iconResource)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                                    .error(iconResource)
                                    .placeholder(iconResource)
                                    .error(R.drawable.loading_image_error)
                                    .into(mTaskIcon);
                        }
                    } else {
                        // With no URI yet, one download URL is requested for this file on an IO
                        // thread, and the result is handled on the main thread.
                        if (TextUtils.isEmpty(task.getUri())) {
                            List<ShareFileDownloadUrl> shareFileDownloadUrls = new ArrayList<>();
                            shareFileDownloadUrls.add(new ShareFileDownloadUrl(
                                    task.getSharePath(), task.getShareName(), task.getUri()));

                            HttpServiceApi.getInstance().getLoginModule()
                                    .downloadUrlList("", task.getShareKey(), shareFileDownloadUrls)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<DownloadUrlResponse>() {
                                        @Override
                                        public void call(DownloadUrlResponse urlResponse) {
                                            // Only the first entry of the response is checked. Its
                                            // URL, with "&type=1" appended, is stored on the task
                                            // before the holder check, so a later bind of this
                                            // task takes the direct-load branch.
                                            if (task.getShareName().equals(urlResponse.getData().getList().get(0).getName())) {
                                                task.setUri(urlResponse.getData().getList().get(0).getUrl() + "&type=1");
                                            }
                                            // The holder may have been rebound to another task
                                            // while the request ran; loading then would show this
                                            // task's image in someone else's row.
                                            if (mBoundTask != task) {
                                                return;
                                            }

                                            Glide.with(context)
                                                    .load(task.getUri())
                                                    .skipMemoryCache(false)
                                                    .crossFade()
                                                    .error(iconResource)
                                                    .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext()))
                                                    .placeholder(iconResource)
                                                    .into(mTaskIcon);
                                        }

                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // On failure the task's URI is still empty unless set
                                            // meanwhile, so the type icon serves as placeholder
                                            // and error image.
                                            if (mBoundTask != task) {
                                                return;
                                            }
                                            Glide.with(context)
                                                    .load(task.getUri())
                                                    .skipMemoryCache(false)
                                                    .crossFade()
                                                    .error(iconResource)
                                                    .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext()))
                                                    .placeholder(iconResource)
                                                    .into(mTaskIcon);
                                        }
                                    });
                        } else {
                            Glide.with(context)
                                    .load(task.getUri())
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .error(iconResource)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext()))
                                    .placeholder(iconResource)
                                    .into(mTaskIcon);
                        }
                    }
                } else {
                    Glide.with(context)
                            .load(iconResource)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(iconResource)
                            .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext()))
                            .placeholder(iconResource)
                            .into(mTaskIcon);
                }
                // All non-copy and non-move tasks get the download label.
                mIvTransferType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download_type));
                mTvTransferType.setText("下载");
            }

            mTaskName.setText(task.getTitle());

            // Each bind first resets the error icon and the size line's visibility and colour. The
            // status cases below change only what they need, and a reused holder keeps the
            // previous task's values.
            mTaskError.setVisibility(View.GONE);
            // recycled holders may have hidden the size text for a finished download
            mTvFileSize.setVisibility(View.VISIBLE);
            mTvFileSize.setTextColor(context.getResources().getColor(R.color.black_909399));

            if (task.getType() == CloudFileTaskInfo.TASK_MOVE || task.getType() == CloudFileTaskInfo.TASK_COPY) {
                // The count is computed before the string is built, since + runs left to right: 3
                // files plus 1 dir of 8 total gives "4/8".
                mTaskSpeed.setText(task.getCompletedFiles() + task.getCompletedDirs() + "/" + task.getTotalFiles());
            } else {
                // getSpeed() is treated as bytes per second. For example, 3145728 gives 3072 KB,
                // which is over 1024, so 3.00 MB, shown as "3.00MB/s". Exactly 1024 KB stays as
                // "1024.00KB/s", and 1024 MB or more switches to GB.
                double speedKb = task.getSpeed() / 1024.0;
                if (speedKb > 1024) {
                    double speedMb = speedKb / 1024;
                    if (speedMb >= 1024) {
                        double speedGb = speedMb / 1024;
                        mTaskSpeed.setText(String.format("%.2f", speedGb) + "GB/s");
                    } else {
                        mTaskSpeed.setText(String.format("%.2f", speedMb) + "MB/s");
                    }
                } else {
                    mTaskSpeed.setText(String.format("%.2f", speedKb) + "KB/s");
                }
            }

            mTaskSpeed.setVisibility(View.VISIBLE);

            // Each status sets the size line, the speed line and the operate button's state; an
            // unlisted status keeps the defaults set above.
            switch (task.getStatus()) {
                case CloudFileTaskInfo.STATUS_WAIT:
                    mTvFileSize.setText(R.string.DL_Task_Waiting);
                    mTvFileSize.setTextColor(Color.parseColor("#909399"));
                    mOperateButton.setVisibility(View.VISIBLE);
                    mTaskSpeed.setVisibility(View.GONE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Wait);
                    break;
                case CloudFileTaskInfo.STATUS_RUNNING:
                    // Downloads show done/total bytes; copy and move show only bytes written so
                    // far.
                    if (task.getType() == CloudFileTaskInfo.TASK_DOWNLOAD) {
                        mTvFileSize.setText(String.format("%s/%s",
                                FileInfoUtils.getLegibilityFileSize(task.getCompletedBytes()),
                                FileInfoUtils.getLegibilityFileSize(task.getTotal_bytes())));
                    } else {
                        mTvFileSize.setText(String.format("已写入：%s", FileInfoUtils.getLegibilityFileSize(task.getCompletedBytes())));
                    }
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Starting);
                    break;
                case CloudFileTaskInfo.STATUS_ERROR:
                    mTvFileSize.setTextColor(context.getResources().getColor(R.color.red_da291c));
                    mTvFileSize.setText(ErrorMessageExchange.getErrorMessage(context, task.getErr()));
                    mTaskSpeed.setVisibility(View.GONE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    mTaskError.setVisibility(View.VISIBLE);
                    break;
                case CloudFileTaskInfo.STATUS_STOP:
                    // A non-empty error list takes priority over getErr(), and only its first
                    // entry is read. Code 100027 formats a message with that entry's display path;
                    // other codes go through getErrorMsg.
                    if (task.getErrList() != null && task.getErrList().size() > 0) {
                        mTvFileSize.setTextColor(context.getResources().getColor(R.color.red_da291c));
                        int err = task.getErrList().get(0).getErr();
                        String fat32 = "";
                        if (err == 100027) {
                            fat32 = String.format(context.getString(R.string.DL_Toast_Fat32_Upload_More_Than4g), FileOperationHelper.getInstance().getDisplayPath(context, task.getErrList().get(0).getPath()));
                            mTvFileSize.setText(fat32);
                        } else {
                            mTvFileSize.setText(getErrorMsg(err));
                        }
                        mTaskError.setVisibility(View.VISIBLE);
                    } else if (task.getErr() != 0 && task.getErr() != 20008) {
                        mTvFileSize.setTextColor(context.getResources().getColor(R.color.red_da291c));
                        mTvFileSize.setText(getErrorMsg(task.getErr()));
                        mTaskError.setVisibility(View.VISIBLE);
                    } else {
                        mTvFileSize.setText(R.string.DL_Task_Stop);
                    }

                    mTaskSpeed.setVisibility(View.GONE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    break;
                case CloudFileTaskInfo.STATUS_COMPLETED:
                    // A finished download moves its size into the speed line and hides the size
                    // line; this is why that line's visibility is reset on every bind.
                    if (task.getType() == CloudFileTaskInfo.TASK_DOWNLOAD) {
                        mTaskSpeed.setVisibility(View.VISIBLE);
                        mTaskSpeed.setText(FileInfoUtils.getLegibilityFileSize(task.getCompletedBytes()));
                        mTvFileSize.setVisibility(View.GONE);
                    }else{
                        mTaskSpeed.setVisibility(View.VISIBLE);
                        // getCompletedTime() is treated as seconds and scaled to milliseconds; the
                        // 1000L forces long arithmetic.
                        String writeTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(task.getCompletedTime() * 1000L));
                        mTvFileSize.setText(writeTimeStr);
                    }
                    mOperateButton.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }

            // Float division keeps fractions before truncation: 3 files plus 1 dir of 8 gives 0.5
            // and then 50, while 7 of 8 gives 87.5 and then 87.
            mOperateButton.setProgress((int) (((float) (task.getCompletedFiles() + task.getCompletedDirs()) / (float) task.getTotalFiles()) * 100));
            //processview点击监听单独设置
            mOperateButton.setOnClickListener(view -> {
                CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                ivLoading.setImageDrawable(circularProgressDrawable);
                ivLoading.setVisibility(View.VISIBLE);
                circularProgressDrawable.setColorSchemeColors(Color.parseColor("#FFEAE9"));
                circularProgressDrawable.setStrokeWidth(Kits.Dimens.dpToPx(context,2f));
                circularProgressDrawable.start();
                if (task.getStatus() == CloudFileTaskInfo.STATUS_RUNNING || task.getStatus() == CloudFileTaskInfo.STATUS_WAIT) {
                    MvCpManager.getManager().stopTask(task.getTaskId(), task.getType(), result -> {
                        mTvFileSize.setText(R.string.DL_Task_Stop);
                        mTaskSpeed.setVisibility(View.GONE);
                        mOperateButton.setVisibility(View.VISIBLE);
                        mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                        task.setStatus(CloudFileTaskInfo.STATUS_STOP);
                        circularProgressDrawable.stop();
                        ivLoading.setVisibility(View.GONE);
                        BackGroundTaskService.reStartQueryMvCp();
                    });

                } else {
                    // Only copy and move tasks are restarted from here; for any other type, the
                    // spinner is started and stopped at once with no call.
                    if (task.getType() == CloudFileTaskInfo.TASK_COPY || task.getType() == CloudFileTaskInfo.TASK_MOVE) {

                        MvCpManager.getManager().startTask(task.getTaskId(), task.getType(), result -> {
                            mTvFileSize.setText(R.string.DL_Task_Waiting);
                            mOperateButton.setVisibility(View.VISIBLE);
                            mTaskSpeed.setVisibility(View.GONE);
                            mOperateButton.setStatus(ButtonCircleProgressBar.Status.Wait);
                            task.setStatus(CloudFileTaskInfo.STATUS_WAIT);
                            circularProgressDrawable.stop();
                            ivLoading.setVisibility(View.GONE);
                            BackGroundTaskService.reStartQueryMvCp();
                        });

                    } else {
                        circularProgressDrawable.stop();
                        ivLoading.setVisibility(View.GONE);
                    }
                }
            });

            // In edit mode the checkbox mirrors task.selected, and the shared selection is brought
            // in line with it. The operate button is hidden even for statuses that showed it
            // above.
            if (mState == EditState.STATE_EDIT) {
                layout_cb.setVisibility(View.VISIBLE);
                mCbFile.setSelected(task.selected);

                if (mCbFile.isSelected()) {
                    if (!mSelectedTasks.contains(task)) {
                        mSelectedTasks.add(task);
                    }
                } else {
                    mSelectedTasks.remove(task);
                }
                mOperateButton.setVisibility(View.GONE);

            } else {
                layout_cb.setVisibility(View.GONE);
                // Any bind outside edit mode empties the whole shared selection, not just this
                // task's entry.
                mSelectedTasks.clear();
            }
        }
    }

    /**
     * Callbacks from the header and row holders. onLongClickTask's result becomes the long-click
     * result, while onClickTask's result is ignored.
     */
    public interface OnSetTaskStatusListener {

        boolean onClickTask(int sectionIndex, int itemIndex, CloudFileTaskInfo task, ImageView icon);

        boolean onLongClickTask(int sectionIndex, int itemIndex, CloudFileTaskInfo task);

        void onStartAll(int sectionIndex);

        void onPauseAll(int sectionIndex);

        void onClearTasks(int sectionIndex);

        void onSelectAll(boolean isSelectAll);

    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Only stores the mode; rows and headers change on their next bind, so visible items need
        // a notify call to switch.
        this.mState = state;
    }

    public List<CloudFileTaskInfo> getSelectedTasks() {
        return mSelectedTasks;
    }

    public void setSelectedTasks(List<CloudFileTaskInfo> seletedTasks) {
        // Replaces the list reference, so later binds and select-all presses add to and remove
        // from the caller's list.
        this.mSelectedTasks = seletedTasks;
    }

    public void onDeleteItem(int sectionIndex, int itemIndex) {
        // Data is removed before the notify call, so the adapter already reports the smaller count
        // when the removal is animated.
        stickyHeaderUploadList.get(sectionIndex).getTasks().remove(itemIndex);
        notifySectionItemRemoved(sectionIndex, itemIndex);

    }

    public void onDeleteSection(int sectionIndex) {
        // The section entry stays in the list with an empty task list, so doesSectionHaveHeader
        // reports no header for it from then on.
        stickyHeaderUploadList.get(sectionIndex).getTasks().clear();
        notifySectionRemoved(sectionIndex);
    }

}
