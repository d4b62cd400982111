/*
 * Lists the members of a share group, drawing each row according to the authority value given
 * through setAuthority. With authority 1, a row shows a select button and an allow-modify label
 * that can be toggled and carries a drawable. Otherwise the button is gone and the label only
 * states the member's permission as text. Clicks report positions to the
 * MemberOfDetailClickLister, and no selection state is kept here.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.model.DMShareGroupUserInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class MemberofDetailAdapter extends RecyclerAdapter<DMShareGroupUserInfo,RecyclerView.ViewHolder>{
    private int mState = 1;
    /**
     * Defaults to 0, which renders every row in the non-owner form until setAuthority(1) is called
     * and the list is rebound.
     */
    private int authority;
    private MemberOfDetailClickLister memberClickLister;

    public void setState(int mState) {
        this.mState = mState;
    }

    public MemberofDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_member_of_detail, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DMShareGroupUserInfo info = data.get(position);
        final GroupHolder groupHolder = (GroupHolder)holder;
        // The select button keeps no selected state here; it only reports the position captured at
        // bind time.
        groupHolder.cbMem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(memberClickLister!=null){
                    memberClickLister.memberClick(position);
                }
            }
        });
        Drawable drawable = context.getResources().getDrawable(R.drawable.tab_modify_selector);
        // Each branch sets or clears the compound drawable and the button's visibility, so a
        // recycled row never keeps the other branch's look.
        if(authority!=1){//不是群主，没勾选框
            groupHolder.cbMem.setVisibility(View.GONE);
            groupHolder.tvAllowModify.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            // A member authority of 2 shows the allowed text, and any other value shows the
            // not-allowed text.
            if(info.getAuthority()==2){
                groupHolder.tvAllowModify.setText("允许修改");
            }else{
                groupHolder.tvAllowModify.setText("不允许修改");
            }
        }else{//是群主，有勾选框
            groupHolder.tvAllowModify.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            groupHolder.cbMem.setVisibility(View.VISIBLE);
            // The same check for 2 sets the label's selected flag.
            if(info.getAuthority()==2){
                groupHolder.tvAllowModify.setSelected(true);
            }else{
                groupHolder.tvAllowModify.setSelected(false);
            }
        }

        groupHolder.tvAllowModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads authority at click time, not bind time, so a later setAuthority changes
                // what a click does even before a rebind.
                if(authority!=1){
                    return;
                }
                // Only the view and the callback see the toggle. info is not changed here, so a
                // rebind shows info.getAuthority() again.
                groupHolder.tvAllowModify.setSelected(!groupHolder.tvAllowModify.isSelected());
                if(memberClickLister!=null){
                    memberClickLister.modifyClick(position,groupHolder.tvAllowModify.isSelected());
                }
            }
        });

        String url = info.getPictureUrl();
        // A null URL shows the default user image. Failed loads show the default user image.
        if(url != null){
            Glide.with(App.getContext())
                    .load(url)
                    .fitCenter()
                    .dontAnimate()
                    .placeholder(R.drawable.img_user)
                    .error(R.drawable.img_user)
                    .into(groupHolder.mFileExpect);
        }else{
            Glide.clear(groupHolder.mFileExpect);
            groupHolder.mFileExpect.setImageResource(R.drawable.img_user);
        }
        groupHolder.mMemName.setText(info.getNickName());
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, so the cast to GroupHolder in onBindViewHolder holds.
        return 0;
    }

    public static class GroupHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.cb_mem)
        ImageView cbMem;
        @BindView(R.id.img_user)
        CircleImageView mFileExpect;
        @BindView(R.id.tv_mem_name)
        TextView mMemName;
        @BindView(R.id.tv_allowModify)
        TextView tvAllowModify;

        public GroupHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    public void setMemberClickLister(MemberOfDetailClickLister memberClickLister) {
        this.memberClickLister = memberClickLister;
    }
    public void setAuthority(int authority) {
        this.authority = authority;
    }
    public interface MemberOfDetailClickLister{
        /**
         * @param position 位置
         */
        void memberClick(int position);
        /**
         * Receives the new toggle value, and is called only when authority is 1.
         */
        void modifyClick(int position,boolean isAllow);
    }
}
