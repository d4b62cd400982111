/*
 * Feeds a RecyclerView photo grid grouped by date, where each PicGroup contributes a header row
 * followed by its files. List positions are translated to group and child indices through two
 * caller-supplied lists: mGroupTitlePos holds header positions and mGroupDataPos holds the group
 * index of each position. Binding fills cells with thumbnails and with live-photo, video and
 * favorite markers, and reflects the edit state set through setState. Selection is kept both in
 * each DMFile's selected flag and in the mSelected set of list positions, and it is changed by
 * cell clicks, header group toggles and selectRange. Section arrays derived from the data source
 * back the fast-scroll indicator and the header checks; they are rebuilt only by the constructor,
 * notifyData and notifyRangeData.
 */
package com.elnolix.cloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.base.BaseRecycleAdapter;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.widget.FilePictureRecycleView;
import com.elnolix.cloud.ui.widget.PicImageView;
import com.elnolix.cloud.ui.widget.quickscroll.Scrollable;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.TimeTool;
import com.elnolix.cloud.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class FilePictureRecycleAdapter extends BaseRecycleAdapter<PicGroup, RecyclerView.ViewHolder> implements Scrollable {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates a picture cell for
     * any type other than ITEM_HEADER.
     */
    public static final int ITEM_HEADER = 10000;
    public static final int ITEM_CONTENT = 10001;
    private final Context mContext;
    private LayoutInflater mInflater;
    // 1 = 普通状态, 3 = 全选状态
    private int mState = EditState.STATE_NORMAL;
    private long mLastUnitGroupId = -1;
    /**
     * List positions of selected cells, kept alongside each DMFile's selected flag and replaceable
     * wholesale through setSelections.
     */
    private HashSet<Integer> mSelected;
    //列表头位置
    private List mGroupTitlePos;
    //列表数据位置
    private List mGroupDataPos;
    /**
     * Data-source indices where unitGroupId changes, paired with mSectionLetters, which holds the
     * date of the group at each index; getSectionIndices only returns a new array and does not
     * store it here.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    /**
     * Flat copy of the files handed to setAllDataResour; within this adapter it is only stored
     * here and returned by getAllDataResoure.
     */
    private List<DMFile> allDataResoure;
    /**
     * Cell edge length in pixels, set by setItemSize from screenWith, which is the display width
     * read once in the constructor.
     */
    private int width;
    private int screenWith;
    private boolean isUploadPage;
    private OnPhotoItemClickListener listener;


    public FilePictureRecycleAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // These are built from whatever data source the base class holds at construction time; a
        // null or empty source yields zero sections and no letters.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        mSelected = new HashSet<Integer>();
        mGroupDataPos = new ArrayList<>();
        mGroupTitlePos = new ArrayList<>();
        allDataResoure = new ArrayList<>();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);//WINDOW_SERVICE为使用WindowManager
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWith = metrics.widthPixels;
        // Defaults the grid to four columns; call setItemSize again to change the cell width used
        // on later binds.
        setItemSize(4);

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder vh;
            if (viewType == ITEM_HEADER) {
                View view = mInflater.inflate(R.layout.item_pic_recycleview_header, parent, false);
                vh = new ItemViewHeader(view);
            } else {
                View view = mInflater.inflate(R.layout.item_pic_recycle_view, parent, false);
                vh = new ItemViewHolder(view);
            }
            return vh;


    }

    /**
     * Returns null when itemPos is past the mapped list positions. Otherwise the group and child
     * indices are clamped into range before the lookup.
     */
    public DMFile getPositionDMFile(int itemPos) {

        List<PicGroup> mDatas = getDataSource();
        if (itemPos >= mGroupDataPos.size()) {

            return null;
        }
        int groupPos = (int) mGroupDataPos.get(itemPos);
        // The code treats the first position mapped to a group as that group's header, so
        // subtracting it and one gives the child index. For example, with mGroupDataPos
        // [0,0,0,1,1], position 4 has groupPos 1, indexOf returns 3, and childPos is 0.
        int childPos = itemPos - mGroupDataPos.indexOf(groupPos) - 1;

        if (childPos < 0) {
            childPos = 0;
        }
        if (groupPos >= mDatas.size()) {
            groupPos = mDatas.size() - 1;
        }

        // If the mapping runs ahead of the data, the clamps return the last group or the group's
        // last file instead of an index past the end.
        if (childPos >= mDatas.get(groupPos).list.size()) {
            childPos = mDatas.get(groupPos).list.size() - 1;
        }
        return mDatas.get(groupPos).list.get(childPos);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder picHolder = (ItemViewHolder) holder;
            // Only STATE_EDIT puts the icon into edit mode; any other state value binds it as
            // STATE_NORMAL.
            if (mState == EditState.STATE_EDIT) {
                picHolder.ivIcon0.setEditState(EditState.STATE_EDIT);
            } else {
                picHolder.ivIcon0.setEditState(EditState.STATE_NORMAL);
            }
            // Listeners are rebuilt on every bind and capture the position as bound, before the
            // clamp below, so a cell whose position shifts keeps its old index until it is bound
            // again.
            picHolder.ivIcon0.setOnLongClickListener(new PicItemLongClickListener(position));
            // On the upload page the icon opens the item and the operation button toggles
            // selection; elsewhere a single icon click either opens the item or toggles it,
            // depending on mState.
            if (isUploadPage) {
                picHolder.ivIcon0.setOnClickListener(new UploadPicItemClickListener(position,picHolder.ivIcon0));
                picHolder.layout_operatinobtn0.setOnClickListener(new SelecterIconClickListener(position, picHolder, picHolder.ivIcon0));
                picHolder.iv_preview.setVisibility(View.GONE);
            }else {
                picHolder.ivIcon0.setOnClickListener(new PicItemClickListener(position, picHolder));
                picHolder.iv_preview.setVisibility(View.GONE);
            }
            List<PicGroup> mDatas = getDataSource();
            // A position past the mapping is pulled back to the last mapped position so that the
            // lookups below stay inside the list.
            if (position >= mGroupDataPos.size()) {
                position = mGroupDataPos.size()-1;
            }
            int groupPos = (int) mGroupDataPos.get(position);
            int childPos = position - mGroupDataPos.indexOf(groupPos) - 1;
            if (childPos < 0) {
                childPos = 0;
            }
            if (groupPos >= mDatas.size()) {
                groupPos = mDatas.size() - 1;
            }
            if (childPos >= mDatas.get(groupPos).list.size()) {
                childPos = mDatas.get(groupPos).list.size() - 1;
            }
            loadData2Holder(picHolder, mDatas.get(groupPos), mDatas.get(groupPos).list.get(childPos));
        } else {
            List<PicGroup> mDatas = getDataSource();
            // A header's ordinal among the header positions is used as its group index in the data
            // source; a position that is not a header gives -1, and loadData2Header ignores it.
            int headPos = mGroupTitlePos.indexOf(position);
            loadData2Header((ItemViewHeader) holder, mDatas, headPos);
        }
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
    }

    /**
     * 每组第一个是title
     */
    @Override
    public int getItemViewType(int i) {
        // Header positions are matched by value in the raw list, so they must be stored as Integer
        // for contains to find the boxed position.
        if (mGroupTitlePos.contains(i)) {
            return ITEM_HEADER;
        }
        return ITEM_CONTENT;
    }

    @Override
    public int getScrollPosition(int position, int fast) {
        return position;
    }

    /**
     * 用来滑动的时候展示用的文字。
     */
    @Override
    public String getIndicatorForPosition(int position, int fast) {
        // The list position is used directly as a data-source index, clamped to the last group,
        // and that group's date becomes the indicator text.
        List<PicGroup> mDatas = getDataSource();
        mGroupDataPos.get(position);
        if (position >= mDatas.size()) {
            position = mDatas.size()-1;
        }
        return mDatas.get(position).getDate();
    }

    /**
     * 加载干货图片日期数据到Holder
     */
    private void loadData2Holder( ItemViewHolder
                                          holder, PicGroup mDatas, DMFile data) {
        // Every bind resizes the cell square to the current width, so a column change made through
        // setItemSize takes effect as cells rebind.
        resetImageRLSize(holder.rlPicItem0, width);

        // The group's unit ids, not adapter positions, are stored on the icon; the click listeners
        // later read the group id back through getUnitGroupId.
        int group_pos = mDatas.unitGroupId;
        int data_pos = mDatas.unitId;

        holder.ivIcon0.setVisibility(View.VISIBLE);
        loadImageDate(holder.ivIcon0, data_pos, group_pos, data, 0);
        imgIsChoose(holder, data.selected);
        getThumbnail(data, holder.ivIcon0);
        File file = new File(data.getPath());

        String path = "";
        // Only existing files whose name contains .jpg are probed, using the string read from 40
        // bytes before the end of the file. If that string contains LIVE, the file is flagged as a
        // live photo; otherwise the flag is cleared on each bind.
        if (file.exists()&&file.getName().contains(".jpg")) {

            path = FileUtil.getFileTargetByte(file, file.length()-40);
            
        }
        if (path.contains("LIVE")) {

            data.setLivePhoto(true);

        } else {
            data.setLivePhoto(false);
        }
        holder.ivLivephoto.setVisibility(data.isLivePhoto ? View.VISIBLE : View.GONE);

        // Videos on the upload page show their duration text instead of the play icon; files that
        // are not videos hide both.
        if (data.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            if (isUploadPage){
                holder.ivVideo0.setVisibility(View.GONE);
                holder.tv_video_duration.setVisibility(View.VISIBLE);
                holder.tv_video_duration.setText(TimeTool.formatSec2Day(mContext, data.getDuration()));

            }else {
                holder.ivVideo0.setVisibility(View.VISIBLE);
                holder.tv_video_duration.setVisibility(View.GONE);
            }
        } else {
            holder.ivVideo0.setVisibility(View.GONE);
            holder.tv_video_duration.setVisibility(View.GONE);
        }

        if (mState != EditState.STATE_EDIT) {
            holder.ivIcon0.resetPic();
        }
        //根据文件的喜欢设置喜欢图标的显示
        if (data.isFavorite) {
            holder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.mFileFavorite.setVisibility(View.GONE);
        }

    }

    /**
     * 加载干货日期到Header
     */
    private void loadData2Header( ItemViewHeader holder, List<PicGroup> mDatas, int position) {
        // position is the group index from onBindItemHolder; -1 or an index past the data returns
        // early and leaves the recycled header's earlier text and checkbox as they were.
        if(position<0||position>=mDatas.size()){
            return;
        }

        String dateStr = mDatas.get(position).date;
        holder.text.setText(dateStr);
        // Any state other than STATE_NORMAL shows the group checkbox, checked only when every file
        // in the header's section is selected.
        if (mState != EditState.STATE_NORMAL) {
            // The header's unitGroupId is used to find the first data index carrying it, and that
            // index starts the section scanned below.
            long group_pos = getHeaderId(position);
            int pos = 0;
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).unitGroupId == group_pos) {
                    pos = i;
                    break;
                }
            }
            int section = getSectionForPosition(pos);
            int start = pos;
            // The section ends where the next one begins, or at the end of the data for the last
            // section. For example, with section indices [0,2,5] and pos 2, the section is 1 and
            // the scan covers indices 2 to 4.
            int next = section >= mSectionIndices.length - 1 ? mDatas.size() : getPositionForSection(section + 1);
            boolean isGroupSelect = true;
            // The scan breaks on the first unselected file; a section whose groups have no files
            // stays counted as selected.
            for (int i = start; i < next; i++) {
                PicGroup picgroup = mDatas.get(i);
                for (int j = 0; j < picgroup.list.size(); j++) {
                    if (!picgroup.list.get(j).selected) {
                        isGroupSelect = false;
                        break;
                    }
                }
                if (!isGroupSelect) {
                    break;
                }

            }
            if (isGroupSelect) {
                holder.iv_line_choose_group.setSelected(true);
            } else {
                holder.iv_line_choose_group.setSelected(false);
            }

            holder.iv_line_choose_group.setVisibility(View.VISIBLE);
            holder.iv_line_choose_group.setSelected(isGroupSelect);
            // Reattached on every bind, the handler flips the checkbox and applies the new value
            // to every file of the first group whose unitGroupId matches this header's.
            holder.iv_line_choose_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean next = !holder.iv_line_choose_group.isSelected();
                    holder.iv_line_choose_group.setSelected(next);
                    long group_pos = getHeaderId(position);
                    for (int i = 0; i < mDatas.size(); i++) {
                        PicGroup group = mDatas.get(i);
                        if (group.unitGroupId == group_pos) {
                            for (int j = 0; j < group.list.size(); j++) {
                                group.list.get(j).selected = next;
                                if (next) {
                                    // mGroupDataPos.indexOf(position) is taken as the header's
                                    // list position, so child j sits at that position plus j plus
                                    // one. For group index 1 headed at position 3, child 0 is
                                    // recorded as 4.
                                    mSelected.add(mGroupDataPos.indexOf(position) + j + 1);
                                } else {
                                    mSelected.remove(mGroupDataPos.indexOf(position) + j + 1);
                                }
                            }
                            if (listener != null) {
                                listener.OnPhotoGroupSelectedChange(next, group);
                            }
                            break;
                        }
                    }
                    // The whole list is refreshed so that cell markers follow the changed flags.
                    notifyDataSetChanged();
                }
            });

        } else {
            holder.iv_line_choose_group.setVisibility(View.GONE);
            holder.iv_line_choose_group.setSelected(false);
        }


    }

    /**
     * 改变宫格的大小
     *
     * @param rl_line_picitem
     */
    private void resetImageRLSize(RelativeLayout rl_line_picitem, int width) {

        // The cast requires the cell's parent to give it LinearLayout parameters; setting both
        // sides to width keeps every cell square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_line_picitem.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;

        rl_line_picitem.setLayoutParams(layoutParams);

    }

    /**
     * 加载图片数据信息
     *
     * @param picImageView
     * @param data_pos
     */
    private void loadImageDate(PicImageView picImageView
            , int data_pos, int group_pos, DMFile dmFile, int idInLine) {
        // The only caller passes idInLine 0, since each cell holds a single image.
        picImageView.setUnitId(data_pos);
        picImageView.setUnitGroupId(group_pos);
        picImageView.setDMFile(dmFile);
        picImageView.setIdInLine(idInLine);
    }


    /**
     * 拿到缩略图
     *
     * @param data
     */
    private void getThumbnail(DMFile data, ImageView target) {
        Object fullPath = null;
        // broken is the error drawable and becomes the video icon for videos; types other than
        // picture and video leave object null.
        int broken = R.drawable.loading_image_error_date;
        Object object = null;
        // mLocation 为 0 表示本地文件
        if (data.mLocation == DMFile.LOCATION_LOCAL) {
            // Local pictures load from the file itself and local videos from a file Uri; remote
            // files of either kind load from the thumbnail path that FileOperationHelper returns.
            if (data.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                object = new File(data.mPath);
            } else if (data.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                broken = R.drawable.icon_file_video;
                object = Uri.fromFile(new File(data.mPath));
            }
        } else {
            if (data.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                fullPath = FileOperationHelper.getInstance().getThumbFullPath(data);
                object = fullPath;
            } else if (data.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                fullPath = FileOperationHelper.getInstance().getThumbFullPath(data);
                broken = R.drawable.icon_file_video;
                object = fullPath;
            }

        }
        // Glide center-crops the image into the target, shows the loading drawable while it loads,
        // and shows the chosen error drawable on failure.
        Glide.with(mContext).load(object).centerCrop().placeholder(R.drawable.ready_to_loading_image_date).error(broken).crossFade().into(target);

    }

    /**
     * Takes a data-source index, not a list position, and returns that group's unitGroupId.
     */
    public long getHeaderId(int position) {
        return getDataSource().get(position).unitGroupId;
    }

    /**
     * 图片选中状态
     *
     * @param holder
     * @param isChoose
     */
    private void imgIsChoose(ItemViewHolder holder, boolean isChoose) {
        // The normal state clears every selection marker and hides the button and the mask,
        // whatever isChoose is.
        if (mState == EditState.STATE_NORMAL) {
            holder.cb_file.setSelected(false);
            holder.ivLivephoto.setSelected(false);
            holder.layout_operatinobtn0.setVisibility(View.GONE);
            holder.iv_mask.setVisibility(View.GONE);
        } else {
            holder.cb_file.setSelected(isChoose);
            // On the upload page the operation button carries the selection listener and stays
            // visible in edit mode; elsewhere it shows only on chosen cells.
            if (isUploadPage) {
                holder.layout_operatinobtn0.setVisibility(View.VISIBLE);
                holder.iv_mask.setVisibility(isChoose ? View.VISIBLE : View.GONE);
            } else {
                holder.layout_operatinobtn0.setVisibility(isChoose ? View.VISIBLE : View.GONE);
                holder.iv_mask.setVisibility(isChoose ? View.VISIBLE : View.GONE);
            }

            holder.ivLivephoto.setSelected(isChoose);

        }
    }

    public int getPositionForSection(int sectionIndex) {
        // Section numbers out of range are clamped to the first or last section before the lookup.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    /**
     * Returns the section whose start is the last one not above position. With indices [0,2,5],
     * position 3 returns 1 and position 7 returns 2.
     */
    public int getSectionForPosition(int position) {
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

    public void notifyData() {
        // Sections are recomputed before notifying so that the indicator text and header checks
        // match the new data; notifyRangeData does the same but signals a change over all items
        // instead of a full data change.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        FilePictureRecycleAdapter.this.notifyDataSetChanged();
    }

    public void notifyRangeData() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        FilePictureRecycleAdapter.this.notifyItemRangeChanged(0, getItemCount());
    }

    public int getState() {
        return mState;
    }

    /**
     * Changing the state does not refresh any rows; a notify call afterward is needed for bound
     * cells to show the new state.
     */
    public void setState(int mState) {
        this.mState = mState;
    }

    /**
     * Records index 0 and each index whose unitGroupId differs from the previous group's, so
     * unitGroupIds [7,7,9,9,9,4] give [0,2,5]; only adjacent groups merge, so [7,9,7] gives three
     * sections.
     */
    public int[] getSectionIndices() {
        List<PicGroup> mDatas = getDataSource();
        if (mDatas == null || mDatas.size() <= 0) {

            return new int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        long lastFirstDate = mDatas.get(0).unitGroupId;
        sectionIndices.add(0);
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i).unitGroupId != lastFirstDate) {
                lastFirstDate = mDatas.get(i).unitGroupId;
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
     * Reads mSectionIndices, so it must run after that field is refreshed, which the constructor
     * and both notify methods do.
     */
    private String[] getSectionLetters() {
        List<PicGroup> mDatas = getDataSource();
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mDatas.get(mSectionIndices[i]).date;
        }
        return letters;
    }

    /**
     * The caller's list is kept by reference; it and mGroupDataPos must describe the same layout
     * for the position arithmetic throughout to agree.
     */
    public void setmGroupTitlePos(List mGroupTitlePos) {
        this.mGroupTitlePos = mGroupTitlePos;
    }

    /**
     * Unlike getItemViewType, this tolerates a null header list and reports no header.
     */
    public boolean isGroupTitlePos(int position) {
        boolean ret = false;
        if (mGroupTitlePos == null) {
            ret = false;
        } else if (mGroupTitlePos.contains(position)) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    public void setmGroupDataPos(List mGroupDataPos) {
        this.mGroupDataPos = mGroupDataPos;
    }

    public List getmGroupDataPos() {
        return mGroupDataPos;
    }

    /**
     * 根据DataSet的位置计算出recyclerview的位置
     *
     * @param dataPos
     * @return
     */
    public int dataPos2ListPos(int dataPos) {
        // Each header at or before the running position shifts it by one, which relies on the
        // headers being listed in ascending order. With headers [0,4], data position 5 becomes 6
        // and then 7.
        int lastAddPos = dataPos;
        for (Object element : mGroupTitlePos) {
            // Entries in the raw list that are not Integer are skipped.
            if (!(element instanceof Integer)) {
                continue;
            }
            if (lastAddPos >= (int) element) {
                lastAddPos += 1;
            }

        }
        return lastAddPos;
    }

    /**
     * Returns the live set, so any change the caller makes affects the adapter directly.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    public void setSelections(HashSet mSelected) {
        this.mSelected = mSelected;
    }

    /**
     * Selection stops at the first header within the range. It also stops past the mapped
     * positions. A negative index returns before the final range
     * refresh.
     */
    public void selectRange(int start, int end, boolean select) {

        for (int i = start; i <= end; i++) {
            if (isGroupTitlePos(i)) {
                break;
            }
            if (i >= mGroupDataPos.size()) {
                break;
            }
            if(i<0){
                return;
            }
           // Uses the same header-relative child arithmetic as getPositionDMFile but without
           // clamping; indices out of range are skipped by the bounds checks below.
           int  groupPos = (int) mGroupDataPos.get(i);
            int  childPos = i - mGroupDataPos.indexOf(groupPos) - 1;

            // The group's header row is refreshed too, because its checkbox depends on whether all
            // of the group's files are selected.
            notifyItemChanged(mGroupDataPos.indexOf(groupPos));
            if (select) {
                if (groupPos < getDataSource().size() && childPos < getDataSource().get(groupPos).list.size()) {
                    // The list position goes into mSelected and the file's flag is set, keeping
                    // both selection records in step.
                    mSelected.add(i);
                    getDataSource().get(groupPos).list.get(childPos).selected = select;
                }

            } else {
                if (groupPos < getDataSource().size() && childPos < getDataSource().get(groupPos).list.size()) {
                    mSelected.remove(i);
                    getDataSource().get(groupPos).list.get(childPos).selected = select;
                }
            }
        }
        // The final refresh covers the whole requested range even when the loop stopped early at a
        // header or at the end of the mapping.
        FilePictureRecycleAdapter.this.notifyItemRangeChanged(start, end - start + 1);
    }


    public void setIsUploadPage(boolean isUploadPage) {
        this.isUploadPage = isUploadPage;
    }

    public void setAllDataResour(List<DMFile> dataAll) {
        // A null list leaves the previous copy in place.
        if (dataAll != null) {
            allDataResoure.clear();
            allDataResoure.addAll(dataAll);
        }
    }

    public List<DMFile> getAllDataResoure() {
        return allDataResoure;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return position;
    }

    /**
     * Holds one picture cell's views, bound by id through KnifeKit on construction;
     * loadData2Holder and the click listeners read these fields.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.piv_line_icon0)
        PicImageView ivIcon0;
        @BindView(R.id.cb_file)
        ImageView cb_file;
        @BindView(R.id.layout_operatinobtn0)
        LinearLayout layout_operatinobtn0;
        @BindView(R.id.iv_mask)
        ImageView iv_mask;
        @BindView(R.id.iv_preview)
        ImageView iv_preview;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.iv_livephoto)
        ImageView ivLivephoto;
        @BindView(R.id.tv_video_duration)
        TextView tv_video_duration;
        @BindView(R.id.iv_video0)
        ImageView ivVideo0;
        @BindView(R.id.rl_line_picitem0)
        RelativeLayout rlPicItem0;

        public ItemViewHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }

    }

    /**
     * Holds a date header's label and group checkbox, which loadData2Header fills.
     */
    class ItemViewHeader extends RecyclerView.ViewHolder{
        @BindView(R.id.text1)
        TextView text;
        @BindView(R.id.iv_line_choose_group)
        ImageView iv_line_choose_group;
        public ItemViewHeader(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    private class PicItemLongClickListener implements View.OnLongClickListener {
        int itemPos = -1;

        public PicItemLongClickListener(int pos) {
            itemPos = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses are forwarded only in STATE_NORMAL, with the icon's unit group id and
            // the header-relative child index; returning false leaves the press unconsumed.
            PicImageView picImageView = (PicImageView) v;
            int group_pos = picImageView.getUnitGroupId();

            int groupPos = (int) mGroupDataPos.get(itemPos);
            int data2Head = mGroupDataPos.indexOf(groupPos);
            int childPos = itemPos - data2Head - 1;
            int position = itemPos;

            DMFile data = picImageView.getDMFile();

            if (mState == EditState.STATE_NORMAL) {
                if (listener != null) {
                    listener.OnPhotoItemLongClick(data, group_pos, childPos, position);
                }
            }
            return false;
        }

    }

    private class PicItemClickListener implements View.OnClickListener {

        ItemViewHolder picHolder;
        int itemPos = -1;

        public PicItemClickListener(int pos, ItemViewHolder holder) {
            itemPos = pos;
            picHolder = holder;

        }

        @Override
        public void onClick(View v) {
            PicImageView picImageView = (PicImageView) v;
            int group_pos = picImageView.getUnitGroupId();
            int groupPos = (int) mGroupDataPos.get(itemPos);
            int data2Head = mGroupDataPos.indexOf(groupPos);
            int childPos = itemPos - data2Head - 1;
            int position = itemPos;

            DMFile data = picImageView.getDMFile();
            if (mState == EditState.STATE_NORMAL) {

                if (listener != null) {
                    if (v instanceof PicImageView) {
                        // Stores the icon's on-screen rect in FileOperationHelper's shared field
                        // and clears recentDataView before the listener runs; the cast requires
                        // the adapter to have been built with an Activity context.
                        FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, v, false);
                        FileOperationHelper.recentDataView.clear();
                    }
                    listener.OnPhotoItemClick(data, group_pos, position - groupPos - 1);
                }
            } else {
                // In any other state the click toggles the file's flag and updates this holder's
                // markers directly, without notifying the adapter or touching mSelected.
                data.selected = !data.selected;
                picHolder.ivLivephoto.setSelected(data.selected);
                picHolder.layout_operatinobtn0.setVisibility(data.selected?View.VISIBLE:View.GONE);
                picHolder.cb_file.setSelected(data.selected);
                picHolder.iv_mask.setVisibility(data.selected ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.OnPhotoCheckedChange(data, group_pos, childPos, position);
                }
            }
        }
    }

    private class UploadPicItemClickListener implements View.OnClickListener {

        int itemPos = -1;
        PicImageView picImageView;

        public UploadPicItemClickListener(int pos,PicImageView iv) {
            itemPos = pos;
            picImageView = iv;
        }

        @Override
        public void onClick(View v) {

        // Forwards every click whatever mState is, using the icon captured at bind time rather
        // than the clicked view.
        int group_pos = picImageView.getUnitGroupId();
        int groupPos = (int) mGroupDataPos.get(itemPos);
        int position = itemPos;
        DMFile data = picImageView.getDMFile();
            if (listener != null) {
                listener.OnPhotoItemClick(data, group_pos, position - groupPos - 1);
            }
        }
    }

    private class SelecterIconClickListener implements View.OnClickListener {
        PicImageView picImageView;
        ItemViewHolder picHolder;
        int itemPos = -1;

        public SelecterIconClickListener(int pos, ItemViewHolder holder, PicImageView v) {
            itemPos = pos;
            picImageView = v;
            picHolder = holder;

        }

        @Override
        public void onClick(View v) {
            int group_pos = picImageView.getUnitGroupId();
            int groupPos = (int) mGroupDataPos.get(itemPos);
            int data2Head = mGroupDataPos.indexOf(groupPos);
            int childPos = itemPos - data2Head - 1;

            int position = itemPos;
            DMFile data = picImageView.getDMFile();
            // Toggles the file's flag in place and syncs the icon's own overlay from getIcon when
            // it exists; the listener receives the same file carrying the new flag.
            picImageView.getDMFile().selected = !picImageView.getDMFile().selected;
            ImageView imageView = picImageView.getIcon();
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setSelected(picImageView.getDMFile().selected);
            }
            picHolder.ivLivephoto.setSelected(picImageView.getDMFile().selected);
            picHolder.cb_file.setSelected(picImageView.getDMFile().selected);
            picHolder.iv_mask.setVisibility(picImageView.getDMFile().selected ? View.VISIBLE : View.GONE);

            if (listener != null) {
                listener.OnPhotoCheckedChange(data, group_pos, childPos, position);
            }

        }
    }


    public void setItemSize(int colum) {
        // Subtracts a 10dp margin, as converted by Kits.Dimens.dpToPxInt, from the screen width
        // and splits the rest over colum columns with integer division. At 1080 pixels with a
        // 30-pixel margin, four columns give 262; a colum of zero throws ArithmeticException.
        width = (screenWith - Kits.Dimens.dpToPxInt(mContext, 10)) / colum;
    }


    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks raised by the cell and header listeners; setting a listener is optional, and every
     * call site skips it when it is null.
     */
    public interface OnPhotoItemClickListener {

        void OnPhotoCheckedChange(DMFile fileData, int groupPos, int childPos, int position);

        void OnPhotoItemLongClick(DMFile fileData, int groupPos, int childPos, int position);

        void OnPhotoItemClick(DMFile fileData, int groupPos, int childPos);

        void OnPhotoGroupSelectedChange(boolean checked, PicGroup picGroup);
    }

}
