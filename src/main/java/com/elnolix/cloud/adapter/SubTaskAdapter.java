/*
 * Feeds a sectioned list from DMSubTaskSticky groups, one section per group's task list, and binds
 * each task row with an icon by file category, the name, a progress bar and a status line.
 * setStickyItemList replaces the data and redraws every section. The count, header and bind
 * methods then all read through tasks(), so a group with a null list behaves as an empty one. A
 * row click reaches the listener only for a task whose status is 3.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMSubTaskSticky;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.stickheader.SectioningAdapter;
import com.elnolix.cloud.util.FileInfoUtils;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

/**
 * The files of one transfer task in two sections: those still going (with progress) and those
 * finished (with size and finish time). A tap on a finished file reports it, for opening.
 */
public class SubTaskAdapter extends SectioningAdapter {
    private final Context mContext;
    /**
     * The adapter's own list of groups; setStickyItemList refills it, so later edits to the
     * caller's list are not seen until the next call, and a null argument just empties it.
     */
    private final List<DMSubTaskSticky> mList = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void OnItemClick(View v, ImageView view, DMSubTask dmSubTask);
    }

    public SubTaskAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickLisstener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setStickyItemList(List<DMSubTaskSticky> list) {
        mList.clear();
        if (list != null) mList.addAll(list);
        notifyAllSectionsDataSetChanged();
    }

    /**
     * Returns a group's tasks, or a new empty list when the group has none, so counts come out 0
     * instead of throwing; sectionIndex must be below getNumberOfSections().
     */
    private List<DMSubTask> tasks(int section) {
        List<DMSubTask> tasks = mList.get(section).getTasks();
        return tasks == null ? new ArrayList<>() : tasks;
    }

    @Override
    public int getNumberOfSections() {
        return mList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return tasks(sectionIndex).size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // An empty section gets no header either, so a group with zero tasks shows nothing at all.
        return tasks(sectionIndex).size() > 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sticky_header, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sub_task, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        // The fragment puts the unfinished files in section 0 and the finished ones in section 1.
        int title = sectionIndex == 0 ? R.string.DL_Task_tranfering : R.string.DL_Task_Done;
        ((TextView) viewHolder.itemView).setText(mContext.getString(title, tasks(sectionIndex).size() + ""));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        DMSubTask task = tasks(sectionIndex).get(itemIndex);
        View v = viewHolder.itemView;
        String name = Kits.File.getFileName(task.getTaskSourcePath());
        ImageView icon = v.findViewById(R.id.iv_icon);
        DMFileCategoryType type = DMFileTypeUtil.getFileCategoryTypeByName(name);
        // Any file whose name does not class it as a picture, video or music file gets the generic
        // list icon.
        icon.setImageResource(type == DMFileCategoryType.E_PICTURE_CATEGORY ? R.drawable.icon_file_pic
                : type == DMFileCategoryType.E_VIDEO_CATEGORY ? R.drawable.icon_file_video
                : type == DMFileCategoryType.E_MUSIC_CATEGORY ? R.drawable.icon_file_music : R.drawable.icon_file_list);
        ((TextView) v.findViewById(R.id.tv_name)).setText(name);
        ProgressBar progress = v.findViewById(R.id.pb_progress);
        // Status 3 is the one treated as done: the bar is hidden and the row becomes clickable,
        // though the progress value is still set on the hidden bar.
        boolean done = task.getTaskStatus() == 3;
        progress.setVisibility(done ? View.GONE : View.VISIBLE);
        progress.setProgress(task.getTaskProgress());
        String status;
        // Picks the status text in priority order: a non-zero error code wins even over a done
        // task, then done shows size and finish time, status 0 shows the percent (a progress of 42
        // gives "42%"), and any other status shows the waiting text.
        if (task.getTaskErrorCode() != 0) {
            status = ErrorMessageExchange.getErrorMessage(mContext, task.getTaskErrorCode());
        } else if (done) {
            // The finish date is taken as milliseconds by Date and formatted in the device's
            // default time zone, with two spaces between the size and the time.
            status = FileInfoUtils.getLegibilityFileSize(task.getTaskSize()) + "  "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(task.getTaskFinishDate()));
        } else if (task.getTaskStatus() == 0) {
            status = task.getTaskProgress() + "%";
        } else {
            status = mContext.getString(R.string.DL_Task_Waiting);
        }
        ((TextView) v.findViewById(R.id.tv_status)).setText(status);
        // Only a finished file exists at its target and can be opened.
        v.setOnClickListener(view -> {
            if (mListener != null && task.getTaskStatus() == 3) mListener.OnItemClick(view, icon, task);
        });
    }
}
