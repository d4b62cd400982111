/*
 * Fills one list row per DMPTPBackupInfo to show a device backup's state: interrupted, scanned, in
 * progress or finished. getView reuses a recycled row when one is given and keeps that row's view
 * references in a ViewHolderBackup stored as the view's tag. setDataToBackupHolder then writes the
 * texts, visibility and progress from the model. Byte totals go through FileInfoUtils for readable
 * sizes, dates are formatted as yyyy-MM-dd HH:mm, and the remaining time comes from getTimeString.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.util.FileInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.base.XListAdapter;

public class PTPBackupInfoAdapter extends XListAdapter<DMPTPBackupInfo> {
    /**
     * Created once from the context and reused for every inflated row.
     */
    private LayoutInflater inflater;

    public PTPBackupInfoAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View lookups run only when a new row is inflated; recycled rows reuse the holder found
        // through the tag.
        if (convertView == null) {
            ViewHolderBackup viewHolder = new ViewHolderBackup();
            convertView = inflater.inflate(R.layout.item_ptp_backup, null);
            viewHolder.tx_info= (TextView) convertView.findViewById(R.id.tx_info);
            viewHolder.tx_scan= (TextView) convertView.findViewById(R.id.tx_scan);
            viewHolder.tx_interrupt_reason = (TextView) convertView.findViewById(R.id.tx_interrupt_reason);
            viewHolder.tx_backup= (TextView) convertView.findViewById(R.id.tx_backup);
            viewHolder.tx_skip= (TextView) convertView.findViewById(R.id.tx_skip);
            viewHolder.progressbar= (ProgressBar) convertView.findViewById(R.id.progressbar_progress);
            viewHolder.tx_speed= (TextView) convertView.findViewById(R.id.tx_speed);
            viewHolder.tx_time= (TextView) convertView.findViewById(R.id.tx_time);
            convertView.setTag(viewHolder);
        }
        ViewHolderBackup viewHolder = (ViewHolderBackup) convertView.getTag();
        // The row at this position in data is written into the holder, whether the row is recycled
        // or new.
        setDataToBackupHolder(viewHolder, data.get(position));
        return convertView;
    }

    private void setDataToBackupHolder(ViewHolderBackup viewHolder, DMPTPBackupInfo model) {
        // A nonzero connect status takes priority over the backup status: the row shows the
        // interrupt tip, a reason, the totals and the start and interrupt times.
        if (model.getConnectStatus() != 0) {//备份中断
            String info = model.getDevName();
            viewHolder.tx_info.setText(info);
            viewHolder.tx_scan.setText(R.string.DM_USB_Backup_Interrupt_Tips);
            viewHolder.tx_interrupt_reason.setVisibility(View.VISIBLE);
            // 10216 和 10282 表示空间不足
            if (model.getConnectStatus() == 10216
                    || model.getConnectStatus() == 10282) {
                viewHolder.tx_interrupt_reason.setText(R.string.DM_USB_Backup_Interrupt_Nospace);
            } else {
                // Any other nonzero code gets the retry message.
                viewHolder.tx_interrupt_reason.setText(R.string.DM_USB_Backup_Interrupt_Retry);
            }
            viewHolder.progressbar.setVisibility(View.GONE);
            // Done and skipped totals are each shown as a count and a readable byte size.
            viewHolder.tx_skip.setText(String.format(getString(R.string.DM_USB_Backup_Done), model.getAlreadyCount() + "", FileInfoUtils.getLegibilityFileSize(model.getAlreadyBytes())));
            viewHolder.tx_backup.setText(String.format(getString(R.string.DM_USB_Backup_Skip), model.getSkipCount() + "", FileInfoUtils.getLegibilityFileSize(model.getSkipBytes())));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            viewHolder.tx_speed.setText(String.format(getString(R.string.DM_USB_Backup_Begin), format.format(new Date(model
                    .getStartTime()))));
            viewHolder.tx_time.setText(String.format(getString(R.string.DM_USB_Backup_Interrupt), format.format(new Date(model
                    .getFinishTime()))));
        } else {
            // Status 0 shows the counts with -- for speed and remaining time and no progress bar;
            // a status other than 0, 1 or 2 writes nothing, so a recycled row keeps its earlier
            // content.
            if (model.getBackupStatus() == 0) {
                viewHolder.tx_interrupt_reason.setVisibility(View.GONE);
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.tx_info.setText(model.getDevName());
                viewHolder.tx_scan.setText(String.format(getString(R.string.DM_USB_Read), model.getScanCount() + "", FileInfoUtils.getLegibilityFileSize(model.getScanBytes())));
                viewHolder.tx_backup.setText(String.format(getString(R.string.DM_USB_Backuped), model.getAlreadyCount() + "", FileInfoUtils.getLegibilityFileSize(model.getAlreadyBytes())));
                viewHolder.tx_skip.setText(String.format(getString(R.string.DM_USB_Skip), model.getSkipCount() + "", FileInfoUtils.getLegibilityFileSize(model.getSkipBytes())));
                viewHolder.tx_speed.setText(String.format(getString(R.string.DM_USB_Backup_Speed), "--"));
                viewHolder.tx_time.setText(String.format(getString(R.string.DM_USB_Backup_Remain_Time), "--"));
            } else if (model.getBackupStatus() == 1) {//正在备份
                viewHolder.tx_interrupt_reason.setVisibility(View.GONE);
                String info = model.getDevName();
                viewHolder.tx_info.setText(info);
                int progress;
                try {
                    // Progress is the percentage of scanned bytes that were backed up or skipped:
                    // 300 done plus 100 skipped of 800 scanned gives 400 * 100 / 800 = 50. The
                    // 100L keeps the multiplication in long arithmetic, and if the computation
                    // throws, progress falls back to 0.
                    progress = (int) ((model.getAlreadyBytes() + model.getSkipBytes()) * 100L / model.getScanBytes());
                } catch (Exception e) {
                    progress = 0;
                }
                viewHolder.progressbar.setVisibility(View.VISIBLE);
                viewHolder.progressbar.setProgress(progress);
                viewHolder.tx_info.setText(model.getDevName());
                viewHolder.tx_scan.setText(String.format(getString(R.string.DM_USB_Read), model.getScanCount() + "", FileInfoUtils.getLegibilityFileSize(model.getScanBytes())));
                viewHolder.tx_backup.setText(String.format(getString(R.string.DM_USB_Backuped), model.getAlreadyCount() + "", FileInfoUtils.getLegibilityFileSize(model.getAlreadyBytes())));
                viewHolder.tx_skip.setText(String.format(getString(R.string.DM_USB_Skip), model.getSkipCount() + "", FileInfoUtils.getLegibilityFileSize(model.getSkipBytes())));
                // Until the scan is over, speed and time show -- and the method returns early,
                // leaving the real values for a later bind.
                if (!model.isScanOver()) {
                    viewHolder.tx_speed.setText(String.format(getString(R.string.DM_USB_Backup_Speed), "--"));
                    viewHolder.tx_time.setText(String.format(getString(R.string.DM_USB_Backup_Remain_Time), "--"));
                    return;
                }
                // Speed is shown as a readable size per second.
                viewHolder.tx_speed.setText(String.format(getString(R.string.DM_USB_Backup_Speed), FileInfoUtils.getLegibilityFileSize(model.getSpeed()) + "/S"));
                viewHolder.tx_time.setText(String.format(getString(R.string.DM_USB_Backup_Remain_Time), getTimeString(model.getRemainTime())));
            } else if (model.getBackupStatus() == 2) {//备份完成
                // The analytics event fires each time a finished row is bound, not once per
                // backup.
                MobclickAgent.onEvent(context, "USB_Backup");
                viewHolder.tx_interrupt_reason.setVisibility(View.GONE);
                String info = model.getDevName();
                viewHolder.tx_info.setText(info);
                viewHolder.tx_scan.setText(R.string.DM_USB_Backup_Done_Title);
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.tx_skip.setText(String.format(getString(R.string.DM_USB_Backup_Done), model.getAlreadyCount() + "", FileInfoUtils.getLegibilityFileSize(model.getAlreadyBytes())));
                viewHolder.tx_backup.setText(String.format(getString(R.string.DM_USB_Backup_Skip), model.getSkipCount() + "", FileInfoUtils.getLegibilityFileSize(model.getSkipBytes())));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                viewHolder.tx_speed.setText(String.format(getString(R.string.DM_USB_Backup_Begin), format.format(new Date(model
                        .getStartTime()))));
                viewHolder.tx_time.setText(String.format(getString(R.string.DM_USB_Backup_Over), format.format(new Date(model
                        .getFinishTime()))));
            }

        }
    }

    //剩余时间格式
    private String getTimeString(long second) {
        // Logs the raw value to standard output.
        System.out.println("ptp speed second:" + second);

        Integer minute = 60;
        Integer hour = minute * 60;
        Integer day = hour * 24;

        // Splits whole seconds into hours and leftover minutes and drops the remaining seconds;
        // 3725 gives 1 hour and (3725 - 3600) / 60 = 2 minutes.
        Long hournum = second / hour;
        Long minnum = (second - hournum * hour) / minute;

        StringBuffer result = new StringBuffer();
        if (hournum > 0) {
            result.append(hournum + getString(R.string.DM_USB_Backup_Hours));
        }
        if (minnum > 0) {
            result.append(minnum + getString(R.string.DM_USB_Backup_Min));
        }
        // Under a minute, including zero or negative input, the text reads 1 minute, so the result
        // is never empty.
        if (hournum <= 0 && minnum <= 0) {
            result.append("1" + getString(R.string.DM_USB_Backup_Min));
        }
        return result.toString();
    }

    /**
     * Holds one row's view references, so they are looked up only once per inflated row.
     */
    class ViewHolderBackup {
        public TextView tx_info;
        public TextView tx_scan;
        public TextView tx_interrupt_reason;
        public TextView tx_backup;
        public TextView tx_skip;
        public TextView tx_speed;
        public TextView tx_time;
        public ProgressBar progressbar;


    }
}
