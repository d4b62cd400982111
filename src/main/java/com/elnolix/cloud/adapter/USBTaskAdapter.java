/*
 * Shows USB transfer tasks as RecyclerView rows, one item_usb_task layout for each USBTaskInfo.
 * onBindViewHolder fills each recycled TaskHolder in three passes. First it sets the direction
 * icons, endpoint labels, count and speed, chosen by cmdType. Next it sets the estimated remaining
 * time from the sizes and speed. Last, a bakupState branch sets the status icon, the progress bar
 * and which views are visible. Row taps and long presses go to the RecyclerAdapter item-click
 * listener when one is set, and the USB name given at construction labels the USB side of every
 * row.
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

import com.zenribex.dmcsdk.model.USBTaskInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.TimeTool;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class USBTaskAdapter extends RecyclerAdapter<USBTaskInfo, RecyclerView.ViewHolder> {

  /**
   * Shown as the USB endpoint label: on the destination side when cmdType is 1, and on the source
   * side otherwise.
   */
  private String usbName;
  private int mState = 1;

  public USBTaskAdapter(Context context, String usbName) {
    super(context);
    this.usbName = usbName;
  }

  public void setState(int state) {
    mState = state;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false, so the row takes layout params from the parent while RecyclerView
    // does the attaching itself.
    View view = LayoutInflater.from(context).inflate(R.layout.item_usb_task, parent, false);
    return new TaskHolder(view);
  }

  @Override
  public int getItemViewType(int position) {
    // Every row uses the same layout, so a single view type is enough.
    return 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final USBTaskInfo info = data.get(position);
    TaskHolder viewHolder = (TaskHolder) holder;
    // Listeners are set again on each bind because holders are reused. The click passes 1 and the
    // long click passes 0 as the third argument.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (getRecItemClick() != null) {
          getRecItemClick().onItemClick(position, info, 1, holder);
        }
      }
    });
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        if (getRecItemClick() != null) {
          getRecItemClick().onItemLongClick(position, info, 0, holder);
          // The long press is consumed only when a listener handled it; returning false leaves it
          // to the default handling.
          return true;
        }
        return false;
      }
    });
    // cmdType 1 puts the my-space icon on the source side and the USB name at the destination, and
    // uses the Exported and Exporting strings. Any other value mirrors the icons and uses the
    // Imported and Importing strings.
    if (info.getCmdType() == 1) {
      viewHolder.imgSrcpath
          .setBackground(context.getResources().getDrawable(R.drawable.icon_myspace_path));
      viewHolder.imgDespath
          .setBackground(context.getResources().getDrawable(R.drawable.icon_usb_path));

      viewHolder.tvSrcpath.setText(context.getString(R.string.DM_Backup_USB_To_Myspace));
      viewHolder.tvDespath.setText(usbName);
      String totalSize = FileInfoUtils.getLegibilityFileSize(info.getFinishSize());
      // The format takes the finished count as a string and the finished size made readable by
      // FileInfoUtils. The speed text is the readable size with "/s" appended.
      String saveInfo = String.format(context.getString(R.string.DM_USB_Exported),
          info.getFinishCnt() + "", totalSize);
      viewHolder.tvFinishCnt.setText(saveInfo);
      String tranSpeed = FileInfoUtils.getLegibilityFileSize(info.getSpeed());
      String usbTask = String.format(context.getString(R.string.DM_USB_Exporting), tranSpeed + "/s");

      viewHolder.tvSpeed.setText(usbTask);
    } else {
      viewHolder.imgSrcpath
          .setBackground(context.getResources().getDrawable(R.drawable.icon_usb_path));
      viewHolder.imgDespath
          .setBackground(context.getResources().getDrawable(R.drawable.icon_myspace_path));

      viewHolder.tvSrcpath.setText(usbName);
      viewHolder.tvDespath.setText(context.getString(R.string.DM_Backup_USB_To_Myspace));
      String totalSize = FileInfoUtils.getLegibilityFileSize(info.getFinishSize());
      String saveInfo = String.format(context.getString(R.string.DM_USB_Imported),
          info.getFinishCnt() + "", totalSize);
      viewHolder.tvFinishCnt.setText(saveInfo);
      String tranSpeed = FileInfoUtils.getLegibilityFileSize(info.getSpeed());
      String usbTask = String.format(context.getString(R.string.DM_USB_Importing), tranSpeed + "/s");
      viewHolder.tvSpeed.setText(usbTask);
    }

    // A zero speed skips the division and shows the unknown label instead. Example: readSize 1000,
    // finishSize 250 and speed 50 give (1000 - 250) / 50 = 15, which is passed to
    // TimeTool.formatSec2Day.
    if (info.getSpeed() != 0) {
      long time = (info.getReadSize() - info.getFinishSize()) / info.getSpeed();
      String timeBuffer = TimeTool.formatSec2Day(context, time);
      viewHolder.tvRemainTime.setText("预计剩余时间：" + timeBuffer);
    } else {
      viewHolder.tvRemainTime.setText("预计剩余时间：" + "未知");
    }

    // Reset to visible on every bind because bakupState 0 hides this view, and a recycled holder
    // would otherwise keep it hidden.
    viewHolder.tvFinishCnt.setVisibility(View.VISIBLE);
    // bakupState 2 hides the remaining time and the progress bar and shows the finish icon. It
    // also replaces the speed text with a done text and the count line with a total summary.
    if (info.getBakupState() == 2) {
      viewHolder.tvRemainTime.setVisibility(View.GONE);
      viewHolder.usbTaskProgress.setVisibility(View.GONE);
      viewHolder.imgTaskStatus
          .setBackground(context.getResources().getDrawable(R.drawable.icon_usb_task_finish));
      if (info.getCmdType() == 1) {
        viewHolder.tvSpeed.setText(context.getString(R.string.DM_USB_Export_Done));
        summaryFromBackedUp(viewHolder, info);
      } else {
        viewHolder.tvSpeed.setText(context.getString(R.string.DM_USB_Import_Done));
        summaryFromImport(viewHolder, info);
      }
    } else if (info.getBakupState() == 1) {
      viewHolder.imgTaskStatus
          .setBackground(context.getResources().getDrawable(R.drawable.icon_srcpath_to_despath));
      viewHolder.usbTaskProgress.setVisibility(View.VISIBLE);
      // A zero readSize would divide by zero below, so progress is held at 0.
      if (info.getReadSize() == 0) {
        viewHolder.usbTaskProgress.setProgress(0);
      } else {
        // The float cast avoids integer division. For example, finishSize 250 of readSize 1000
        // gives 0.25 * 100 = 25.
        viewHolder.usbTaskProgress
            .setProgress((int) (((float) info.getFinishSize() / info.getReadSize()) * 100));
      }
      viewHolder.tvRemainTime.setVisibility(View.VISIBLE);
    } else if (info.getBakupState() == 0) {
      viewHolder.imgTaskStatus
          .setBackground(context.getResources().getDrawable(R.drawable.icon_srcpath_to_despath));
      viewHolder.tvRemainTime.setVisibility(View.INVISIBLE);
      viewHolder.usbTaskProgress.setVisibility(View.GONE);
      viewHolder.tvFinishCnt.setVisibility(View.GONE);
      viewHolder.tvSpeed.setText(context.getString(R.string.DM_Tasklist_Remind_Waiting));
    }
  }

  /**
   * Builds the total line from the finished count and the readable finished size.
   * summaryFromImport does the same with the import total string.
   */
  private void summaryFromBackedUp(TaskHolder holder, USBTaskInfo info) {
    String totalSize = FileInfoUtils.getLegibilityFileSize(info.getFinishSize());
    String backupInfo = String.format(context.getString(R.string.DM_USB_Export_Total),
        info.getFinishCnt() + "", totalSize);
    holder.tvFinishCnt.setText(backupInfo);
  }

  private void summaryFromImport(TaskHolder holder, USBTaskInfo info) {
    String totalSize = FileInfoUtils.getLegibilityFileSize(info.getFinishSize());
    String importInfo = String.format(context.getString(R.string.DM_USB_Import_Total),
        info.getFinishCnt() + "", totalSize);
    holder.tvFinishCnt.setText(importInfo);
  }

  /**
   * The fields are package-visible so USBTaskAdapter$TaskHolder_ViewBinding in the same package
   * can assign them. KnifeKit.bind fills them from itemView when the holder is constructed.
   */
  public static class TaskHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_despath) ImageView imgDespath;

    @BindView(R.id.img_srcpath) ImageView imgSrcpath;
    @BindView(R.id.img_srcpath_to_despath) ImageView imgTaskStatus;
    @BindView(R.id.tv_despath) TextView tvDespath;
    @BindView(R.id.tv_finishCnt) TextView tvFinishCnt;

    @BindView(R.id.tv_remainTime) TextView tvRemainTime;
    @BindView(R.id.tv_speed) TextView tvSpeed;
    @BindView(R.id.tv_srcpath) TextView tvSrcpath;
    @BindView(R.id.usb_task_progress) ProgressBar usbTaskProgress;

    public TaskHolder(View itemView) {
      super(itemView);
      KnifeKit.bind(this, itemView);
    }
  }
}
