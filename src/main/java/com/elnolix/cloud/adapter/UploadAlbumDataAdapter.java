/*
 * Adapter for a grouped picture list with two row kinds, a group header and a content cell.
 * getItemViewType picks the kind by looking a position up in mGroupTitlePos, and
 * onCreateViewHolder inflates the matching layout and holder. The PicGroup data and the item count
 * come from BaseRecycleAdapter.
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

import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.base.BaseRecycleAdapter;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.widget.PicImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class UploadAlbumDataAdapter extends BaseRecycleAdapter<PicGroup, RecyclerView.ViewHolder> {
    public static final int TAG_VIEW = 0;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int ITEM_HEADER = 10000;
    public static final int ITEM_CONTENT = 10001;
    /**
     * Adapter positions of header rows. As a raw List, contains compares boxed Integers by value,
     * so position 3 matches a stored 3.
     */
    private  List mGroupTitlePos = new ArrayList<Integer>();
    private  List mGroupDataPos;
    private HashSet<Integer> mSelected;
    private Context mContext;

    public UploadAlbumDataAdapter(Context context) {
        super(context);
        mContext = context;
    }
    /**
     * Any position not listed as a header is treated as content, so with an empty list every row
     * is content.
     */
    @Override
    public int getItemViewType(int position) {
        if (mGroupTitlePos.contains(position)) {
            return ITEM_HEADER;
        }
        return ITEM_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        // Any view type other than ITEM_HEADER falls to the content branch. Inflating with
        // attachToRoot false lets RecyclerView add the view itself.
        if( viewType == ITEM_HEADER) {  //显示标题
            v = LayoutInflater.from(context).inflate(R.layout.item_pic_recycleview_header, parent, false);
            holder = new ItemViewHeader(v);
        }else {
            v = LayoutInflater.from(context).inflate(R.layout.item_pic_recycle_view, parent, false);
            holder = new ItemViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.piv_line_icon0)
        PicImageView ivIcon;
        @BindView(R.id.iv_livephoto)
        ImageView ivLivephoto;
        @BindView(R.id.iv_line_operatinobtn0)
        ImageView ivOperation;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.iv_public0)
        ImageView ivPublic;
        @BindView(R.id.iv_video0)
        ImageView ivVideo;
        @BindView(R.id.rl_line_picitem0)
        RelativeLayout rlPicItem0;

        public ItemViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }

    }

    /**
     * Header holder with the group title and a group-choose image.
     */
    class ItemViewHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.text1)
        TextView text;
        @BindView(R.id.iv_line_choose_group)
        ImageView iv_line_choose_group;

        public ItemViewHeader(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }

    }
}
