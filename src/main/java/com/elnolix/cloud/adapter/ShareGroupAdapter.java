/*
 * Lists DMShareGroupInfo share groups, each row showing the group name, creator line, creation
 * date, a "new" marker, the group picture and up to nine member avatars inside a TribeAvatar.
 * During binding, the adapter looks up the current client user's entry in the group. When the
 * adapter was built with isAdd and that entry has authority 3, a row click passes 1 as its third
 * argument and the overlay view is shown; otherwise it passes 0 and hides the overlay.
 * dmShareGroupUserInfo is a single adapter-wide field that each bind overwrites, so it only
 * reflects the row bound last.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.model.DMShareGroupInfo;
import com.zenribex.dmcsdk.model.DMShareGroupUserInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TribeAvatar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class ShareGroupAdapter extends RecyclerAdapter<DMShareGroupInfo, RecyclerView.ViewHolder> {

    private int mState = 1;
    private DMShareGroupUserInfo dmShareGroupUserInfo;
    /**
     * Fixed at construction; it enables the authority-3 click variant.
     */
    private boolean isAdd = false;

    public void setState(int state) {
        mState = state;
    }

    public ShareGroupAdapter(Context ctx, boolean isAdd) {
        super(ctx);
        this.isAdd=isAdd;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_group, parent, false);
        RecyclerView.ViewHolder holder = new GroupHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DMShareGroupInfo info = data.get(position);
        final GroupHolder fileHolder = (GroupHolder) holder;
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long click is consumed only when a callback is set.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, info, 0, holder);
                    return true;
                }
                return false;
            }
        });
        ((GroupHolder) holder).nine_patch_avatar.removeAllViews();
       for (int x = 0; x < ((GroupHolder) holder).nine_patch_avatar.getChildCount(); x++) {

           CircleImageView imageView = (CircleImageView) ((GroupHolder) holder).nine_patch_avatar.getChildAt(x);
           ((GroupHolder) holder).nine_patch_avatar.removeView(imageView);
        }
        List<DMShareGroupUserInfo> userInfos = info.getUserInfos();
        // Reset before the search so a group without the current user leaves it null; if several
        // entries match, the last one wins.
        dmShareGroupUserInfo = null;
        for(DMShareGroupUserInfo userinfo: userInfos){
            if(userinfo.getUserId()==App.getInstance().getClientUserId()){
                dmShareGroupUserInfo = userinfo;
            }
        }
        // Only the first nine entries are considered, and those without a picture URL or marked as
        // creator are skipped. For example, twelve members with the creator at index 0 yield eight
        // avatars, from indexes 1 to 8.
        for (int x = 0; x < userInfos.size() && x < 9; x++) {
            DMShareGroupUserInfo dmShareGroupUserInfo = userInfos.get(x);
            if (dmShareGroupUserInfo.getPictureUrl() != null && !dmShareGroupUserInfo.isCreator()) {
                CircleImageView imageView = new CircleImageView(context);
                // The default user drawable is shown while loading and when a load fails.
                Glide.with(App.getContext()).load(dmShareGroupUserInfo.getPictureUrl()).fitCenter().dontAnimate().placeholder(R.drawable.img_user).error(R.drawable.img_user).into(imageView);
                ((GroupHolder) holder).nine_patch_avatar.addView(imageView);
            }
        }

        // Both branches set the click listener and the overlay visibility, because recycled
        // holders would otherwise keep the previous row's choice.
        if(isAdd&&dmShareGroupUserInfo!=null&&dmShareGroupUserInfo.getAuthority()==3){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRecItemClick() != null) {
                        getRecItemClick().onItemClick(position, info, 1, holder);
                    }
                }
            });
            ((GroupHolder) holder).obscurationView.setVisibility(View.VISIBLE);
        }else{
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRecItemClick() != null) {
                        getRecItemClick().onItemClick(position, info, 0, holder);
                    }
                }
            });
            ((GroupHolder) holder).obscurationView.setVisibility(View.GONE);
        }
        // Status 1 shows the "new" marker; any other status hides it.
        if(info.getStatus()==1){
            fileHolder.mGroupNew.setVisibility(View.VISIBLE);
        }else{
            fileHolder.mGroupNew.setVisibility(View.GONE);
        }
        // Only the exact, case-sensitive name "Public" gets the fixed creator text and the public
        // icon.
        if(info.getName().equals("Public")){
            String creater = String.format(context.getString(R.string.DM_shareGroup_createShare), "Public");
            fileHolder.mGroupCreater.setText(creater);
            Glide.with(App.getContext()).load(R.drawable.icon_public_share_group).fitCenter().dontAnimate().into(fileHolder.mFileExpect);
        }else{
            String creater = String.format(context.getString(R.string.DM_shareGroup_createShare), info.getNickName());
            fileHolder.mGroupCreater.setText(creater);
            Glide.with(App.getContext()).load(info.getPictrueUrl()).fitCenter().dontAnimate().placeholder(R.drawable.img_user).error(R.drawable.img_user).into(fileHolder.mFileExpect);
        }


        fileHolder.mGroupName.setText(info.getName());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The group time is in seconds and is converted to milliseconds; the L suffix keeps the
        // multiplication in long arithmetic.
        String  date= sdf.format(new Date(info.getTime() * 1000L));
        fileHolder.mGroupDate.setText(date);

    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout.
        return 0;
    }


    /**
     * The fields are package-private so the binding class can fill them when KnifeKit.bind runs in
     * the constructor.
     */
    public static class GroupHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_user)
        CircleImageView mFileExpect;
        @BindView(R.id.tv_group_name)
        TextView mGroupName;
        @BindView(R.id.tv_group_creater)
        TextView mGroupCreater;
        @BindView(R.id.tv_group_date)
        TextView mGroupDate;
        @BindView(R.id.share_group_new)
        ImageView mGroupNew;
        @BindView(R.id.obscuration_view)
        View obscurationView;
        @BindView(R.id.nine_patch_avatar)
        TribeAvatar nine_patch_avatar;

        public GroupHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }


}
