/*
 * Feeds a RecyclerView grid of photo cells grouped under date title rows, with caller-added header
 * and footer views around them. Positions come in three kinds: adapter positions, list positions
 * (adapter position minus header views), and group and photo indices into getDataSource(); the
 * externally set mGroupDataPos and mGroupTitlePos map list positions to groups and title rows, and
 * binding, clicks and selection all resolve photos through them. Section arrays group consecutive
 * PicGroups sharing a unitGroupId and are rebuilt by notifyData or notifyRangeData. mState decides
 * whether taps report item clicks or toggle selection, kept in DMFile.selected and, as list
 * positions, in mSelected.
 */
package com.elnolix.cloud.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.IntDef;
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
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.PicImageView;
import com.elnolix.cloud.ui.widget.pinnedsectionitemdecoration.utils.FullSpanUtil;
import com.elnolix.cloud.ui.widget.quickscroll.Scrollable;
import com.elnolix.cloud.util.ViewUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * Implements Scrollable by reporting positions unchanged and each group's date as the scroll
 * indicator.
 */
public class CameraPicturerAdapter extends BaseRecycleAdapter<PicGroup, RecyclerView.ViewHolder> implements Scrollable {
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Start index in the PicGroup list of each run of consecutive groups sharing a unitGroupId;
     * unitGroupIds 7, 7, 9, 4 give {0, 2, 3}.
     */
    private int[] mSectionIndices;
    /**
     * Date label per section, aligned index for index with mSectionIndices.
     */
    private String[] mSectionLetters;
    /**
     * EditState.STATE_NORMAL or STATE_EDIT; bind and the click listeners read it to choose between
     * showing and selecting, and whether selection controls appear.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * List positions of selected photos, updated by group and range selection alongside each
     * DMFile.selected flag.
     */
    private HashSet<Integer> mSelected;
    /**
     * Indexed by list position, each value is the PicGroup index of that row, title rows included,
     * so a group's first occurrence is its title row; groups of 2 and 3 photos give 0, 0, 0, 1, 1,
     * 1, 1.
     */
    private List mGroupDataPos;
    /**
     * List positions of title rows in group order, so indexOf(listPosition) yields the group
     * index; for the example above, 0 and 3.
     */
    private List mGroupTitlePos;
    /**
     * Flat copy of media files filled by setAllDataResour and only handed back by
     * getAllDataResoure.
     */
    private List<DMFile> allDataResoure;

    private int width;// iv_pic宽和高
    /**
     * Display width in pixels, read once in the constructor; width is derived from it.
     */
    private int screenWith;
    /**
     * When true, photo taps go to UploadPicItemClickListener instead of PicItemClickListener,
     * whatever mState is.
     */
    private boolean isUploadPage;
    private long mLastUnitGroupId = -1L;

    private OnPhotoItemClickListener listener;

    /**
     * Item view types for title rows and photo rows; both lie below ~ViewTypeSpec.TYPE_MASK, so
     * getType finds no HEADER or FOOTER bits in them.
     */
    public static final int ITEM_HEADER = 10000;
    public static final int ITEM_CONTENT = 10001;

    public CameraPicturerAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Section arrays are built from whatever getDataSource returns here, an empty array when
        // it is null or empty; letters must come second because getSectionLetters reads
        // mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        mSelected = new HashSet();
        mGroupDataPos = new ArrayList();
        mGroupTitlePos = new ArrayList();
        allDataResoure = new ArrayList<>();


        WindowManager manager = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        screenWith = metrics.widthPixels;

        // Must follow the screen width read, since setItemSize divides screenWith; the grid starts
        // with four columns.
        setItemSize(4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Decodes the mode bits packed by getItemViewType: fixed views carry their index in the
        // low 30 bits, so 0x40000002 is the third header view.
        int type = ViewTypeSpec.getType(viewType);
        int value = ViewTypeSpec.getValue(viewType);
        if (type == ViewTypeSpec.HEADER) {
            // The same View object is wrapped each time its type is created; FixedViewHolder keeps
            // itself out of recycling.
            vh = new FixedViewHolder(mHeaderViews.get(value));
        } else if (type == ViewTypeSpec.FOOTER) {
            vh = new FixedViewHolder(mFooterViews.get(value));
        } else {
            // ITEM_HEADER and ITEM_CONTENT carry no mode bits, so they land here; any type other
            // than ITEM_HEADER inflates a photo cell.
            if (viewType == ITEM_HEADER) {
                //创建group布局
                View view = mInflater.inflate(R.layout.item_pic_recycleview_header, parent, false);
                vh = new ItemViewHeader(view);
            } else {
                //创建item布局
                View view = mInflater.inflate(R.layout.item_pic_recycle_view, parent, false);
                vh = new ItemViewHolder(view);
            }

        }
        return vh;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // FullSpanUtil receives the title row type and the bare HEADER and FOOTER mode values;
        // those equal the view types of only the first header and first footer view, since later
        // ones add their index.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, ITEM_HEADER);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, ViewTypeSpec.HEADER);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, ViewTypeSpec.FOOTER);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, final int positionInGrid) {
        // Converts adapter position to list position, the coordinate used by mGroupDataPos,
        // mGroupTitlePos and the click listeners.
        final int positionInList = positionInGrid - mHeaderViews.size();
        if (holder instanceof FixedViewHolder) {
            FixedViewHolder viewHolder = (FixedViewHolder) holder;
            viewHolder.onBind();
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder picHolder = (ItemViewHolder) holder;
            // Set on every bind because holders are reused across edit and normal mode.
            if (mState == EditState.STATE_EDIT) {
                picHolder.ivIcon0.setEditState(EditState.STATE_EDIT);
            } else {
                picHolder.ivIcon0.setEditState(EditState.STATE_NORMAL);
            }

            //为图片设置点击事件
            picHolder.ivIcon0.setOnLongClickListener(new PicItemLongClickListener(positionInList));
            // Listeners capture positionInList at bind time, so they are replaced on each bind to
            // follow the holder's current row.
            if (isUploadPage) {
                picHolder.ivIcon0.setOnClickListener(new UploadPicItemClickListener(positionInList));
            } else {

                picHolder.ivIcon0.setOnClickListener(new PicItemClickListener(positionInList, picHolder));
            }

            List<PicGroup> mDatas = getDataSource();
            // Positions past the map clamp to its last entry; an empty map ends the bind below,
            // after the listeners are set, leaving the cell's views as they were.
            int actualpos = positionInList < mGroupDataPos.size() ? positionInList : mGroupDataPos.size() - 1;
            if (mGroupDataPos.size() == 0) {
                return;
            }
            // For list position 5 with map 0, 0, 0, 1, 1, 1, 1, groupPos is 1, its title sits at
            // 3, so the photo index is 5 - 3 - 1 = 1.
            int groupPos = (int) mGroupDataPos.get(actualpos);
            actualpos = actualpos - mGroupDataPos.indexOf(groupPos);
            actualpos = actualpos - 1;
            // These clamps pull out-of-range indices back to the nearest existing group and photo
            // when the maps and data source differ in size; an empty group or data list still
            // fails in get.
            actualpos = actualpos < 0 ? 0 : actualpos;
            groupPos = groupPos < mDatas.size() ? groupPos : mDatas.size() - 1;
            actualpos = actualpos < mDatas.get(groupPos).list.size() ? actualpos : mDatas.get(groupPos).list.size() - 1;
            loadData2Holder(picHolder, mDatas.get(groupPos), mDatas.get(groupPos).list.get(actualpos));
        } else {
            // Any other holder is a title row: the index of its list position in mGroupTitlePos is
            // the group index, or -1 if the position is not listed.
            List<PicGroup> mDatas = getDataSource();
            int iGroupId = mGroupTitlePos.indexOf(positionInList);
            final ItemViewHeader holder1 = (ItemViewHeader) holder;
            loadData2Header(holder1, mDatas, iGroupId);
        }
    }


    /**
     * Maps a list position to its photo with the same arithmetic as onBindItemHolder. Returns null
     * when listPos is not below the number of list rows.
     */
    public DMFile getPositionDMFile(int listPos) {
        List<PicGroup> mDatas = getDataSource();
        if (listPos >= mGroupDataPos.size()) {
            return null;
        }
        int groupPos = (int) mGroupDataPos.get(listPos);
        int actualpos = listPos - mGroupDataPos.indexOf(groupPos);
        actualpos = actualpos - 1;
        actualpos = actualpos < 0 ? 0 : actualpos;
        groupPos = groupPos < mDatas.size() ? groupPos : mDatas.size() - 1;
        actualpos = actualpos < mDatas.get(groupPos).list.size() ? actualpos : mDatas.get(groupPos).list.size() - 1;
        return mDatas.get(groupPos).list.get(actualpos);
    }


    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        int numHeaders = mHeaderViews.size();
        int numFooters = mFooterViews.size();
        int viewType = 0;
        // Header views come first and footers after all list rows; their types pack the index with
        // the mode bits, so the second footer gives 1 | FOOTER, a negative int.
        if (position < numHeaders) {
            viewType = ViewTypeSpec.makeItemViewTypeSpec(position, ViewTypeSpec.HEADER);
            return viewType;
        }

        int adjPosition = position - numHeaders;
        // Number of list rows, the item count without the fixed views.
        final int adapterCount = getItemCount() - numHeaders - numFooters;

        if (adjPosition >= adapterCount) {
            viewType = ViewTypeSpec.makeItemViewTypeSpec(adjPosition - adapterCount, ViewTypeSpec.FOOTER);
            return viewType;
        }
        // A list position present in mGroupTitlePos is a title row; every other list position is a
        // photo row.
        if (mGroupTitlePos.contains(position - numHeaders)) {
            viewType = ITEM_HEADER;
        } else {
            viewType = ITEM_CONTENT;
        }


        // Rejects negative types and types above 0x3FFFFFFF, which would collide with the HEADER
        // and FOOTER mode bits.
        if (viewType < 0 || viewType > ~ViewTypeSpec.TYPE_MASK) {
            throw new IllegalArgumentException("Invalid item view type: RecyclerView.Adapter" +
                    ".getItemViewType return " + viewType);
        }
        return viewType;
    }

    @Override
    public int getScrollPosition(int position, int groupposition) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so a row's id changes whenever rows shift.
        return position;
    }

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        List<PicGroup> mDatas = getDataSource();
        // childposition is used as a group index: negative values give an empty indicator, larger
        // ones clamp to the last group, whose date is shown.
        if (childposition < 0) {
            return "";
        }
        childposition = childposition < mDatas.size() ? childposition : mDatas.size() - 1;
        return mDatas.get(childposition).getDate();
    }

    private void loadData2Holder(ItemViewHolder holder, PicGroup group, DMFile media) {
        // Makes the cell a width-by-width square on each bind, so reused cells follow the column
        // count last set by setItemSize.
        resetImageRLSize(holder.rlPicItem0, width);
        int unitGroupId = group.unitGroupId;
        int unitId = group.unitId;
        holder.ivIcon0.setVisibility(View.VISIBLE);

        // Stores group ids and the file on the PicImageView, where the click listeners read them
        // back; the index in line is always 0 from here.
        loadImageDate(holder.ivIcon0, unitId, unitGroupId, media, 0);
        // mIvLivephoto is passed as the selection icon, so its selected state follows the choice,
        // while its visibility is set from isLivePhoto below.
        imgIsChoose(holder.layout_operatinobtn0, holder.mIvLivephoto, media.selected);
        getThumbnail(media, holder.ivIcon0);
        if (media.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holder.ivVideo0.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideo0.setVisibility(View.GONE);
        }

        if (media.isFavorite) {
            holder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.mFileFavorite.setVisibility(View.GONE);
        }
        holder.mIvLivephoto.setVisibility(media.isLivePhoto ? View.VISIBLE
                : View.GONE);

        //picw 与item重用时，需要还原之前的状态
        if (mState != EditState.STATE_EDIT) {
            holder.ivIcon0.resetPic();
        }
    }


    /**
     * Fixed views placed before and after the list rows; each is wrapped in its own non-recycled
     * FixedViewHolder.
     */
    List<View> mHeaderViews = new ArrayList<>();
    List<View> mFooterViews = new ArrayList<>();

    public void addHeaderView(View header) {
        // ArrayList.add always returns true, so every call, duplicates included, rebuilds sections
        // and refreshes all rows.
        if (mHeaderViews.add(header)) {
            notifyData();
        }
    }

    public void removeHeaderView(View header) {
        // Only a view actually in the list triggers a refresh; removing an absent view does
        // nothing.
        if (mHeaderViews.remove(header)) {
            notifyData();
        }
    }

    public void addFooterView(View footer) {
        if (mFooterViews.add(footer)) {
            notifyData();
        }
    }

    public void removeFooterView(View footer) {
        if (mFooterViews.remove(footer)) {
            notifyData();
        }
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    public int getFooterCount() {
        return mFooterViews.size();
    }


    public int getHeaderHeight() {
        int height = 0;
        // Sums measured heights, so views not yet measured count as 0.
        for (int i = 0; i < mHeaderViews.size(); i++) {
            View view = mHeaderViews.get(i);
            height += view.getMeasuredHeight();
        }
        return height;
    }


    @Override
    public int getItemCount() {
        // Fixed views are counted on top of the rows reported by the base adapter; getItemViewType
        // and onBindItemHolder subtract them back out.
        return mHeaderViews.size() + mFooterViews.size() + super.getItemCount();
    }

    class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
            // Kept out of the recycled pool, so the single View instance it wraps is not handed to
            // another position.
            setIsRecyclable(false);
        }

        /**
         * Fixed views have no data to bind; onBindItemHolder still calls this for them.
         */
        public void onBind() {
        }
    }


    class ItemViewHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.text1)
        TextView text;
        @BindView(R.id.iv_line_choose_group)
        ImageView iv_line_choose_group;
        @BindView(R.id.iv_calendar)
        ImageView iv_calendar;

        public ItemViewHeader(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    private void loadData2Header(final ItemViewHeader holder, final List<PicGroup> mDatas, final int position) {
        // position is a group index; values at or past the data size leave the header as it was.
        if (position >= mDatas.size()) {
            return;
        }

        if (position == 0) {
            holder.iv_calendar.setVisibility(View.GONE);
        } else {
            holder.iv_calendar.setVisibility(View.GONE);
        }
        // Tags the row view with its calendar icon under R.id.iv_calendar, so code holding only
        // itemView can reach it.
        holder.itemView.setTag(R.id.iv_calendar, holder.iv_calendar);
        String date = mDatas.get(position).date;
        holder.text.setText(date);
        // Outside normal mode the group checkbox shows and reflects whether every photo in the
        // header's section is selected.
        if (mState != EditState.STATE_NORMAL) {
            // Finds the first group with this header's unitGroupId, then its section, and scans
            // every group up to the next section start; sections {0, 2, 5} and first index 2 scan
            // groups 2 to 4.
            long headerId = getHeaderId(position);
            int firstDataIndex = 0;
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).unitGroupId == headerId) {
                    firstDataIndex = i;
                    break;
                }
            }
            int section = getSectionForPosition(firstDataIndex);
            int nexfirstbdataIndex = section >= (mSectionIndices.length - 1) ? mDatas.size() : getPositionForSection(section + 1);
            // Starts true, so a section whose groups hold no photos shows as fully selected.
            boolean isAllSelect = true;
            for (int i = firstDataIndex; i < nexfirstbdataIndex; i++) {
                PicGroup selfPicGroup = mDatas.get(i);
                for (int j = 0; j < selfPicGroup.list.size(); j++) {
                    if (!selfPicGroup.list.get(j).selected) {
                        isAllSelect = false;
                        break;
                    }
                }
                if (!isAllSelect) {
                    break;
                }
            }
            if (isAllSelect) {
                holder.iv_line_choose_group.setSelected(true);
            } else {
                holder.iv_line_choose_group.setSelected(false);
            }

            //刷新时Item的select状态
            holder.iv_line_choose_group.setVisibility(View.VISIBLE);
            holder.iv_line_choose_group.setSelected(isAllSelect);
            holder.iv_line_choose_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles and applies the new state to every photo of the first group whose
                    // unitGroupId matches, reports that group, then redraws all rows so cells and
                    // headers reread DMFile.selected.
                    boolean selected = !holder.iv_line_choose_group.isSelected();
                    holder.iv_line_choose_group.setSelected(selected);
                    long headerId = getHeaderId(position);
                    for (int i = 0; i < mDatas.size(); i++) {
                        PicGroup group = mDatas.get(i);
                        if (group.unitGroupId != headerId) {
                            continue;
                        }
                        for (int j = 0; j < group.list.size(); j++) {
                            DMFile media = group.list.get(j);
                            media.selected = selected;
                            if (selected) {
                                // mGroupDataPos.indexOf(i) is the title row of group
                                // i, so adding 1 + j gives the list position of photo j.
                                // For a group titled at 3 that is 4, 5, 6.
                                mSelected.add(mGroupDataPos.indexOf(i) + j + 1);
                            } else {
                                mSelected.remove(mGroupDataPos.indexOf(i) + j + 1);
                            }
                        }
                        if (listener != null) {
                            listener.OnPhotoGroupSelectedChange(selected, group);
                        }
                        break;
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // Normal mode hides the group checkbox and clears its state, since holders are reused
            // across modes.
            holder.iv_line_choose_group.setVisibility(View.GONE);
            holder.iv_line_choose_group.setSelected(false);
        }
    }


    /**
     * sticky Header点击事件
     *
     * @param iv_line_choose_group ImageView
     * @param position             int
     */
    public void stickyGroupClick(final ImageView iv_line_choose_group, final int position) {
        // position is an adapter position: removing header views gives the list position, whose
        // index among title rows is the group index. A position that is not a title row gives -1,
        // and getHeaderId then throws IndexOutOfBoundsException.
        int postionIndex = mGroupTitlePos.indexOf(position - getHeaderCount());
        boolean selected = !iv_line_choose_group.isSelected();
        // The sticky header's checkbox is toggled first; the data update that follows works like
        // the in-row group checkbox handler in loadData2Header.
        iv_line_choose_group.setSelected(selected);

        long headerId = getHeaderId(postionIndex);
        List<PicGroup> mDatas = getDataSource();
        for (int i = 0; i < mDatas.size(); i++) {
            PicGroup group = mDatas.get(i);
            if (group.unitGroupId != headerId) {
                continue;
            }
            for (int j = 0; j < group.list.size(); j++) {
                DMFile media = group.list.get(j);
                media.selected = selected;
                if (selected) {
                    mSelected.add(mGroupDataPos.indexOf(i) + j + 1);
                } else {
                    mSelected.remove(mGroupDataPos.indexOf(i) + j + 1);
                }
            }
            if (listener != null) {
                listener.OnPhotoGroupSelectedChange(selected, group);
            }
            break;
        }
        notifyDataSetChanged();
    }

    private void resetImageRLSize(RelativeLayout rl_pic_item, int width) {
        // The cast requires the cell's parent layout to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams ivlp = (LinearLayout.LayoutParams) rl_pic_item.getLayoutParams();
        ivlp.height = width;
        ivlp.width = width;
        rl_pic_item.setLayoutParams(ivlp);
    }

    /**
     * 给当前item存储数据
     *
     * @param iv_pic
     * @param unitId
     * @param unitGroupId
     * @param media
     */
    private void loadImageDate(PicImageView iv_pic, int unitId, int unitGroupId, DMFile media, int idInCurrentLine) {
        iv_pic.setUnitId(unitId);
        iv_pic.setUnitGroupId(unitGroupId);
        iv_pic.setDMFile(media);
        iv_pic.setIdInLine(idInCurrentLine);
    }


    /**
     * Photo cell holder; ivIcon0 carries the file and group ids that the click listeners read
     * back.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.piv_line_icon0)
        PicImageView ivIcon0;
        @BindView(R.id.layout_operatinobtn0)
        LinearLayout layout_operatinobtn0;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.iv_livephoto)
        ImageView mIvLivephoto;
        @BindView(R.id.iv_video0)
        ImageView ivVideo0;
        @BindView(R.id.rl_line_picitem0)
        RelativeLayout rlPicItem0;

        public ItemViewHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }

    }


    /**
     * 本地与远程的缩略图获取
     *
     * @param mediaFile
     * @param imageView
     */
    private void getThumbnail(DMFile mediaFile, ImageView imageView) {
        Object mUrl;
        // The default error drawable is the video icon; every branch except video switches it to
        // the loading image.
        int errorCode = R.drawable.icon_file_video;
        // Local files load straight from mPath, pictures as a File and videos as a file Uri;
        // remote pictures and videos load from the thumbnail path FileOperationHelper builds;
        // other remote types load the loading image resource itself.
        if (mediaFile.mLocation == DMFile.LOCATION_LOCAL) {
            if (mediaFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                mUrl = new File(mediaFile.mPath);
                errorCode = R.drawable.ready_to_loading_image;
            } else if (mediaFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                mUrl = Uri.fromFile(new File(mediaFile.mPath));
            } else {
                mUrl = null;
                errorCode = R.drawable.ready_to_loading_image;
            }
        } else {
            if (mediaFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                mUrl = FileOperationHelper.getInstance().getThumbFullPath(mediaFile);
                errorCode = R.drawable.ready_to_loading_image;
            } else if (mediaFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                mUrl = FileOperationHelper.getInstance().getThumbFullPath(mediaFile);
            } else {
                mUrl = R.drawable.ready_to_loading_image;
                errorCode = R.drawable.ready_to_loading_image;
            }
        }

        // Decoded at 200 by 200 and center-cropped into the square cell; DiskCacheStrategy.SOURCE
        // caches the fetched source data rather than the resized result.
        Glide.with(mContext).load(mUrl).override(200, 200).centerCrop()
                .placeholder(R.drawable.ready_to_loading_image)
                .error(errorCode).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * position is an index into the group list, not a list position; out-of-range values throw
     * IndexOutOfBoundsException.
     */
    public long getHeaderId(int position) {
        List<PicGroup> allDatas = this.getDataSource();
        PicGroup picGroup = allDatas.get(position);
        long headerId = picGroup.unitGroupId;
        return headerId;
    }


    /**
     * 单选状态时，选中时显示图标
     *
     * @param layout_operatinobtn LinearLayout
     * @param iv_operatinobtn     ImageView
     * @param is_choose           boolean
     */
    private void imgIsChoose(LinearLayout layout_operatinobtn, ImageView iv_operatinobtn, boolean is_choose) {
        // Normal mode hides and deselects both views regardless of is_choose; in edit mode the
        // overlay shows only for chosen files.
        if (mState == EditState.STATE_NORMAL) {
            layout_operatinobtn.setVisibility(View.GONE);
            layout_operatinobtn.setSelected(false);
            iv_operatinobtn.setSelected(false);
        } else {
            layout_operatinobtn.setVisibility(is_choose ? View.VISIBLE : View.GONE);
            layout_operatinobtn.setSelected(is_choose);
            iv_operatinobtn.setSelected(is_choose);
        }
    }

    public int getPositionForSection(int sectionIndex) {
        // Clamps to the first or last section, so 7 with three sections returns
        // mSectionIndices[2]; with no sections the index becomes -1 and the array access throws.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    /*
     * 通过index返回段落值
     */
    public int getSectionForPosition(int position) {
        // Returns the section before the first start index above position: starts {0, 2, 5} give 1
        // for 4 and 2 for 7; a negative position or an empty array gives -1.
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
     * 获得分段分类的开始Index
     *
     * @return
     */
    public int[] getSectionIndices() {
        List<PicGroup> mDatas = getDataSource();
        if (mDatas == null || mDatas.size() <= 0) {
            return new int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // A new section starts wherever unitGroupId differs from the previous group: ids 7, 7, 9,
        // 9, 4 give {0, 2, 4}, and an id that reappears after a different one starts another
        // section.
        long lastGroupId = mDatas.get(0).unitGroupId;
        sectionIndices.add(0);
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i).unitGroupId != lastGroupId) {
                lastGroupId = mDatas.get(i).unitGroupId;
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
     * 获取分段的值
     *
     * @return String[]
     */
    private String[] getSectionLetters() {
        List<PicGroup> mDatas = getDataSource();
        // One label per section, where label i is the date of the section's first group.
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mDatas.get(mSectionIndices[i]).date;
        }
        return letters;
    }

    public void notifyData() {
        // Indices are rebuilt before letters, because letters are read at the new start indices;
        // all rows are then redrawn.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    /**
     * 刷新整体的数据
     */
    public void notifyRangeData() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        // Reports every row, fixed views included, as changed instead of calling
        // notifyDataSetChanged.
        notifyItemRangeChanged(0, getItemCount());
    }


    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Only stores the mode; rows read mState on bind, so they must be refreshed to show the
        // change.
        mState = state;
    }

    public void setmGroupTitlePos(List mGroupTitlePos) {
        // Keeps the caller's list itself, so later changes to it take effect directly and must
        // stay consistent with mGroupDataPos and the data source.
        this.mGroupTitlePos = mGroupTitlePos;
    }

    public boolean isGroupTitlePos(int position) {
        return mGroupTitlePos != null && mGroupTitlePos.contains(position);
    }

    public void setmGroupDataPos(List mGroupDataPos) {
        // Keeps the caller's list itself; every photo lookup and click listener resolves through
        // it.
        this.mGroupDataPos = mGroupDataPos;
    }

    public List getmGroupDataPos() {
        return mGroupDataPos;
    }

    /**
     * 实际数据在列表中的postion
     *
     * @param headerPos
     * @return
     */
    public int dataPos2ListPos(int headerPos) {
        // Shifts a photo's overall index past each title row at or before it: titles {0, 3} turn 2
        // into 3 and then 4, the first photo of the second group. Title positions must be
        // ascending for the shift to land correctly; non-Integer entries are skipped.
        Iterator it = mGroupTitlePos.iterator();
        int listPos = headerPos;
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof Integer) {
                listPos = listPos >= (int) obj ? listPos + 1 : listPos;
            }
        }
        return listPos;
    }


    /**
     * 获取选中的Items
     *
     * @return
     */
    public HashSet<Integer> getSelections() {
        // Returns the live set, so changes made by the caller affect the adapter.
        return mSelected;
    }

    /**
     * setSeletionItems
     *
     * @param selections
     */
    public void setSelections(HashSet selections) {
        // Replaces the set by reference; group and range selection then write into the caller's
        // set.
        mSelected = selections;
    }

    /**
     * 范围选择
     *
     * @param start
     * @param end
     * @param showCheck
     */
    public void selectRange(int start, int end, boolean showCheck) {
        // Stops at the first title row, so a range never crosses into the next group. Positions
        // beyond mGroupDataPos end the loop, or are skipped while FilePictureRecycleView reports load-more.
        for (int i = start; i <= end; i++) {
            if (isGroupTitlePos(i)) {
                break;
            }
            if (i < mGroupDataPos.size() || FilePictureRecycleView.isLoadMore()) {
                // A negative position ends the call at once, skipping the final range refresh.
                if (i < 0) {
                    return;
                }
                if (i >= mGroupDataPos.size()) {
                    continue;
                }
                int uniGroupid = (int) mGroupDataPos.get(i);
                // Same group and photo arithmetic as binding: start 4 to end 6 in a group titled
                // at 3 select photos 0 to 2 of that group.
                int actualpos = i - mGroupDataPos.indexOf(uniGroupid);
                actualpos = actualpos - 1;//去掉头部ITEM占位的索引
                // Refreshes the group's title row at its adapter position, so its checkbox can
                // follow the change.
                notifyItemChanged(mGroupDataPos.indexOf(uniGroupid) + getHeaderCount());

                if (showCheck) {
                    // Out-of-range group or photo indices leave both mSelected and the file
                    // untouched.
                    if (uniGroupid < getDataSource().size() && actualpos < getDataSource().get(uniGroupid).list.size()) {
                        mSelected.add(i);
                        getDataSource().get(uniGroupid).list.get(actualpos).selected = true;
                    }
                } else {
                    if (uniGroupid < getDataSource().size() && actualpos < getDataSource().get(uniGroupid).list.size()) {
                        mSelected.remove(i);
                        getDataSource().get(uniGroupid).list.get(actualpos).selected = false;
                    }
                }
            } else {
                break;
            }
        }
        // Refreshes the whole requested range in adapter positions, even when the loop stopped
        // early.
        notifyItemRangeChanged(getHeaderCount() + start, end - start + 1);
    }

    public void setIsUploadPage(boolean isUploadPage) {
        this.isUploadPage = isUploadPage;
    }

    public void setAllDataResour(List<DMFile> mMediaFiles) {
        // A null list keeps the current contents; otherwise the contents are replaced by a copy
        // into the adapter's own list.
        if (mMediaFiles != null) {
            this.allDataResoure.clear();
            this.allDataResoure.addAll(mMediaFiles);
        }
    }

    public List<DMFile> getAllDataResoure() {
        return this.allDataResoure;
    }

    public void setItemSize(int itemNum) {
        // Column width is the screen width less 3dp, split with integer division: 1080 px with 3dp
        // as 9 px and 4 columns gives (1080 - 9) / 4 = 267. An itemNum of 0 throws
        // ArithmeticException; rows bound afterwards use the new width.
        width = (screenWith - Kits.Dimens.dpToPxInt(mContext, 3)) / itemNum;
    }


    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * In OnPhotoCheckedChange and OnPhotoItemLongClick, itemPosInGroup is the photo's index within
     * its group and itemPos its list position.
     */
    public interface OnPhotoItemClickListener {
        void OnPhotoGroupSelectedChange(boolean selected, PicGroup group);

        void OnPhotoCheckedChange(DMFile photo, int unitGroupId, int itemPosInGroup, int itemPos);

        void OnPhotoItemLongClick(DMFile photo, int unitGroupId, int itemPosInGroup, int itemPos);

        void OnPhotoItemClick(DMFile photo, int unitGroupId, int itemPosInGroup);
    }


    /***选择item事件监听**/
    private class SelecterIconClickListener implements View.OnClickListener {
        int itemPos = -1;
        PicImageView picImageView;

        public SelecterIconClickListener(int itemPos, PicImageView picImageView) {
            this.itemPos = itemPos;
            this.picImageView = picImageView;
        }

        @Override
        public void onClick(View v) {
            // Toggles the file held by the PicImageView and mirrors the new state on its icon;
            // mSelected is not touched.
            int unitGroupId = picImageView.getUnitGroupId();
            int uniGroupid = (int) mGroupDataPos.get(itemPos);
            int actualpos = itemPos - mGroupDataPos.indexOf(uniGroupid);
            actualpos = actualpos - 1;
            DMFile media = picImageView.getDMFile();

            picImageView.getDMFile().selected = !picImageView.getDMFile().selected;
            ImageView icon = picImageView.getIcon();
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
                icon.setSelected(picImageView.getDMFile().selected);
            }

            if (listener != null) {
                listener.OnPhotoCheckedChange(media, unitGroupId, actualpos, itemPos);
            }
        }
    }

    private class PicItemClickListener implements View.OnClickListener {
        int itemPos = -1;
        ItemViewHolder picHolder;

        public PicItemClickListener(int itemPos, ItemViewHolder picHolder) {
            this.itemPos = itemPos;
            this.picHolder = picHolder;
        }

        @Override
        public void onClick(View v) {
            PicImageView picImageView = (PicImageView) v;
            int unitGroupId = picImageView.getUnitGroupId();
            // Resolves the photo's index within its group from the list position captured at bind
            // time.
            int uniGroupid = (int) mGroupDataPos.get(itemPos);
            int actualpos = itemPos - mGroupDataPos.indexOf(uniGroupid);
            actualpos = actualpos - 1;
            DMFile media = picImageView.getDMFile();
            if (mState == EditState.STATE_NORMAL) {
                if (listener != null) {
                    if (v instanceof PicImageView) {
                        // The cast needs mContext to be an Activity; the tapped view's screen
                        // rectangle is stored in FileOperationHelper and its recent view list
                        // cleared before the listener is called.
                        FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, v, false);
                        FileOperationHelper.recentDataView.clear();
                    }
                    listener.OnPhotoItemClick(media, unitGroupId, itemPos - uniGroupid - 1);
                }
            } else {
                // Edit mode toggles the file and updates only this cell's overlay and icon;
                // mSelected is not changed here.
                media.selected = !media.selected;
                picHolder.layout_operatinobtn0.setVisibility(media.selected ? View.VISIBLE : View.GONE);
                picHolder.mIvLivephoto.setSelected(picImageView.getDMFile().selected);
                if (listener != null) {
                    listener.OnPhotoCheckedChange(media, unitGroupId, actualpos, itemPos);
                }
            }
        }
    }

    private class UploadPicItemClickListener implements View.OnClickListener {
        int itemPos = -1;

        public UploadPicItemClickListener(int itemPos) {
            this.itemPos = itemPos;
        }

        @Override
        public void onClick(View v) {
            PicImageView picImageView = (PicImageView) v;
            // Upload pages report every tap as an item click, whatever mState is.
            int unitGroupId = picImageView.getUnitGroupId();
            int uniGroupid = (int) mGroupDataPos.get(itemPos);
            DMFile media = picImageView.getDMFile();

            if (listener != null) {
                listener.OnPhotoItemClick(media, unitGroupId, itemPos - uniGroupid - 1);
            }
        }
    }

    private class PicItemLongClickListener implements View.OnLongClickListener {
        int itemPos = -1;

        public PicItemLongClickListener(int itemPos) {
            this.itemPos = itemPos;
        }

        @Override
        public boolean onLongClick(View view) {
            PicImageView picImageView = (PicImageView) view;
            int unitGroupId = picImageView.getUnitGroupId();
            int uniGroupid = (int) mGroupDataPos.get(itemPos);
            int actualpos = itemPos - mGroupDataPos.indexOf(uniGroupid);
            actualpos = actualpos - 1;
            DMFile media = picImageView.getDMFile();

            // Long presses are reported only in normal mode.
            if (mState == EditState.STATE_NORMAL) {
                if (null != listener) {
                    listener.OnPhotoItemLongClick(media, unitGroupId, actualpos, itemPos);
                }
            }
            // Returning false leaves the long press unhandled, so the view's click listener can
            // still run when the finger lifts.
            return false;
        }
    }

    /**
     * Packs a fixed view's index and its kind into one view type int: the top two bits hold the
     * mode, the low 30 bits the index.
     */
    static class ViewTypeSpec {

        @IntDef({UNSPECIFIED, HEADER, FOOTER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ViewTypeSpecMode {
        }

        static final int TYPE_SHIFT = 30;
        public static final int UNSPECIFIED = 0 << TYPE_SHIFT;
        public static final int HEADER = 1 << TYPE_SHIFT;
        /**
         * 2 << 30 sets the sign bit, so footer view types are negative ints.
         */
        public static final int FOOTER = 2 << TYPE_SHIFT;
        static final int TYPE_MASK = 3 << TYPE_SHIFT;

        @SuppressLint("WrongConstant")
        public static int getType(@ViewTypeSpecMode int measureSpec) {
            return measureSpec & TYPE_MASK;
        }

        public static int getValue(int measureSpec) {
            return measureSpec & ~TYPE_MASK;
        }

        public static int makeItemViewTypeSpec(@IntRange(from = 0, to = ~TYPE_MASK) int size, @ViewTypeSpecMode int mode) {
            // Index bits above the low 30 are dropped; makeItemViewTypeSpec(2, HEADER) gives
            // 0x40000002, which getType maps back to HEADER and getValue to 2.
            return (size & ~TYPE_MASK) | (mode & TYPE_MASK);
        }
    }
}
