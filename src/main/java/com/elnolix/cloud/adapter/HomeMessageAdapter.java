/*
 * Shows message beans in a RecyclerView, one inflated item_home_message row per message. Binding
 * fills title, body and date, a type label derived from the numeric message type, an unread
 * marker, and, in edit state, a selection box that reflects each bean's selected flag. The edit
 * state lives in mState and is set from outside through setState. setState only assigns the field,
 * so rows already on screen change only when they are bound again. Clicks and long clicks are
 * forwarded with position, bean and tag 0 to the listener returned by getRecItemClick, if one is
 * set.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.network.beans.message.MessageListResponse;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class HomeMessageAdapter extends RecyclerAdapter<MessageListResponse.DataBean.MsgListBean, RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Starts in STATE_NORMAL, so selection boxes stay hidden until setState switches to
     * STATE_EDIT.
     */
    private int mState = EditState.STATE_NORMAL;

    public HomeMessageAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setState(int state) {
        this.mState = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_message, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MessageListResponse.DataBean.MsgListBean message = data.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        itemViewHolder.tv_title.setText(message.getMsgTitle());
        itemViewHolder.tv_message.setText(message.getMsgBody());
        itemViewHolder.tv_date.setText(message.getCreateTime());
        // Types 100 to 199 get the device-notification label and 200 or more the system-message
        // label; anything below 100 keeps the empty string. For example, 150 gives device, 250
        // gives system, and 42 gives no label.
        String type = "";
        if ((message.getMsgType() >= 100) && (message.getMsgType() < 200)) {
            type = "设备通知";
        } else if ((message.getMsgType() >= 200)) {
            type = "系统消息";
        }
        itemViewHolder.tv_type.setText(type);

        // Both branches set visibility because holders are recycled, so a row reused for a read
        // message must hide a marker left by an unread one.
        if (message.isIsRead()) {
            itemViewHolder.iv_flag_unread.setVisibility(View.GONE);
        } else {
            itemViewHolder.iv_flag_unread.setVisibility(View.VISIBLE);
        }

        // Outside edit state the selected flag is not applied; it is only shown while the box is
        // visible.
        if (this.mState == EditState.STATE_EDIT) {
            itemViewHolder.layout_cb.setVisibility(View.VISIBLE);
            itemViewHolder.mSelectedButton.setSelected(message.selected);
        } else {
            itemViewHolder.layout_cb.setVisibility(View.GONE);
        }


        // The listener is looked up on each click, so a listener set after binding is still used;
        // position is the one captured at bind time.
        itemViewHolder.itemView.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, message, 0, holder);
            }

        });

        // The long press is consumed only when a listener exists; returning false otherwise leaves
        // the event to the view's default handling.
        itemViewHolder.itemView.setOnLongClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemLongClick(position, message, 0, holder);
                return true;
            }

            return false;
        });
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_cb)
        RelativeLayout layout_cb;

        @BindView(R.id.cb_file)
        ImageView mSelectedButton;

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.iv_flag_unread)
        ImageView iv_flag_unread;

        @BindView(R.id.tv_message)
        TextView tv_message;

        @BindView(R.id.tv_type)
        TextView tv_type;

        @BindView(R.id.tv_date)
        TextView tv_date;

        private ItemViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

}
