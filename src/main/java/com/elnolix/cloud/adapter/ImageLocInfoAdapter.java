/*
 * Shows picture clusters as a sectioned list: each cluster becomes a header row with its address,
 * followed by one row per picture in it. setData and addData store the clusters and call
 * caluTitlePos, which flattens them into contentDataList (a null slot per header) and records
 * header positions in titlePos. Item count, view type and binding all read these two lists, so
 * they must be rebuilt after every change to dataList. Header rows split the cluster's first
 * non-empty address over up to three lines; picture rows load a thumbnail through Glide and report
 * taps to the LocClickListener.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.PicImageView;
import com.elnolix.imagemap.model.LocalPicture;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class ImageLocInfoAdapter extends RecyclerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Clusters as passed to setData or added by addData; the flat rows are derived from it, and
     * while it is null getItemCount returns 0.
     */
    private List<Cluster<ClusterItem>> dataList;

    public interface LocClickListener {
        /**
         * Receives the tapped picture view, its ClusterItem and its flat adapter position.
         */
        void click(View view, ClusterItem item, int pos);
    }

    /**
     * View types that getItemViewType returns once titlePos has entries; onCreateViewHolder picks
     * the header or picture layout from them.
     */
    public static final int ITEM_HEADER = 10000;
    public static final int ITEM_CONTENT = 10001;

    private LocClickListener clickListener;

    public ImageLocInfoAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Both lists exist from construction, so caluTitlePos can clear them before any data
        // arrives.
        titlePos = new ArrayList<>();
        contentDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v = null;
        if (viewType == ITEM_HEADER) {
            v = mInflater.inflate(R.layout.item_image_loc_info_header, parent, false);
            holder = new ItemViewHeader(v);
        } else if (viewType == ITEM_CONTENT) {
            v = mInflater.inflate(R.layout.item_image_loc_info_content, parent, false);
            holder = new ItemViewHolder(v);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHeader) {
            String formattedAddress = null;
            // titlePos holds one entry per cluster in order, so the index of this header position
            // is the cluster's index in dataList; with titlePos [0, 4, 7], position 4 gives
            // cluster 1.
            int pos = titlePos.indexOf(position);
            Cluster<ClusterItem> cluster = dataList.get(pos);
            // The first item with a non-empty formatted_address supplies the header; items are
            // cast to LocalPicture, so clusters must hold LocalPicture instances.
            for (ClusterItem clusterItem : cluster.getItems()) {
                LocalPicture localPicture = (LocalPicture) clusterItem;
                if (localPicture != null && !TextUtils.isEmpty(localPicture.formatted_address)) {
                    formattedAddress = localPicture.formatted_address;
                    break;
                }
            }

            // No address anywhere in the cluster: only the no-location text is shown.
            if (TextUtils.isEmpty(formattedAddress)) {
                ((ItemViewHeader) holder).text1.setText(R.string.DM_Pictures_No_Location);
                ((ItemViewHeader) holder).text2.setVisibility(View.GONE);
                ((ItemViewHeader) holder).text3.setVisibility(View.GONE);
            } else {
                ((ItemViewHeader) holder).text2.setVisibility(View.VISIBLE);
                ((ItemViewHeader) holder).text3.setVisibility(View.VISIBLE);
                // Space-separated parts are spread out: part 0 to text1, parts 1 to 3 to text2,
                // parts 4 and 5 to text3, with missing parts as empty strings; "A B C" sets text1
                // "A", text2 "B C " and hides text3.
                String[] locArray = formattedAddress.split(" ");
                ((ItemViewHeader) holder).text1.setText(locArray[0]);
                if (locArray.length > 1) {
                    ((ItemViewHeader) holder).text2.setText(String.format("%s %s %s", locArray[1], locArray.length > 2 ? locArray[2] : "",
                            locArray.length > 3 ? locArray[3] : ""));
                } else {
                    ((ItemViewHeader) holder).text2.setVisibility(View.GONE);
                }

                if (locArray.length > 4) {
                    ((ItemViewHeader) holder).text3.setText(String.format("%s %s", locArray[4], locArray.length > 5 ? locArray[5] : ""));
                } else {
                    ((ItemViewHeader) holder).text3.setVisibility(View.GONE);
                }
            }
            // Header rows end here; the rest handles picture rows.
            return;
        }
        // contentDataList uses the same flat index space as titlePos, so position needs no offset.
        if (dataList != null && dataList.size() > 0 && contentDataList.size() > 0) {
            if (contentDataList.get(position) != null) {
                getThumbnail((LocalPicture) contentDataList.get(position), ((ItemViewHolder) holder).imgAvatar);
            }
        }
        ((ItemViewHolder) holder).imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads contentDataList at click time with the position captured at bind;
                // setLocClickListener must have been called before a picture is tapped.
                clickListener.click(view, contentDataList.get(position), position);
            }
        });

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        PicImageView imgAvatar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView field from the row view.
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Header row holder; its three TextViews receive the split address.
     */
    class ItemViewHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_header_1)
        TextView text1;

        @BindView(R.id.tv_header_2)
        TextView text2;

        @BindView(R.id.tv_header_3)
        TextView text3;

        public ItemViewHeader(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Counts flattened rows, headers plus pictures: clusters of 3 and 2 pictures give 7 rows.
        return dataList != null ? contentDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (titlePos.size() > 0) {
            // Positions recorded in titlePos are headers; every other position is a picture.
            if (titlePos.contains(position)) {
                return ITEM_HEADER;
            } else {
                return ITEM_CONTENT;
            }
        } else {
            return position;
        }
    }

    @Override
    public void setData(List dataList) {
        super.setData(dataList);
        // After this, dataList is the very list passed in, and caluTitlePos must run before
        // notifying so the flat lists match it.
        this.dataList = dataList;
        caluTitlePos();
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // dataList is the list passed to setData or created by addData, so that list object is
        // emptied too.
        dataList.clear();
        titlePos.clear();
        contentDataList.clear();
        notifyDataSetChanged();
    }


    @Override
    public void addData(List list) {
        super.addData(list);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // New clusters go after existing ones, and caluTitlePos rebuilds both flat lists over the
        // whole set.
        dataList.addAll(list);
        caluTitlePos();
        notifyDataSetChanged();
    }

    /**
     * Returns the clusters, not the flattened rows.
     */
    public List<Cluster<ClusterItem>> getData() {
        return dataList;
    }

    //标记标题位置
    private ArrayList<Integer> titlePos;
    /**
     * Flat rows: null at each header position, ClusterItems elsewhere.
     */
    private ArrayList<ClusterItem> contentDataList;

    /**
     * For each cluster the header position is the current length of contentDataList, a null takes
     * that slot, then its items follow; clusters of 3 and 2 items give titlePos [0, 4] and
     * contentDataList [null, a, b, c, null, d, e].
     */
    public List caluTitlePos() {
        titlePos.clear();
        contentDataList.clear();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (i == 0) {
                    // contentDataList is empty for the first cluster, so 0 equals its size here.
                    titlePos.add(0);
                    contentDataList.add(null);
                } else {
                    titlePos.add(contentDataList.size());
                    contentDataList.add(null);
                }
                for (ClusterItem clusterItem : dataList.get(i).getItems()) {
                    contentDataList.add(clusterItem);
                }
            }

        }
        // Returns the same titlePos instance the adapter keeps using.
        return titlePos;
    }

    public boolean isGroupTitlePos(int itemPos) {
        return titlePos != null && titlePos.contains(itemPos);
    }

    /**
     * Maps a picture index that ignores headers to its cluster index: for header k, pos - k is the
     * number of pictures before that cluster. A count above dataPos gives cluster k-1, an equal
     * count gives cluster k, and a dataPos past the last cluster's start gives the last cluster;
     * with titlePos [0, 4], dataPos 1 returns 0 and dataPos 3 returns 1.
     */
    public int getGroupInData(int dataPos) {
        // Header positions strictly increase, so indexOf(pos) is this entry's index.
        for (int pos : titlePos) {
            if (titlePos.indexOf(pos) > 1) {
                if ((pos - titlePos.indexOf(pos)) > dataPos) {
                    return titlePos.indexOf(pos) - 1;
                } else if ((pos - titlePos.indexOf(pos)) == dataPos) {
                    return titlePos.indexOf(pos);
                } else {
                    if (titlePos.get(titlePos.size() - 1) - (titlePos.size() - 1) < dataPos) {
                        return titlePos.size() - 1;
                    }
                }
            } else {
                if ((pos - titlePos.indexOf(pos)) > dataPos) {
                    return titlePos.indexOf(pos) - 1;
                } else if ((pos - titlePos.indexOf(pos)) == dataPos) {
                    return titlePos.indexOf(pos);
                } else {
                    if (titlePos.get(titlePos.size() - 1) - (titlePos.size() - 1) <= dataPos) {
                        return titlePos.size() - 1;
                    }
                }
            }
        }
        // Reached when titlePos is empty or no branch returned.
        return 0;
    }

    private void getThumbnail(final LocalPicture localPicture, final ImageView imageView) {
        //加载图片
        if (localPicture.mLocation == DMFile.LOCATION_LOCAL) {
            if (localPicture.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(mContext)
                        .load("file://" + localPicture.mPath)
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ready_to_loading_image_date)
                        .error(R.drawable.loading_image_error_date)
                        .into(imageView);
            }
        } else {
            if (localPicture.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(mContext)
                        .load(localPicture.thumbPath)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ready_to_loading_image_date)
                        .error(R.drawable.loading_image_error_date)
                        .into(imageView);
            }
        }
    }

    /**
     * Adds one for each header at or before the running position, turning a picture index into a
     * flat position; with titlePos [0, 4], picture 3 becomes 4 after header 0, then 5 after header
     * 4, the slot of d. This relies on titlePos being ascending.
     */
    public int dataPos2ListPos(int pos) {
        int position = pos;
        for (Object tPos : titlePos) {
            if (tPos instanceof Integer && position >= (int) tPos) {
                position++;
            }
        }
        return position;
    }

    public void setLocClickListener(LocClickListener clickListener) {
        // Needed before any picture tap, since the click handler calls it directly.
        this.clickListener = clickListener;
    }
}
