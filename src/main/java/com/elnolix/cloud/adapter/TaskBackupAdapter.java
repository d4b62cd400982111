/*
 * Feeds backup tasks to SectioningAdapter as a sticky-header list, with one section per
 * CloudBackupTaskSticky and one row per BackupTaskInfo in its items. Callers replace the whole
 * list or remove single rows and sections, and each change is followed by a matching notify call
 * so the list redraws. Row holders render a task's name, file count, status text and operate
 * button, and report clicks through OnSetTaskStatusListener with the section and index resolved
 * from the adapter position. Header holders summarise a section and call pause-all or start-all.
 * The state set by setState is read only at bind time.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.model.CloudBackupTaskSticky;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.ButtonCircleProgressBar;
import com.elnolix.cloud.ui.widget.stickheader.SectioningAdapter;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import longsys.commonlibrary.util.NetWorkUtil;

import me.yokeyword.fragmentation.kit.Kits;

public class TaskBackupAdapter extends SectioningAdapter {

    /**
     * Receives clicks from rows and headers; section and index are positions in the adapter's
     * sticky list and in that section's items at the moment of the click.
     */
    public interface OnSetTaskStatusListener {
        public void onSetTaskStatus(int section, int index, BackupTaskInfo taskInfo);

        public boolean onClickTask(int section, int index, BackupTaskInfo taskInfo, ImageView icon);

        public void onStartAll(int section);

        public void onPauseAll(int section);
    }

    private Context context;
    /**
     * Owned by the adapter: the setters copy into it instead of keeping the caller's list, while
     * getStickyItemList hands out this same instance.
     */
    private List<CloudBackupTaskSticky> stickyHeaderBackupList;
    private LayoutInflater inflater;
    // 3 is the edit (selection) state
    private int mState = EditState.STATE_NORMAL;
    /**
     * Filled while rows are bound in the edit state and holds the bound tasks whose selected flag
     * is set; any row bound in the normal state empties it.
     */
    private List<BackupTaskInfo> mSelectedTasks = new ArrayList<>();
    private OnSetTaskStatusListener mListener;

    public TaskBackupAdapter(Context ctx) {
        context = ctx;
        stickyHeaderBackupList = new ArrayList<>();
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the contents are replaced by the
     * new references and all sections are redrawn, so an empty list clears the view.
     */
    public void setStickyItemList(List<CloudBackupTaskSticky> transferTasksList) {
        if (transferTasksList == null) {
            return;
        }
        stickyHeaderBackupList.clear();
        stickyHeaderBackupList.addAll(transferTasksList);
        notifyAllSectionsDataSetChanged();
    }


    public void setBackupStickyItemList(List<CloudBackupTaskSticky> transferTasksList) {
        if (transferTasksList == null) {
            return;
        }
        stickyHeaderBackupList.clear();
        stickyHeaderBackupList.addAll(transferTasksList);
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Returns the live internal list, so changes made through it are not shown until one of the
     * notify calls runs.
     */
    public List<CloudBackupTaskSticky> getStickyItemList() {
        return stickyHeaderBackupList;
    }

    public void setOnSetTaskStatusListener(OnSetTaskStatusListener listener) {
        mListener = listener;
    }

    public void clearData() {
        stickyHeaderBackupList.clear();
        notifyAllSectionsDataSetChanged();
    }

    /**
     * A section gets a header only when its items are non-null and non-empty, so an empty section
     * shows neither a header nor rows.
     */
    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return (stickyHeaderBackupList.get(sectionIndex).getItems() != null
                && stickyHeaderBackupList.get(sectionIndex).getItems().size() > 0);
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View view = inflater.inflate(R.layout.item_header, parent, false);
        return new TaskBackupAdapter.ItemHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = inflater.inflate(R.layout.item_task, parent, false);
        return new TaskBackupAdapter.ItemChildViewHolder(view);
    }

    @Override
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        return new GhostHeaderViewHolder(view);
    }

    @Override
    public int getNumberOfSections() {
        return stickyHeaderBackupList.size();
    }

    /**
     * Calls size() on the items directly, so every section must hold a non-null items list by the
     * time the list lays out.
     */
    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return stickyHeaderBackupList.get(sectionIndex).getItems().size();
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerType);
        ItemHeaderViewHolder itemHeaderViewHolder = ((ItemHeaderViewHolder) viewHolder);
        itemHeaderViewHolder.setHeaderDataToView(stickyHeaderBackupList.get(sectionIndex));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemType,
                                     int position) {
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemType, position);
        ItemChildViewHolder itemChildViewHolder = ((ItemChildViewHolder) viewHolder);
        // Uses itemType as the index into the section's items and binds only when it is in range;
        // otherwise the holder keeps whatever it showed before.
        if (itemType < stickyHeaderBackupList.get(sectionIndex).getItems().size()) {
            itemChildViewHolder.setChildDataToView(stickyHeaderBackupList.get(sectionIndex).getItems().get(itemType));
        }
    }

    /**
     * The row is removed from the data before the notify call so the adapter's recount matches.
     * itemIndex is an int, so List.remove drops by position and not by value.
     */
    public void onDeleteItem(int section, int itemIndex) {
        stickyHeaderBackupList.get(section).getItems().remove(itemIndex);
        notifySectionItemRemoved(section, itemIndex);
    }

    /**
     * Drops the whole section, header included, from the data before notifying the adapter of its
     * removal.
     */
    public void onDeleteSection(int section) {
        stickyHeaderBackupList.remove(section);
        notifySectionRemoved(section);
    }

    public int getState() {
        return mState;
    }

    /**
     * Only stores the value. Rows and mSelectedTasks reflect a new state once rows are bound
     * again, so callers must trigger a rebind.
     */
    public void setState(int state) {
        mState = state;
    }

    class ItemChildViewHolder extends SectioningAdapter.ItemViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.iv_task_icon)
        ImageView mTaskIcon;
        @BindView(R.id.iv_task_video)
        ImageView mVideoIcon;
        @BindView(R.id.iv_operate)
        ButtonCircleProgressBar mOperateButton;
        @BindView(R.id.tv_file_name)
        TextView mTaskName;
        @BindView(R.id.iv_transfer_type)
        ImageView mIvTransferType;
        @BindView(R.id.tv_transfer_type)
        TextView mTvTransferType;
        @BindView(R.id.tv_file_size)
        TextView mTvFileSize;
        @BindView(R.id.tv_task_speed)
        TextView mTaskSpeed;
        @BindView(R.id.cb_file)
        ImageView mCbFile;

        public ItemChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row and the operate button share this listener, and onClick tells them
            // apart by view id.
            itemView.setOnClickListener(this);
            mOperateButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives -1 while the holder has no adapter position, and such
            // clicks are dropped.
            int position = getAdapterPosition();
            if (position > -1) {
                int section = getSectionForAdapterPosition(position);
                int index = getPositionOfItemInSection(section, position);
                BackupTaskInfo taskInfo = stickyHeaderBackupList.get(section).getItems().get(index);
                if (mListener == null)
                    return;
                // The operate button asks the listener to change the task's status; any other
                // click on the row is reported together with the icon view.
                if (v.getId() == R.id.iv_operate) {
                    Log.d("taskAdapter", " click");
                    mListener.onSetTaskStatus(section, index, taskInfo);
                } else {
                    mListener.onClickTask(section, index, taskInfo, mTaskIcon);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        /**
         * Fills every row view from one task. Views are recycled, so each branch sets the texts,
         * colours, drawables and visibilities it needs; anything a branch leaves untouched keeps
         * what an earlier task set.
         */
        public void setChildDataToView(BackupTaskInfo taskInfo) {
            String fileName = null;
            // Both preferences are read on every bind, so a changed setting shows on the next
            // redraw without rebuilding the adapter.
            boolean wifiOnly = SpUtil.getBoolean("DEFAULT", "BACKUP_WIFI_ONLY");
            boolean onlyFullVoltage = SpUtil.getBoolean("DEFAULT", "BACKUP_POWER");
            boolean isLowVoltage = false;
            // Only three backup types set a name and icon. For any other type the name stays null,
            // so the title is cleared, and the icon keeps its previous image.
            switch (taskInfo.getBackupType()) {
                case CloudFileTaskInfo.TYPE_BACKUP_ALBUM: // album
                    fileName = context.getString(R.string.DL_Home_Album_Backup);
                    mTaskIcon.setImageResource(R.drawable.icon_backup_task_album);
                    break;
                case CloudFileTaskInfo.TYPE_BACKUP_WECHAT: // WeChat
                    fileName = "微信备份";
                    mTaskIcon.setImageResource(R.drawable.icon_backup_task_wechat);
                    break;
                case CloudFileTaskInfo.TYPE_BACKUP_QQ: // QQ
                    fileName = "QQ备份";
                    mTaskIcon.setImageResource(R.drawable.icon_backup_task_qq);
                    break;
            }

            mIvTransferType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_backup_type));

            mTvTransferType.setText("备份");

            // In the edit state the check box mirrors the task's selected flag, and mSelectedTasks
            // is synced to it without duplicates. The operate button is hidden while selecting.
            if (mState == EditState.STATE_EDIT) {
                mCbFile.setVisibility(View.VISIBLE);
                mCbFile.setSelected(taskInfo.selected);
                if (mCbFile.isSelected()) {
                    if (!mSelectedTasks.contains(taskInfo))
                        mSelectedTasks.add(taskInfo);
                } else
                    mSelectedTasks.remove(taskInfo);
                mOperateButton.setVisibility(View.GONE);
            } else {
                mCbFile.setVisibility(View.GONE);
                mSelectedTasks.clear();
                mOperateButton.setVisibility(View.VISIBLE);
            }
            mTaskName.setText(fileName);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            simpleDateFormat.format(new Date());
            Log.d("TASK_BACKUP_ADAPTER"," compelted size : "+taskInfo.getCompletedFiles()+"  total size : "+taskInfo.getTotalFiles());
            // Zero completed and zero total hides the count; otherwise it shows completed/total,
            // e.g. 3/10.
            if (taskInfo.getCompletedFiles() == 0 && taskInfo.getTotalFiles() == 0) {
                mTvFileSize.setVisibility(View.GONE);
            } else {
                mTvFileSize.setVisibility(View.VISIBLE);
                mTvFileSize.setText(taskInfo.getCompletedFiles() + "/" + taskInfo.getTotalFiles());
            }
            // Each status picks its own text, colour, trailing icon and button state. The failed
            // branch is the only one that adds a right-hand icon, and every other branch except
            // finished clears it.
            switch (taskInfo.getStatus()) {
                case 0: // transferring
                    mTaskSpeed.setText(String.format(context.getString(R.string.DL_Task_tranfering),
                            FileInfoUtils.getLegibilityFileSize(taskInfo.getSpeed()) + "/s"));
                    mTaskSpeed.setCompoundDrawables(null, null, null, null);
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.gray_aa));
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Starting);
                    mTvFileSize.setText(taskInfo.getCompletedFiles() + "/" + taskInfo.getTotalFiles());
                    break;
                case 1: // waiting
                    // A waiting task under the wifi-only setting with no wifi connection shows the
                    // no-wifi reminder and the End button instead of the waiting text and Wait.
                    if (wifiOnly && !NetWorkUtil.isNetWorkConnected(App.getInstance(), ConnectivityManager.TYPE_WIFI)) {
                        mTaskSpeed.setCompoundDrawables(null, null, null, null);
                        mTaskSpeed.setTextColor(context.getResources().getColor(R.color.gray_aa));
                        mTaskSpeed.setText(context.getText(R.string.DM_Tasklist_Remind_Nowifi));
                        mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                        break;
                    }
                    mTaskSpeed.setText(context.getText(R.string.DL_Task_Waiting));
                    mTaskSpeed.setCompoundDrawables(null, null, null, null);
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.gray_aa));
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Wait);
                    break;
                case 2: // paused
                    mTaskSpeed.setCompoundDrawables(null, null, null, null);
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.gray_aa));
                    // isNet starts true and becomes false only when an available, connected
                    // network reports a type name other than WIFI. With no network, or an
                    // unconnected one, it stays true.
                    ConnectivityManager cmr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netWorkState = cmr.getActiveNetworkInfo();
                    boolean isNet = true;
                    if (netWorkState != null && netWorkState.isAvailable()) {
                        // 当前网络是连接的
                        if (NetworkInfo.State.CONNECTED == netWorkState.getState()) {
                            // 当前所连接的网络可用
                            if (netWorkState.getTypeName().equals("WIFI")) {
                                isNet = true;
                            } else {
                                isNet = false;
                            }
                        }
                    }
                    //判断是否是低电量的
                    int voltage = App.getInstance().getPower().getPower();
                    // A reading of 15 or less marks low voltage; for example, 15 does and 16 does
                    // not.
                    if (voltage <= 15) {
                        isLowVoltage = true;
                    }

                    // The no-wifi reason takes precedence over the low-power reason, and the plain
                    // stopped text is shown only when neither applies.
                    if (wifiOnly && !isNet) {
                        mTaskSpeed.setText(context.getText(R.string.DM_Tasklist_Remind_Nowifi));
                    } else if (onlyFullVoltage && isLowVoltage) {
                        mTaskSpeed.setText("电量低于15%时暂停备份");
                    } else {
                        mTaskSpeed.setText(R.string.DL_Task_Stop);
                    }
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    break;
                case 3: // finished
                    mTaskSpeed.setText(String.format(context.getString(R.string.DL_Task_Bg_Transfered),
                            taskInfo.getCompletedFiles() + ""));
                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.black_909399));

                    mTaskSpeed.setTextColor(context.getResources().getColor(R.color.gray_aa));
                    // The completion date is in seconds. Multiplying by 1000L makes the product a
                    // long, e.g. 3,000,000 seconds gives 3,000,000,000 milliseconds, which is past
                    // the int limit.
                    String completeDate = simpleDateFormat.format(new Date(taskInfo.getCompleteDate() * 1000L));
                    mTvFileSize.setText(completeDate);
                    mTvFileSize.setVisibility(View.VISIBLE);
                    // Finished rows show the date in place of the file count and hide the operate
                    // button. The button becomes visible again only when a later bind happens in
                    // the normal state.
                    mOperateButton.setVisibility(View.GONE);
                    break;
                case 4: // failed
                    mTaskSpeed.setTextColor(Color.RED);
                    mTaskSpeed.setText(ErrorMessageExchange.getTransferErrorMessage(taskInfo.getErrNo()));
                    Drawable cancelIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_task_error, null);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first or the icon would not appear.
                    cancelIcon.setBounds(0, 0, cancelIcon.getMinimumWidth(), cancelIcon.getMinimumHeight());
                    mTaskSpeed.setCompoundDrawablePadding(Kits.Dimens.dpToPxInt(context, 3.0F));
                    mTaskSpeed.setCompoundDrawables(null, null, cancelIcon, null);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    break;
            }
            // Progress is completed size over total size as a float percentage, truncated to int:
            // 250 of 1000 gives 25. With both sizes at 0 the division gives NaN, which casts to 0.
            mOperateButton.setProgress((int) (((float) taskInfo.getCompletedSize() / taskInfo.getTotalSize()) * 100));
        }
    }

    /**
     * Header holder for a section; a click on the state view reaches onPressState through the
     * generated binding.
     */
    class ItemHeaderViewHolder extends SectioningAdapter.HeaderViewHolder {

        @BindView(R.id.tv_sticky_header)
        TextView tvHeader;
        @BindView(R.id.tv_sticky_state)
        TextView tvState;

        @OnClick(R.id.tv_sticky_state)
        void onPressState() {
            if (mListener == null)
                return;
            int section = this.getSection();
            // Which call fires depends on the header text. It reads stop-all only when
            // setHeaderDataToView found a transferring task, so the click pauses all; otherwise it
            // starts all.
            if (tvState.getText().equals(context.getString(R.string.DL_Set_Button_Stop_All))) {
                mListener.onPauseAll(section);
            } else {
                mListener.onStartAll(section);
            }
        }

        public ItemHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setHeaderDataToView(CloudBackupTaskSticky taskSticky) {
            if (taskSticky == null) {
                return;
            }
            // A finished section shows its item count, e.g. 5 for five tasks, and hides the state
            // button.
            if (taskSticky.isFinished()) {
                String text = String.format(context.getString(R.string.DL_Task_Done),
                        taskSticky.getItems().size() + "");
                tvHeader.setText(text);
                tvState.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.VISIBLE);
                // With no items the method returns after making the state view visible, so the
                // header keeps the text and label of whatever section it showed before.
                if (taskSticky.getItems() == null || taskSticky.getItems().size() <= 0) {
                    return;
                }
                boolean hasTransferring = false;
                // Status 0 marks a transferring task, and one such task is enough to offer
                // stop-all.
                for (BackupTaskInfo task : taskSticky.getItems()) {
                    if (task.getStatus() == 0) {
                        hasTransferring = true;
                        break;
                    }
                }
                if (hasTransferring) {
                    tvState.setText(R.string.DL_Set_Button_Stop_All);
                } else {
                    tvState.setText(R.string.DL_Set_Button_Start_All);
                }
                // The remaining count comes from the first task only: a total of 10 and 4
                // completed formats 6 into the transferring text.
                String text = String.format(context.getString(R.string.DL_Task_tranfering),
                        (taskSticky.getItems().get(0).getTotalFiles() - taskSticky.getItems().get(0).getCompletedFiles()) + "");
                tvHeader.setText(text);
            }
        }
    }
}
