/*
 * Shows picture groups as a grid in a RecyclerView, with a full-width date row before each group
 * and optional fixed header and footer views around the grid. Adapter positions run fixed headers
 * first, then list positions, then footers, so onBindItemHolder and getItemViewType subtract the
 * header count to get a list position. The caller must keep two lists in step with the data:
 * mGroupTitlePos holds the list positions of date rows, and mGroupDataPos maps every list position
 * to its group's index. Selection lives on each DMFile.selected plus the list positions in
 * mSelected, and mState switches cells between browsing and selecting.
 */
package com.elnolix.cloud.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.base.BaseRecycleAdapter;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.glide.ImageFid;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.PicImageView;
import com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration.utils.FullSpanUtil;
import com.elnolix.cloud.ui.widget.quickscroll.Scrollable;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ViewUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class FilePictureRecycleWithStickyHeaderAdapter extends BaseRecycleAdapter<PicGroup, RecyclerView.ViewHolder> implements Scrollable {
    /**
     * Side length in pixels of each square cell, set by setItemSize.
     */
    private int width;
    private int screenWith;
    /**
     * Start index in the data source of each run of groups that share one unitGroupId; only the
     * constructor, notifyData and notifyRangeData rebuild it.
     */
    private int[] mSectionIndices;
    /**
     * Date of the first group in each section, parallel to mSectionIndices.
     */
    private String[] mSectionLetters;
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * List positions (fixed headers excluded) of selected pictures; the group toggles and
     * selectRange keep it in step with DMFile.selected.
     */
    private HashSet<Integer> mSelected;
    /**
     * Indexed by list position, each entry is the index of the group that position belongs to, for
     * date rows and pictures alike: a date row at 0 with three pictures, then a date row at 4 with
     * two pictures, reads [0,0,0,0,1,1,1].
     */
    private List mGroupDataPos; // 有数据的位置集合
    /**
     * Ascending list positions of date rows, e.g. [0,4] for that layout; getItemViewType and
     * dataPos2ListPos depend on it.
     */
    private List mGroupTitlePos;/* 日期标题分割位置*/
    /**
     * Both values have zero in the top two bits, so ViewTypeSpec.getType reports them as
     * UNSPECIFIED and onCreateViewHolder reaches its inner switch.
     */
    public final static int ITEM_HEADER = 10000;//日期头部类型
    public final static int ITEM_CONTENT = 10001;//图片类型
    private List<DMFile> allDataResoure;
    /**
     * Column count last passed to setItemSize; at 4 the video badge is drawn larger.
     */
    private int mSpanSize;
    // 1: 普通状态, 3: 选择状态
    private int mState = EditState.STATE_NORMAL;

    private long mLastUnitGroupId = -1;
    //区分是否为相机页
    private boolean isCameraPage;


    /**
     * Sections are computed from whatever the data source holds at this moment, so notifyData must
     * run once data arrives. The screen width is read only here, so later setItemSize calls divide
     * the width measured at construction.
     */
    public FilePictureRecycleWithStickyHeaderAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        mSelected = new HashSet<>(); // 用于管理选中项
        mGroupDataPos = new ArrayList<>();// 有数据的位置集合
        mGroupTitlePos = new ArrayList<>(); /* 日期标题分割位置*/
        allDataResoure = new ArrayList<>();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        screenWith = localDisplayMetrics.widthPixels;
        // Starts at 4 columns: on a 1080 px screen at density 3, where 3 dp is 9 px, each cell is
        // (1080 - 9) / 4 = 267 px.
        setItemSize(4);
    }

    /**
     * Fixed views placed before the grid; their count shifts every adapter position, so adding or
     * removing one forces a full refresh.
     */
    List<View> mHeaderViews = new ArrayList<>(); // 头部集合
    List<View> mFooterViews = new ArrayList<>(); // 底部集合

    /**
     * ViewType
     */
    static class ViewTypeSpec {

        /**
         * The top two bits of a view type carry its kind and the low 30 bits a value, here the
         * index into mHeaderViews or mFooterViews. FOOTER sets the sign bit, so footer view types
         * are negative ints.
         */
        public static final int UNSPECIFIED = 0 << 30;
        public static final int HEADER = 1 << 30;
        public static final int FOOTER = 1 << 31;
        static final int TYPE_MASK = 0xC0000000;
        static final int TYPE_SHIFT = 30;

        /**
         * Keeps the low 30 bits of specValue and the top two of specType: makeItemViewTypeSpec(2,
         * HEADER) gives 0x40000002, from which getType returns HEADER and getValue returns 2. A
         * specValue above 0x3FFFFFFF loses its top bits.
         */
        public static int makeItemViewTypeSpec(@IntRange(from = 0, to = 0x3FFFFFFF)
                                                       int specValue, int specType) {
            return (specValue & ~TYPE_MASK) | (specType & TYPE_MASK);
        }

        @SuppressLint("WrongConstant")
        @ViewTypeSpecMode
        public static int getType(int viewType) {
            return viewType & TYPE_MASK;
        }

        public static int getValue(int viewType) {
            return viewType & ~TYPE_MASK;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface ViewTypeSpecMode {
        }

    }


    /**
     * Splits the view type back into kind and index. Fixed header and footer types wrap the stored
     * view as it is, ITEM_HEADER inflates a date row, and any other value inflates a picture cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        int type = ViewTypeSpec.getType(viewType);
        int position = ViewTypeSpec.getValue(viewType);
        switch (type) {
            case ViewTypeSpec.HEADER:
                holder = new FixedViewHolder(mHeaderViews.get(position));
                break;
            case ViewTypeSpec.FOOTER:
                holder = new FixedViewHolder(mFooterViews.get(position));
                break;
            default:
                switch (viewType) {
                    case ITEM_HEADER:
                        View view = mInflater.inflate(R.layout.item_pic_recycleview_header, parent, false);
                        holder = new ItemViewHeader(view);
                        break;
                    default:
                        View v = mInflater.inflate(R.layout.item_pic_view, parent, false);
                        holder = new ItemViewHolder(v);
                        break;
                }
        }
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, ITEM_HEADER);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, ViewTypeSpec.HEADER);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, ViewTypeSpec.FOOTER);

    }

    public boolean isCameraPage() {
        return isCameraPage;
    }

    public void setCameraPage(boolean cameraPage) {
        isCameraPage = cameraPage;
    }

    /**
     * Turns the adapter position into a list position, then fills either a picture cell or a date
     * row. The click listeners capture that list position, so they act on the position as it was
     * at this bind.
     */
    @Override
    public void onBindItemHolder(final RecyclerView.ViewHolder holder, int position) {

        final int headerViewsCount = mHeaderViews.size();
        position = position - headerViewsCount;

        // Fixed views carry no data; returning here keeps them out of the list-position mapping
        // below.
        if (holder instanceof FixedViewHolder) {
            ((FixedViewHolder) holder).onBind();
            return;
        }


        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder picHolder = (ItemViewHolder) holder;
            // On the camera page in selection mode, tapping the picture toggles its selection and
            // the extra preview button opens it. Elsewhere PicItemClickListener decides by mState
            // at click time.
            if (mState == EditState.STATE_EDIT) {
                picHolder.ivIcon0.setEditState(EditState.STATE_EDIT);
                if (isCameraPage) {
                    picHolder.ivIcon0.setOnClickListener(new SelecterIconClickListener(position, picHolder, picHolder.ivIcon0));
                    picHolder.iv_preview.setVisibility(View.VISIBLE);
                    picHolder.iv_preview.setOnClickListener(new UploadPicItemClickListener(position, picHolder.ivIcon0));
                } else {
                    picHolder.ivIcon0.setOnClickListener(new PicItemClickListener(position, picHolder));
                }
            } else {
                picHolder.ivIcon0.setEditState(EditState.STATE_NORMAL);
                picHolder.ivIcon0.setOnClickListener(new PicItemClickListener(position, picHolder));
                picHolder.iv_preview.setVisibility(View.GONE);
            }
            picHolder.ivIcon0.setOnLongClickListener(new PicItemLongClickListener(position));
            List<PicGroup> mOriginalDatas = getDataSource();
            // A position past the mapping is pulled back to the last known one instead of failing;
            // an empty mapping leaves the cell unfilled.
            if (position >= mGroupDataPos.size()) {
                position = mGroupDataPos.size() - 1;
            }
            if (mGroupDataPos.size()==0){
                return;
            }
            // mroupPos is the group index, and indexOf finds that group's date row, so position0
            // is the index inside the group. In [0,0,0,0,1,1,1], list position 5 gives group 1,
            // date row 4 and picture 5 - 4 - 1 = 0.
            int mroupPos = (int) mGroupDataPos.get(position);
            int position0 = position - mGroupDataPos.indexOf(mroupPos) - 1;
            if (position0 < 0) {
                position0 = 0;
            }
            // 防止下标越界
            if (mroupPos >= mOriginalDatas.size()) {
                mroupPos = mOriginalDatas.size() - 1;
            }
            if (position0 >= mOriginalDatas.get(mroupPos).list.size()) {
                position0 = mOriginalDatas.get(mroupPos).list.size() - 1;
            }
            loadData2Holder(picHolder, mOriginalDatas.get(mroupPos), mOriginalDatas.get(mroupPos).list.get(position0));
        } else {
            List<PicGroup> mOriginalDatas = getDataSource();
            // Any holder that is neither fixed nor a picture cell is a date row. Its group index
            // is its place in mGroupTitlePos, so list position 4 in [0,4] gives group 1.
            int topInfoPos = mGroupTitlePos.indexOf(position);
            ItemViewHeader itemViewHeader = (ItemViewHeader) holder;
            loadData2Header(itemViewHeader, mOriginalDatas, topInfoPos);
        }
    }

    /**
     * Maps a list position to its picture with the same arithmetic as onBindItemHolder. Positions
     * past mGroupDataPos yield null, while group and picture indexes past the data are pulled back
     * to the last entry.
     */
    public DMFile getPositionDMFile(int position){
        List<PicGroup> mOriginalDatas = getDataSource();
        if (position >= mGroupDataPos.size()) {
            return null;
        }
        int mroupPos = (int) mGroupDataPos.get(position);
        int position0 = position - mGroupDataPos.indexOf(mroupPos) - 1;
        if (position0 < 0) {
            position0 = 0;
        }

        // 防止下标越界
        if (mroupPos >= mOriginalDatas.size()) {
            mroupPos = mOriginalDatas.size() - 1;
        }
        if (position0 >= mOriginalDatas.get(mroupPos).list.size()) {
            position0 = mOriginalDatas.get(mroupPos).list.size() - 1;
        }
        return mOriginalDatas.get(mroupPos).list.get(position0);
    }
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
    }

    /**
     * Ids equal adapter positions, so an item's id changes whenever anything before it is added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Fixed headers get HEADER with their index, and footers get FOOTER with their index counted
     * from the first footer: with 7 items and 1 footer, position 6 gives footer 0. Every position
     * in between is a date row or a picture, depending on whether its list position is in
     * mGroupTitlePos.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = ITEM_CONTENT;
        int headerCount = mHeaderViews.size();
        int footerCount = mFooterViews.size();
        if (position < headerCount) {
            return ViewTypeSpec.makeItemViewTypeSpec(position, ViewTypeSpec.HEADER);
        }
        int itemCount = getItemCount();
        if (position >= itemCount - footerCount) {
            return ViewTypeSpec.makeItemViewTypeSpec(position - (itemCount - footerCount), ViewTypeSpec.FOOTER);
        }

        position = position - headerCount;

        if (mGroupTitlePos.contains(position))
            itemViewType = ITEM_HEADER;
        else
            itemViewType = ITEM_CONTENT;

        // 范围
        if (itemViewType < 0 || itemViewType > 0x3fffffff) {
            throw new IllegalArgumentException("Invalid item view type: RecyclerView.Adapter.getItemViewType return " + itemViewType);
        }

        return itemViewType;
    }

    /**
     * Scroll positions are passed through unchanged.
     */
    @Override
    public int getScrollPosition(int position, int height) {
        return position;
    }

    @Override
    public String getIndicatorForPosition(int viewposition, int height) {

        // viewposition is used as a group index into the data source, and the indicator text is
        // that group's date.
        List<PicGroup> mOriginalDatas = getDataSource();
        mGroupDataPos.get(viewposition);

        if (viewposition >= mOriginalDatas.size()) {
            viewposition = mOriginalDatas.size() - 1;
        } else if (viewposition < 0) {
            return "";
        }

        return mOriginalDatas.get(viewposition).getDate();
    }


    /**
     * 加载图片
     *
     * @param holder
     * @param group
     * @param dmFile
     */
    private void loadData2Holder(ItemViewHolder holder, final PicGroup group, DMFile dmFile) {

        // Cells are square, with the side computed by setItemSize, so a column-count change takes
        // effect as cells are rebound.
        resetImageRLSize(holder.rlPicItem0, width);

        int unitGroupId = group.unitGroupId;
        int unitId = group.unitId;
        final DMFile dmFile0 = dmFile;



        holder.ivIcon0.setVisibility(View.VISIBLE);
        // Video cells show a centred play badge whose size depends on the column count: 33 dp at
        // four columns, 20 dp otherwise.
        if (dmFile0.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holder.ivVideo0.setVisibility(View.VISIBLE);
            // 4
            if (mSpanSize == 4) {
                RelativeLayout.LayoutParams Ivs = new RelativeLayout.LayoutParams(Kits.Dimens.dpToPxInt(context, 33), Kits.Dimens.dpToPxInt(context, 33));
                Ivs.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.ivVideo0.setLayoutParams(Ivs);
            } else {
                RelativeLayout.LayoutParams Ivs = new RelativeLayout.LayoutParams(Kits.Dimens.dpToPxInt(context, 20), Kits.Dimens.dpToPxInt(context, 20));
                Ivs.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.ivVideo0.setLayoutParams(Ivs);
            }
        } else {
            holder.ivVideo0.setVisibility(View.GONE);
        }


        // Stores the group ids and the file on the PicImageView, where the click listeners read
        // them back.
        loadImageDate(holder.ivIcon0, unitId, unitGroupId, dmFile0, 0);
        // 图标设置
        imgIsChoose(holder.layout_operatinobtn0, holder.mIvLivephoto, dmFile0.selected);

        getThumbnail(dmFile0, holder.ivIcon0);

        if (dmFile0.isFavorite) {
            holder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.mFileFavorite.setVisibility(View.GONE);
        }

        if (dmFile0.isLivePhoto) {
            holder.mIvLivephoto.setVisibility(View.VISIBLE);
        } else {
            holder.mIvLivephoto.setVisibility(View.GONE);
        }

        if (mState != EditState.STATE_EDIT) {

            holder.ivIcon0.resetPic();
        }
    }


    /**
     * List.add accepts the same view twice, giving it two slots. Each change rebuilds the sections
     * and refreshes everything because all adapter positions shift.
     */
    public void addHeaderView(View headerView) {
        if (mHeaderViews.add(headerView)) {
            notifyData();
        }
    }

    /**
     * Removes only the first occurrence; nothing is refreshed when the view was not in the list.
     */
    public void removeHeaderView(View headerView) {
        if (mHeaderViews.remove(headerView)) {
            notifyData();
        }
    }

    public void addFooterView(View footerView) {
        if (mFooterViews.add(footerView)) {
            notifyData();
        }
    }

    public void removeFooterView(View footerView) {
        if (mFooterViews.remove(footerView)) {
            notifyData();
        }
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    public int getFooterCount() {
        return mFooterViews.size();
    }

    /**
     * Sums measured heights, so views not yet measured count as 0.
     */
    public int getHeaderHeight() {
        int headerHeight = 0;
        for (int i = 0; i < mHeaderViews.size(); i++) {
            headerHeight += mHeaderViews.get(i).getMeasuredHeight();
        }

        return headerHeight;
    }


    /**
     * Fixed views are added to the base adapter's count, so getItemViewType and the binds must
     * subtract them to reach list positions.
     */
    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mFooterViews.size() + super.getItemCount();
    }


    /**
     * 加载时间
     *
     * @param itemViewHeader
     * @param mDatas
     * @param positionHeader
     */
    private void loadData2Header(final ItemViewHeader itemViewHeader, final List<PicGroup> mDatas, final int positionHeader) {


        // positionHeader is the group index found through mGroupTitlePos; an index past the data
        // leaves the recycled row untouched.
        if (positionHeader >= mDatas.size()) {
            return;
        }
        if (positionHeader == 0){
            itemViewHeader.iv_calendar.setVisibility(View.GONE);
        }else{
            itemViewHeader.iv_calendar.setVisibility(View.GONE);
        }
        // The calendar icon is tagged on the row view under its own id, so code holding only the
        // row can reach it.
        itemViewHeader.itemView.setTag(R.id.iv_calendar,itemViewHeader.iv_calendar);
        String text = mDatas.get(positionHeader).date;
        itemViewHeader.text.setText(text);

        // Outside normal mode, the group checkbox shows whether every picture of the section is
        // selected. The check starts at the first group that shares this row's unitGroupId,
        // falling back to group 0, and ends where the next section begins in mSectionIndices. With
        // ids [7,7,9] and sections [0,2], the row of group 1 checks groups 0 and 1. A section with
        // no pictures counts as fully selected, and mSectionIndices must match the current data.
        if (mState != EditState.STATE_NORMAL) {    // 非普通模式下
            long headerId = getHeaderId(positionHeader); // 获取分组下标和ID
            /**
             * header 为上面日期的，而 位置的集合则包含了 header + cell 的集合
             * 要判断同一个Id 有几个子元素需要查找posList
             */
            int i = 0;
            for (; i < mDatas.size(); i++) {

                if (mDatas.get(i).unitGroupId == headerId)
                    break;
            }
            if (i >= mDatas.size()) {
                i = 0;
            }

            int headerSectionIndex = getSectionForPosition(i);
            int sectionEnd;
            if (headerSectionIndex >= mSectionIndices.length - 1) {
                sectionEnd = mDatas.size();
            } else {
                sectionEnd = getPositionForSection(headerSectionIndex + 1);
            }

            boolean hasSelect = true;
            for (; i < sectionEnd; i++) { // 检查本组是否全部选中
                PicGroup mGroup = mDatas.get(i);
                for (int i2 = 0; i2 < mGroup.list.size(); i2++) { // 遍历整组数据
                    DMFile mDMFile = mGroup.list.get(i2);
                    if (!mDMFile.selected) { // 如果未选中，跳出本层循环
                        hasSelect = false;
                        break;
                    }
                }
                if (!hasSelect) {   // 如果未选中，跳出上一层循环
                    break;
                }
            }

            if (hasSelect) {
                itemViewHeader.iv_line_choose_group.setSelected(true);
            } else {
                itemViewHeader.iv_line_choose_group.setSelected(false);
            }

            itemViewHeader.iv_line_choose_group.setVisibility(View.VISIBLE);
            itemViewHeader.iv_line_choose_group.setSelected(hasSelect);

            // Toggling marks every picture of the first group with this unitGroupId and stores
            // their list positions in mSelected. Each position is the date row position + i0 + 1,
            // so 5 and 6 for a date row at 4. It then tells the listener once and redraws
            // everything so cells and other rows pick up the change.
            itemViewHeader.iv_line_choose_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = !itemViewHeader.iv_line_choose_group.isSelected();
                    itemViewHeader.iv_line_choose_group.setSelected(selected);
                    long headerId = getHeaderId(positionHeader); // 获取分组下标和ID
                    //拿到真实数据同一分组Id
                    for (int i = 0; i < mDatas.size(); i++) {
                        PicGroup group = mDatas.get(i);
                        if (group.unitGroupId != headerId)
                            continue;
                        for (int i0 = 0; i0 < group.list.size(); i0++) { // 遍历整组数据
                            DMFile mDMFile = group.list.get(i0);
                            mDMFile.selected = selected;
                            if (selected) {
                                mSelected.add(mGroupDataPos.indexOf(positionHeader) + i0 + 1);
                            } else {
                                mSelected.remove(mGroupDataPos.indexOf(positionHeader) + i0 + 1);
                            }
                        }
                        if (listener != null)
                            listener.OnPhotoGroupSelectedChange(selected, group);
                        break;
                    }
                    notifyDataSetChanged();
                }
            });

        } else {
            // Normal mode hides and clears the group checkbox, since the row may be recycled from
            // selection mode.
            itemViewHeader.iv_line_choose_group.setVisibility(View.GONE);
            itemViewHeader.iv_line_choose_group.setSelected(false);
        }

    }


    /**
     * Does the same toggle as the date row's checkbox, for a pinned copy of the row.
     * positionHeader must be the adapter position of a date row, so that subtracting the fixed
     * headers and looking the result up in mGroupTitlePos yields its group index.
     */
    public void stickyGroupClick(ImageView imageView, int positionHeader) {
        positionHeader = mGroupTitlePos.indexOf(positionHeader- getHeaderCount());
        boolean selected = !imageView.isSelected();
        imageView.setSelected(selected);
        long headerId = getHeaderId(positionHeader); // 获取分组下标和ID
        List<PicGroup> mDatas = getDataSource();
        //拿到真实数据同一分组Id
        for (int i = 0; i < mDatas.size(); i++) {
            PicGroup group = mDatas.get(i);
            if (group.unitGroupId != headerId)
                continue;
            for (int i0 = 0; i0 < group.list.size(); i0++) { // 遍历整组数据
                DMFile mDMFile = group.list.get(i0);
                mDMFile.selected = selected;

                if (selected) {
                    mSelected.add(mGroupDataPos.indexOf(positionHeader) + i0 + 1);
                } else {
                    mSelected.remove(mGroupDataPos.indexOf(positionHeader) + i0 + 1);
                }
            }
            if (listener != null)
                listener.OnPhotoGroupSelectedChange(selected, group);
            break;
        }
        notifyDataSetChanged();
    }


    /**
     * 重置大小
     */
    private void resetImageRLSize(RelativeLayout itemView, int size) {
        // The cast to LinearLayout.LayoutParams requires the cell's parent to be a LinearLayout.
        ViewGroup.LayoutParams lp = (LinearLayout.LayoutParams) itemView
                .getLayoutParams();
        lp.height = size;
        lp.width = size;
        itemView.setLayoutParams(lp);
    }

    /**
     * 加载图片数据
     *
     * @param imgIV
     * @param unitId
     * @param unitGroupId
     * @param dmFile
     * @param whichChral
     */
    private void loadImageDate(final PicImageView imgIV, final int unitId,
                               final int unitGroupId, DMFile dmFile, final int whichChral) {
        // These values ride on the view so the click listeners can recover the group ids and the
        // file; the only caller passes 0 for whichChral.
        imgIV.setUnitId(unitId);
        imgIV.setUnitGroupId(unitGroupId);
        imgIV.setDMFile(dmFile);
        imgIV.setIdInLine(whichChral);

    }

    /**
     * 获取缩略图
     */
    private void getThumbnail(DMFile mDMFile, ImageView mPiv) {
        // Every branch asks Glide for a 200 x 200 centre crop. Local pictures load from their file
        // and local videos from a file Uri. Camera files go through ImageFid. Any other file loads
        // the thumbnail path from FileOperationHelper for pictures, videos and music, or a logo
        // from FileUtil for other types.
        Object imgPath = null;
        // These two defaults take effect only in the last branch, where music swaps in its own
        // icon; the first two branches name their drawables directly.
        int defaultImg = R.drawable.ready_to_loading_image_date;
        int errorImg = R.drawable.loading_image_error_date;
        if (mDMFile.mLocation == DMFile.LOCATION_LOCAL) {
            if (mDMFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                imgPath = new File(mDMFile.mPath);
            } else if (mDMFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                imgPath = Uri.fromFile(new File(mDMFile.mPath));
            }
            Glide.with(mContext)
                    .load(imgPath)
                    .override(200, 200).centerCrop()
                    .placeholder(R.drawable.ready_to_loading_image_date)
                    .error(R.drawable.loading_image_error_date)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mPiv);
        } else if (mDMFile.mLocation == DMFile.LOCATION_CAMERA) {
            Glide.with(mContext)
                    .load(new ImageFid(mDMFile.mPath))
                    .override(200, 200).centerCrop()
                    .placeholder(R.drawable.ready_to_loading_image_date)
                    .error(R.drawable.loading_image_error_date)
                    .crossFade()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mPiv);
        } else {

            if (mDMFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                imgPath = FileOperationHelper.getInstance().getThumbFullPath(mDMFile);
            } else if (mDMFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                imgPath = FileOperationHelper.getInstance().getThumbFullPath(mDMFile);
            } else if (mDMFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                imgPath = FileOperationHelper.getInstance().getThumbFullPath(mDMFile);
                defaultImg = R.drawable.icon_file_music;
                errorImg = R.drawable.icon_file_music;
            } else {
                imgPath = FileUtil.getFileLogo(mDMFile);
            }

            // Remote thumbnails cache only the transformed 200 x 200 result on disk (RESULT),
            // while the branches above cache the original data (SOURCE).
            Glide.with(mContext)
                    .load(imgPath)
                    .centerCrop()
                    .placeholder(defaultImg)
                    .error(errorImg)
                    .crossFade()
                    .skipMemoryCache(false)
                    .override(200, 200)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mPiv);
        }
    }


    /**
     * 页面分割取得的ID
     *
     * @param position
     * @return
     */
    public long getHeaderId(int position) {
        // position is a group index into the data source; an index outside it throws.
        return getDataSource().get(position).unitGroupId;
    }


    /**
     * 是否将图片设置选择
     *
     * @param Rl
     * @param ivLivephoto
     * @param mIsCheck
     */
    private void imgIsChoose(RelativeLayout Rl, ImageView ivLivephoto, boolean mIsCheck) {
        // In normal mode the overlay is hidden and unselected whatever the file's flag says. In
        // selection mode it shows only for a selected file, and the live-photo badge's selected
        // look follows the same flag.
        if (mState == EditState.STATE_NORMAL) {
            Rl.setVisibility(View.GONE);
            Rl.setSelected(false);
            ivLivephoto.setSelected(false);
        } else {
            Rl.setVisibility(mIsCheck ? View.VISIBLE : View.GONE);
            Rl.setSelected(mIsCheck);
            ivLivephoto.setSelected(mIsCheck);
        }
    }


    /**
     * view holder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * 图片显示框
         */
        @BindView(R.id.piv_line_icon0)
        PicImageView ivIcon0;
        /**
         * 图片的选择框
         */
        @BindView(R.id.layout_operatinobtn0)
        RelativeLayout layout_operatinobtn0;

        @BindView(R.id.iv_preview)
        ImageView iv_preview;

        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;

        @BindView(R.id.iv_livephoto)
        ImageView mIvLivephoto;

        @BindView(R.id.iv_video0)
        ImageView ivVideo0;
        @BindView(R.id.rl_line_picitem0)
        RelativeLayout rlPicItem0;

        public ItemViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    class ItemViewHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.text1)
        TextView text;
        @BindView(R.id.iv_line_choose_group)
        ImageView iv_line_choose_group;
        @BindView(R.id.iv_calendar)
        ImageView iv_calendar;

        /**
         * The date row's text, group checkbox and calendar icon are bound the same way.
         */
        public ItemViewHeader(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Wraps a fixed header or footer view; setIsRecyclable(false) keeps the holder out of the
     * recycled pool, so the one View instance stays with it.
     */
    class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }

        public void onBind() {
            //Do nothing.
        }
    }


////////////////////////////功能实现I/F///////////////////////////

    /**
     * 获取每个组的开始下标
     *
     * @return
     */
    public int[] getSectionIndices() {
        // A new section starts wherever a group's unitGroupId differs from the previous group's,
        // so ids [7,7,9,9,7] give [0,2,4], and the second run of 7 becomes its own section. Null
        // or empty data gives an empty array.
        List<PicGroup> mOriginalDatas;
        mOriginalDatas = getDataSource();
        if (null == mOriginalDatas || mOriginalDatas.size() <= 0) {
            return new int[0];
        }

        long firstId = mOriginalDatas.get(0).unitGroupId;
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();

        sectionIndices.add(0);
        for (int i = 1; i < mOriginalDatas.size(); i++) {
            if (mOriginalDatas.get(i).unitGroupId != firstId) {
                firstId = mOriginalDatas.get(i).unitGroupId;
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * 获取每个组的时间
     *
     * @return
     */
    private String[] getSectionLetters() {
        // Reads mSectionIndices, so it must run after getSectionIndices has refreshed it, as the
        // constructor and both notify methods do.
        List<PicGroup> mOriginalDatas;
        mOriginalDatas = getDataSource();
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mOriginalDatas.get(mSectionIndices[i]).date;
        }
        return letters;
    }

    /**
     * 通过组的id取得这个组的开始下标
     *
     * @param itemIndex
     * @return
     */
    public int getPositionForSection(int itemIndex) {
        // Clamps to the valid range: with sections [0,2,4], index 5 returns 4 and -1 returns 0. It
        // needs at least one section.
        if (itemIndex >= mSectionIndices.length) {
            itemIndex = mSectionIndices.length - 1;
        } else if (itemIndex < 0) {
            itemIndex = 0;
        }
        return mSectionIndices[itemIndex];
    }


    /**
     * 通过当前图片的Item 下标获取这个组的id
     *
     * @param position
     * @return
     */
    public int getSectionForPosition(int position) {
        // Returns the section whose start is the last one not above position: with [0,2,4],
        // position 3 gives 1 and 9 gives 2. A position before the first start gives -1, as does an
        // empty array.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    public Object[] getSections() {

        return mSectionLetters;

    }

    /**
     * Call this after the data or the fixed views change; the sections are rebuilt before the full
     * refresh so rows bind against the current starts.
     */
    public void notifyData() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    /**
     * Does the same rebuild but reports a change over every adapter position, fixed views
     * included, instead of a full data-set change.
     */
    public void notifyRangeData() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyItemRangeChanged(0,getItemCount());
    }

    public int getState() {
        return mState;
    }

    /**
     * Only stores the mode; cells change at their next bind, so callers must refresh.
     */
    public void setState(int state) {
        mState = state;
    }


    /**
     * Stored as given, not copied, so later edits to the caller's list apply here; it must hold
     * ascending Integer list positions.
     */
    public void setmGroupTitlePos(List groupTitlePos) {
        mGroupTitlePos = groupTitlePos;
    }

    public boolean isGroupTitlePos(int position) {
        return null != mGroupTitlePos && mGroupTitlePos.contains(position);
    }

    /**
     * Also stored as given; it must hold one Integer group index per list position.
     */
    public void setmGroupDataPos(List mGroupDataPos) {
        this.mGroupDataPos = mGroupDataPos;
    }

    public List getmGroupDataPos() {
        return mGroupDataPos;
    }

    /**
     * 数据原始位置是展示在app列表上的位置需要转换
     *
     * @param position
     * @return
     */
    public int dataPos2ListPos(int position) {
        // Turns a picture's index among all pictures into its list position by stepping over each
        // date row at or before it. With rows [0,4], picture 3 passes row 0 to become 4, then row
        // 4 to become 5. The rows must be in ascending order.
        for (Object o :
                mGroupTitlePos) {
            if (o instanceof Integer && position >= (Integer) o) {
                position++;
            }
        }
        return position;
    }

    /**
     * Returns the live set, so changes made by the caller affect this adapter.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    public void setSelections(HashSet selected) {
        mSelected = selected;
    }

        /**
         * Selects or clears list positions from fromPosition to toPosition, stopping at the first
         * date row, a negative index or the end of mGroupDataPos. A negative index returns before
         * the final range refresh.
         */
        public void selectRange(int fromPosition,int toPosition,boolean selected){
            int index = fromPosition;
            // isLoadMore only lets the loop start past the known positions, and it then breaks at
            // once.
            while (index <= toPosition && !isGroupTitlePos(index) && (index < mGroupDataPos.size() || FilePictureRecycleView.isLoadMore())) {
                if (index < 0) {
                    return;
                }
                if (index >= mGroupDataPos.size()) {
                    break;
                }
                int position = index;
                int position2 = (int) mGroupDataPos.get(position); // 获取dataSource的队列位置
                int position1 = position - mGroupDataPos.indexOf(position2) - 1; // 获取dataSource的子项集合位置
                // Redraws the group's date row so its all-selected checkbox is recomputed.
                notifyItemChanged(mGroupDataPos.indexOf(position2) + getHeaderCount());
                if (selected) { // 选中
                    // Indexes outside the data are skipped without touching mSelected.
                    if (position2 < getDataSource().size() && position1 < getDataSource().get(position2).list.size()) { // position2在正常的数据源中获取就不需要减！
                        mSelected.add(position);
                        getDataSource().get(position2).list.get(position1).selected = true;
                    }
                } else {
                    if (position2 < getDataSource().size() && position1 < getDataSource().get(position2).list.size()) {
                        mSelected.remove(position);
                        getDataSource().get(position2).list.get(position1).selected = false;
                    }
                }
                index ++;
            }
            // The refresh covers the whole requested range even when the loop stopped early.
            notifyItemRangeChanged(getHeaderCount()+fromPosition,toPosition-fromPosition+1);
        }


    /**
     * A null list leaves the stored files unchanged; otherwise the contents are copied into this
     * adapter's own list.
     */
    public void setAllDataResour(List<DMFile> allDataResour) {

        if (allDataResour != null) {
            this.allDataResoure.clear();
            this.allDataResoure.addAll(allDataResour);
        }
    }

    public List<DMFile> getAllDataResoure() {
        return allDataResoure;
    }

    public void setItemSize(int spanCount) {
        mSpanSize = spanCount;
        // Uses integer division, and cells already on screen keep their size until they are
        // rebound.
        width = (screenWith - Kits.Dimens.dpToPxInt(mContext, 3)) / spanCount;
    }

    /**
     * Callbacks for picture and group interactions; each unitId argument receives the picture
     * view's unit group id.
     */
    public interface OnPhotoItemClickListener {

        void OnPhotoCheckedChange(DMFile mDMFile, int unitId, int position0, int headPos);

        void OnPhotoItemClick(DMFile mDMFile, int unitId, int position0);

        void OnPhotoGroupSelectedChange(boolean selected, PicGroup mGroup);

        void OnPhotoItemLongClick(DMFile mDMFile, int unitId, int position0, int headPos);
    }

    /**
     * Only one listener is kept, and every caller checks it for null, so without one, clicks still
     * change selection but nothing is reported.
     */
    private OnPhotoItemClickListener listener;
    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener){
        this.listener = listener;
    }

    private class PicItemClickListener implements View.OnClickListener {

        /**
         * The list position from the bind that created this listener.
         */
        int itemPos = -1;
        ItemViewHolder picHolder;

        public PicItemClickListener(int position, ItemViewHolder picHolder) {
            itemPos = position;
            this.picHolder = picHolder;
        }

        @Override
        public void onClick(View v) {
            PicImageView imgV = (PicImageView) v;
            int mUnitGroupId;
            mUnitGroupId = imgV.getUnitGroupId();
            int position2 = (int) mGroupDataPos.get(itemPos);
            int childSizePostion = itemPos - mGroupDataPos.indexOf(position2) - 1;
            DMFile mDMFile = imgV.getDMFile();
            // In normal mode, the view's screen rect is stored on FileOperationHelper before the
            // listener opens the picture, and mContext must be an Activity for this cast. The
            // third argument here is itemPos minus the group index minus one, so list position 5
            // in group 1 gives 3.
            if (mState == EditState.STATE_NORMAL) {
                if (listener != null) {
                    if (v instanceof PicImageView) {
                        FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, v,false);
                        FileOperationHelper.recentDataView.clear();
                    }
                    listener.OnPhotoItemClick(mDMFile, mUnitGroupId, itemPos - position2 - 1);
                }
            } else {    // 选择状态下点击
                // In selection mode the file's flag flips and the overlay follows it; mSelected is
                // not changed here, and the listener receives the index inside the group and the
                // list position.
                mDMFile.selected = !mDMFile.selected;
                picHolder.layout_operatinobtn0.setVisibility(mDMFile.selected ? View.VISIBLE : View.GONE);
                picHolder.mIvLivephoto.setSelected(imgV.getDMFile().selected);

                if (listener != null) {
                    listener.OnPhotoCheckedChange(mDMFile, mUnitGroupId, childSizePostion, itemPos);
                }
            }
        }
    }

    /**
     * Reports a long press only in normal mode.
     */
    private class PicItemLongClickListener implements View.OnLongClickListener {
        int itemPos = -1;

        public PicItemLongClickListener(int position) {
            itemPos = position;
        }

        @Override
        public boolean onLongClick(View v) {
            PicImageView imgV = (PicImageView) v;
            int mUnitGroupId;
            int mPosition0;
            mUnitGroupId = imgV.getUnitGroupId();
            int position2 = (int) mGroupDataPos.get(itemPos);
            mPosition0 = itemPos - mGroupDataPos.indexOf(position2) - 1;
            DMFile mDMFile = imgV.getDMFile();
            if (mState == EditState.STATE_NORMAL) {
                if (listener != null) {
                    listener.OnPhotoItemLongClick(mDMFile, mUnitGroupId, mPosition0, itemPos);
                }
            }
            // Returning false leaves the long press unconsumed, so the view's click listener can
            // still fire on release.
            return false;
        }
    }

    /**
     * Bound to the preview button on the camera page in selection mode. It reports an item click
     * without changing selection, with the same third argument as PicItemClickListener in normal
     * mode.
     */
    private class UploadPicItemClickListener implements View.OnClickListener {

        int itemPos = -1;
        PicImageView picImageView;

        public UploadPicItemClickListener(int position, PicImageView picImageView) {
            this.itemPos = position;
            this.picImageView = picImageView;
        }

        @Override
        public void onClick(View v) {
            int mUnitGroupId;
            mUnitGroupId = picImageView.getUnitGroupId();
            int position2 = (int) mGroupDataPos.get(itemPos);
            DMFile mDMFile = picImageView.getDMFile();

            if (listener != null) {
                listener.OnPhotoItemClick(mDMFile, mUnitGroupId, itemPos - position2 - 1);
            }
        }
    }



    /**
     * Bound to the picture on the camera page in selection mode. It flips the file's flag and
     * shows the PicImageView's own icon in that state when it has one. It then updates the overlay
     * and reports the change with the index inside the group.
     */
    private class SelecterIconClickListener implements View.OnClickListener {
        int itemPos = -1;
        PicImageView picImageView;
        ItemViewHolder picHolder;

        public SelecterIconClickListener(int itemPos, ItemViewHolder picHolder, PicImageView picImageView) {
            this.itemPos = itemPos;
            this.picImageView = picImageView;
            this.picHolder = picHolder;
        }

        @Override
        public void onClick(View v) {
            int mUnitGroupId;
            mUnitGroupId = picImageView.getUnitGroupId();
            int position2 = (int) mGroupDataPos.get(itemPos);
            int id = itemPos - mGroupDataPos.indexOf(position2) - 1;
            DMFile mDMFile = picImageView.getDMFile();
            picImageView.getDMFile().selected = !picImageView.getDMFile().selected;
            ImageView imageView = picImageView.getIcon();
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setSelected(picImageView.getDMFile().selected);
            }
            picHolder.layout_operatinobtn0.setVisibility(mDMFile.selected ? View.VISIBLE : View.GONE);
            if (listener != null) {
                listener.OnPhotoCheckedChange(mDMFile, mUnitGroupId, id, itemPos);
            }
        }
    }
}
