/*
 * Shows users as rows with an avatar, a nickname and a marker icon, in either a normal mode or an
 * edit mode. In normal mode the marker shows only for users flagged selected, and tapping a row
 * reports tag 0 to the item-click callback. In edit mode every row shows a delete marker, and only
 * a tap on that marker is reported, with tag 1. A long press in normal mode switches the whole
 * list into edit mode, redraws it and reports the long click with tag 0.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnolix.cloud.R;
import com.elnolix.network.beans.login.ParticularUsersResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class ParticularFriendAdapter extends SimpleRecAdapter<ParticularUsersResponse.DataBean.UsersBean, ParticularFriendAdapter.ViewHolder> {

    /**
     * Listeners read this field when they fire, so tap behaviour changes at once. The markers
     * change only after rows are rebound, and setEditMode does not trigger that.
     */
    private boolean edit = false;
    private boolean smallPic = false;

    public ParticularFriendAdapter(Context context) {
        super(context);
    }

    public void setEditMode(boolean edit) {
        this.edit = edit;
    }

    public void setSmallPic(boolean isSmall) {
        this.smallPic = isSmall;
    }

    @Override
    public ViewHolder newViewHolder(final View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ParticularUsersResponse.DataBean.UsersBean bean = data.get(position);
        holder.mTvName.setText(bean.getNickName());
        if (smallPic) {
            // Shrinks the avatar to 36dp square; the cast requires the avatar's parent in
            // item_share_friends to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.img_user.getLayoutParams();
            layoutParams.width = Kits.Dimens.dpToPxInt(context, 36);
            layoutParams.height = Kits.Dimens.dpToPxInt(context, 36);
            holder.img_user.setLayoutParams(layoutParams);
        }
        // Glide shows the default avatar while loading and the error avatar on failure, and keeps
        // the downloaded source in its disk cache.
        Glide.with(context).load(bean.getAvatar()).asBitmap().fitCenter().placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_avatar_error).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img_user);
        if (edit) {
            holder.cb_friend.setVisibility(View.VISIBLE);
            holder.cb_friend.setImageResource(R.drawable.cb_delete);
        } else {
            // Outside edit mode an unselected user's marker is set to GONE, which also frees its
            // space in the row.
            if (bean.selected) {
                holder.cb_friend.setVisibility(View.VISIBLE);
                holder.cb_friend.setImageResource(R.drawable.cb_friend_selected);
            } else {
                holder.cb_friend.setVisibility(View.GONE);
            }
        }
        holder.cb_friend.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                if (edit) {
                    getRecItemClick().onItemClick(position, bean, 1, holder);
                }
            }
        });
        holder.itemView.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                if (!edit) {
                    getRecItemClick().onItemClick(position, bean, 0, holder);
                }
            }
        });
        // Once edit mode is on, returning false leaves the long press unconsumed, and no long
        // click is reported.
        holder.itemView.setOnLongClickListener(view -> {
            if (!edit) {
                edit = true;
                notifyDataSetChanged();
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, bean, 0, holder);
                }
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_share_friends;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_user)
        CircleImageView img_user;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.cb_friend)
        ImageView cb_friend;

        public ViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }
}
