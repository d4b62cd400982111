/*
 * Shows a list of bound user accounts, one row per UsersBean, with avatar, display name, bind date
 * and used space. onBindViewHolder picks one of three display branches by which contact field is
 * present. Row taps and invite-label taps both go through the base adapter's item-click callback,
 * told apart by a type code. Each ViewHolder hands itself to KnifeKit.bind once, when it is
 * created.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elnolix.cloud.R;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.TransUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.beans.login.AccountUsersResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class AccountListAdapter extends RecyclerAdapter<AccountUsersResponse.DataBean.UsersBean, RecyclerView.ViewHolder> {

    /**
     * Type code passed to onItemClick when the invite-bind label is tapped; a tap on the row
     * itself passes 0.
     */
    public static final int TYPE_INVITE_BIND = 1;

    public AccountListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_account_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        ViewHolder viewHolder = (ViewHolder) holder;
        AccountUsersResponse.DataBean.UsersBean bean = data.get(position);
        // Phone takes precedence. A user with a phone number has the invite label hidden and shows
        // a masked number from TransUtil. Only users without a phone get the invite label, whether
        // they have an email or neither.
        if (!TextUtils.isEmpty(bean.getPhone())) {
            viewHolder.mTvInviteBind.setVisibility(View.GONE);
            viewHolder.mTvUserName.setText(bean.getNickName() +" (" +TransUtil.getSecretPhoneNumber(bean.getPhone()) + ")");
            Glide.with(context).load(bean.getUserImage()).asBitmap().placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_avatar_error).into(viewHolder.mListAvatar);
        } else if (!TextUtils.isEmpty(bean.getEmail())) {
            viewHolder.mTvInviteBind.setVisibility(View.VISIBLE);
            viewHolder.mTvUserName.setText(bean.getNickName() + " (" + bean.getEmail() + ")");
            Glide.with(context).load(bean.getUserImage()).asBitmap().placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_avatar_error).into(viewHolder.mListAvatar);
        } else {
            // With neither phone nor email, getUserImage is passed through the native SDK to get a
            // URI path. That path is appended to the current server host to form an HTTP URL,
            // instead of loading the value directly.
            viewHolder.mTvInviteBind.setVisibility(View.VISIBLE);
            viewHolder.mTvUserName.setText(bean.getNickName());
            String nativeUri = DMNativeAPIs.getInstance().nativeGetFileUri(data.get(position).getUserImage(), 0L);
            GlideUrl url = new GlideUrl("http://" + ServerProperty.getHost() + nativeUri);
            Glide.with(context).load(url).asBitmap().placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_avatar_error).into(viewHolder.mListAvatar);
        }
        // getBindTime is multiplied by 1000, so it is taken as seconds and turned into
        // milliseconds for the formatter; for example 1500000000 becomes 1500000000000.
        viewHolder.mTvListTime.setText(Kits.Date.getYmd(bean.getBindTime() * 1000L));
        // A capacity of exactly zero is shown as the literal 0 KB instead of going through
        // FileInfoUtils.
        if (data.get(pos).getCapacity() == 0L) {
            viewHolder.mTvListUsedSpace.setText("0 KB");
        } else {
            viewHolder.mTvListUsedSpace.setText(FileInfoUtils.getLegibilityFileSize(data.get(pos).getCapacity()));
        }
        // Listeners are replaced on every bind, so a recycled holder never keeps an earlier row's
        // handler. The item is read from data again at tap time using the pos captured here.
        viewHolder.itemView.setOnClickListener(v -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(pos, data.get(pos), 0, holder);
            }
        });
        viewHolder.mTvInviteBind.setOnClickListener(v -> {
            if (getRecItemClick() != null) {

                getRecItemClick().onItemClick(pos, data.get(pos), TYPE_INVITE_BIND, holder);

            }
        });
    }

    /**
     * Widget fields are package-visible so the binding class can assign them, and the constructor
     * binds them as soon as the row view exists.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_list_device_management_avatar)
        CircleImageView mListAvatar;
        @BindView(R.id.tv_list_user_account)
        TextView mTvUserName;
        @BindView(R.id.tv_invite_bind)
        TextView mTvInviteBind;
        @BindView(R.id.tv_list_used_space)
        TextView mTvListUsedSpace;
        @BindView(R.id.tv_list_create_time)
        TextView mTvListTime;
        @BindView(R.id.tv_forzen_tag)
        TextView mTvFrozenTag;

        public ViewHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }
}
