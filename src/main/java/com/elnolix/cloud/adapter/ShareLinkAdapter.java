/*
 * Lists share records as swipeable rows showing the share name, creation time, an icon for friend
 * shares or links, and a colored status line. Taps on the content area report tag 0, and taps on
 * the cancel button report TAG_MENU, to the base adapter's item-click listener. setState switches
 * edit mode, which shows the checkbox area and turns swiping off; it takes effect when rows are
 * rebound. Active shares show either a never-expires text or the time left, counted from the
 * creation time.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.zenribex.dmcsdk.model.DMShareInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class ShareLinkAdapter extends RecyclerAdapter<DMShareInfo, RecyclerView.ViewHolder> {
    /**
     * Tag sent for the cancel button; it is also the initial mState value.
     */
    public static final int TAG_MENU = 1;
    private int mState = TAG_MENU;

    public ShareLinkAdapter(Context context) {
        super(context);
    }

    public void setState(int state) {
        mState = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_share_link, parent, false);
        return new FileHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final DMShareInfo dmShareLink = data.get(position);
        final FileHolder fileHolder = ((FileHolder) viewHolder);
        // tag 0 = 查看
        fileHolder.ll_content.setOnClickListener(v -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, dmShareLink, 0, viewHolder);
            }
        });
        // tag 1 = 取消分享
        fileHolder.btn_cancel.setOnClickListener(v -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, dmShareLink, TAG_MENU, viewHolder);
            }
        });
        // 3 = 多选模式
        if (mState == EditState.STATE_EDIT) {
            // The casts here need the root of item_share_link to be a SwipeMenuLayout, or binding
            // throws ClassCastException; swipe is set in both branches because rows are reused.
            fileHolder.layout_cb.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(dmShareLink.selected);
            ((SwipeMenuLayout)fileHolder.itemView).setSwipeEnable(false);
        } else {
            fileHolder.layout_cb.setVisibility(View.GONE);
            ((SwipeMenuLayout)fileHolder.itemView).setSwipeEnable(true);
        }
        String shareName = dmShareLink.getShareName();
        fileHolder.tvName.setText(shareName);
        // A new formatter on each bind, using the device's default time zone; the create time is
        // read as milliseconds since the epoch.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String shareTime = simpleDateFormat.format(new Date(dmShareLink.getShareCreateTime()));
        fileHolder.tvDate.setText(shareTime);
        int shareStatus = dmShareLink.getShareStatus();
        // Only status 1 counts as active; every other value gets the outdated icon and red text.
        // Statuses 2 to 4 pick a prompt, and any other value leaves the text empty.
        if (shareStatus != 1) {
            String stateString = "";
            switch (shareStatus) {
                case 2:
                    stateString = getString(R.string.DL_Share_File_Not_Exist_Prompt);
                    break;
                case 3:
                    stateString = getString(R.string.DL_Share_File_Expired_Prompt);
                    break;
                case 4:
                    stateString = getString(R.string.DL_Share_File_Illegal_Prompt);
                    break;

            }
            if (dmShareLink.getType() ==3){
                //好友分享
                fileHolder.iv_item_share_link.setImageResource(R.drawable.icon_friendshare_outdate);
            }else {
                //分享链接
                fileHolder.iv_item_share_link.setImageResource(R.drawable.icon_link_outdate);
            }
            fileHolder.tvState.setTextColor(Color.parseColor("#f56c6c"));
            fileHolder.tvState.setText(stateString);
        } else {
            //好友分享
            if (dmShareLink.getType()==3){
                fileHolder.iv_item_share_link.setImageResource(R.drawable.icon_friendshare);
            }else{
                //分享链接
                fileHolder.iv_item_share_link.setImageResource(R.drawable.icon_link);
            }

            fileHolder.tvState.setTextColor(Color.parseColor("#409eff"));
            if (dmShareLink.getShareExpect() == 0L) {
                fileHolder.tvState.setText(R.string.DL_Share_Expired_Never);
            } else {
                // Elapsed seconds since creation; getShareExpect is compared with this, so it acts
                // as a lifetime in seconds measured from creation.
                long nowLongTime = (System.currentTimeMillis() - dmShareLink.getShareCreateTime()) / 1000L;
                // When no time remains, tvState shows the expired prompt.
                if (dmShareLink.getShareExpect() - nowLongTime > 0L) {
                    // The remainder is first divided by 24 as a long, which truncates, then by
                    // 3600.0. For example, 90000 seconds left gives 3750, then about 1.04 days.
                    double dayLeft = (dmShareLink.getShareExpect() - nowLongTime) / 24L / 3600.0;
                    String expireMessage;
                    if (dayLeft < 1) {
                        // Adding 1 before truncating rounds up: 9000 seconds left is about 0.104
                        // days, or 2.5 hours, shown as 3.
                        int hourLeft = (int) (dayLeft * 24 + 1);
                        expireMessage = String.format(getString(R.string.DM_Me_Share_Remind_Valid_Hours), String.valueOf(hourLeft));
                    } else {
                        // About 1.04 days left is shown as 2; an exact whole number of days shows
                        // one more than that.
                        int dayleft = (int) (dayLeft + 1);
                        expireMessage = String.format("%s天后失效",String.valueOf(dayleft));
                    }
                    fileHolder.tvState.setText(expireMessage);
                } else {
                    fileHolder.tvState.setText(R.string.DL_Share_File_Expired_Prompt);
                }
            }

        }
    }

    /**
     * Every row uses the same view type and layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holder for one share row; its fields are filled from item_share_link when it is bound in the
     * constructor.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_content)
        LinearLayout ll_content;

        @BindView(R.id.tv_item_share_link_name)
        TextView tvName;

        @BindView(R.id.tv_item_share_link_date)
        TextView tvDate;

        @BindView(R.id.tv_item_share_link_state)
        TextView tvState;

        @BindView(R.id.iv_item_share_link)
        ImageView iv_item_share_link;

        @BindView(R.id.iv_item_share_link_arrow)
        ImageView mArrow;

        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;

        @BindView(R.id.cb_file)
        ImageView mSelectedButton;

        @BindView(R.id.btn_cancel)
        Button btn_cancel;


        public FileHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }


}
