/*
 * Renders each UserLoginHistoryInfo as one row of five texts: user name with nickname, client
 * model, client IP, login type and access time. Every text except the user line is built by
 * filling a localized format string with the value.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.zenribex.dmcsdk.model.UserLoginHistoryInfo;
import com.elnolix.cloud.R;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class DeviceLogListAdapter extends RecyclerAdapter<UserLoginHistoryInfo, RecyclerView.ViewHolder> {

    public DeviceLogListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_device_log_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserLoginHistoryInfo info = getDataSource().get(position);
        // The nickname goes in brackets after the user name, so user admin with nickname Boss
        // shows admin(Boss).
        viewHolder.mId.setText(info.getUserName() + "(" + info.getUserNickname() + ")");
        viewHolder.mSys.setText(String.format(getString(R.string.DL_Client_Deivce_Os), info.getClientModel()));
        viewHolder.mIp.setText(String.format(getString(R.string.DL_Client_IP), info.getClientIp()));
        // Client type 0 maps to the web label, 1 to the literal Samba and 2 to the app label. Any
        // other value skips setText, so the view keeps whatever text it last held.
        if (info.getClientType() == 0) {
            viewHolder.mLoginType.setText(String.format(getString(R.string.DL_Client_Login_Type), getString(R.string.DL_Client_Login_Type_Web)));
        } else if (info.getClientType() == 1) {
            viewHolder.mLoginType.setText(String.format(getString(R.string.DL_Client_Login_Type), "Samba"));
        } else if (info.getClientType() == 2) {
            viewHolder.mLoginType.setText(String.format(getString(R.string.DL_Client_Login_Type), getString(R.string.DL_Client_Login_Type_App)));
        }
        // The 1000L factor makes the multiplication long arithmetic before the value reaches the
        // date formatter. A value of 1,700,000,000 times 1000 therefore does not overflow as it
        // would in int.
        String loginTime = String.format(getString(R.string.DL_Client_Login_Time), Kits.Date.getYmdhms(info.getAccessTime() * 1000L));
        viewHolder.mLoginTime.setText(loginTime);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_log_account_id)
        TextView mId;
        @BindView(R.id.tv_device)
        TextView mSys;
        @BindView(R.id.tv_ip)
        TextView mIp;
        @BindView(R.id.tv_type)
        TextView mLoginType;
        @BindView(R.id.tv_time)
        TextView mLoginTime;

        public ViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }


}
