/*
 * Feeds a sectioned, sticky-header photo grid: each PicGroup in the data list is a section whose
 * header shows a date and whose items are DMFile thumbnails. Binding a cell sizes it square from
 * the screen width, loads its thumbnail through Glide, probes local .jpg files for a live-photo
 * marker, and draws overlays from the adapter's state and upload-page flag. Taps on cells and
 * headers flip each file's selected flag, headers and selectRange also keep the position set
 * mSelected in step, and events go to the OnPhotoItemClickListener. setDataResour and setState
 * send no notify, so callers refresh the list afterwards.
 */
package com.elnolix.cloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.PicGroup;
import com.elnolix.cloud.ui.widget.PicImageView;
import com.elnolix.cloud.ui.widget.quickscroll.Scrollable;
import com.elnolix.cloud.ui.widget.stickheader.SectioningAdapter;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.TimeTool;
import com.elnolix.cloud.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class FilePictureRecycleAdapterNewTest extends SectioningAdapter implements Scrollable {
    /**
     * Sections in display order; each group's list holds that section's files. Only its contents
     * are replaced, by setDataResour.
     */
    private List<PicGroup> dataResoure;
    /**
     * Adapter positions of selected files, filled by header toggles and selectRange; single-cell
     * taps change only the file's flag and tell the listener.
     */
    private HashSet<Integer> mSelected;
    /**
     * Side length in pixels of each square cell, set by setItemSize.
     */
    private int width;
    /**
     * Display width in pixels, read once in the constructor.
     */
    private int screenWith;
    // 1: browsing state, 3: edit state, other values: selection state
    private int mState = EditState.STATE_NORMAL;
    /**
     * Switches cells to picker behaviour: duration text instead of the video icon, operation
     * button always shown while selecting, and -1 positions in callbacks.
     */
    private boolean isUploadPage;
    private long mLastUnitGroupId = -1;
    private final Context mContext;
    private LayoutInflater mInflater;
    public static final int ITEM_HEADER = 10000;
    public static final int ITEM_CONTENT = ITEM_HEADER + 1;
    private OnPhotoItemClickListener listener;


    /**
     * The cell size is computed here for four columns from the display width at this moment; call
     * setItemSize again for another column count.
     */
    public FilePictureRecycleAdapterNewTest(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        dataResoure = new ArrayList<>();
        mSelected = new HashSet<>();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWith = metrics.widthPixels;
        setItemSize(4);
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Sections with a null or empty file list get no header.
        return !((dataResoure.get(sectionIndex).list == null || dataResoure.get(sectionIndex).list.size() <= 0));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View view = mInflater.inflate(R.layout.item_pic_recycleview_header, parent, false);
        return new ItemViewHeader(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = mInflater.inflate(R.layout.item_pic_recycle_view, parent, false);
        return new ItemChildViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerUserType);
        loadData2Header((ItemViewHeader) viewHolder, sectionIndex);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType);
        ItemChildViewHolder holder = (ItemChildViewHolder) viewHolder;
        // Only edit state gives the icon its edit look; selection and browsing both use the normal
        // look.
        if (mState == EditState.STATE_EDIT)
            holder.ivIcon0.setEditState(EditState.STATE_EDIT);
        else
            holder.ivIcon0.setEditState(EditState.STATE_NORMAL);

        if (isUploadPage) {
            holder.iv_preview.setVisibility(View.GONE);
        } else {
            holder.iv_preview.setVisibility(View.GONE);
        }

        // getDataSource returns dataResoure itself, so itemIndex indexes the same list
        // getNumberOfItemsInSection counted.
        loadData2Holder(holder, getDataSource().get(sectionIndex), getDataSource().get(sectionIndex).list.get(itemIndex));

    }

    @Override
    public int getNumberOfSections() {
        return dataResoure.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // Expects a non-null list for every section.
        return dataResoure.get(sectionIndex).list.size();
    }

    /**
     * Returns the indexes in the data list where unitGroupId changes, always starting with 0.
     * Example: group ids [5, 5, 7, 5] give [0, 2, 3], since only a change from the previous entry
     * starts a run and a later repeat of 5 counts again. Empty data gives an empty array.
     */
    public int[] getSectionIndices() {
        List<PicGroup> data = getDataSource();
        if (data == null || data.size() <= 0) {
            return new int[]{};
        }
        List<Integer> groups = new ArrayList<>();
        long checkId = data.get(0).unitGroupId;
        groups.add(0);
        for (int i = 1; i < data.size(); i++) {
            if (data.get(i).unitGroupId != checkId) {
                checkId = data.get(i).unitGroupId;
                groups.add(i);
            }
        }
        int[] dataS = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            dataS[i] = groups.get(i);
        }
        return dataS;
    }

    @Override
    public String getIndicatorForPosition(int sectionIndex, int itemIndex) {
        // An index past the end is clamped to the last section so the fast-scroll label still
        // resolves; itemIndex is ignored, and with no sections get(-1) throws.
        List<PicGroup> resour = getDataSource();
        if (sectionIndex >= resour.size()) {
            sectionIndex = resour.size() - 1;
        }
        return resour.get(sectionIndex).getDate();
    }

    @Override
    public int getScrollPosition(int sectionIndex, int itemIndex) {
        // The scroller works in section indexes, not flat adapter positions.
        return sectionIndex;
    }


    /**
     * The icon gets its ids and file before anything else because the tap handlers read the file
     * back through getDMFile. The live-photo flag is written to the file before ivLivephoto reads
     * it.
     */
    private void loadData2Holder(final ItemChildViewHolder holder, final PicGroup group, final DMFile file) {
        resetImageRLSize(holder.rlPicItem0, width);

        final int unitGroupId = group.unitGroupId;
        final int localUnitId = group.unitId;
        holder.ivIcon0.setVisibility(View.VISIBLE);
        // idInLine is 0 at this call site, the only one, since each cell holds a single image.
        loadImageDate(holder.ivIcon0, localUnitId, unitGroupId, file, 0);
        imgIsChoose(holder, file.selected);
        getThumbnail(file, holder.ivIcon0);

        // A live photo is a .jpg whose last 40 bytes contain the "LIVE" marker
        boolean isImageFileA = false;
        String checkLive = "";
        // Only a file that exists at this path on the device is probed; otherwise checkLive stays
        // empty and the live flag is set false.
        File f = new File(file.getPath());
        if (f.exists()) {
            String name = f.getName();
            // The match is case sensitive and anywhere in the name, so a.JPG is not probed while
            // a.jpg.bak is.
            if (name.contains(".jpg")) {
                isImageFileA = true;
            }
        }
        if (isImageFileA) {
            long fileLength = f.length();
            // Example: a 1000-byte file is read from offset 960.
            checkLive = FileUtil.getFileTargetByte(f, fileLength - 40);
        }
        if (checkLive.contains("LIVE")) {
            file.setLivePhoto(true);
        } else {
            file.setLivePhoto(false);
        }
        holder.ivLivephoto.setVisibility(file.isLivePhoto ? View.VISIBLE : View.GONE);


        // Every branch sets both video views, so a recycled holder never keeps a previous file's
        // icon or duration.
        if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {

            if (isUploadPage) {
                holder.ivVideo0.setVisibility(View.GONE);
                holder.tv_video_duration.setVisibility(View.VISIBLE);
                holder.tv_video_duration.setText(TimeTool.formatSec2Day(mContext, file.getDuration()));
            } else {
                holder.ivVideo0.setVisibility(View.VISIBLE);
                holder.tv_video_duration.setVisibility(View.GONE);
            }

        } else {
            holder.ivVideo0.setVisibility(View.GONE);
            holder.tv_video_duration.setVisibility(View.GONE);
        }

        // resetPic runs for browsing and selection states; only edit state skips it.
        if (mState != EditState.STATE_EDIT) {
            holder.ivIcon0.resetPic();
        }

        // Both branches are needed because a recycled holder keeps its last visibility.
        if (file.isFavorite) {
            holder.mFileFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.mFileFavorite.setVisibility(View.GONE);
        }

    }

    /**
     * An out-of-range section leaves the header as it was. In any state other than browsing, the
     * toggle shows selected only when every file in the section is selected; an empty list counts
     * as fully selected.
     */
    private void loadData2Header(final ItemViewHeader holder, final int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= getDataSource().size()) {
            return;
        }
        String name = getDataSource().get(sectionIndex).date;
        holder.text.setText(name);
        if (mState != EditState.STATE_NORMAL) {
            boolean isGroupSelected = true;
            for (DMFile f : getDataSource().get(sectionIndex).list) {
                if (!f.selected) {
                    isGroupSelected = false;
                    break;
                }
            }
            if (isGroupSelected) {
                holder.iv_line_choose_group.setSelected(true);
            } else {
                holder.iv_line_choose_group.setSelected(false);
            }
            holder.iv_line_choose_group.setVisibility(View.VISIBLE);
            holder.iv_line_choose_group.setSelected(isGroupSelected);
            // The handler captures sectionIndex, so it acts on whatever group sits at that index
            // when tapped; each bind replaces the listener.
            holder.iv_line_choose_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new value is the opposite of the toggle's current look; every file in
                    // the group gets it, its position is added to or removed from mSelected, the
                    // group is reported once, then all rows redraw.
                    boolean isGroupSelected = !holder.iv_line_choose_group.isSelected();
                    holder.iv_line_choose_group.setSelected(isGroupSelected);
                    PicGroup group = getDataSource().get(sectionIndex);
                    for (DMFile f : group.list) {
                        if (isGroupSelected) {
                            f.selected = true;
                            // indexOf returns the first equal element, so a file equal to an
                            // earlier one in the group records the earlier position.
                            int adapterPosition = getAdapterPositionForSectionItem(sectionIndex, group.list.indexOf(f));
                            mSelected.add(adapterPosition);
                        } else {
                            f.selected = false;
                            int adapterPosition = getAdapterPositionForSectionItem(sectionIndex, group.list.indexOf(f));
                            mSelected.remove(adapterPosition);
                        }
                    }
                    if (listener != null) {
                        listener.OnPhotoGroupSelectedChange(isGroupSelected, group);
                    }
                    // The full refresh redraws each cell's checkbox and mask from the flags just
                    // changed.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.iv_line_choose_group.setVisibility(View.GONE);
            holder.iv_line_choose_group.setSelected(false);
        }
    }

    /**
     * The cast needs the cell's parent to be a LinearLayout; any other parent throws
     * ClassCastException.
     */
    private void resetImageRLSize(RelativeLayout rl, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
        params.height = width;
        params.width = width;
        rl.setLayoutParams(params);
    }

    private void loadImageDate(final PicImageView imageView, final int localUnitId, final int unitGroupId, final DMFile file, final int idInLine) {
        imageView.setUnitId(localUnitId);
        imageView.setUnitGroupId(unitGroupId);
        imageView.setDMFile(file);
        imageView.setIdInLine(idInLine);
    }

    /**
     * setIcon resource
     **/
    private void getThumbnail(DMFile file, ImageView iv) {


        // Local pictures load from the file and local videos from a file Uri; remote files of
        // either type load from the path FileOperationHelper builds. Any other type leaves
        // thumbType null and keeps the default error image.
        Object thumbType = null;
        int defaultImg = R.drawable.loading_image_error_date;

        // location 0: file on this device
        if (file.mLocation == DMFile.LOCATION_LOCAL) {
            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                thumbType = new File(file.mPath);
            } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                thumbType = Uri.fromFile(new File(file.mPath));
                defaultImg = R.drawable.icon_file_video;
            }

        } else {
            if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                thumbType = FileOperationHelper.getInstance().getThumbFullPath(file);
            } else if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                thumbType = FileOperationHelper.getInstance().getThumbFullPath(file);
                defaultImg = R.drawable.icon_file_video;
            }
        }
        // Videos fall back to the video icon on failure and everything else to the default; the
        // placeholder shows while loading.
        Glide.with(mContext)
                .load(thumbType)
                .centerCrop()
                .placeholder(R.drawable.ready_to_loading_image_date)
                .error(defaultImg)
                .crossFade()
                .into(iv);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adjacent sections with the same unitGroupId share a header id, matching the runs
     * getSectionIndices reports.
     */
    public long getHeaderId(int sectionIndex) {
        return getDataSource().get(sectionIndex).unitGroupId;
    }


    static class ItemViewHeader extends HeaderViewHolder {
        @BindView(R.id.text1)
        TextView text;
        @BindView(R.id.iv_line_choose_group)
        ImageView iv_line_choose_group;

        public ItemViewHeader(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

    /**
     * Not static, so its handlers read the adapter's state, page flag, listener and context
     * directly. The icon takes clicks and long clicks; the operation button acts only on the
     * upload page.
     */
    class ItemChildViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.piv_line_icon0)
        PicImageView ivIcon0;
        @BindView(R.id.layout_operatinobtn0)
        LinearLayout layout_operatinobtn0;
        @BindView(R.id.cb_file)
        ImageView cb_file;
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

        public ItemChildViewHolder(View convertView) {
            super(convertView);
            KnifeKit.bind(this, convertView);
            ivIcon0.setOnClickListener(this);
            ivIcon0.setOnLongClickListener(this);
            layout_operatinobtn0.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // On the upload page a tap only reports the file; in browsing state it opens it; in
            // any other state it toggles selection.
            if (id == R.id.piv_line_icon0) {
                if (isUploadPage) {
                    DMFile f = ivIcon0.getDMFile();
                    if (listener != null) {
                        listener.OnPhotoItemClick(f, -1, -1);
                    }
                } else {
                    final DMFile f = ivIcon0.getDMFile();
                    if (mState == EditState.STATE_NORMAL) {
                        if (listener != null) {
                            if (view instanceof PicImageView) {
                                // Records the tapped view's on-screen rect and clears
                                // recentDataView before the listener runs; mContext must be an
                                // Activity here or the cast throws.
                                FileOperationHelper.imageDataRect = ViewUtil.getViewRect((Activity) mContext, view, false);
                                FileOperationHelper.recentDataView.clear();
                            }
                            listener.OnPhotoItemClick(f, -1, -1);
                        }
                    } else {
                        // Updates this holder's views directly instead of rebinding, drawing what
                        // imgIsChoose would draw off the upload page.
                        f.selected = !f.selected;

                        ivLivephoto.setSelected(f.selected);
                        layout_operatinobtn0.setVisibility(f.selected ? View.VISIBLE : View.GONE);
                        cb_file.setSelected(f.selected);
                        iv_mask.setVisibility(f.selected ? View.VISIBLE : View.GONE);

                        if (listener != null) {
                            int adapterPosition = getAdapterPosition();
                            // getAdapterPosition returns -1 while the holder has no position, and
                            // the listener is then skipped.
                            if (adapterPosition > -1) {
                                int section = getSectionForAdapterPosition(adapterPosition);
                                int itemIndexInSection = getPositionOfItemInSection(section, adapterPosition);
                                listener.OnPhotoCheckedChange(f, adapterPosition, section, itemIndexInSection);
                            }
                        }
                    }
                }
            }

            // Checked on its own: the operation button toggles selection only on the upload page
            // and is ignored elsewhere.
            if (view.getId() == R.id.layout_operatinobtn0) {
                if (isUploadPage) {
                    DMFile f = ivIcon0.getDMFile();
                    ivIcon0.getDMFile().selected = !ivIcon0.getDMFile().selected;
                    // getIcon may return null; when present it is shown and follows the new flag.
                    ImageView ivIcon = ivIcon0.getIcon();
                    if (ivIcon != null) {
                        ivIcon.setVisibility(View.VISIBLE);
                        ivIcon.setSelected(ivIcon0.getDMFile().selected);
                    }
                    ivLivephoto.setSelected(ivIcon0.getDMFile().selected);
                    cb_file.setSelected(ivIcon0.getDMFile().selected);
                    iv_mask.setVisibility(ivIcon0.getDMFile().selected ? View.VISIBLE : View.GONE);
                    if (listener != null) {
                        listener.OnPhotoCheckedChange(f, -1, -1, -1);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Only browsing state reports a long press, and only while the holder has a position;
            // the indexes computed here are not passed on. Returning true consumes the event so no
            // click follows it.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition > -1) {
                int section = getSectionForAdapterPosition(adapterPosition);
                int itemIndexInSection = getPositionOfItemInSection(section, adapterPosition);
                if (mState == EditState.STATE_NORMAL) {//长按编辑状态
                    if (listener != null) {
                        PicImageView iv = (PicImageView) view;
                        DMFile f = iv.getDMFile();
                        listener.OnPhotoItemLongClick(f, -1, -1, -1);
                    }
                }
            }
            return true;
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * Takes effect on the next bind.
     */
    public void setState(int mState) {
        this.mState = mState;
    }

    public void setIsUploadPage(boolean isUploadPage) {
        this.isUploadPage = isUploadPage;
    }

    /**
     * A null list is ignored and keeps the current data. Otherwise the caller's PicGroup objects
     * are copied into the existing list, so selection flags set later land on the caller's files.
     */
    public void setDataResour(List<PicGroup> data) {
        if (data != null) {
            dataResoure.clear();
            dataResoure.addAll(data);
        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Stores the caller's set by reference, so later changes through the adapter show up in it.
     */
    public void setSelections(HashSet collection) {
        mSelected = collection;
    }

    /**
     * Applies select to every position from start to end inclusive, skipping positions whose
     * section or item index falls outside the data; a negative start does nothing. Example: start
     * 3, end 6 visits 3, 4, 5 and 6 and then notifies 4 items.
     */
    public void selectRange(int start, int end, boolean select) {
        if (start < 0) {
            return;
        }
        int sectionStart = 0;
        int itemInSection = 0;
        for (int i = start; i <= end; i++) {
            sectionStart = getSectionForAdapterPosition(i);
            itemInSection = getPositionOfItemInSection(sectionStart, i);
            // Notifies item 0 of each visited position's section, on top of the range notify at
            // the end.
            notifySectionItemChanged(sectionStart, 0);
            if (select) {
                if (sectionStart < getDataSource().size() && itemInSection < getDataSource().get(sectionStart).list.size()) {
                    mSelected.add(i);
                    getDataSource().get(sectionStart).list.get(itemInSection).selected = true;
                }
            } else {
                if (sectionStart < getDataSource().size() && itemInSection < getDataSource().get(sectionStart).list.size()) {
                    mSelected.remove(i);
                    getDataSource().get(sectionStart).list.get(itemInSection).selected = false;
                }
            }
        }
        notifyItemRangeChanged(start, end - start + 1);
    }

    public List<PicGroup> getDataSource() {
        return dataResoure;
    }

    public void setItemSize(int itemSize) {
        // Subtracts 10 dp of margin, then splits the rest evenly. Example: a 1080 px screen where
        // 10 dp is 30 px gives (1080 - 30) / 4 = 262 px, the remainder dropped; an itemSize of 0
        // throws ArithmeticException.
        final int WIDTH_INT = (screenWith - Kits.Dimens.dpToPxInt(mContext, 10)) / itemSize;
        this.width = WIDTH_INT;

    }


    /**
     * Browsing state clears all selection visuals whatever the flag says. On the upload page, any
     * other state always shows the operation button and sets the mask from the flag.
     */
    private void imgIsChoose(ItemChildViewHolder holder, boolean selected) {
        if (mState == EditState.STATE_NORMAL) {
            holder.cb_file.setSelected(false);
            holder.ivLivephoto.setSelected(false);
            holder.layout_operatinobtn0.setVisibility(View.GONE);
            holder.iv_mask.setVisibility(View.GONE);
        } else {
            holder.cb_file.setSelected(selected);
            if (isUploadPage) {
                holder.layout_operatinobtn0.setVisibility(View.VISIBLE);
                holder.iv_mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                // Off the upload page the operation button shows only for selected files.
                holder.layout_operatinobtn0.setVisibility(selected ? View.VISIBLE : View.GONE);
                holder.iv_mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
            holder.ivLivephoto.setSelected(selected);
        }
    }

    /**
     * Item clicks, long clicks and upload-page check changes always pass -1 positions; only a
     * selection-mode tap off the upload page passes real adapter, section and item positions.
     */
    public interface OnPhotoItemClickListener {
        public void OnPhotoItemClick(DMFile photo, int sectionIndex, int positionInSection);

        public void OnPhotoCheckedChange(DMFile photo, int adapterPositon, int sectionIndex, int positionInSection);

        public void OnPhotoGroupSelectedChange(boolean checked, PicGroup mPhotoGroup);

        public void OnPhotoItemLongClick(DMFile photo, int adapterPositon, int sectionIndex, int positionInSection);

    }

    /**
     * null is accepted; every call site checks the listener first.
     */
    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }
}
