/*
 * Shows background copy and move tasks as rows: the source name and icon, a status icon and label,
 * the remaining time, the target folder, counts and sizes, and a progress bar. In edit mode each
 * row shows a selection marker driven by the task's selected flag, and binding keeps
 * mSelectedTasks in step with that flag. In normal mode any bind empties that list. setState only
 * stores the mode, so callers must refresh the list for rows to show it. Row taps go to the
 * item-click listener with tag 0.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.zenribex.dmcsdk.model.DMFile;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * 后台任务列表的适配器
 */

public class BackTaskListAdapter extends RecyclerAdapter<CloudFileTaskInfo, RecyclerView.ViewHolder> {
    /**
     * Only STATE_EDIT is tested; any other value behaves as normal mode.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Changed only while rows are bound or through setSelectedTasks. It therefore holds only
     * selected tasks whose rows were bound in edit mode, not every task flagged selected.
     */
    private List<CloudFileTaskInfo> mSelectedTasks = new ArrayList<>();

    public BackTaskListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but does not attach, since RecyclerView
        // attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_back_task_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final CloudFileTaskInfo info = getDataSource().get(position);
        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and task are captured at bind time. No null check is made, so a
                // listener must be set before rows are tapped.
                getRecItemClick().onItemClick(position, info, 0, viewHolder);
            }

        });

        //编辑状态
        if (mState == EditState.STATE_EDIT) {
            viewHolder.mIvItemSelect.setVisibility(View.VISIBLE);
            // The marker mirrors info.selected, and the list is then updated from the marker.
            // contains() keeps a task from being added twice when its row is bound again.
            viewHolder.mIvItemSelect.setSelected(info.selected);
            if (viewHolder.mIvItemSelect.isSelected()) {
                if (!mSelectedTasks.contains(info)) {
                    mSelectedTasks.add(info);
                }
            } else {
                mSelectedTasks.remove(info);
            }
        } else {
            viewHolder.mIvItemSelect.setVisibility(View.GONE);
            // Any normal-mode bind clears every selection recorded earlier.
            mSelectedTasks.clear();
        }

        //设置任务源文件名称和icon
        DMFile dmFile = new DMFile();
        // A temporary DMFile carrying only the name and the directory flag is built so that
        // FileUtil.getFileLogo can choose the icon.
        dmFile.setName(FileUtil.getFileNameFromPath(info.getSrc_path()));
        dmFile.setDir(info.isDir());
        int logo = FileUtil.getFileLogo(dmFile);
        viewHolder.mTvSourceName.setText(FileUtil.getFileNameFromPath(info.getSrc_path()));
        viewHolder.mTvSourceType.setImageResource(logo);

        //显示任务状态
        switch (info.getStatus()) {
            // A status outside these five cases changes none of these views, so the row keeps
            // whatever its recycled holder last showed.
            case CloudFileTaskInfo.STATUS_RUNNING://正在运行
                viewHolder.mTaskTransfer.setImageDrawable(getDrawable(R.drawable.icon_back_task_transfer));
                // Recycled holders may have these hidden by the stop, completed or error cases, so
                // they are shown again here. The wait case leaves visibility unchanged.
                viewHolder.mTvLeftTime.setVisibility(View.VISIBLE);
                viewHolder.mPbTaskSpeed.setVisibility(View.VISIBLE);
                //任务状态
                String speed = FileInfoUtils.getLegibilityFileSize(info.getSpeed()) + "/s";
                // Move tasks get the moving label; every other task type is labelled as copying.
                if (info.getType() == CloudFileTaskInfo.TASK_MOVE) {
                    viewHolder.mTaskTransferSpeedInfo.setText(getString(R.string.DL_Task_Bg_Moving) + ":" + speed);
                } else {
                    viewHolder.mTaskTransferSpeedInfo.setText(getString(R.string.DL_Task_Bg_Copying) + ":" + speed);
                }
                viewHolder.mTaskTransferSpeedInfo.setTextColor(getColor(R.color.blude_409eff));
                //剩余时间
                if (info.getSpeed() > 0) {
                    // Seconds left is the remaining bytes divided by the speed in bytes per
                    // second, using integer division; the guard above prevents division by zero.
                    // For example, 3,725,000 bytes left at 1,000 B/s gives tp = 3725. That is "01"
                    // hours plus "02:05" for the minutes and seconds of 3,725,000 ms, so the label
                    // reads "01:02:05".
                    long tp = (info.getTotal_bytes() - info.getCompletedBytes()) / info.getSpeed();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                    // UTC keeps the time zone offset from shifting the minutes when a duration is
                    // formatted as if it were a time of day.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    String timeString = String.format("%02d", tp / 3600) + ":" + simpleDateFormat.format(tp * 1000);
                    viewHolder.mTvLeftTime.setText(String.format(getString(R.string.DL_Task_Bg_Time_Remaining), timeString));
                } else {
                    // With zero speed the remaining time cannot be computed, so the label is
                    // blanked.
                    viewHolder.mTvLeftTime.setText("");
                }
                break;
            case CloudFileTaskInfo.STATUS_WAIT:
                viewHolder.mTaskTransfer.setImageDrawable(getDrawable(R.drawable.icon_back_task_wait));
                viewHolder.mTvLeftTime.setText("");
                viewHolder.mTaskTransferSpeedInfo.setText(R.string.DL_Task_Waiting);
                viewHolder.mTaskTransferSpeedInfo.setTextColor(getColor(R.color.gray_aa));
                break;
            // Stopped, completed and error rows hide the progress bar and the remaining time.
            case CloudFileTaskInfo.STATUS_STOP:
                viewHolder.mTaskTransfer.setImageDrawable(getDrawable(R.drawable.icon_back_ground_task_stop));
                viewHolder.mPbTaskSpeed.setVisibility(View.GONE);
                viewHolder.mTvLeftTime.setVisibility(View.GONE);
                viewHolder.mTaskTransferSpeedInfo.setText(R.string.DL_Task_Bg_Stop);
                viewHolder.mTaskTransferSpeedInfo.setTextColor(getColor(R.color.blude_409eff));
                break;
            case CloudFileTaskInfo.STATUS_COMPLETED:
                viewHolder.mTaskTransfer.setImageDrawable(getDrawable(R.drawable.icon_back_task_completed));
                viewHolder.mPbTaskSpeed.setVisibility(View.GONE);
                viewHolder.mTvLeftTime.setVisibility(View.GONE);
                viewHolder.mTaskTransferSpeedInfo.setText(R.string.DL_Task_Bg_Done);
                viewHolder.mTaskTransferSpeedInfo.setTextColor(getColor(R.color.green));
                break;
            case CloudFileTaskInfo.STATUS_ERROR://异常
                viewHolder.mTaskTransfer.setImageDrawable(getDrawable(R.drawable.icon_back_task_error));
                viewHolder.mPbTaskSpeed.setVisibility(View.GONE);
                viewHolder.mTvLeftTime.setVisibility(View.GONE);
                viewHolder.mTaskTransferSpeedInfo.setText("传输异常");
                viewHolder.mTaskTransferSpeedInfo.setTextColor(getColor(R.color.red_da291c));
                break;
        }

        //显示目标目录
        viewHolder.mTvTargetName.setText(FileUtil.getFileNameFromPath(info.getDesPath()));
        //显示任务描述
        String fileCount = info.getCompletedFiles() + info.getCompletedDirs() + "/" + info.getTotalFiles();
        // fileCount above adds completed files and completed dirs as numbers before any text is
        // joined, so 3 + 2 of 10 gives "5/10". This line wraps the completed and total sizes in
        // parentheses.
        String fileSize = "(" + FileInfoUtils.getLegibilityFileSize(info.getCompletedBytes()) + "/" + FileInfoUtils.getLegibilityFileSize(info.getTotal_bytes()) + ")";

        // Error rows show the task's error value in red in place of the transfer summary; joining
        // it with "" turns it into text.
        if (info.getStatus() != CloudFileTaskInfo.STATUS_ERROR) {
            viewHolder.mTvTransferFinish.setText(String.format(getString(R.string.DL_Task_Bg_Transfered), fileCount + "   " + fileSize));
            viewHolder.mTvTransferFinish.setTextColor(getColor(R.color.gray_aa));
        } else {//错误时显示错误信息
            viewHolder.mTvTransferFinish.setText(info.getErr() + "");
            viewHolder.mTvTransferFinish.setTextColor(getColor(R.color.red_da291c));
        }
        //显示进度
        int progress = (int) (((float) info.getCompletedBytes()) / ((float) info.getTotal_bytes()) * 100);
        // progress is the completed fraction times 100, computed in float and cut to an int, so
        // 250 of 1000 bytes gives 25. A total of 0 gives NaN (cast to 0) or infinity (cast to
        // Integer.MAX_VALUE).
        viewHolder.mPbTaskSpeed.setProgress(progress);
    }

    public boolean isEditState() {
        return mState == EditState.STATE_EDIT;
    }

    public void setState(int state) {
        // Only stores the mode; nothing is redrawn until the adapter is notified.
        this.mState = state;
    }

    public List<CloudFileTaskInfo> getSelectedTasks() {
        // Returns the live list, not a copy, so later binds keep changing what the caller holds.
        return mSelectedTasks;
    }

    public void setSelectedTasks(List<CloudFileTaskInfo> selectedTasks) {
        // Replaces the list object, so later binds add to and remove from the caller's list.
        mSelectedTasks = selectedTasks;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_task_source_type)
        ImageView mTvSourceType;//源文件图标
        @BindView(R.id.tv_task_source_name)
        TextView mTvSourceName;//源文件名称
        @BindView(R.id.iv_task_transfer)
        ImageView mTaskTransfer;//传输图标
        @BindView(R.id.tv_task_transfer_speed_info)
        TextView mTaskTransferSpeedInfo;//传输速度信息
        @BindView(R.id.iv_task_target_type)
        ImageView mIvTargetType;//目标文件夹图标
        @BindView(R.id.tv_task_target_name)
        TextView mTvTargetName;//目标文件夹名称
        @BindView(R.id.pb_task_speed)
        ProgressBar mPbTaskSpeed;//任务进度
        @BindView(R.id.tv_transfer_finsih)
        TextView mTvTransferFinish;//已传输
        @BindView(R.id.tv_left_time)
        TextView mTvLeftTime;//剩余时间
        @BindView(R.id.iv_item_select)
        ImageView mIvItemSelect;

        long time = 0;
        long completedSize = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; they stay null until this runs.
            KnifeKit.bind(this, itemView);
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getCompletedSize() {
            return completedSize;
        }

        public void setCompletedSize(long completedSize) {
            this.completedSize = completedSize;
        }
    }
}
