/*
 * Binds picture rows to a sticky-header list, where each row is a PicGroup of up to four DMFile
 * entries drawn as square thumbnails across the screen, and consecutive rows with the same
 * unitGroupId share a header that shows a date. The caller passes rows in with setData, switches
 * between normal and selection mode with setState, and receives taps through
 * OnPhotoItemClickListener. The section arrays used for fast scrolling are derived from the rows
 * and rebuilt only in notifyDataSetChanged, so that call must follow any change to the rows.
 * Selection state lives in each DMFile's selected flag, which both the cell check marks and the
 * header select-all box read and write.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.widget.PicImageView;
import com.elnolix.cloud.ui.widget.quickscroll.Scrollable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves as the row adapter, the sticky-header source, the SectionIndexer and the Scrollable
 * source for the quick-scroll indicator, and all four read the same mDatas.
 */
public class FilePictureAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, Scrollable{

    private final Context mContext;
    /**
     * Rows in display order. Rows of one header group must be adjacent, because getSectionIndices
     * starts a new section at every change of unitGroupId.
     */
    private List<PicGroup> mDatas = new ArrayList<>();
    //选择状态 1 正常状态，其他为选择状态
    private int mState = EditState.STATE_NORMAL;

    /**
     * Side length in pixels of each square cell, computed once in the constructor.
     */
    private int width;

    //用来解析布局文件
    private LayoutInflater mInflater;

    //用来缓存每个section第一个数组下标
    private int[] mSectionIndices;
    //所有section对应的日期
    private String[] mSectionLetters;
    /**
     * The single receiver for tap, long-press and selection events. It may be null, and every call
     * site checks for that.
     */
    private OnPhotoItemClickListener listener;

    /**
     * Item taps pass the row's unitGroupId and the cell's group-wide index (unitId * 4 + slot).
     * The header toggle passes the header's list position and the file's index within its own row.
     */
    public interface OnPhotoItemClickListener {
        void OnPhotoCheckedChange(DMFile dmFile , int unitGroupId , int idInLine);
        void OnPhotoGroupSelectedChange(boolean selected, PicGroup picGroup);
        void OnPhotoItemClick(DMFile dmFile, int unitGroupId, int idInLine);
        void OnPhotoItemLongClick(DMFile dmFile, int unitGroupId, int idInLine);
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener mListener){
        this.listener = mListener;
    }

    public FilePictureAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // mDatas is still the empty list at this point, so both section arrays start empty until
        // setData is followed by notifyDataSetChanged.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(outMetrics);
        // Example: a 1080 px wide screen at density 3 takes off 24 px for 8 dp, which gives (1080
        // - 24) / 4 = 264 px per cell. Integer division drops any remainder.
        this.width = (outMetrics.widthPixels - Kits.Dimens.dpToPxInt(mContext, 8)) / 4;
    }

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        // The quick-scroll label is the date of the row at the given flat position, and the group
        // argument is not used.
        return mDatas.get(childposition).getDate();
    }

    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        // The scroll target is the same flat row position.
        return childposition;
    }

    public int getState(){
        return mState;
    }

    public void setState(int state){
        // Only the field changes here. Views already on screen keep their old check marks until
        // the list is redrawn, for example through notifyDataSetChanged.
        mState = state;
    }


    public void setData(List<PicGroup> data ){
        // Keeps the caller's list object itself, so later edits to that list show up here. The
        // section arrays are not recomputed until notifyDataSetChanged.
        mDatas = data;
    }

    public List<PicGroup> getDatas(){
        return mDatas;
    }

    /**
     * Returns the start row of each run of equal unitGroupId. Example: ids [5, 5, 7, 7, 7, 9] give
     * [0, 2, 5]. A null or empty list gives an empty array.
     */
    private int[] getSectionIndices() {
        if (mDatas == null || mDatas.size() <= 0) {
            return new int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // The int id is widened to long for the comparisons, and its value is unchanged.
        long lastFirstChar = mDatas.get(0).unitGroupId;
        sectionIndices.add(0);
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i).unitGroupId != lastFirstChar) {
                lastFirstChar = mDatas.get(i).unitGroupId;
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
     * Pairs each section start with that row's date, so entry i labels the same section as
     * mSectionIndices[i]. It must run after mSectionIndices has been updated.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mDatas.get(mSectionIndices[i]).date;
        }
        return letters;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (mDatas != null) {
            return mDatas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDatas != null) {
            return mDatas.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row view keeps its holder in the tag, so the view lookups happen once per
        // inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_picture, parent, false);
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every slot is rewritten on each bind, since a recycled view may still show another row's
        // files.
        loadData2Holder(holder, mDatas.get(position));
        return convertView;
    }

    private void loadData2Holder(ViewHolder holder, PicGroup picGroup) {
        // Forces each of the four cells to a width-by-width square, whatever the number of files
        // in the row.
        resetImageRLSize(holder.rlPicItem0, width);
        resetImageRLSize(holder.rlPicItem1, width);
        resetImageRLSize(holder.rlPicItem2, width);
        resetImageRLSize(holder.rlPicItem3, width);
        List<DMFile> dmFiles = picGroup.list;
        int unitGroupId = picGroup.unitGroupId;
        int unitId = picGroup.unitId;
        // Rows are expected to hold one to four files. Each branch shows that many leading cells,
        // hides the rest and sets the hidden cells' badges to GONE, so a recycled view keeps no
        // badge from a fuller row. Sizes outside one to four match no branch.
        if (dmFiles.size() == 1) {
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.INVISIBLE);
            holder.ivIcon2.setVisibility(View.INVISIBLE);
            holder.ivIcon3.setVisibility(View.INVISIBLE);
            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.INVISIBLE);
            holder.ivOperation2.setVisibility(View.INVISIBLE);
            holder.ivOperation3.setVisibility(View.INVISIBLE);
            // Each cell follows the same order: bind the file to the view for the click listeners,
            // set the check mark for the current mode, start the thumbnail load, then pick the
            // badges.
            loadImageDate(holder.ivIcon0, unitId, unitGroupId, dmFiles.get(0), 0);
            imgIsChoose(holder.ivOperation0, dmFiles.get(0).selected);
            getThumbnail(dmFiles.get(0), holder.ivIcon0);
            // The public badge shows when the file's bucket id equals the app's public uid.
            if (dmFiles.get(0).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic0.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic0.setVisibility(View.GONE);
            }
            // The video badge shows only for the video category.
            if (dmFiles.get(0).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo0.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo0.setVisibility(View.GONE);
            }
            holder.ivPublic1.setVisibility(View.GONE);
            holder.ivPublic2.setVisibility(View.GONE);
            holder.ivPublic3.setVisibility(View.GONE);
            holder.ivVideo1.setVisibility(View.GONE);
            holder.ivVideo2.setVisibility(View.GONE);
            holder.ivVideo3.setVisibility(View.GONE);
        } else if (dmFiles.size() == 2) {
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.INVISIBLE);
            holder.ivIcon3.setVisibility(View.INVISIBLE);
            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.INVISIBLE);
            holder.ivOperation3.setVisibility(View.INVISIBLE);
            loadImageDate(holder.ivIcon0, unitId, unitGroupId, dmFiles.get(0), 0);
            imgIsChoose(holder.ivOperation0, dmFiles.get(0).selected);
            getThumbnail(dmFiles.get(0), holder.ivIcon0);
            if (dmFiles.get(0).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic0.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic0.setVisibility(View.GONE);
            }
            if (dmFiles.get(0).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo0.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo0.setVisibility(View.GONE);
            }
            loadImageDate(holder.ivIcon1, unitId, unitGroupId, dmFiles.get(1), 1);
            imgIsChoose(holder.ivOperation1, dmFiles.get(1).selected);
            getThumbnail(dmFiles.get(1), holder.ivIcon1);
            if (dmFiles.get(1).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic1.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic1.setVisibility(View.GONE);
            }
            if (dmFiles.get(1).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo1.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo1.setVisibility(View.GONE);
            }
            holder.ivPublic2.setVisibility(View.GONE);
            holder.ivPublic3.setVisibility(View.GONE);
            holder.ivVideo2.setVisibility(View.GONE);
            holder.ivVideo3.setVisibility(View.GONE);
        } else if (dmFiles.size() == 3) {
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.VISIBLE);
            holder.ivIcon3.setVisibility(View.GONE);
            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.VISIBLE);
            holder.ivOperation3.setVisibility(View.GONE);
            loadImageDate(holder.ivIcon0, unitId, unitGroupId, dmFiles.get(0), 0);
            imgIsChoose(holder.ivOperation0, dmFiles.get(0).selected);
            getThumbnail(dmFiles.get(0), holder.ivIcon0);
            if (dmFiles.get(0).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic0.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic0.setVisibility(View.GONE);
            }
            if (dmFiles.get(0).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo0.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo0.setVisibility(View.GONE);
            }
            loadImageDate(holder.ivIcon1, unitId, unitGroupId, dmFiles.get(1), 1);
            imgIsChoose(holder.ivOperation1, dmFiles.get(1).selected);
            getThumbnail(dmFiles.get(1), holder.ivIcon1);
            if (dmFiles.get(1).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic1.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic1.setVisibility(View.GONE);
            }
            if (dmFiles.get(1).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo1.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo1.setVisibility(View.GONE);
            }
            loadImageDate(holder.ivIcon2, unitId, unitGroupId, dmFiles.get(2), 2);
            imgIsChoose(holder.ivOperation2, dmFiles.get(2).selected);
            getThumbnail(dmFiles.get(2), holder.ivIcon2);
            if (dmFiles.get(2).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic2.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic2.setVisibility(View.GONE);
            }
            if (dmFiles.get(2).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo2.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo2.setVisibility(View.GONE);
            }
            holder.ivPublic3.setVisibility(View.GONE);
            holder.ivVideo3.setVisibility(View.GONE);
        } else if (dmFiles.size() == 4) {
            holder.ivIcon0.setVisibility(View.VISIBLE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
            holder.ivIcon2.setVisibility(View.VISIBLE);
            holder.ivIcon3.setVisibility(View.VISIBLE);
            holder.ivOperation0.setVisibility(View.VISIBLE);
            holder.ivOperation1.setVisibility(View.VISIBLE);
            holder.ivOperation2.setVisibility(View.VISIBLE);
            holder.ivOperation3.setVisibility(View.VISIBLE);
            loadImageDate(holder.ivIcon0, unitId, unitGroupId, dmFiles.get(0), 0);
            imgIsChoose(holder.ivOperation0, dmFiles.get(0).selected);
            getThumbnail(dmFiles.get(0), holder.ivIcon0);
            if (dmFiles.get(0).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic0.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic0.setVisibility(View.GONE);
            }
            if (dmFiles.get(0).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo0.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo0.setVisibility(View.GONE);
            }
            loadImageDate(holder.ivIcon1, unitId, unitGroupId, dmFiles.get(1), 1);
            imgIsChoose(holder.ivOperation1, dmFiles.get(1).selected);
            getThumbnail(dmFiles.get(1), holder.ivIcon1);
            if (dmFiles.get(1).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic1.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic1.setVisibility(View.GONE);
            }
            if (dmFiles.get(1).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo1.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo1.setVisibility(View.GONE);
            }
            loadImageDate(holder.ivIcon2, unitId, unitGroupId, dmFiles.get(2), 2);
            imgIsChoose(holder.ivOperation2, dmFiles.get(2).selected);
            getThumbnail(dmFiles.get(2), holder.ivIcon2);
            if (dmFiles.get(2).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic2.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic2.setVisibility(View.GONE);
            }
            if (dmFiles.get(2).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo2.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo2.setVisibility(View.GONE);
            }
            loadImageDate(holder.ivIcon3, unitId, unitGroupId, dmFiles.get(3), 3);
            imgIsChoose(holder.ivOperation3, dmFiles.get(3).selected);
            getThumbnail(dmFiles.get(3), holder.ivIcon3);
            if (dmFiles.get(3).mBucketId == App.getInstance().getPublicUid()) {
                holder.ivPublic3.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic3.setVisibility(View.GONE);
            }
            if (dmFiles.get(3).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                holder.ivVideo3.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 配置图片Bean
     */
    private void loadImageDate(PicImageView piv, int unitId, int unitGroupId, DMFile dmFile, int idInLine) {
        // The row and slot are stored on the view itself because each cell's listeners are created
        // once in initHolder and outlive rebinding. The listeners read these values at tap time.
        piv.setUnitId(unitId);
        piv.setUnitGroupId(unitGroupId);
        piv.setDMFile(dmFile);
        piv.setIdInLine(idInLine);
    }

    /**
     * 获取缩略图
     *
     * @param dmFile
     * @param imageView
     */
    private void getThumbnail(DMFile dmFile, ImageView imageView) {
        // Cancels any load still pending for this recycled view and clears its image, so the
        // previous file's thumbnail cannot land on or linger in this cell.
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
        // Local files load from their path. Other locations load a thumbnail address built by
        // FileOperationHelper. Categories other than picture and video load nothing and leave the
        // cell empty.
        if (dmFile.mLocation == DMFile.LOCATION_LOCAL) {//本地文件
            if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {// 本地照片
                Glide.with(mContext)
                        .load(new File(dmFile.mPath))
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error)
                        .into(imageView);
            } else if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {//本地视频
                // Local video loads through a file Uri, with none of the crop, placeholder or
                // error options that the other branches set.
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(dmFile.mPath)))
                        .into(imageView);
            }
        } else {//设备列表文件
            if (dmFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {// PIC网络照片
                Glide.with(mContext)
                        .load(FileOperationHelper.getInstance().getThumbFullPath(dmFile))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error)
                        .into(imageView);
            } else if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {// 网络视频
                Glide.with(mContext)
                        .load(FileOperationHelper.getInstance().getThumbFullPath(dmFile))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .error(R.drawable.icon_file_video)
                        .placeholder(R.drawable.ready_to_loading_image)
                        .into(imageView);
            }
        }
    }

    /**
     * 设置图片后的状态图标
     *
     * @param img
     */
    private void imgIsChoose(ImageView img, boolean isSelect) {
        // In normal mode the check mark is hidden and cleared. In selection mode it is shown and
        // mirrors the file's selected flag.
        if (mState == EditState.STATE_NORMAL) {
            img.setVisibility(View.GONE);
            img.setSelected(false);
        } else {
            img.setVisibility(View.VISIBLE);
            img.setSelected(isSelect);
        }
    }

    /**
     * 设置每行图片大小
     *
     * @param rl_container
     * @param width
     */
    private void resetImageRLSize(RelativeLayout rl_container, int width) {
        // The cast assumes the cell's parent is a LinearLayout. Any other parent in the layout
        // throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_container.getLayoutParams();
        params.height = width;
        params.width = width;
        rl_container.setLayoutParams(params);
    }

    private class PicItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This listener is attached only to PicImageView cells in initHolder, so the cast
            // holds.
            PicImageView piv = (PicImageView) v;

            int groupId = piv.getUnitGroupId();
            // Flattens row and slot into one index. Example: unitId 2 and slot 3 give 2 * 4 + 3 =
            // 11.
            int childrenId = piv.getUnitId() * 4 + piv.getIdInLine();
            DMFile dmFile = piv.getDMFile();

            if (mState == EditState.STATE_NORMAL) {//正常状态
                if (listener != null) {
                    listener.OnPhotoItemClick(dmFile, groupId, childrenId);
                }
            } else {//选中状态
                // Flips the flag on the DMFile and updates this cell's check mark at once, without
                // rebinding the list. The header box is recomputed only when headers are next
                // drawn.
                piv.getDMFile().selected = !piv.getDMFile().selected;
                ImageView img = piv.getIcon();
                // getIcon returns the overlay linked in initHolder. The null check covers a cell
                // with no overlay linked.
                if (img != null) {
                    boolean isChoose = piv.getDMFile().selected;
                    img.setVisibility(View.VISIBLE);
                    img.setSelected(isChoose);
                }
                if (listener != null) {
                    listener.OnPhotoCheckedChange(dmFile, groupId, childrenId);
                }

            }
        }

    }

    private class PicItemLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            PicImageView piv = (PicImageView) view;
            int groupId = piv.getUnitGroupId();
            int childrenId = piv.getUnitId() * 4 + piv.getIdInLine();
            DMFile dmFile = piv.getDMFile();
            // A long press is reported only in normal mode. In selection mode it does nothing
            // here.
            if (mState == EditState.STATE_NORMAL) {
                if (listener != null) {
                    listener.OnPhotoItemLongClick(dmFile, groupId, childrenId);
                }
            }
            // Returning false leaves the long press unconsumed, so Android also performs the
            // ordinary click on release and onClick runs after this.
            return false;
        }
    }

    /**
     * Holds the four cells of one row. Index n of each field set belongs to the same cell.
     */
    private class ViewHolder {

        public PicImageView ivIcon0, ivIcon1, ivIcon2, ivIcon3;
        public ImageView ivPublic0, ivPublic1, ivPublic2, ivPublic3;
        public ImageView ivVideo0, ivVideo1, ivVideo2, ivVideo3;
        public ImageView ivOperation0, ivOperation1, ivOperation2, ivOperation3;
        public RelativeLayout rlPicItem0, rlPicItem1, rlPicItem2, rlPicItem3;

    }

    /**
     * 初始化Holder不关联任何数据
     */
    private void initHolder(ViewHolder holder, View view) {
        holder.ivIcon0 = (PicImageView) view.findViewById(R.id.piv_line_icon0);
        holder.ivIcon1 = (PicImageView) view.findViewById(R.id.piv_line_icon1);
        holder.ivIcon2 = (PicImageView) view.findViewById(R.id.piv_line_icon2);
        holder.ivIcon3 = (PicImageView) view.findViewById(R.id.piv_line_icon3);

        holder.ivOperation0 = (ImageView) view.findViewById(R.id.iv_line_operatinobtn0);
        holder.ivOperation1 = (ImageView) view.findViewById(R.id.iv_line_operatinobtn1);
        holder.ivOperation2 = (ImageView) view.findViewById(R.id.iv_line_operatinobtn2);
        holder.ivOperation3 = (ImageView) view.findViewById(R.id.iv_line_operatinobtn3);

        holder.ivPublic0 = (ImageView) view.findViewById(R.id.iv_public0);
        holder.ivPublic1 = (ImageView) view.findViewById(R.id.iv_public1);
        holder.ivPublic2 = (ImageView) view.findViewById(R.id.iv_public2);
        holder.ivPublic3 = (ImageView) view.findViewById(R.id.iv_public3);

        holder.ivVideo0 = (ImageView) view.findViewById(R.id.iv_video0);
        holder.ivVideo1 = (ImageView) view.findViewById(R.id.iv_video1);
        holder.ivVideo2 = (ImageView) view.findViewById(R.id.iv_video2);
        holder.ivVideo3 = (ImageView) view.findViewById(R.id.iv_video3);

        holder.rlPicItem0 = (RelativeLayout) view.findViewById(R.id.rl_line_picitem0);
        holder.rlPicItem1 = (RelativeLayout) view.findViewById(R.id.rl_line_picitem1);
        holder.rlPicItem2 = (RelativeLayout) view.findViewById(R.id.rl_line_picitem2);
        holder.rlPicItem3 = (RelativeLayout) view.findViewById(R.id.rl_line_picitem3);

        // Links each thumbnail to its check overlay so the click listener can update the mark
        // through getIcon.
        holder.ivIcon0.setIcon(holder.ivOperation0);
        holder.ivIcon1.setIcon(holder.ivOperation1);
        holder.ivIcon2.setIcon(holder.ivOperation2);
        holder.ivIcon3.setIcon(holder.ivOperation3);

        // New listener instances are created once per inflated view and read all row data from the
        // view at tap time.
        holder.ivIcon0.setOnClickListener(new PicItemClickListener());
        holder.ivIcon1.setOnClickListener(new PicItemClickListener());
        holder.ivIcon2.setOnClickListener(new PicItemClickListener());
        holder.ivIcon3.setOnClickListener(new PicItemClickListener());

        holder.ivIcon0.setOnLongClickListener( new PicItemLongClickListener());
        holder.ivIcon1.setOnLongClickListener( new PicItemLongClickListener());
        holder.ivIcon2.setOnLongClickListener( new PicItemLongClickListener());
        holder.ivIcon3.setOnLongClickListener( new PicItemLongClickListener());
    }

    /**
     * Holds the date label and the group select-all box of one header view.
     */
    class HeaderViewHolder {

        TextView text;
        ImageView iv_line_choose_group;

    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.item_pic_listview_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            holder.iv_line_choose_group = (ImageView) convertView.findViewById(R.id.iv_line_choose_group);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //header显示该组的日期
        String headerText = mDatas.get(position).date;
        holder.text.setText(headerText);

        // In selection mode, the box shows whether every file in every row of this header's run is
        // selected.
        if (mState != EditState.STATE_NORMAL) {
            // 所有的content是否全选
            boolean isAllGroupSelect = true;
            // 目前选中的group的index
            long curUnitGroupId = getHeaderId(position);
            int curIndex = 0;
            // Finds the first row that carries this header's unitGroupId. When group rows are
            // adjacent, that row is the section start.
            for (int i = 0; i < mDatas.size(); i++) {
                PicGroup picGroup = mDatas.get(i);
                if (picGroup.unitGroupId != curUnitGroupId) {
                    continue;
                }
                curIndex = i;
                break;
            }
            // 下一个section的起始Index
            int curSectionIndex = getSectionForPosition(curIndex);
            int nextIndex = (curSectionIndex >= mSectionIndices.length - 1) ?
                    mDatas.size() :
                    getPositionForSection(curSectionIndex + 1);
            for (int j = curIndex; j < nextIndex; j++) {
                // 当前GroupId所有项
                PicGroup picGroup = mDatas.get(j);
                // 当前所有的content是否全选
                boolean isAllContentSelect = true;
                // A row with an empty file list passes this loop, so it does not stop the group
                // from counting as fully selected.
                for (int i = 0; i < picGroup.list.size(); i++) {
                    DMFile dmFile = picGroup.list.get(i);
                    if (!dmFile.selected) {
                        isAllContentSelect = false;
                        break;
                    }
                }
                if (!isAllContentSelect) {
                    isAllGroupSelect = false;
                    break;
                }
            }
            holder.iv_line_choose_group.setVisibility(View.VISIBLE);
            holder.iv_line_choose_group.setSelected(isAllGroupSelect);
            // A new listener is attached on each bind so that it captures this position and
            // holder.
            holder.iv_line_choose_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state comes from the box's current look, not from the files, and
                    // that state is then applied to the whole group.
                    boolean selStatus = !holder.iv_line_choose_group.isSelected();
                    holder.iv_line_choose_group.setSelected(selStatus);
                    long gDate = getHeaderId(position);
                    // Walks every row, so rows with this unitGroupId change even when they are not
                    // adjacent.
                    for (int i = 0; i < mDatas.size(); i++) {
                        PicGroup picGroup = mDatas.get(i);
                        if (picGroup.unitGroupId == gDate) {
                            for (int index = 0; index < picGroup.list.size(); index++) {
                                picGroup.list.get(index).selected = selStatus;
                                if (listener != null) {
                                    // Sends one callback per file, then one per row with the new
                                    // group state.
                                    listener.OnPhotoCheckedChange(picGroup.list.get(index), position, index);
                                }
                            }
                            if(listener != null){
                                listener.OnPhotoGroupSelectedChange(selStatus, picGroup);
                            }
                        }
                    }
                    // Redraws every row so the cell check marks match the new flags. This override
                    // also rebuilds the section arrays first.
                    FilePictureAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            // Normal mode hides and clears the box so a recycled header does not show as checked.
            holder.iv_line_choose_group.setVisibility(View.GONE);
            holder.iv_line_choose_group.setSelected(false);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal unitGroupId share one header. The sticky-header list starts a new header
        // wherever this id changes between neighbouring rows.
        return mDatas.get(position).unitGroupId;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps out-of-range sections to the first or last one. With starts [0, 2, 5], section 9
        // gives row 5 and section -1 gives row 0.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is at or before position. With starts [0, 2, 5],
        // row 0 gives 0, row 3 gives 1 and row 6 gives 2. With no sections, the result is -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        // Returns the array itself, and its entries line up with mSectionIndices.
        return mSectionLetters;
    }

    @Override
    public void notifyDataSetChanged() {
        // The sections are rebuilt before the base call, so views redrawn by that call see arrays
        // that match the current rows. Indices must be built before letters, because the letters
        // read them.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        super.notifyDataSetChanged();
    }
}
