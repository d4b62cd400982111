/*
 * Fills RecyclerView rows that each show one disk from the smart list of a disk SMART info
 * response. onCreateViewHolder inflates item_disk_status and wraps it in a ViewHolder whose views
 * are bound by id. onBindViewHolder reads the bean at the given position from getDataSource and
 * writes the model name, disk kind, health badge, temperature badge, warning rows and capacity bar
 * into those views. A status code of 0, 1 or 2 selects normal, warning or error styling for both
 * the health part and the temperature part.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.network.beans.diskmanage.DiskSmartInfoResponse;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class DiskStatusAdapter extends RecyclerAdapter<DiskSmartInfoResponse.DataBean.SmartListBean, RecyclerView.ViewHolder> {

    public DiskStatusAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to parent;
        // parent is still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_disk_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DiskSmartInfoResponse.DataBean.SmartListBean bean = getDataSource().get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTvDiskName.setText(bean.getModel());
        // A disk_type of 0 shows SSD; every other value shows HDD.
        viewHolder.mTvFileSystem.setText(bean.getDisk_type() == 0 ? "SSD" : "HDD");

        // Only status 0, 1 and 2 are handled; any other value changes none of the health views, so
        // a recycled holder keeps whatever its previous row set.
        if (bean.getStatus() == 0) {
            viewHolder.rl_smart_status.setVisibility(View.GONE);
            viewHolder.tv_smart_status.setText(R.string.DL_Device_Disk_Normal);
            viewHolder.tv_smart_status.setBackgroundResource(R.drawable.bg_roundcornor_f0faeb_6dp);
        } else if (bean.getStatus() == 1) {
            viewHolder.rl_smart_status.setVisibility(View.VISIBLE);
            viewHolder.iv_smart_warn.setImageResource(R.drawable.icon_disk_warning);
            // The warning texts are hard-coded Chinese strings, while the badge label comes from a
            // string resource.
            viewHolder.tv_smart_warn_message.setText("当前磁盘健康状态不佳");
            viewHolder.tv_smart_status.setText(R.string.DL_Device_Disk_Warn);
            viewHolder.tv_smart_status.setBackgroundResource(R.drawable.bg_roundcornor_fdf6ec_6dp);

        } else if (bean.getStatus() == 2) {

            viewHolder.rl_smart_status.setVisibility(View.VISIBLE);
            viewHolder.iv_smart_warn.setImageResource(R.drawable.icon_error_tip);
            viewHolder.tv_smart_warn_message.setText("当前磁盘健康状态差");
            viewHolder.tv_smart_status.setText(R.string.DL_Disk_Health_Info_Warn);
            viewHolder.tv_smart_status.setBackgroundResource(R.drawable.bg_roundcornor_feeff0_6dp);//error

        }
        // Concatenating with an empty string turns the temperature into its decimal text before it
        // is shown.
        viewHolder.tv_temperature.setText(bean.getTemperature() + "");
        // The temperature badge and warning row are keyed on the same status code as the health
        // badge above, so the two parts show the same level. Values other than 0, 1 and 2 again
        // leave the views as they were.
        if (bean.getStatus() == 0) {
            viewHolder.rl_temperature_status.setVisibility(View.GONE);
            viewHolder.tv_temperature.setBackgroundResource(R.drawable.bg_roundcornor_fbfbfb_6dp);
        } else if (bean.getStatus() == 1) {
            viewHolder.rl_temperature_status.setVisibility(View.VISIBLE);
            viewHolder.iv_temperature_warn.setImageResource(R.drawable.icon_disk_warning);
            // %s is filled with the same SSD or HDD label used for the file system view.
            String warnText = String.format("当前%s温度高", bean.getDisk_type() == 0 ? "SSD" : "HDD");
            viewHolder.tv_temperature_warn_message.setText(warnText);
            viewHolder.tv_temperature.setBackgroundResource(R.drawable.bg_roundcornor_fdf6ec_6dp);//warning

        } else if (bean.getStatus() == 2) {
            viewHolder.rl_temperature_status.setVisibility(View.VISIBLE);

            viewHolder.iv_temperature_warn.setImageResource(R.drawable.icon_error_tip);
            String warnText = String.format("当前%s温度过高", bean.getDisk_type() == 0 ? "SSD" : "HDD");
            viewHolder.tv_temperature_warn_message.setText(warnText);
            viewHolder.tv_temperature.setBackgroundResource(R.drawable.bg_roundcornor_feeff0_6dp);//error

        }

        // Used space is total minus free. For a total of 1000 and free of 250, used is 750 and the
        // bar is set to (int)(750/1000*100) = 75. The cast truncates, so 99.9 becomes 99. With
        // total and free both 0 the division is 0f/0f = NaN, which casts to 0.
        long usedSapce = bean.getTotal_capacity() - bean.getFree_capacity();
        viewHolder.mStorageProgressBar.setProgress((int) (((float) usedSapce / (float) bean.getTotal_capacity()) * 100));
        // Both sizes are multiplied by 1024 before getLegibilityFileSize formats them, so the
        // bean's capacities are scaled up by that factor for display.
        viewHolder.mTvUsed.setText(FileInfoUtils.getLegibilityFileSize(usedSapce * 1024));
        viewHolder.mTvTotal.setText(FileInfoUtils.getLegibilityFileSize(bean.getTotal_capacity() * 1024));
    }

    /**
     * The fields are package-private so the binding class in this package can assign and clear
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_disk_name)
        TextView mTvDiskName;
        @BindView(R.id.tv_used_sapce)
        TextView mTvUsed;
        @BindView(R.id.tv_total_sapce)
        TextView mTvTotal;
        @BindView(R.id.progressbar)
        ProgressBar mStorageProgressBar;
        @BindView(R.id.tv_file_system)
        TextView mTvFileSystem;
        @BindView(R.id.tv_smart_status)
        TextView tv_smart_status;
        @BindView(R.id.tv_temperature)
        TextView tv_temperature;
        @BindView(R.id.rl_smart_status)
        RelativeLayout rl_smart_status;
        @BindView(R.id.rl_temperature_status)
        RelativeLayout rl_temperature_status;
        @BindView(R.id.iv_smart_warn)
        ImageView iv_smart_warn;
        @BindView(R.id.iv_temperature_warn)
        ImageView iv_temperature_warn;
        @BindView(R.id.tv_smart_warn_message)
        TextView tv_smart_warn_message;

        @BindView(R.id.tv_temperature_warn_message)
        TextView tv_temperature_warn_message;

        public ViewHolder(View view) {
            super(view);
            // Runs once per inflated row, before any onBindViewHolder call reads these fields.
            KnifeKit.bind(this, view);
        }
    }
}
