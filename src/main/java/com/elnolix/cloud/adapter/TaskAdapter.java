/*
 * Feeds a sectioned list of transfer tasks with sticky headers. Each TransferTaskSticky in
 * stickyHeaderUploadList is one section: ItemHeaderViewHolder draws its header, and
 * ItemChildViewHolder draws each of its TransferTaskInfo tasks. Binding a row turns the task's
 * transfer type and status into labels, speed or error text, an operate-button state, a Glide
 * thumbnail and a progress percentage. Row taps, operate-button taps and header state taps are
 * reported to the OnSetTaskStatusListener with the section and the index within it. In edit state,
 * rows and headers switch to selection mode, and the chosen tasks are gathered in mSelectedTasks.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.CircularProgressDrawable;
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
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.model.TransferTaskSticky;
import com.elnolix.cloud.ui.widget.ButtonCircleProgressBar;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.ui.widget.stickheader.SectioningAdapter;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.beans.transfer.TransferTaskInfo;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

/**
 * 传输任务列表 adapter
 */

public class TaskAdapter extends SectioningAdapter {
    /**
     * Receives the user actions. Each call into it is skipped while it is null; select-all still
     * changes task flags without it.
     */
    private OnSetTaskStatusListener mListener;
    /**
     * The backing data, one entry per section. Each entry's task list supplies that section's
     * rows. setStickyItemList fills it by copying.
     */
    private List<TransferTaskSticky> stickyHeaderUploadList;
    private LayoutInflater inflater;
    private Context context;
    private Handler mHandler;
    //管理   全选或者不全选
    private List<TransferTaskInfo> mSelectedTasks = new ArrayList<>();

    /**
     * The Context is stored and used for inflating, for strings, colors and system services, and
     * for every Glide request.
     */
    public TaskAdapter(Context context) {
        super();
        this.context = context;
        this.stickyHeaderUploadList = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
        mHandler = new Handler();
    }

    public void setStickyItemList(List<TransferTaskSticky> stickyItemList) {
        // A null list is ignored and leaves the current data. An empty list clears every section.
        if (stickyItemList == null) {
            return;
        }
        // The entries are copied into the adapter's own list, so later adds or removes on the
        // caller's list do not show up here. The section objects and their task lists are still
        // shared.
        this.stickyHeaderUploadList.clear();
        this.stickyHeaderUploadList.addAll(stickyItemList);
        notifyAllSectionsDataSetChanged();
    }

    //获取stickList
    public List<TransferTaskSticky> getStickyItemList() {
        // Returns the live internal list. Changing it does not notify the view.
        return stickyHeaderUploadList;
    }


    private String mSpeed;
    private String preSpeed = "";

    //设置速度
    public void setSpeed(String mSpeed) {
        this.mSpeed = mSpeed;
    }

    public void setOnSetTaskStatusListener(OnSetTaskStatusListener onSetTaskStatusListener) {
        this.mListener = onSetTaskStatusListener;
    }

    //清空数据
    public void clearData() {
        this.stickyHeaderUploadList.clear();
        notifyAllSectionsDataSetChanged();
    }

    //判断是否有头部
    @Override
    public boolean doesSectionHaveHeader(int i) {
        // A section whose task list is null or empty gets no header row. A section with at least
        // one task gets one.
        if (this.stickyHeaderUploadList.get(i).getTasks() == null || this.stickyHeaderUploadList.get(i).getTasks().size() <= 0) {
            return false;
        }
        return true;
    }

    //每个头部的布局
    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int i) {
        View childView = this.inflater.inflate(R.layout.item_header, viewGroup, false);
        return new ItemHeaderViewHolder(childView);
    }

    //每个条目的布局
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int itemType) {
        // Every row uses the same layout, so itemType is not consulted.
        View sectionView = this.inflater.inflate(R.layout.item_task, viewGroup, false);
        return new ItemChildViewHolder(sectionView);
    }

    //ghost
    @Override
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup viewGroup) {
        // The ghost header is a bare, empty View.
        return new GhostHeaderViewHolder(new View(viewGroup.getContext()));
    }

    //分组数量
    @Override
    public int getNumberOfSections() {
        return this.stickyHeaderUploadList.size();
    }

    //footer
    @Override
    public boolean doesSectionHaveFooter(int i) {
        // No section has a footer.
        return false;
    }

    //item 数量
    @Override
    public int getNumberOfItemsInSection(int section) {
        // A section's row count is the size of its task list. For example, a section holding 3
        // tasks yields 3 rows.
        return this.stickyHeaderUploadList.get(section).getTasks().size();
    }


    //绑定头部数据
    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int section, int isCollapsed) {
        // The super call runs first, and then the header is filled from the section's
        // TransferTaskSticky.
        super.onBindHeaderViewHolder(headerViewHolder, section, isCollapsed);
        ((ItemHeaderViewHolder) headerViewHolder).setHeaderDataToView(this.stickyHeaderUploadList.get(section));
    }

    //绑定item的数据
    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int section, int index, int type) {
        super.onBindItemViewHolder(itemViewHolder, section, index, type);
        ItemChildViewHolder itemChildViewHolder = (ItemChildViewHolder) itemViewHolder;
        // The index is checked against the current task list. If the list has shrunk, the row is
        // left unbound instead of throwing.
        if (index < this.stickyHeaderUploadList.get(section).getTasks().size()) {
            itemChildViewHolder.setChildDataToView(this.stickyHeaderUploadList.get(section).getTasks().get(index));
        }
    }

    /**
     * The row for one transfer task. The whole row and the operate button share one click handler,
     * told apart by view id. Long presses go to the listener.
     */
    class ItemChildViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        long time = 0;
        long completedSize = 0;//已经完成的size
        @BindView(R.id.tv_file_name)
        TextView mTaskName; //名字

        @BindView(R.id.iv_task_icon)
        ImageView mTaskIcon; //图标

        @BindView(R.id.iv_transfer_error)
        ImageView mTaskError; //错误

        @BindView(R.id.iv_operate)
        ButtonCircleProgressBar mOperateButton; //按钮

        @BindView(R.id.iv_loading)
        ImageView ivLoading; //进度条 图标

        @BindView(R.id.tv_task_speed)
        TextView mTaskSpeed; //速度

        @BindView(R.id.iv_task_video)
        ImageView mVideoIcon; //视频图标

        @BindView(R.id.tv_transfer_type)
        TextView mTvTransferType; //类型文字

        @BindView(R.id.tv_file_size)
        TextView mTvFileSize;

        @BindView(R.id.iv_transfer_type)
        ImageView mIvTransferType; //类型图标

        @BindView(R.id.cb_file)
        ImageView mCbFile; //管理 选中

        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;  //管理 选中按钮

        public ItemChildViewHolder(View childView) {
            super(childView);
            // Views are bound before the listeners are attached, because mOperateButton has to be
            // set by then.
            ButterKnife.bind(this, childView);
            childView.setOnClickListener(this);
            childView.setOnLongClickListener(this);
            mOperateButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1, RecyclerView's NO_POSITION, when the holder has no
            // current position. Such clicks are dropped.
            int childAdapterPosition = getAdapterPosition();
            //位置无效时不处理
            if (childAdapterPosition > -1) {
                // Converts the flat adapter position into a section and an index within it. That
                // pair finds the task and is passed to the listener.
                int section = getSectionForAdapterPosition(childAdapterPosition);
                int index = getPositionOfItemInSection(section, childAdapterPosition);
                TransferTaskInfo transferTaskInfo = stickyHeaderUploadList.get(section).getTasks().get(index);
                // A new spinning drawable goes into ivLoading on every click, but ivLoading only
                // becomes visible on the operate-button path below.
                CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                circularProgressDrawable.setColorSchemeColors(Color.parseColor("#da291c"));
                circularProgressDrawable.setStrokeWidth(Kits.Dimens.dpToPx(context, 2.0F));
                ivLoading.setImageDrawable(circularProgressDrawable); //设置加载图标
                circularProgressDrawable.start(); //持续转圈
                if (mListener != null) {
                    if (v.getId() == R.id.iv_operate) {
                        // The button is swapped for the spinner before the listener is called. The
                        // next bind of this row hides ivLoading again and sets the button from the
                        // task status.
                        mOperateButton.setVisibility(View.GONE); //隐藏按钮
                        ivLoading.setVisibility(View.VISIBLE); //显示进度条
                        mListener.onSetTaskStatus(section, index, transferTaskInfo);
                    } else {
                        // Any other click, meaning the row itself, goes to onClickTask together
                        // with the icon view. Its boolean result is not used.
                        mListener.onClickTask(section, index, transferTaskInfo, mTaskIcon);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // As in onClick, a position of -1 or a missing listener means the press is not handled.
            int childAdapterPosition = getAdapterPosition();
            if (childAdapterPosition < 0 || mListener == null) {
                return false;
            }
            int section = getSectionForAdapterPosition(childAdapterPosition);
            int index = getPositionOfItemInSection(section, childAdapterPosition);

            TransferTaskInfo transferTaskInfo = stickyHeaderUploadList.get(section).getTasks().get(index);
            // The listener's answer becomes the long-click result, which decides whether the press
            // is consumed.
            return mListener.onLongClickTask(section, index, transferTaskInfo);
        }

        /**
         * Fills the row from one task in a fixed order: name, type label, size text, status texts
         * and button, thumbnail with progress, then the edit checkbox. Later steps override
         * earlier ones; for example, edit mode hides the operate button that the status step
         * showed.
         */
        public void setChildDataToView(TransferTaskInfo transferTaskInfo) {
            String sourcePath = transferTaskInfo.getSrcPath();
            // A task without a source path is not bound at all.
            if (sourcePath == null) {
                return;
            }
            String taskName;
            // For a path ending in '/', such as '/music/album/', the slash is cut first, giving
            // '/music/album'. The name then comes from the last real segment.
            if (sourcePath.endsWith("/")) {
                taskName = Kits.File.getFileName(sourcePath.substring(0, sourcePath.lastIndexOf('/')));
            } else {
                taskName = Kits.File.getFileName(transferTaskInfo.getSrcPath());
            }

            // Types 1 and 2 get the upload icon and text, and type 0 gets the download ones. Any
            // other type leaves whatever the views already showed.
            if (transferTaskInfo.getTransferType() == 1 || transferTaskInfo.getTransferType() == 2) {
                mIvTransferType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_upload_type));
                mTvTransferType.setText("上传");

            } else if (transferTaskInfo.getTransferType() == 0) {
                mIvTransferType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download_type));
                mTvTransferType.setText("下载");
            }

            mTaskName.setText(taskName);
            // The size text 'completed/total' appears only for types 0 and 1 with a non-zero
            // total. Type 2, or a total of 0, shows nothing here.
            if (transferTaskInfo.getTransferType() == 1 || transferTaskInfo.getTransferType() == 0) {
                if (transferTaskInfo.getTotalSize() == 0) {
                    mTvFileSize.setText("");
                } else {
                    mTvFileSize.setText(FileInfoUtils.getLegibilityFileSize(transferTaskInfo.getCompletedSize()) + "/" + FileInfoUtils.getLegibilityFileSize(transferTaskInfo.getTotalSize()));
                }
            } else {
                mTvFileSize.setText("");
            }

            // The error icon and spinner are reset before the status switch, since a recycled row
            // may still show them from another task. Only status 4 turns the error icon back on.
            mTaskError.setVisibility(View.GONE);
            ivLoading.setVisibility(View.GONE);
            // The status picks the texts and button state. Status 0 shows speed, 1 shows waiting,
            // 2 shows a pause reason, 3 shows size and completion time with no button, and 4 shows
            // the error message. Any other value skips the switch.
            switch (transferTaskInfo.getStatus()) {
                case 0:
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.black_909399));
                    mTvFileSize.setVisibility(View.VISIBLE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Starting);
                    if (transferTaskInfo.isDir()) {//文件夹 刷新速度

                        // A speed of 0 shows the starting text. Otherwise it shows the readable
                        // size with '/s' appended.
                        if (transferTaskInfo.getSpeed() == 0) {
                            mTaskSpeed.setText("正在开始任务");
                        } else {
                            String speedText = FileInfoUtils.getLegibilityFileSize(transferTaskInfo.getSpeed()) + "/s";
                            mTaskSpeed.setText(speedText);
                        }
                    } else {//文件


                        if (transferTaskInfo.getSpeed() == 0) {
                            mTaskSpeed.setText("正在开始任务");
                        } else {
                            String speedText = FileInfoUtils.getLegibilityFileSize(transferTaskInfo.getSpeed()) + "/s";
                            mTaskSpeed.setText(speedText);
                        }
                    }
                    break;
                case 4:
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.red_da291c));
                    // The text comes from ErrorMessageExchange, keyed by the task's error number.
                    mTaskSpeed.setText(ErrorMessageExchange.getTransferErrorMessage(transferTaskInfo.getErrNo()));
                    mTaskError.setVisibility(View.VISIBLE);
                    mTvFileSize.setVisibility(View.GONE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    break;
                case 1:
                    mTaskSpeed.setText(context.getText(R.string.DL_Task_Waiting));
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.black_909399));
                    mTvFileSize.setVisibility(View.VISIBLE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Wait);
                    break;
                case 2:
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.black_909399));
                    // The wifi-only setting is read only to choose which pause reason to show.
                    boolean wifiOnly = SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY");
                    boolean isWifi = true;
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                    // isWifi stays true when there is no active, available, connected network. So
                    // apart from error -3, the no-wifi text appears only while a connected network
                    // of another type is active and the setting is on.
                    if (activeInfo == null || !activeInfo.isAvailable() || NetworkInfo.State.CONNECTED != activeInfo.getState() || activeInfo.getTypeName().equals("WIFI")) {
                        isWifi = true;
                    } else {
                        isWifi = false;
                    }
                    // Order matters. Error -3, or wifi-only on a non-WIFI connection, wins over -4
                    // and -5. Any other error number shows the plain paused text.
                    if (transferTaskInfo.getErrNo() == -3 || (wifiOnly && !isWifi)) {
                        mTaskSpeed.setText(context.getText(R.string.DM_Tasklist_Remind_Nowifi));
                    } else if (transferTaskInfo.getErrNo() == -4) {
                        mTaskSpeed.setText(context.getText(R.string.DM_Backup_Settings_Battery));
                    } else if (transferTaskInfo.getErrNo() == -5) {
                        mTaskSpeed.setText("网络中断,已暂停");
                    } else {
                        mTaskSpeed.setText("已暂停");
                    }
                    mTvFileSize.setVisibility(View.GONE);
                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    break;
                case 3:
                    mTaskSpeed.setText(FileInfoUtils.getLegibilityFileSize(transferTaskInfo.getTotalSize()));//显示文件大小
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.black_909399));
                    // The completion date is stored in seconds and scaled to milliseconds, so 90
                    // becomes 90000 ms. It is then shown to the minute in the device's default
                    // time zone.
                    SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm");
                    String date = formatter.format(new Date(transferTaskInfo.getCompletedDate() * 1000L));
                    mTvFileSize.setText(date);//完成时间
                    mTvFileSize.setVisibility(View.VISIBLE);
                    mOperateButton.setVisibility(View.GONE);
                    break;
            }
            // For files, a DMFile is built and given a location and URI, and these choose where
            // Glide loads the thumbnail from. Folders take the fixed icon in the else branch.
            if (!transferTaskInfo.isDir()) { // 文件
                DMFile file = new DMFile();
                file.setPath(transferTaskInfo.getSrcPath());
                file.setName(Kits.File.getFileName(transferTaskInfo.getSrcPath()));
                // The category comes from the task name, not the source path. It decides between
                // picture, video, music and generic-icon handling.
                file.mType = DMFileTypeUtil.getFileCategoryTypeByName(transferTaskInfo.getTask_name());
                if (transferTaskInfo.getTransferType() == 0) { //下载
                    // For a finished download, music keeps its source path with LOCATION_UDISK.
                    // Other categories point at the local copy.
                    if (transferTaskInfo.getStatus() == 3) { //完成
                        if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            file.setUri(transferTaskInfo.getSrcPath());
                            file.mLocation = DMFile.LOCATION_UDISK;
                        } else {
                            // For source '/a/b.jpg' and destination '/sdcard/dl', the URI is
                            // '/sdcard/dl/b.jpg'. If the destination already contains 'b.jpg'
                            // anywhere, it is used as it is.
                            int index = transferTaskInfo.getSrcPath().lastIndexOf("/");
                            String fileName = transferTaskInfo.getSrcPath().substring(index + 1);
                            String uri;
                            if (transferTaskInfo.getDesPath().contains(fileName)) {
                                uri = transferTaskInfo.getDesPath();
                            } else {
                                uri = transferTaskInfo.getDesPath() + File.separator + fileName;
                            }
                            file.setUri(uri);
                            file.mLocation = DMFile.LOCATION_LOCAL;
                        }
                    } else {
                        file.setUri(transferTaskInfo.getSrcPath());
                        file.mLocation = DMFile.LOCATION_UDISK;
                    }
                } else { //上传
                    // A finished upload is LOCATION_LOCAL for type 1 and LOCATION_UDISK for other
                    // upload types. Unfinished uploads are always local.
                    if (transferTaskInfo.getStatus() == 3) {
                        if (transferTaskInfo.getTransferType() == 1) {
                            file.setUri(transferTaskInfo.getSrcPath());
                            file.mLocation = DMFile.LOCATION_LOCAL;
                        } else {
                            file.setUri(transferTaskInfo.getSrcPath());
                            file.mLocation = DMFile.LOCATION_UDISK;
                        }
                    } else {
                        file.setUri(transferTaskInfo.getSrcPath());
                        file.mLocation = DMFile.LOCATION_LOCAL;
                    }
                }
                // Local files load from disk: downloads from the computed URI, uploads from the
                // DMFile's mPath. Categories other than picture, video and (for uploads) music
                // fall back to a drawable id from FileUtil.getFileLogo.
                if (file.mLocation == DMFile.LOCATION_LOCAL) { // 使用Glide 加载图片
                    if (transferTaskInfo.getTransferType() == 0) {
                        if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            Glide.with(context)
                                    .load(new File(file.getUri())) //本地图片地址
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .error(R.drawable.icon_file_pic)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext())) //图片圆角
                                    .placeholder(R.drawable.ready_to_loading_image)
                                    .into(mTaskIcon);
                        } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            Glide.with(context)
                                    .load(Uri.fromFile(new File(file.getUri())))
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext())) //图片圆角
                                    .into(mTaskIcon);
                        } else {
                            int id = FileUtil.getFileLogo(file);
                            Glide.with(context)
                                    .load(id)
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .error(id)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                    .placeholder(id)
                                    .into(mTaskIcon);
                        }
                    } else {
                        if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            Glide.with(context)
                                    .load(new File(file.mPath)) //本地图片地址
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .error(R.drawable.icon_file_pic)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext())) //图片圆角
                                    .placeholder(R.drawable.icon_file_pic)
                                    .into(mTaskIcon);
                        } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            Glide.with(context)
                                    .load(Uri.fromFile(new File(file.mPath)))
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .transform(new CenterCrop(context), new GlideRoundTransform(App.getContext())) //图片圆角
                                    .into(mTaskIcon);
                        } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            // Music on the upload side loads the path returned by
                            // FileOperationHelper.getThumbFullPath. With DiskCacheStrategy.ALL,
                            // both the source and the transformed result are kept on disk.
                            Glide.with(context)
                                    .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .error(R.drawable.icon_file_music)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                    .placeholder(R.drawable.icon_file_music)
                                    .into(mTaskIcon);
                        } else {
                            int id = FileUtil.getFileLogo(file);
                            Glide.with(context)
                                    .load(id)
                                    .skipMemoryCache(false)
                                    .crossFade()
                                    .error(id)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                    .placeholder(id)
                                    .into(mTaskIcon);
                        }
                    }
                } else {
                    // Non-local files load thumbnails through
                    // FileOperationHelper.getThumbFullPath. Pictures and videos cache only the
                    // transformed result (RESULT), while music caches ALL.
                    if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        Glide.with(context)
                                .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false)
                                .crossFade()
                                .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                .placeholder(R.drawable.ready_to_loading_image)
                                .error(R.drawable.loading_image_error)
                                .into(mTaskIcon);
                    } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        Glide.with(context)
                                .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .crossFade()
                                .error(R.drawable.icon_file_music)
                                .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                .placeholder(R.drawable.icon_file_music)
                                .into(mTaskIcon);
                    } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        Glide.with(context)
                                .load(FileOperationHelper.getInstance().getThumbFullPath(file))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .skipMemoryCache(false)
                                .crossFade()
                                .error(R.drawable.icon_file_video)
                                .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                .into(mTaskIcon);
                    } else {
                        int id = FileUtil.getFileLogo(file);
                        Glide.with(context)
                                .load(id)
                                .crossFade()
                                .skipMemoryCache(false)
                                .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                .into(mTaskIcon);
                    }
                }
                // The percentage is truncated. 250 of 1000 bytes gives (250/1000)*100 = 25, and
                // 999 of 1000 gives 99. A total of 0 shows 0 instead of dividing.
                if (transferTaskInfo.getTotalSize() == 0) {
                    mOperateButton.setProgress(0);
                } else {
                    mOperateButton.setProgress((int) (((float) transferTaskInfo.getCompletedSize() / (float) transferTaskInfo.getTotalSize()) * 100));
                }
            } else { //文件夹
                {
                    // Folders always get the folder icon. Types 0 and 1 measure progress in bytes,
                    // and type 2 in completed files over total files, so 3 of 12 files gives 25.
                    mTaskIcon.setImageResource(R.drawable.icon_file_folder);
                    if (transferTaskInfo.getTransferType() == 1 || transferTaskInfo.getTransferType() == 0) {
                        if (transferTaskInfo.getTotalSize() == 0) {
                            mOperateButton.setProgress(0);
                        } else {
                            mOperateButton.setProgress((int) (((float) transferTaskInfo.getCompletedSize() / (float) transferTaskInfo.getTotalSize()) * 100));
                        }
                    } else if (transferTaskInfo.getTransferType() == 2) {
                        if (transferTaskInfo.getCompletedFiles() == 0) {
                            mOperateButton.setProgress(0);
                        } else {
                            mOperateButton.setProgress((int) (((float) transferTaskInfo.getCompletedFiles() / (float) transferTaskInfo.getTotalFiles()) * 100));
                        }
                    }
                }
            }
            // Edit mode runs last, so it can hide the operate button that the status switch
            // showed. The checkbox mirrors the task's selected flag, and mSelectedTasks is brought
            // in line with it without duplicates.
            if (mState == EditState.STATE_EDIT) { //管理
                layout_cb.setVisibility(View.VISIBLE);
                mCbFile.setSelected(transferTaskInfo.selected);
                if (mCbFile.isSelected()) { //选中
                    if (!mSelectedTasks.contains(transferTaskInfo)) {
                        mSelectedTasks.add(transferTaskInfo);
                    }
                } else {
                    mSelectedTasks.remove(transferTaskInfo);
                }
                mOperateButton.setVisibility(View.GONE);
            } else {
                layout_cb.setVisibility(View.GONE);
                // Binding any row outside edit mode empties the whole selection list, not just
                // this task's entry.
                mSelectedTasks.clear();
            }
        }
    }

    void getFileUri(DMFile file, ImageView mTaskIcon) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<String> e) throws Throwable {
                String uri = DMNativeAPIs.getInstance().nativeGetUriByToken(file.mPath);
                e.onNext(uri);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String uri) {
                        file.mUri = uri;
                        XLog.d("thumb uri:" + uri);
                        if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            XLog.d("thumb getThumbFullPath:" + FileOperationHelper.getInstance().getThumbFullPath(file));
                            Glide.with(context)
                                    .load(FileOperationHelper.getInstance().getThumbFullPath(file)) //远程图片地址
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                    .placeholder(R.drawable.ready_to_loading_image)
                                    .error(R.drawable.loading_image_error)
                                    .into(mTaskIcon);
                        } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                            Glide.with(context)
                                    .load(FileOperationHelper.getInstance().getThumbFullPath(file)) //远程图片地址
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .error(R.drawable.icon_file_music)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                    .placeholder(R.drawable.ready_to_loading_image)
                                    .into(mTaskIcon);
                        } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            Glide.with(context)
                                    .load(FileOperationHelper.getInstance().getThumbFullPath(file)) //远程图片地址
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .error(R.drawable.icon_file_video)
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                    .crossFade()
                                    .into(mTaskIcon);
                        } else {
                            int id = FileUtil.getFileLogo(file);
                            Glide.with(context)
                                    .load(id)
                                    .crossFade()
                                    .transform(new CenterCrop(context), new GlideRoundTransform(context)) //图片圆角
                                    .into(mTaskIcon);
                        }
                    }
                });
    }

    /**
     * Callbacks for the actions from rows and headers. Positions are a section and an index within
     * it; onSetTaskStatus receives these as position and childPosition.
     */
    public interface OnSetTaskStatusListener {
        void onSetTaskStatus(int position, int childPosition, TransferTaskInfo transferTaskInfo);

        void onClearTasks(int section);

        void onStartAll(int section);

        void onPauseAll(int section);

        void onSelectAll(boolean select);

        /**
         * Its return value becomes the long-click result of the row.
         */
        boolean onLongClickTask(int section, int index, TransferTaskInfo transferTaskInfo);

        boolean onClickTask(int section, int index, TransferTaskInfo transferTaskInfo, ImageView mTaskIcon);
    }

    /**
     * Removes one task from its section and tells the list that the row is gone. An index out of
     * range makes the list remove throw before any notification.
     */
    public void onDeleteItem(int section, int index) {
        this.stickyHeaderUploadList.get(section).getTasks().remove(index);
        notifySectionItemRemoved(section, index);
    }

    /**
     * Removes a whole section. Later sections shift down by one index.
     */
    public void onDeleteSection(int section) {
        this.stickyHeaderUploadList.remove(section);
        notifySectionRemoved(section);
    }

    /**
     * Header for one section: a title with the task count, a state button whose text picks the
     * bulk action, and a select-all control shown in edit mode.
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

        public ItemHeaderViewHolder(View headerView) {
            super(headerView);
            ButterKnife.bind(this, headerView);
        }


        @OnClick(R.id.tv_sticky_state)
        void onPressState() {
            if (mListener != null) {
                int section = getSection();
                // The action is chosen by comparing against the text that setHeaderDataToView set.
                // Stop All pauses, Start All starts, and any other text, such as Clear All on
                // finished sections, clears. The labels there and the comparisons here rely on the
                // same string resources.
                if (tvState.getText().equals(context.getString(R.string.DL_Set_Button_Stop_All))) {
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
            // Toggles on the checkbox's current state. Unchecked marks every task in the section
            // selected and adds each to mSelectedTasks once. Checked clears the flags and removes
            // the tasks.
            if (!cb_select_all.isSelected()) {
                cb_select_all.setSelected(true);
                int section = getSection();
                List<TransferTaskInfo> tasks = stickyHeaderUploadList.get(section).getTasks();
                for (TransferTaskInfo transferTaskInfo : tasks) {
                    transferTaskInfo.selected = true;
                    if (!mSelectedTasks.contains(transferTaskInfo)) {
                        mSelectedTasks.add(transferTaskInfo);
                    }
                }

                // Rebinding the section makes each row's checkbox show the new flags. The listener
                // is told afterwards, with the new value.
                notifySectionDataSetChanged(section);
                if (mListener != null) {
                    mListener.onSelectAll(true);
                }

            } else {
                cb_select_all.setSelected(false);

                int section = getSection();
                List<TransferTaskInfo> tasks = stickyHeaderUploadList.get(section).getTasks();
                for (TransferTaskInfo transferTaskInfo : tasks) {
                    transferTaskInfo.selected = false;
                    mSelectedTasks.remove(transferTaskInfo);
                }

                notifySectionDataSetChanged(section);
                if (mListener != null) {
                    mListener.onSelectAll(false);
                }
            }
        }


        public void setHeaderDataToView(TransferTaskSticky stickyHeaderUpload) {
            // A null section is ignored. Otherwise the texts are set first, then the edit-mode
            // visibility.
            if (stickyHeaderUpload == null) {
                return;
            }
            if (stickyHeaderUpload.isFinished()) {
                // A finished section shows the done count and the Clear All label. Three tasks
                // give the DL_Task_Done text formatted with '3'.
                String text = String.format(context.getString(R.string.DL_Task_Done), stickyHeaderUpload.getTasks().size() + "");
                tvHeader.setText(text);
                tvState.setText(R.string.DL_Set_Button_Clear_All);
            } else {
                if (stickyHeaderUpload.getTasks() != null && stickyHeaderUpload.getTasks().size() > 0) {
                    boolean hasStart = false;
                    // Any task with status 0 or 1 makes the label Stop All; if there is none, the
                    // label is Start All. The loop stops at the first match.
                    for (TransferTaskInfo info : stickyHeaderUpload.getTasks()) {
                        if (info.getStatus() == 1 || info.getStatus() == 0) {
                            Log.d("setHeaderDataToView", " hasStart : false name : " + info.getId() + " task id : " + info.getSrcPath());
                            hasStart = true;
                            break;
                        }
                    }

                    if (hasStart) {
                        tvState.setText(R.string.DL_Set_Button_Stop_All);
                    } else {
                        tvState.setText(R.string.DL_Set_Button_Start_All);
                    }

                    // The title counts the tasks in the section, passing the count to the format
                    // as a string.
                    String text = String.format(context.getString(R.string.DL_Task_tranfering), stickyHeaderUpload.getTasks().size() + "");
                    tvHeader.setText(text);
                }
            }
            // In edit mode the state button gives way to select-all. That checkbox is checked only
            // when every task is selected, and an empty task list leaves it checked.
            if (mState == EditState.STATE_EDIT) {
                tvState.setVisibility(View.GONE);
                layout_select_all.setVisibility(View.VISIBLE);
                boolean selected = true;
                for (TransferTaskInfo info : stickyHeaderUpload.getTasks()) {
                    if (!info.selected) {
                        selected = false;
                        break;
                    }
                }
                if (selected) {
                    cb_select_all.setSelected(true);
                } else {
                    cb_select_all.setSelected(false);
                }
            } else {
                tvState.setVisibility(View.VISIBLE);
                layout_select_all.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts in normal mode. Rows and headers read it on each bind.
     */
    private int mState = EditState.STATE_NORMAL;

    public int getState() {
        return mState;
    }

    /**
     * Only stores the value. Rows and headers show the new mode after their next bind, so a
     * refresh is needed for the change to take effect.
     */
    public void setState(int state) {
        mState = state;
    }

    /**
     * Returns the live selection list itself, which later binds and select-all presses keep
     * changing.
     */
    public List<TransferTaskInfo> getSelectedTasks() {
        return mSelectedTasks;
    }
}
