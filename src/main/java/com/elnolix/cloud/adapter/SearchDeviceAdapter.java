/*
 * Shows a list of DMDevice rows in one of two modes chosen by setShowType. In bind-list mode, each
 * row shows online or offline status with matching colours and icons, plus a tag on the row whose
 * uuid matches the current saved device. In LAN mode, the status is hidden, the operate button is
 * shown, and only online-style icons are used. Clicks on the row body and on the operate button go
 * to the item-click listener, tagged TAG_DEVICE or TAG_OPERATE.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class SearchDeviceAdapter extends SimpleRecAdapter<DMDevice, SearchDeviceAdapter.ViewHolder> {
    public static final int VIEW_LAN = 0;
    public static final int VIEW_BINDLIST = 1;

    /**
     * Defaults to 0, which is VIEW_LAN, until setShowType is called. Any value other than
     * VIEW_BINDLIST behaves as LAN mode. setShowType does not redraw rows already bound.
     */
    private int mShowType;

    public SearchDeviceAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * @param type {@link #VIEW_LAN} or {@link #VIEW_BINDLIST}
     */
    public void setShowType(int type) {
        mShowType = type;
    }

    /**
     * Tags passed to the click listener to tell a row-body click from an operate-button click.
     */
    public static final int TAG_DEVICE=0;
    public static final int TAG_OPERATE=1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_device_icon)
        ImageView mIvDeviceTypeIcon;
        @BindView(R.id.layout_device)
        RelativeLayout layout_device;
        @BindView(R.id.tv_device_name)
        TextView mTvDeviceName;
        @BindView(R.id.tv_device_status)
        TextView mTvDeviceStatus;
        @BindView(R.id.tv_recent_connect_status)
        TextView mTvRecentConnectStatus;

        @BindView(R.id.img_operate)
        LinearLayout mIvOper;

        public ViewHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        DMDevice item = data.get(position);
        // Read once per bind. When it is null, no row shows the recent-connection tag.
        DMDevice curDevice = DeviceInfoSaveUtil.getCurDevice(context);
        // A non-empty nickname wins; otherwise the device name is shown.
        holder.mTvDeviceName.setText(TextUtils.isEmpty(item.getNickName()) ? item.getName() : item.getNickName());

        if (mShowType == VIEW_BINDLIST) {
            if (item.isOnline()) {
                holder.mTvDeviceStatus.setText("在线");
                holder.mTvDeviceStatus.setBackground(getDrawable(R.drawable.bg_online_tag));
                holder.mTvDeviceStatus.setTextColor(Color.parseColor("#67c23a"));
                // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are
                // first set to its minimum size. A null drawable just leaves the left slot empty.
                Drawable drawable = getDrawable(R.drawable.dot_67c23a);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                holder.mTvDeviceStatus.setCompoundDrawables(drawable, null, null, null);
                // Matching is a case-insensitive substring test checked in the order M2, Y1, T3. A
                // type containing both "M2" and "T3" gets the M2 icon, and anything else falls
                // back to the M1 icon. getDeviceType must not be null here.
                if (item.getDeviceType().toUpperCase().contains("M2")) {
                    holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_m2);
                } else if (item.getDeviceType().toUpperCase().contains("Y1")) {
                    holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_y1);
                } else if (item.getDeviceType().toUpperCase().contains("T3")) {
                    holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_t3);
                } else {
                    holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_m1);
                }
            } else {
                holder.mTvDeviceStatus.setText("离线");
                holder.mTvDeviceStatus.setBackground(getDrawable(R.drawable.bg_offline_tag));
                holder.mTvDeviceStatus.setTextColor(Color.parseColor("#909399"));
                Drawable drawable = getDrawable(R.drawable.dot_909399);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                holder.mTvDeviceStatus.setCompoundDrawables(drawable, null, null, null);
                if (item.getDeviceType().toUpperCase().contains("M2")) {
                    holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_m2_offline);
                } else if (item.getDeviceType().toUpperCase().contains("Y1")) {
                    holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_y1_offline);
                } else if (item.getDeviceType().toUpperCase().contains("T3")) {
                    holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_t3_offline);
                } else {
                    holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_m1_offline);
                }
            }
            // The tag is shown for the row whose uuid matches the current device and hidden for
            // the others. It is hidden when no current device exists.
            if (curDevice != null) {
                // The current device's uuid must not be null, because equals is called on it.
                if (curDevice.getUuid().equals(data.get(position).getUuid())) {
                    holder.mTvRecentConnectStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvRecentConnectStatus.setVisibility(View.GONE);
                }
            } else {
                holder.mTvRecentConnectStatus.setVisibility(View.GONE);
            }
            holder.mIvOper.setVisibility(View.GONE);
            holder.mTvDeviceStatus.setVisibility(View.VISIBLE);
        } else {
            // LAN rows never touch mTvRecentConnectStatus. It keeps its layout default, or the
            // state from an earlier bind-list bind of the same holder.
            holder.mIvOper.setVisibility(View.VISIBLE);
            holder.mTvDeviceStatus.setVisibility(View.GONE);
            if (item.getDeviceType().toUpperCase().contains("M2")) {
                holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_m2);
            } else if (item.getDeviceType().toUpperCase().contains("Y1")) {
                holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_y1);
            } else if (item.getDeviceType().toUpperCase().contains("T3")) {
                holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_t3);
            } else {
                holder.mIvDeviceTypeIcon.setImageResource(R.drawable.icon_device_m1);
            }
        }
        // Both listeners capture position and item at bind time and are replaced on each rebind. A
        // click does nothing while no listener is set.
        holder.layout_device.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, item, TAG_DEVICE, holder);
            }
        });

        holder.mIvOper.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, item, TAG_OPERATE, holder);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Row layout for this adapter. It must contain every id that ViewHolder binds, with
        // matching view types.
        return R.layout.item_search_devices;
    }

}
