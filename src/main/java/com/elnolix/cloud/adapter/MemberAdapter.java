/*
 * Lists users, each row with a select button and an allow-modify toggle. Both flags are kept in
 * SparseBooleanArrays keyed by adapter position, so they survive view recycling. A click flips the
 * view, stores the new flag and then reports the position and flag to the MemberClickLister if one
 * is set. Avatars load through Glide, with the default user image as the fallback.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.model.DMUserInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class MemberAdapter extends RecyclerAdapter<DMUserInfo, RecyclerView.ViewHolder>{
    private int mState = 1;
    private MemberClickLister memberClickLister;
    /**
     * Keyed by position. A missing key reads as false, so a row not yet clicked starts unselected.
     */
    private final SparseBooleanArray selectedStates = new SparseBooleanArray();
    /**
     * Holds the allow flag per position. It only changes while that row's select button is on.
     */
    private final SparseBooleanArray allowStates = new SparseBooleanArray();

    public void setState(int mState) {
        this.mState = mState;
    }

    public MemberAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
        return new MemberAdapter.GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DMUserInfo info = data.get(position);
        final GroupHolder groupHolder = (GroupHolder)holder;

        // Selection is kept per position and restored into the button's selected flag. The listener
        // gets the value after toggling and the position captured at bind time.
        groupHolder.cbMem.setSelected(selectedStates.get(position));
        groupHolder.tvAllowModify.setSelected(allowStates.get(position));
        groupHolder.cbMem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first and then stores and reports the value the button now shows, so the
                // map and the callback see the same flag.
                groupHolder.cbMem.setSelected(!groupHolder.cbMem.isSelected());
                selectedStates.put(position, groupHolder.cbMem.isSelected());
                if(memberClickLister!=null){
                    memberClickLister.memberClick(position,groupHolder.cbMem.isSelected());
                }
            }
        });

        groupHolder.tvAllowModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allow can only be toggled on a selected row. Deselecting a row later leaves its
                // allow flag as it was.
                if(!groupHolder.cbMem.isSelected()){
                    return;
                }
                groupHolder.tvAllowModify.setSelected(!groupHolder.tvAllowModify.isSelected());
                allowStates.put(position, groupHolder.tvAllowModify.isSelected());
                if(memberClickLister!=null){
                    memberClickLister.modifyClick(position,groupHolder.tvAllowModify.isSelected());
                }
            }
        });
        String url = info.getIconUrl();
        // A null URL shows the default user image. Failed loads show the default user image.
        if(url != null){
            // Uses the application context rather than the adapter's context, so Glide ties the
            // request to the application's lifecycle.
            Glide.with(App.getContext())
                    .load(url)
                    .fitCenter()
                    .dontAnimate()
                    .placeholder(R.drawable.img_user)
                    .error(R.drawable.img_user)
                    .into(groupHolder.mFileExpect);
        } else {
            // Clearing first cancels any request left from the holder's previous user, so a late
            // result cannot replace the default image.
            Glide.clear(groupHolder.mFileExpect);
            groupHolder.mFileExpect.setImageResource(R.drawable.img_user);
        }
        groupHolder.mMemName.setText(info.getNickName());
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every holder is a GroupHolder and the cast in
        // onBindViewHolder holds.
        return 0;
    }

    /**
     * Holds the member row views, which the binding class fills through these package-private
     * fields.
     */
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

    public void setMemberClickLister(MemberClickLister memberClickLister) {
        this.memberClickLister = memberClickLister;
    }

    public interface  MemberClickLister{
        /**
         * @param position 位置
         * @param isSelected 被选中
         */
        void memberClick(int position,boolean isSelected);

        /**
         * Called with the new allow flag, and only after a toggle on a selected row.
         */
        void modifyClick(int position,boolean isAllow);

    }
}
