/*
 * Shows a list of DMDevice entries and picks one of two row layouts from the list size: a single
 * device gets the one-device layout, and two or more get the multi-device layout. Each bound row
 * shows the device's display name, free and total capacity and a used-space progress bar. When the
 * device carries no info, the row falls back to placeholders. Taps on the settings icon go to the
 * item-click listener held by the RecyclerAdapter base.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;
import com.elnolix.cloud.util.FileInfoUtils;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class DeviceListAdapter extends RecyclerAdapter<DMDevice, RecyclerView.ViewHolder> {


    public DeviceListAdapter(Context context) {
        super(context);

    }

    /**
     * The type depends on the size of the whole list, not on the item, so every row in a list
     * shares one type. A null or empty list, or one device, gives 1; two or more devices give 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (data != null && data.size() > 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the multi layout; getItemViewType only returns 1 or 2.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_device_list_one, parent, false);
            return new OneDeviceHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_device_list_multi, parent, false);
            return new MultiDeviceHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DMDevice device = getDataSource().get(position);
        if (holder instanceof OneDeviceHolder) {
            OneDeviceHolder oneDeviceHolder = (OneDeviceHolder) holder;
            // A null or empty nickname falls back to the device name.
            if (device.getNickName()!=null && !device.getNickName().isEmpty()) {
                oneDeviceHolder.tv_device_name.setText(device.getNickName());
            } else {
                oneDeviceHolder.tv_device_name.setText(device.getName());
            }
            if (device.getDeviceInfo() != null) {
                // Capacities are multiplied by 1024L before formatting, and the long literal keeps
                // the product in long arithmetic. The percentage below uses the raw values, where
                // the factor would cancel anyway.
                String formatAvailableCapacity = FileInfoUtils.getLegibilityFileSize(device.getDeviceInfo().getAvailableCapacity() * 1024L);
                String formatTotalCapacity = FileInfoUtils.getLegibilityFileSize(device.getDeviceInfo().getTotalCapacity() * 1024L);
                long availableCapacity = device.getDeviceInfo().getAvailableCapacity();
                long totalCapacity = device.getDeviceInfo().getTotalCapacity();

                // The float cast avoids integer division, which would give 0 for any partly used
                // device. Example: total 1000 and available 250 give 750 / 1000 = 0.75, times 100
                // is 75. A result such as 99.9 is truncated to 99.
                int capacityProgress = (int) (((float) (totalCapacity - availableCapacity) / totalCapacity) * 100);
                oneDeviceHolder.progressbar.setProgress(capacityProgress);
                oneDeviceHolder.tv_used_sapce.setText("剩余：" + formatAvailableCapacity);
                oneDeviceHolder.tv_total_sapce.setText(formatTotalCapacity);
            } else {
                // Without device info the progress and texts are reset to placeholders, so a
                // recycled row shows nothing of its previous device.
                oneDeviceHolder.progressbar.setProgress(0);
                oneDeviceHolder.tv_used_sapce.setText("剩余：--");
                oneDeviceHolder.tv_total_sapce.setText("--");
            }

            // Routes the settings-icon tap to the item-click listener. It passes the position
            // captured at this bind, the device at that position, 0 as the third argument and the
            // holder.
            oneDeviceHolder.iv_settings.setOnClickListener(v -> {
                getRecItemClick().onItemClick(position, data.get(position), 0, oneDeviceHolder);

            });

        } else if (holder instanceof MultiDeviceHolder) {
            MultiDeviceHolder multiDeviceHolder = (MultiDeviceHolder) holder;

            if (device.getNickName()!=null && !device.getNickName().isEmpty()) {
                multiDeviceHolder.tv_device_name.setText(device.getNickName());
            } else {
                multiDeviceHolder.tv_device_name.setText(device.getName());
            }
            if (device.getDeviceInfo() != null) {
                String formatAvailableCapacity = FileInfoUtils.getLegibilityFileSize(device.getDeviceInfo().getAvailableCapacity() * 1024L);
                String formatTotalCapacity = FileInfoUtils.getLegibilityFileSize(device.getDeviceInfo().getTotalCapacity() * 1024L);
                long availableCapacity = device.getDeviceInfo().getAvailableCapacity();
                long totalCapacity = device.getDeviceInfo().getTotalCapacity();

                int capacityProgress = (int) (((float) (totalCapacity - availableCapacity) / totalCapacity) * 100);

                multiDeviceHolder.progressbar.setProgress(capacityProgress);
                multiDeviceHolder.tv_used_sapce.setText("剩余：" + formatAvailableCapacity);
                multiDeviceHolder.tv_total_sapce.setText(formatTotalCapacity);

                // Besides the data, the multi row switches its whole look: text colours,
                // background, settings icon and progress drawable each have one setting when info
                // is present and another otherwise. Both branches set every one of these
                // properties, because a recycled holder would otherwise keep the previous device's
                // styling.
                multiDeviceHolder.tv_device_name.setTextColor(Color.parseColor("#ffffff"));
                multiDeviceHolder.tv_used_sapce.setTextColor(Color.parseColor("#f8ccc9"));
                multiDeviceHolder.tv_total_sapce.setTextColor(Color.parseColor("#f8ccc9"));
                multiDeviceHolder.itemView.setBackgroundResource(R.drawable.bg_item_device_list);
                multiDeviceHolder.iv_settings.setImageResource(R.drawable.icon_device_settings);
                multiDeviceHolder.progressbar.setProgressDrawable(context.getDrawable(R.drawable.device_storage_progress));
            } else {
                multiDeviceHolder.progressbar.setProgress(0);
                multiDeviceHolder.tv_used_sapce.setText("剩余：--");
                multiDeviceHolder.tv_total_sapce.setText("--");

                multiDeviceHolder.tv_device_name.setTextColor(Color.parseColor("#303133"));
                multiDeviceHolder.tv_used_sapce.setTextColor(Color.parseColor("#909399"));
                multiDeviceHolder.tv_total_sapce.setTextColor(Color.parseColor("#909399"));
                multiDeviceHolder.itemView.setBackgroundResource(R.drawable.bg_item_device_list_grey);
                multiDeviceHolder.iv_settings.setImageResource(R.drawable.icon_device_settings_notconnect);
                multiDeviceHolder.progressbar.setProgressDrawable(context.getDrawable(R.drawable.device_storage_progress_notconnct));
            }

            ((MultiDeviceHolder) holder).iv_settings.setOnClickListener(v -> getRecItemClick().onItemClick(position, data.get(position), 0, multiDeviceHolder));
        }
    }

    /**
     * Holder for the single-device layout. KnifeKit.bind fills the annotated fields from itemView
     * in the constructor, so they are usable as soon as the holder exists.
     */
    public static class OneDeviceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_device_name)
        TextView tv_device_name;
        @BindView(R.id.tv_used_sapce)
        TextView tv_used_sapce;
        @BindView(R.id.tv_total_sapce)
        TextView tv_total_sapce;
        @BindView(R.id.iv_settings)
        ImageView iv_settings;
        @BindView(R.id.progressbar)
        ProgressBar progressbar;

        public OneDeviceHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Has the same fields and ids as OneDeviceHolder, but as a separate class it lets
     * onBindViewHolder tell the two layouts apart by instanceof.
     */
    public static class MultiDeviceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_device_name)
        TextView tv_device_name;
        @BindView(R.id.tv_used_sapce)
        TextView tv_used_sapce;
        @BindView(R.id.tv_total_sapce)
        TextView tv_total_sapce;
        @BindView(R.id.iv_settings)
        ImageView iv_settings;
        @BindView(R.id.progressbar)
        ProgressBar progressbar;

        public MultiDeviceHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

}
