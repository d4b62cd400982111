/*
 * Lists users found by a friend search, showing each one's nickname, phone and avatar. getLayoutId
 * and newViewHolder supply the row layout and holder type to the base SimpleRecAdapter.
 * onBindViewHolder then fills the row, loads the avatar through Glide with default and error
 * images, and reports a tap on the operate area to the item-click listener.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnolix.cloud.R;
import com.elnolix.network.beans.login.SearchUserInfoResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class SearchFriendAdapter extends SimpleRecAdapter<SearchUserInfoResponse.DataBean, SearchFriendAdapter.ViewHolder> {

    public SearchFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public SearchFriendAdapter.ViewHolder newViewHolder(View view) {
        return new SearchFriendAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchFriendAdapter.ViewHolder holder, int position) {

        final SearchUserInfoResponse.DataBean item = data.get(position);
        // The listener reports this bind-time position, not the holder's current one.
        final int postid = position;


        holder.mTvName.setText(item.getNickName());
        holder.tv_phone.setText(item.getPhone());
        Drawable normal = getDrawable(R.drawable.dot_67c23a);
        if (normal != null) {
            normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
        }

        //用户头像
        Glide.with(context)
                .load(item.getAvatar()).asBitmap().fitCenter().placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_avatar_error).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.img_user);
        // Only the operate area is clickable. It sends tag 0 with the item, and nothing happens
        // when no listener is set.
        holder.mIvOper.setOnClickListener(view -> {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(postid, item, 0, holder);
                }
            }
        );

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_friend;
    }

    /**
     * Fields have no access modifier so the binding class in the same package can assign them.
     * KnifeKit.bind fills them during construction.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_user)
        CircleImageView img_user;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_phone)
        TextView tv_phone;
        @BindView(R.id.img_operate)
        LinearLayout mIvOper;

        public ViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }
}
