/*
 * Shows recent file-activity records in a RecyclerView, grouped by day. caluVisibleItem flattens
 * recordData into listItem rows: a date header, then one row per record, and a "show more" row
 * when a day has more than eight records. A record row is either a single-file line or an
 * aggregated row of up to five thumbnails. The hidden count for each "show more" row is kept in
 * eachGroupRemoveCount. onBindViewHolder fills holders from those rows, loads thumbnails through
 * Glide and forwards taps to the two listener interfaces. File delete and update events from the
 * bus edit recordData in place and then rebuild or rebind the rows, and expandItems opens a
 * collapsed day without a full rebuild.
 */
package com.elnolix.cloud.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileRecord;
import com.zenribex.dmcsdk.model.DMFileRecordPage;
import com.zenribex.dmcsdk.model.DMUserInfo;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.RecentImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.TimeTool;
import com.elnolix.network.ServerProperty;
import com.lihang.ShadowLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.KnifeKit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Each content row holds a reference to a DMFileRecord inside recordData. Edits to a record's file
 * list therefore show on the next bind without a rebuild. Adding or removing records needs
 * caluVisibleItem to recompute the rows.
 */
public class RecentDataAdapter extends RecyclerView.Adapter {

    /**
     * These view types are returned by getItemViewType and are also stored as
     * DetailInfoItem.itemType. ITEM_CONTENT_THREE is the "show more" row. Header and "show more"
     * rows are recognised only through itemType.
     */
    public static final int ITEM_HEADER = 1000;
    public static final int ITEM_CONTENT_ONE = 1001;
    public static final int ITEM_CONTENT_TWO = 1002;
    public static final int ITEM_CONTENT_THREE = 1003;

    /***操作的类型******/
    private static final int RECORDS_UPLOAD = 0;
    /**
     * These values are compared against DMFileRecord.getCmd() to pick the operation label.
     * RECORDS_STORE and RECORDS_MKDIR have no case in either bind switch, so records with those
     * codes show an empty label.
     */
    private static final int RECORDS_RENAME = 1;
    private static final int RECORDS_DOWNLOAD = 2;
    private static final int RECORDS_STORE = 3;
    private static final int RECORDS_COPY = 4;
    private static final int RECORDS_MKDIR = 5;
    private static final int RECORDS_PLAY = 6;
    private static final int RECORDS_VIEW = 7;
    private static final int RECORDS_MOVE = 8;
    private static final int RECORDS_BACKUP = 9;

    /**
     * Holds a value from EditState. Any value other than STATE_NORMAL makes thumbnail taps toggle
     * selection instead of opening the file, and stops long-press callbacks.
     */
    private int mState = EditState.STATE_NORMAL;

    /**
     * Source page set by setData or setNoCaluData and edited in place by bus events and
     * notifyDataRemove. While it is null, both bus handlers return early.
     */
    private DMFileRecordPage recordData;
    private DMFileRecordPage visibleDataItem;
    /**
     * The flattened rows that are actually shown; its size is getItemCount. It is rebuilt by
     * caluVisibleItem and patched directly by expandItems.
     */
    private List<DetailInfoItem> listItem;

    /**
     * Holds one entry per "show more" row, in list order, giving how many records that row hides.
     * A "show more" row reads its entry at btnAboveSize - 1, and expandItems sets it to 0. It is
     * cleared before every rebuild so its indices line up with the newly counted buttons.
     */
    private List<Integer> eachGroupRemoveCount = new ArrayList<>();

    /**
     * The host fragment supplies strings and resources, scopes Glide requests, and bounds the bus
     * subscription lifecycle.
     */
    private SupportFragment mContext;
    private LayoutInflater mInflater;
    /**
     * Minute-precision pattern for the date text of content rows. Header text comes from
     * TimeTool.formatPicDate instead.
     */
    private SimpleDateFormat mDataFormater;

    /**
     * Receives callbacks from aggregated rows: thumbnail clicks and long presses, the +N counter
     * and the layout_more button.
     */
    private OnPhotoItemClickListener listener;
    /**
     * Receives taps and hide-button clicks from single-file rows.
     */
    private OnLineItemClickListener lineClickListener;

    /**
     * Called from caluVisibleItem when recordData holds a non-null but empty record list.
     */
    private EmptyDataListener emptyDataListener;
    private IsContinueListener continueListener;

    public void setEmptyDataListener(EmptyDataListener emptyDataListener) {
        this.emptyDataListener = emptyDataListener;
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnLineItemClickListener(OnLineItemClickListener listener) {
        this.lineClickListener = listener;
    }

    public void setIsContinueListener(IsContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    /**
     * The inflater comes from the fragment's activity, so the fragment must already be attached
     * when the adapter is constructed.
     */
    public RecentDataAdapter(SupportFragment context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context._mActivity);
        listItem = new ArrayList<>();
        mDataFormater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The subscription is bound to the fragment lifecycle and observed on the main thread.
        // This matters because the handler mutates recordData and listItem and calls
        // notifyDataSetChanged, which must run on the UI thread.
        BusProvider.getBus().toObservable(FileChangeEvent.class)
                .compose(context.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileChangeEvent>() {
                    @Override
                    public void call(FileChangeEvent fileChangeEvenet) {
                        // Type 1 removes the given files from the in-memory records. A record file
                        // matches when its path equals the event file's path.
                        if (fileChangeEvenet.getType() == FileChangeEvent.DELETE) {
                            // A null or empty file list, or no loaded page, leaves all state
                            // unchanged.
                            List<DMFile> mDMFiles = fileChangeEvenet.getFile();
                            if (mDMFiles == null || mDMFiles.size() <= 0 || recordData == null) {
                                return;
                            }
                            // Every event file is compared with every file of every record. A path
                            // that appears in several records is therefore removed from each of
                            // them.
                            List<DMFileRecord> records = recordData.getRecords();
                            //单个文件的处理
                            for (DMFile itemFile : mDMFiles) {
                                for (int i = 0; i < recordData.getRecords().size(); i++) {
                                    DMFileRecord record = records.get(i);
                                    List<DMFile> filesItem = record.getFiles();
                                    //循环中删除元素肯定会出问题
                                    for (int j = 0; j < filesItem.size(); j++) {
                                        //更新内存中的recordData
                                        if (itemFile.getPath().equals(filesItem.get(j).getPath())) {
                                            // The per-category counter is lowered to match the
                                            // removed file. A file of any other category only
                                            // lowers totalChild.
                                            if (filesItem.get(j).getType() == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                                record.setVideoCount(record.getVideoCount() - 1);
                                            } else if (recordData.getRecords().get(i).getFiles().get(j).getType() == DMFileCategoryType.E_PICTURE_CATEGORY) {
                                                record.setPictureCount(record.getPictureCount() - 1);
                                            }
                                            // After remove(j), the next file shifts into index j.
                                            // The j-- makes the loop examine that file instead of
                                            // skipping it.
                                            filesItem.remove(j);
                                            j--;
                                            record.setTotalChild(record.getTotalChild() - 1);
                                            // A record left with no files is dropped, and the
                                            // page's count and totalCount each drop by one. The
                                            // i-- stops the next record being skipped, and break
                                            // ends this record's file loop. Example: with records
                                            // [R0, R1, R2], emptying R1 sets i back to 0, and the
                                            // loop's increment then visits R2 at index 1.
                                            if (recordData.getRecords().get(i).getFiles().size() == 0) {
                                                recordData.getRecords().remove(i);
                                                recordData.setCount(recordData.getCount() - 1);
                                                recordData.setTotalCount(recordData.getTotalCount() - 1);
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // listItem is deliberately not cleared here. caluVisibleItem takes it
                            // as the previous layout and uses it to keep expanded days expanded.
                            eachGroupRemoveCount.clear();
                            caluVisibleItem();//重新生成List ,自更新
                            notifyDataSetChanged();
                        } else if (fileChangeEvenet.getType() == FileChangeEvent.UPDATE) {
                            // Only one file is handled. The event's source file is found by path
                            // and replaced by the destination file wherever it appears. The record
                            // count does not change, so rows are only rebound, not rebuilt.
                            if (recordData == null) {
                                return;
                            }
                            List<DMFileRecord> records = recordData.getRecords();
                            //这里是只重命名得选中一个
                            DMFile itemFile = fileChangeEvenet.getSrcPath();
                            for (int i = 0; i < recordData.getRecords().size(); i++) {
                                List<DMFile> filesItem = records.get(i).getFiles();
                                for (int j = 0; j < filesItem.size(); j++) {
                                    //更新内存中的recordData
                                    if (itemFile.getPath().equals(filesItem.get(j).getPath())) {
                                        recordData.getRecords().get(i).getFiles().set(j, fileChangeEvenet.getDesPath());
                                    }
                                }
                            }
                            notifyData();
                        }
                    }
                });
    }

    /**
     * Rows that are neither header nor "show more" get their type from the record's isAggregation
     * flag at call time, not from the stored itemType.
     */
    @Override
    public int getItemViewType(int position) {
        if (listItem.get(position).itemType == ITEM_HEADER) {
            return ITEM_HEADER;
        } else if (listItem.get(position).itemType == ITEM_CONTENT_THREE) {
            return ITEM_CONTENT_THREE;
        } else if (listItem.get(position).visibleDataItem.isAggregation()) {
            return ITEM_CONTENT_TWO;
        } else {
            return ITEM_CONTENT_ONE;
        }
    }

    @Override
    public int getItemCount() {
        // An empty listItem yields 0 rows.
        return listItem != null && listItem.size() > 0 ? listItem.size() : 0;
    }

    /**
     * onCreateViewHolder 根据 viewType 返回对应的 holder
     *
     * @param parent   RecyclerView
     * @param viewType int 条目类型
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout. Each holder binds its views with KnifeKit, so every
        // layout must contain all ids its holder binds.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_HEADER) {
            View header = mInflater.inflate(R.layout.item_recent_list_header, parent, false);
            viewHolder = new ItemViewHeader(header);
        }else if (viewType == ITEM_CONTENT_ONE) {
            View view = mInflater.inflate(R.layout.item_home_recent_one, parent, false);
            viewHolder = new ItemViewHolderOne(view);
        } else if (viewType == ITEM_CONTENT_TWO) {
            View view = mInflater.inflate(R.layout.item_home_recent_multi, parent, false);
            viewHolder = new ItemViewHolderTwo(view);
        } else if (viewType == ITEM_CONTENT_THREE) {
            View view = mInflater.inflate(R.layout.item_recent_list_content_three, parent, false);
            viewHolder = new ItemViewHolderThree(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int listPosition) {

        // The header shows the record's formatPicDate string, the same string whose first word
        // caluVisibleItem compares to split days.
        if (rawHolder instanceof ItemViewHeader) {
            if (listPosition == 0) {//显示header,
                ((ItemViewHeader) rawHolder).text.setText(TimeTool.formatPicDate(listItem.get(0).visibleDataItem.getTime()));
            } else {
                ((ItemViewHeader) rawHolder).text.setText(TimeTool.formatPicDate(listItem.get(listPosition).visibleDataItem.getTime()));
            }
        }else if (rawHolder instanceof ItemViewHolderOne) {
            // A single-file row shows only the first file of its record.
            DMFile dmFile = listItem.get(listPosition).visibleDataItem.getFiles().get(0);
            ItemViewHolderOne holder = (ItemViewHolderOne) rawHolder;
            getThumbnail(dmFile, holder.iv_icon);

            holder.tv_file_name.setText(dmFile.getName());
            holder.tv_date.setText(mDataFormater.format(new Date(listItem.get(listPosition).visibleDataItem.getTime())));
            String fileSize = FileInfoUtils.getLegibilityFileSize(dmFile.mSize);
            holder.tv_size.setText(fileSize);
            // The operation label starts empty, so codes without a case leave the label blank. The
            // play label is a literal string rather than a resource.
            String operate = "";
            switch (listItem.get(listPosition).visibleDataItem.getCmd()) {
                case RECORDS_UPLOAD:
                    operate = mContext.getString(R.string.DL_Set_Button_Upload);
                    break;
                case RECORDS_DOWNLOAD:
                    operate = mContext.getString(R.string.DL_File_Download);
                    break;
                case RECORDS_COPY:
                    operate = mContext.getString(R.string.DL_File_Copy);
                    break;
                case RECORDS_RENAME:
                    operate = mContext.getString(R.string.DL_File_Rename);
                    break;
                case RECORDS_PLAY:
                    operate = "播放";
                    break;
                case RECORDS_MOVE:
                    operate = mContext.getString(R.string.DL_File_Move);
                    break;
                case RECORDS_BACKUP:
                    operate = mContext.getString(R.string.DL_Set_Segment_Backup);
                    break;
                case RECORDS_VIEW:
                    operate = mContext.getString(R.string.DM_Recent_View);
                    break;
                default:
                    break;
            }

            // A null or empty nickname clears the text, so a recycled view does not keep another
            // record's user.
            String nickname = listItem.get(listPosition).visibleDataItem.getNickName();
            if (!TextUtils.isEmpty(nickname)) {
                holder.tv_user.setText(nickname);
            } else {
                holder.tv_user.setText("");
            }
            holder.tv_operate.setText(operate);
            // 条目隐藏的功能入口
            holder.layout_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lineClickListener.HideOperationClick((ItemViewHolderOne) rawHolder, dmFile, listPosition,listItem.get(listPosition).pos);
                }
            });

            // pos is the record's index in recordData's record list, the index notifyDataRemove
            // expects.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lineClickListener != null) {
                        lineClickListener.OnLineItemClick(v, dmFile, listPosition,listItem.get(listPosition).pos);
                    }
                }
            });
            // The hide entry is shown only for records flagged isEnableHide.
            if (listItem.get(listPosition).visibleDataItem.isEnableHide()) {
                holder.layout_more.setVisibility(View.GONE);
                holder.layout_more.setVisibility(View.VISIBLE);
            } else {
                holder.layout_more.setVisibility(View.GONE);
            }
            // Visibility is set in both branches because holders are recycled between records.
            if (dmFile.isLivePhoto){
                holder.iv_livephoto.setVisibility(View.VISIBLE);
            }else {
                holder.iv_livephoto.setVisibility(View.GONE);
            }
        } else if (rawHolder instanceof ItemViewHolderTwo) {
            // Aggregated rows have no single file size, so tv_size is blanked.
            ItemViewHolderTwo holder = (ItemViewHolderTwo) rawHolder;
            holder.tv_date.setText(mDataFormater.format(new Date(listItem.get(listPosition).visibleDataItem.getTime())));
            String operate;
            switch (listItem.get(listPosition).visibleDataItem.getCmd()) {
                case RECORDS_UPLOAD:
                    operate = mContext.getString(R.string.DL_Set_Button_Upload);
                    break;
                case RECORDS_DOWNLOAD:
                    operate = mContext.getString(R.string.DL_File_Download);
                    break;
                case RECORDS_COPY:
                    operate = mContext.getString(R.string.DL_File_Copy);
                    break;
                case RECORDS_RENAME:
                    operate = mContext.getString(R.string.DL_File_Rename);
                    break;
                case RECORDS_PLAY:
                    operate = "播放";
                    break;
                case RECORDS_MOVE:
                    operate = mContext.getString(R.string.DL_File_Move);
                    break;
                case RECORDS_BACKUP:
                    operate = mContext.getString(R.string.DL_Set_Segment_Backup);
                    break;
                case RECORDS_VIEW:
                    operate = mContext.getString(R.string.DM_Recent_View);
                    break;
                default:
                    operate = "";
                    break;
            }

            holder.tv_operate.setText(operate);
            holder.tv_user.setText(listItem.get(listPosition).visibleDataItem.getNickName());
            holder.tv_size.setText("");
            // Tiles beyond the file count are made INVISIBLE rather than GONE, so the remaining
            // tiles keep their positions. Example: 3 files show tiles 0 to 2 and leave tiles 3 and
            // 4 blank, while 5 or more files show all five.
            switch (listItem.get(listPosition).visibleDataItem.getFiles().size()) {
                case 1:
                    holder.rlPicItem4.setVisibility(View.INVISIBLE);
                    setInvisibleHolder(holder.rlPicItem3, holder.rlPicItem2, holder.rlPicItem1);
                    holder.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.rlPicItem4.setVisibility(View.INVISIBLE);
                    setInvisibleHolder(holder.rlPicItem3, holder.rlPicItem2);
                    holder.rlPicItem1.setVisibility(View.VISIBLE);
                    holder.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.rlPicItem4.setVisibility(View.INVISIBLE);
                    setInvisibleHolder(holder.rlPicItem3);
                    holder.rlPicItem2.setVisibility(View.VISIBLE);
                    holder.rlPicItem1.setVisibility(View.VISIBLE);
                    holder.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.rlPicItem4.setVisibility(View.INVISIBLE);
                    holder.rlPicItem3.setVisibility(View.VISIBLE);
                    holder.rlPicItem2.setVisibility(View.VISIBLE);
                    holder.rlPicItem1.setVisibility(View.VISIBLE);
                    holder.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.rlPicItem4.setVisibility(View.VISIBLE);
                    holder.rlPicItem3.setVisibility(View.VISIBLE);
                    holder.rlPicItem2.setVisibility(View.VISIBLE);
                    holder.rlPicItem1.setVisibility(View.VISIBLE);
                    holder.rlPicItem0.setVisibility(View.VISIBLE);
                    break;

            }
            // The record's aggregate id becomes each tile's unit group id, and listPosition
            // becomes its idInLine. The tile listeners report both values back.
            setData2Holder(listItem.get(listPosition).visibleDataItem, listItem.get(listPosition).visibleDataItem.getFiles(), holder, listItem.get(listPosition).visibleDataItem.getAggregateId(), listPosition);
            // Listeners are created on every bind. They read the file and ids from the tapped tile
            // view itself, so they follow whatever setImageInfo last stored.
            initHolderListener(holder, listPosition);
            holder.layout_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.HideOperationClick(listPosition, listItem.get(listPosition).pos);
                }
            });
        } else {
            ItemViewHolderThree holder = (ItemViewHolderThree) rawHolder;

            // The number shown is this button's entry at btnAboveSize - 1. Example: a day of 12
            // records shows 8 rows and a button reading 4.
            holder.tvShowAll.setText(String.format(mContext.getString(R.string.DM_Recent_Show_More_Record), "" + String.valueOf(eachGroupRemoveCount.get(listItem.get(listPosition).btnAboveSize - 1))));
            holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // expandItems receives the listPosition captured at bind time.
                    expandItems(listPosition);
                }
            });
        }
    }

    /**
     * All five tiles get listeners regardless of how many are visible. INVISIBLE tiles do not
     * receive touch events.
     */
    private void initHolderListener(ItemViewHolderTwo holder, int listPos) {
        holder.pivImageIcon0.setOnLongClickListener(new PicItemLongClickListener());
        holder.pivImageIcon1.setOnLongClickListener(new PicItemLongClickListener());
        holder.pivImageIcon2.setOnLongClickListener(new PicItemLongClickListener());
        holder.pivImageIcon3.setOnLongClickListener(new PicItemLongClickListener());
        holder.pivImageIcon4.setOnLongClickListener(new PicItemLongClickListener());
        holder.pivImageIcon0.setOnClickListener(new PicItemClickListener());
        holder.pivImageIcon1.setOnClickListener(new PicItemClickListener());
        holder.pivImageIcon2.setOnClickListener(new PicItemClickListener());
        holder.pivImageIcon3.setOnClickListener(new PicItemClickListener());
        holder.pivImageIcon4.setOnClickListener(new PicItemClickListener());

    }

    /**
     * Clearing listItem first means caluVisibleItem has no previous layout, so every day with more
     * than eight records starts collapsed again.
     */
    public void setData(DMFileRecordPage recordData) {
        this.recordData = recordData;
        eachGroupRemoveCount.clear();
        listItem.clear();
        caluVisibleItem();
        notifyDataSetChanged();
    }

    /**
     * Replaces the page but keeps listItem as the previous layout. Days the user had expanded
     * therefore stay expanded where the rows line up by index.
     */
    public void setNoCaluData(DMFileRecordPage recordData) {
        this.recordData = recordData;
        eachGroupRemoveCount.clear();
        caluVisibleItem();
        notifyDataSetChanged();
    }



    /**
     * Maps an adapter position to the server page of the record it shows. A negative position
     * counts as 0, and a position equal to the row count uses the last row. A header takes the
     * page of the row after it, a "show more" row the page of the row before it, and content rows
     * their own page. Example: with rows [header A, A, B], position 0 returns A's page.
     */
    public int getPage(int adapterPosition) {

        if (adapterPosition < 0) {
            adapterPosition = 0;
        }

        if (adapterPosition == listItem.size()) {
            return listItem.get(adapterPosition - 1).visibleDataItem.getPage();
        } else if (listItem.get(adapterPosition).itemType == ITEM_HEADER) {
            return listItem.get(adapterPosition + 1).visibleDataItem.getPage();
        } else if (listItem.get(adapterPosition).itemType == ITEM_CONTENT_THREE) {
            return listItem.get(adapterPosition - 1).visibleDataItem.getPage();
        } else if (listItem.get(adapterPosition).visibleDataItem.isAggregation()) {
            return listItem.get(adapterPosition).visibleDataItem.getPage();
        } else {
            return listItem.get(adapterPosition).visibleDataItem.getPage();
        }
    }

    /**
     * Returns the live page object held by the adapter.
     */
    public DMFileRecordPage getData() {
        return recordData;
    }

    /**
     * Builds listItem from recordData in record order. Each day group opens with a header and
     * shows its first eight records. From a day's ninth record on, unless the previous layout had
     * that row expanded, one "show more" row is added and later records only raise its count.
     * Example: days of 2 and 11 records give a header, 2 rows, a header, 8 rows, and a "show more"
     * row with count 3.
     */
    private List<DetailInfoItem> caluVisibleItem() {
        List<DetailInfoItem> listItem_last = null;
        // A null page or null record list leaves listItem unchanged. Only a non-null empty list
        // clears it and reports emptiness.
        if (recordData == null || recordData.getRecords() == null || recordData.getRecords().size() <= 0) {
            if (recordData != null && recordData.getRecords() != null && recordData.getRecords().size() == 0) {
                listItem.clear();
                if (emptyDataListener != null) {
                    emptyDataListener.dataEmpty();
                }
            }
        } else {
            // The current rows are copied to listItem_last before clearing. That copy is the only
            // source for whether a day was expanded.
            if (listItem != null && listItem.size() > 0) {
                listItem_last = new ArrayList<>();
                listItem_last.addAll(listItem);
                listItem.clear();
            }
            // The first record opens group 1 with a header row and a content row, both with pos 0
            // and btnAboveSize 0.
            int group = 1;
            listItem.add(new DetailInfoItem(0, false, 1, 0, ITEM_HEADER,
                    recordData.getRecords().get(0)));

            if (recordData.getRecords().get(0).isAggregation()) {
                listItem.add(new DetailInfoItem(0, false, 1, 0, ITEM_CONTENT_TWO,
                        recordData.getRecords().get(0)));
            } else {
                listItem.add(new DetailInfoItem(0, false, 1, 0, ITEM_CONTENT_ONE,
                        recordData.getRecords().get(0)));
            }
            // showBtnCount numbers the "show more" rows from 1. hasAdd is true while the current
            // day is shown expanded. sameDayCount counts the records of the current day seen so
            // far, including this one.
            int showBtnCount = 0;
            boolean hasAdd = false;
            int sameDayCount = 1;
            for (int i = 1; i < recordData.getRecords().size(); i++) {
                // Two records share a day when the first space-separated word of their
                // formatPicDate strings matches. Only neighbouring records are compared, so
                // records of one day must be adjacent to form one group.
                if (TimeTool.formatPicDate(recordData.getRecords().get(i-1).getTime()).split(" ")[0].equals(TimeTool.formatPicDate(recordData.getRecords().get(i).getTime()).split(" ")[0])) {
                    sameDayCount++;
                    // Each of the first eight records of a day gets its own row.
                    if (sameDayCount <= 8) {
                        if (sameDayCount == 1) {
                            group++;
                            listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_HEADER,
                                    recordData.getRecords().get(i)));
                            if (recordData.getRecords().get(i).isAggregation()) {
                                listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_TWO,
                                        recordData.getRecords().get(i)));
                            } else {
                                listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_ONE,
                                        recordData.getRecords().get(i)));
                            }
                        } else {
                            if (recordData.getRecords().get(i).isAggregation()) {
                                listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_TWO,
                                        recordData.getRecords().get(i)));
                            } else {
                                listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_ONE,
                                        recordData.getRecords().get(i)));
                            }
                        }
                    } else if (sameDayCount == 9) {//相同日期个数超过8个，新增此item
                        // At a day's ninth record, the row at the same index in the previous
                        // layout decides. If that row was an expanded row (isShowOut), the day
                        // stays expanded; otherwise a "show more" row is added. The comparison is
                        // by index, so it matches the earlier layout when the rows before it are
                        // unchanged.
                        if (listItem_last != null && listItem.size() < listItem_last.size()) {
                            if (listItem_last.get(listItem.size()).isShowOut) {
                                hasAdd = true;
                            } else {
                                hasAdd = false;
                            }
                        }
                        // The new button takes the next showBtnCount as its btnAboveSize and
                        // appends a count entry, which the block below then overwrites.
                        if (!hasAdd) {
                            showBtnCount++;
                            listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_THREE,
                                    recordData.getRecords().get(i)));
                            eachGroupRemoveCount.add(1);
                        }
                    }
                    // While the day is collapsed, each further record sets the last count entry to
                    // sameDayCount - 8; for example, the 10th record of a day sets it to 2. While
                    // expanded, each record gets a row marked isShowOut, so the next rebuild keeps
                    // the day open.
                    if (sameDayCount > 8) {
                        if (!hasAdd) {
                            int idx = eachGroupRemoveCount.size() - 1;
                            if (eachGroupRemoveCount.size() > idx && eachGroupRemoveCount.size() > 0) {
                                eachGroupRemoveCount.set(idx, sameDayCount - 8);
                            }
                        } else {

                            if (recordData.getRecords().get(i).isAggregation()) {
                                listItem.add(new DetailInfoItem(i, true, group, showBtnCount, ITEM_CONTENT_TWO,
                                        recordData.getRecords().get(i)));
                            } else {
                                listItem.add(new DetailInfoItem(i, true, group, showBtnCount, ITEM_CONTENT_ONE,
                                        recordData.getRecords().get(i)));
                            }
                        }
                    }
                } else {
                    // A new day resets the counter and the expanded flag, raises the group number
                    // and starts with a header row and a content row.
                    sameDayCount = 1;
                    hasAdd = false;
                    if (i == 1) {
                        group++;
                        listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_HEADER,
                                recordData.getRecords().get(i)));
                        if (recordData.getRecords().get(i).isAggregation()) {
                            listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_TWO,
                                    recordData.getRecords().get(i)));
                        } else {
                            listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_ONE,
                                    recordData.getRecords().get(i)));
                        }
                    } else {
                        group++;
                        listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_HEADER,
                                recordData.getRecords().get(i)));
                        if (recordData.getRecords().get(i).isAggregation()) {
                            listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_TWO,
                                    recordData.getRecords().get(i)));
                        } else {
                            listItem.add(new DetailInfoItem(i, false, group, showBtnCount, ITEM_CONTENT_ONE,
                                    recordData.getRecords().get(i)));
                        }
                    }
                }

            }
        }
        // Returns the same listItem instance that was filled.
        return listItem;
    }

    /**
     * Rebuilds after recordData has gained records. listItem is kept as the previous layout, so
     * expanded days stay expanded.
     */
    public void loadMoreNotifyData() {
        eachGroupRemoveCount.clear();
        caluVisibleItem();
        notifyDataSetChanged();
    }

    /**
     * Returns the live row list, so callers can read pos and group for an adapter position.
     */
    public List<DetailInfoItem> getDataSource() {
        return listItem;
    }

    public void notifyData() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row without reporting structural changes, so row positions must not have
     * changed.
     */
    public void notifyRangeData() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Removes the record at index pos in recordData's record list and rebuilds, keeping expansion
     * state. A pos at or past the end changes nothing.
     */
    public void notifyDataRemove(int position,int pos) {

        if (recordData.getRecords().size() > pos) {
            recordData.getRecords().remove(pos);
            eachGroupRemoveCount.clear();
            caluVisibleItem();
            notifyDataSetChanged();
        }
    }

    /**
     * Shows all five tiles, cancels their pending Glide loads so a late result cannot land on a
     * reused tile, and clears their images.
     */
    private void resetPicItemVisible(ItemViewHolderTwo itemViewHolder) {
        itemViewHolder.rlPicItem0.setVisibility(View.VISIBLE);
        itemViewHolder.rlPicItem1.setVisibility(View.VISIBLE);
        itemViewHolder.rlPicItem2.setVisibility(View.VISIBLE);
        itemViewHolder.rlPicItem3.setVisibility(View.VISIBLE);
        itemViewHolder.rlPicItem4.setVisibility(View.VISIBLE);
        Glide.clear(itemViewHolder.pivImageIcon0);
        Glide.clear(itemViewHolder.pivImageIcon1);
        Glide.clear(itemViewHolder.pivImageIcon2);
        Glide.clear(itemViewHolder.pivImageIcon3);
        Glide.clear(itemViewHolder.pivImageIcon4);
        itemViewHolder.pivImageIcon0.setImageDrawable(null);
        itemViewHolder.pivImageIcon1.setImageDrawable(null);
        itemViewHolder.pivImageIcon2.setImageDrawable(null);
        itemViewHolder.pivImageIcon3.setImageDrawable(null);
        itemViewHolder.pivImageIcon4.setImageDrawable(null);
    }

    /**
     * Fills one tile per file, up to five. With five or more files it also sets up the +N counter,
     * whose click asks the listener to open the whole aggregation.
     */
    private void setData2Holder(DMFileRecord dmFileRecord, List<DMFile> fileRecordForADayList, ItemViewHolderTwo holder, int aggregationId, int adapterPosition) {
        switch (fileRecordForADayList.size()) {
            case 1:
                setFirstPicItemData(holder, fileRecordForADayList.get(0), aggregationId, adapterPosition);
                break;
            case 2:
                setFirstPicItemData(holder, fileRecordForADayList.get(0), aggregationId, adapterPosition);
                setSecondPicItemData(holder, fileRecordForADayList.get(1), aggregationId, adapterPosition);
                break;
            case 3:
                setFirstPicItemData(holder, fileRecordForADayList.get(0), aggregationId, adapterPosition);
                setSecondPicItemData(holder, fileRecordForADayList.get(1), aggregationId, adapterPosition);
                setThirdPicItemData(holder, fileRecordForADayList.get(2), aggregationId, adapterPosition);
                break;
            case 4:
                setFirstPicItemData(holder, fileRecordForADayList.get(0), aggregationId, adapterPosition);
                setSecondPicItemData(holder, fileRecordForADayList.get(1), aggregationId, adapterPosition);
                setThirdPicItemData(holder, fileRecordForADayList.get(2), aggregationId, adapterPosition);
                setFouthPicItemData(holder, fileRecordForADayList.get(3), aggregationId, adapterPosition);
                break;
            default:
                setFirstPicItemData(holder, fileRecordForADayList.get(0), aggregationId, adapterPosition);
                setSecondPicItemData(holder, fileRecordForADayList.get(1), aggregationId, adapterPosition);
                setThirdPicItemData(holder, fileRecordForADayList.get(2), aggregationId, adapterPosition);
                setFouthPicItemData(holder, fileRecordForADayList.get(3), aggregationId, adapterPosition);
                setFifthPicItemData(holder, fileRecordForADayList.get(4), aggregationId, adapterPosition);
                // Shows how many files are left after the five tiles. For example, totalChild 12
                // shows "+7". From totalChild 1005, which shows "+1000", the smaller text16 size
                // is used instead of text20.
                if (dmFileRecord.getTotalChild() > 5) {//个数过多，不单独呈现一行
                    holder.tvMorePicCount.setVisibility(View.VISIBLE);
                    if (dmFileRecord.getTotalChild() >= 1005) {
                        holder.tvMorePicCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(com.elnolix.cloud.R.dimen.text16));
                    } else {
                        holder.tvMorePicCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(com.elnolix.cloud.R.dimen.text20));
                    }
                    holder.tvMorePicCount.setText("+" + (dmFileRecord.getTotalChild() - 5));
                    // The click passes totalChild, the aggregate id, this row's position and the
                    // formatted record date to GotoNextPage.
                    holder.tvMorePicCount.setOnClickListener(view -> {
                        XLog.d("xxxxxx tvMorePicCount click");
                        if (listener != null) {
                            listener.GotoNextPage(dmFileRecord.getTotalChild(), dmFileRecord.getAggregateId(), adapterPosition, TimeTool.formatPicDate(dmFileRecord.getTime()));
                        }
                    });
                } else {
                    holder.tvMorePicCount.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Tile 0 stores its ids and file on the view, loads a square thumbnail, and sets the video,
     * favorite and live-photo overlays from the file's flags.
     */
    private void setFirstPicItemData(ItemViewHolderTwo holder, DMFile dmFile0, int aggregationId, int adapterPosition) {
        setImageInfo(holder.pivImageIcon0, 0, aggregationId, dmFile0, adapterPosition);
        getThumbnailWithoutRoundCornor(dmFile0, holder.pivImageIcon0);
        if (dmFile0.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holder.ivVideo0.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideo0.setVisibility(View.GONE);
        }
        if (dmFile0.isFavorite){
            holder.iv_favorite0.setVisibility(View.VISIBLE);
        }else {
            holder.iv_favorite0.setVisibility(View.GONE);
        }
        if (dmFile0.isLivePhoto){
            holder.iv_livephoto0.setVisibility(View.VISIBLE);
        }else {
            holder.iv_livephoto0.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as tile 0, applied to tile 1.
     */
    private void setSecondPicItemData(ItemViewHolderTwo holder, DMFile dmFile1, int aggregationId, int adapterPosition) {
        setImageInfo(holder.pivImageIcon1, 1, aggregationId, dmFile1, adapterPosition);
        getThumbnailWithoutRoundCornor(dmFile1, holder.pivImageIcon1);
        if (dmFile1.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holder.ivVideo1.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideo1.setVisibility(View.GONE);
        }
        if (dmFile1.isFavorite){
            holder.iv_favorite1.setVisibility(View.VISIBLE);
        }else {
            holder.iv_favorite1.setVisibility(View.GONE);
        }
        if (dmFile1.isLivePhoto){
            holder.iv_livephoto1.setVisibility(View.VISIBLE);
        }else {
            holder.iv_livephoto1.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as tile 0, applied to tile 2.
     */
    private void setThirdPicItemData(ItemViewHolderTwo holder, DMFile dmFile2, int aggregationId, int adapterPosition) {
        setImageInfo(holder.pivImageIcon2, 2, aggregationId, dmFile2, adapterPosition);
        getThumbnailWithoutRoundCornor(dmFile2, holder.pivImageIcon2);
        if (dmFile2.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holder.ivVideo2.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideo2.setVisibility(View.GONE);
        }
        if (dmFile2.isFavorite){
            holder.iv_favorite2.setVisibility(View.VISIBLE);
        }else {
            holder.iv_favorite2.setVisibility(View.GONE);
        }
        if (dmFile2.isLivePhoto){
            holder.iv_livephoto2.setVisibility(View.VISIBLE);
        }else {
            holder.iv_livephoto2.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as tile 0, applied to tile 3.
     */
    private void setFouthPicItemData(ItemViewHolderTwo holder, DMFile dmFile3, int aggregationId, int adapterPosition) {
        setImageInfo(holder.pivImageIcon3, 3, aggregationId, dmFile3, adapterPosition);
        getThumbnailWithoutRoundCornor(dmFile3, holder.pivImageIcon3);
        if (dmFile3.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holder.ivVideo3.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideo3.setVisibility(View.GONE);
        }
        if (dmFile3.isFavorite){
            holder.iv_favorite3.setVisibility(View.VISIBLE);
        }else {
            holder.iv_favorite3.setVisibility(View.GONE);
        }
        if (dmFile3.isLivePhoto){
            holder.iv_livephoto3.setVisibility(View.VISIBLE);
        }else {
            holder.iv_livephoto3.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for tile 4. Its video overlay is the ImageView bound to iv_video4, unlike the
     * RelativeLayout flags of tiles 0 to 3.
     */
    private void setFifthPicItemData(ItemViewHolderTwo holder, DMFile dmFile4, int aggregationId, int adapterPosition) {
        setImageInfo(holder.pivImageIcon4, 4, aggregationId, dmFile4, adapterPosition);
        getThumbnailWithoutRoundCornor(dmFile4, holder.pivImageIcon4);
        if (dmFile4.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holder.ivVideo4.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideo4.setVisibility(View.GONE);
        }
        if (dmFile4.isFavorite){
            holder.iv_favorite4.setVisibility(View.VISIBLE);
        }else {
            holder.iv_favorite4.setVisibility(View.GONE);
        }
        if (dmFile4.isLivePhoto){
            holder.iv_livephoto4.setVisibility(View.VISIBLE);
        }else {
            holder.iv_livephoto4.setVisibility(View.GONE);
        }
    }

    /**
     * The thumbnail source comes from FileOperationHelper and may be a File or another model Glide
     * loads. Pictures load with placeholder and error images. Videos with a local File try that
     * file first; other video sources load directly. No other category starts a request here.
     */
    private void getThumbnailWithoutRoundCornor(DMFile mDMFile, ImageView imageView) {
        Object data = FileOperationHelper.getInstance().getThumbFullPath(mDMFile);

        if (mDMFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {

            Glide.with(mContext)
                    .load(data)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .crossFade()
                    .placeholder(com.elnolix.cloud.R.drawable.ready_to_loading_image)
                    .error(com.elnolix.cloud.R.drawable.loading_image_error)
                    .into(imageView);

        } else if (mDMFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            // If the local thumbnail file fails, onException loads the server's small thumbnail
            // for the file's mUri instead. It returns true, which tells Glide the failure was
            // handled, so this request does not set its error drawable.
            if (data instanceof File) {
                Glide.with(mContext).load(Uri.fromFile((File) data)).crossFade().centerCrop().error(R.drawable.icon_file_video)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RequestListener<Uri, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (mDMFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            String thumbnailSmallUrl = "http://" + ServerProperty.getHost() + mDMFile.mUri + "&THUMBNAIL=small";
                            Glide.with(mContext).load(thumbnailSmallUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(com.elnolix.cloud.R.drawable.ready_to_loading_image).into(imageView);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
            } else {
                Glide.with(mContext).load(data).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(com.elnolix.cloud.R.drawable.ready_to_loading_image).into(imageView);
            }
        }

    }

    /**
     * Returns the current EditState value.
     */
    public int getState() {
        return this.mState;
    }

    /**
     * Tile listeners read mState at tap time, so a new state applies to the next tap even without
     * a rebind.
     */
    public void setState(int state) {
        this.mState = state;
    }

    /**
     * In normal state the selection icon is hidden and unselected. In edit state it is shown with
     * isChosen as its selected state.
     */
    private void imgIsChoose(ImageView icon, boolean isChosen) {
        if (mState == EditState.STATE_NORMAL) {
            icon.setVisibility(View.GONE);
            icon.setSelected(false);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setSelected(isChosen);
        }
    }

    /**
     * Stores the tile index (0 to 4), aggregate id, file and adapter position on the view. The
     * tile listeners read these back from whichever view was tapped.
     */
    private void setImageInfo(RecentImageView rivIcon, int unitId, int unitGroupId, DMFile file, int idInLine) {
        rivIcon.setUnitId(unitId);
        rivIcon.setUnitGroupId(unitGroupId);
        rivIcon.setDMFile(file);
        rivIcon.setIdInLine(idInLine);
    }

    /**
     * INVISIBLE keeps each tile's space in the layout.
     */
    private void setInvisibleHolder(RelativeLayout... holders) {
        for (RelativeLayout holder : holders) {
            holder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the single-file row icon. Pictures and music get center-cropped, rounded images; music
     * falls back to a music icon and caches both source and result on disk. Videos use the same
     * local-File-then-server fallback as the tiles. Any other category shows the logo resource
     * from FileUtil.getFileLogo.
     */
    private void getThumbnail(DMFile mDMFile, ImageView imageView) {
        if (mDMFile.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Object data = FileOperationHelper.getInstance().getThumbFullPath(mDMFile);

            Glide.with(mContext).load(data)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .crossFade()
                    .transform(new CenterCrop(mContext._mActivity), new GlideRoundTransform(mContext._mActivity))
                    .placeholder(com.elnolix.cloud.R.drawable.ready_to_loading_image)
                    .into(imageView);
        } else if (mDMFile.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(mDMFile))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .crossFade()
                    .error(com.elnolix.cloud.R.drawable.icon_file_music)
                    .transform(new CenterCrop(mContext._mActivity), new GlideRoundTransform(mContext._mActivity))
                    .placeholder(com.elnolix.cloud.R.drawable.icon_file_music)
                    .into(imageView);
        } else if (mDMFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            Object data = FileOperationHelper.getInstance().getThumbFullPath(mDMFile);
            if (data instanceof File) {

                Glide.with(mContext).load(Uri.fromFile((File) data)).crossFade().centerCrop().error(R.drawable.icon_file_video)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RequestListener<Uri, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (mDMFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            String thumbnailSmallUrl = "http://" + ServerProperty.getHost() + mDMFile.mUri + "&THUMBNAIL=small";
                            Glide.with(mContext).load(thumbnailSmallUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(com.elnolix.cloud.R.drawable.ready_to_loading_image).into(imageView);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);

            } else {
                Glide.with(mContext)
                        .load(FileOperationHelper.getInstance().getThumbFullPath(mDMFile))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .error(com.elnolix.cloud.R.drawable.ready_to_loading_image).into(imageView);
            }
        } else {
            int resId = FileUtil.getFileLogo(mDMFile);
            Glide.with(mContext).load(resId)
                    .crossFade()
                    .transform(new CenterCrop(mContext._mActivity), new GlideRoundTransform(mContext._mActivity))
                    .into(imageView);
        }
    }

    /**
     * Holder for the aggregated row: five tiles, each with a container, a video flag, a live-photo
     * icon and a favorite icon, plus the +N counter. The containers of tiles 0 and 4 are
     * ShadowLayout; tiles 1 to 3 use RelativeLayout.
     */
    public class ItemViewHolderTwo extends RecyclerView.ViewHolder {
        @BindView(com.elnolix.cloud.R.id.tv_date)
        TextView tv_date;
        @BindView(com.elnolix.cloud.R.id.tv_operate)
        TextView tv_operate;
        @BindView(com.elnolix.cloud.R.id.tv_user)
        TextView tv_user;
        @BindView(com.elnolix.cloud.R.id.tv_size)
        TextView tv_size;
        @BindView(com.elnolix.cloud.R.id.layout_more)
        RelativeLayout layout_more;

        @BindView(com.elnolix.cloud.R.id.piv_line_icon0)
        RecentImageView pivImageIcon0;
        @BindView(com.elnolix.cloud.R.id.layout_flag_video0)
        RelativeLayout ivVideo0;
        @BindView(com.elnolix.cloud.R.id.piv_line_icon1)
        RecentImageView pivImageIcon1;
        @BindView(com.elnolix.cloud.R.id.layout_flag_video1)
        RelativeLayout ivVideo1;
        @BindView(com.elnolix.cloud.R.id.piv_line_icon2)
        RecentImageView pivImageIcon2;
        @BindView(com.elnolix.cloud.R.id.layout_flag_video2)
        RelativeLayout ivVideo2;
        @BindView(com.elnolix.cloud.R.id.piv_line_icon3)
        RecentImageView pivImageIcon3;
        @BindView(com.elnolix.cloud.R.id.layout_flag_video3)
        RelativeLayout ivVideo3;
        @BindView(com.elnolix.cloud.R.id.piv_line_icon4)
        RecentImageView pivImageIcon4;
        @BindView(com.elnolix.cloud.R.id.iv_video4)
        ImageView ivVideo4;


        @BindView(com.elnolix.cloud.R.id.rl_line_picitem0)
        ShadowLayout rlPicItem0;
        @BindView(com.elnolix.cloud.R.id.rl_line_picitem1)
        RelativeLayout rlPicItem1;
        @BindView(com.elnolix.cloud.R.id.rl_line_picitem2)
        RelativeLayout rlPicItem2;
        @BindView(com.elnolix.cloud.R.id.rl_line_picitem3)
        RelativeLayout rlPicItem3;
        @BindView(com.elnolix.cloud.R.id.rl_line_picitem4)
        ShadowLayout rlPicItem4;
        @BindView(com.elnolix.cloud.R.id.tv_more_pic_count)
        TextView tvMorePicCount;
        @BindView(com.elnolix.cloud.R.id.iv_livephoto0)
        ImageView iv_livephoto0;
        @BindView(com.elnolix.cloud.R.id.iv_livephoto1)
        ImageView iv_livephoto1;
        @BindView(com.elnolix.cloud.R.id.iv_livephoto2)
        ImageView iv_livephoto2;
        @BindView(com.elnolix.cloud.R.id.iv_livephoto3)
        ImageView iv_livephoto3;
        @BindView(com.elnolix.cloud.R.id.iv_livephoto4)
        ImageView iv_livephoto4;
        @BindView(com.elnolix.cloud.R.id.iv_favorite0)
        ImageView iv_favorite0;
        @BindView(com.elnolix.cloud.R.id.iv_favorite1)
        ImageView iv_favorite1;
        @BindView(com.elnolix.cloud.R.id.iv_favorite2)
        ImageView iv_favorite2;
        @BindView(com.elnolix.cloud.R.id.iv_favorite3)
        ImageView iv_favorite3;
        @BindView(com.elnolix.cloud.R.id.iv_favorite4)
        ImageView iv_favorite4;

        private ItemViewHolderTwo(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }

        /**
         * These getters let code outside the adapter reach the five tiles.
         */
        public RecentImageView getPivImageIcon0() {
            return pivImageIcon0;
        }

        public RecentImageView getPivImageIcon1() {
            return pivImageIcon1;
        }

        public RecentImageView getPivImageIcon2() {
            return pivImageIcon2;
        }

        public RecentImageView getPivImageIcon3() {
            return pivImageIcon3;
        }

        public RecentImageView getPivImageIcon4() {
            return pivImageIcon4;
        }

    }

    /**
     * Holder for a day header; it holds only the date text.
     */
    public class ItemViewHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_header)
        TextView text;

        public ItemViewHeader(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Holder for a single-file row with icon, name, date, operation, user, size and overlay views.
     */
    public class ItemViewHolderOne extends RecyclerView.ViewHolder {
        @BindView(com.elnolix.cloud.R.id.iv_icon)
        ImageView iv_icon;
        @BindView(com.elnolix.cloud.R.id.tv_file_name)
        TextView tv_file_name;
        @BindView(com.elnolix.cloud.R.id.tv_date)
        TextView tv_date;
        @BindView(com.elnolix.cloud.R.id.tv_operate)
        TextView tv_operate;
        @BindView(com.elnolix.cloud.R.id.tv_user)
        TextView tv_user;
        @BindView(com.elnolix.cloud.R.id.tv_size)
        TextView tv_size;
        @BindView(com.elnolix.cloud.R.id.layout_flag_video)
        RelativeLayout layout_flag_video;
        @BindView(com.elnolix.cloud.R.id.layout_more)
        RelativeLayout layout_more;
        @BindView(com.elnolix.cloud.R.id.layout_item)
        LinearLayout layout_item;
        @BindView(com.elnolix.cloud.R.id.iv_livephoto)
        ImageView iv_livephoto;
        @BindView(com.elnolix.cloud.R.id.iv_favorite)
        ImageView iv_favorite;

        private ItemViewHolderOne(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

    /**
     * 显示更多的 item
     */
    class ItemViewHolderThree extends RecyclerView.ViewHolder {

        /**
         * Text of the "show more" row. It carries the formatted hidden count and the expand click.
         */
        @BindView(com.elnolix.cloud.R.id.tv_show_all)
        TextView tvShowAll;

        private ItemViewHolderThree(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

    /**
     * Implemented by the host to show an empty state.
     */
    public interface EmptyDataListener {
        void dataEmpty();
    }

    public interface IsContinueListener {
        void IsContinue(boolean isContinue);
    }

    /**
     * Callbacks from aggregated rows. idInLine is the adapter position, unitGroupId the aggregate
     * id and unitId the tile index 0 to 4, as stored by setImageInfo. pos is the record index in
     * recordData.
     */
    public interface OnPhotoItemClickListener {
        void OnPhotoItemClick(View v, DMFile dmFile, int idInLine, int unitGroupId, int unitId);

        void OnPhotoItemLongClick(DMFile dmFile, int idInLine, int unitGroupId, int unitId);

        void OnPhotoCheckedChange(DMFile v, int idInLine, int unitGroupId, int unitId);

        void HideOperationClick(int listPosition, int pos);

        void GotoNextPage(int totalChild, int aggregationId, int adapterPosition, String date);
    }

    /**
     * Callbacks from single-file rows. adapterPosition and listPos are the row position; pos is
     * the record index in recordData.
     */
    public interface OnLineItemClickListener {
        void OnLineItemClick(View v, DMFile dmFile, int adapterPosition,int pos);

        void OnLineItemLongClick(DMFile dmFile, int listPos,int pos);

        void HideOperationClick(ItemViewHolderOne itemViewHolder, DMFile dmFile, int listPos,int pos);
    }

    /**
     * Toggles the selected flag of the tile's file, shows the selection icon in that state, and
     * reports the change with the list position captured at construction.
     */
    private class SelecterIconClickListener implements View.OnClickListener {

        RecentImageView picImageView;
        int listPos = -1;

        public SelecterIconClickListener(int listPos, RecentImageView picImageView) {
            this.listPos = listPos;
            this.picImageView = picImageView;
        }

        @Override
        public void onClick(View view) {
            int unitGroupId = picImageView.getUnitGroupId();
            int unitId = picImageView.getUnitId();
            DMFile dmFile = picImageView.getDMFile();
            picImageView.getDMFile().selected = !picImageView.getDMFile().selected;
            ImageView ivIFChosen = picImageView.getIcon();
            if (ivIFChosen != null) {
                ivIFChosen.setVisibility(View.VISIBLE);
                ivIFChosen.setSelected(picImageView.getDMFile().selected);
            }
            if (listener != null) {
                listener.OnPhotoCheckedChange(dmFile, listPos, unitGroupId, unitId);
            }
        }
    }

    /**
     * Forwards a tile tap without checking the edit state, so listener must be set first.
     */
    private class UploadPicItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            RecentImageView rivImageViewTemp = (RecentImageView) view;
            DMFile dmFile = rivImageViewTemp.getDMFile();
            int unitGroupId = rivImageViewTemp.getUnitGroupId();
            int unitId = rivImageViewTemp.getUnitId();
            int idInLine = rivImageViewTemp.getIdInLine();
            listener.OnPhotoItemClick(view, dmFile, idInLine, unitGroupId, unitId);
        }
    }

    /**
     * 图片被长按的监听器
     */
    private class PicItemLongClickListener implements View.OnLongClickListener {

        /**
         * Reports only in normal state. Returning false leaves the long press unconsumed, so
         * Android also performs the click when the finger lifts.
         */
        @Override
        public boolean onLongClick(View view) {
            RecentImageView rivImageViewTemp = (RecentImageView) view;
            DMFile dmFile = rivImageViewTemp.getDMFile();
            int unitGroupId = rivImageViewTemp.getUnitGroupId();
            int unitId = rivImageViewTemp.getUnitId();
            int idInLine = rivImageViewTemp.getIdInLine();
            if (mState == EditState.STATE_NORMAL && listener != null) {
                listener.OnPhotoItemLongClick(dmFile, idInLine, unitGroupId, unitId);
            }
            return false;
        }
    }

    /**
     * 图片被点击的监听器
     */
    private class PicItemClickListener implements View.OnClickListener {

        /**
         * In normal state the tap opens the file through OnPhotoItemClick. In edit state it
         * toggles the file's selected flag and updates the icon without calling the listener.
         */
        @Override
        public void onClick(View view) {
            RecentImageView rivImageViewTemp = (RecentImageView) view;
            DMFile dmFile = rivImageViewTemp.getDMFile();
            int unitGroupId = rivImageViewTemp.getUnitGroupId();
            int unitId = rivImageViewTemp.getUnitId();
            int idInLine = rivImageViewTemp.getIdInLine();
            if (mState == EditState.STATE_NORMAL) {
                if (listener != null) {
                    listener.OnPhotoItemClick(view, dmFile, idInLine, unitGroupId, unitId);
                }
            } else {
                rivImageViewTemp.getDMFile().selected = !rivImageViewTemp.getDMFile().selected;
                ImageView ivIFChosen = rivImageViewTemp.getIcon();
                if (ivIFChosen != null) {
                    ivIFChosen.setVisibility(View.VISIBLE);
                    ivIFChosen.setSelected(rivImageViewTemp.getDMFile().selected);
                }
            }
        }
    }

    /**
     * A header row references the same record as the content row after it. A "show more" row
     * references the first record it hides, which expandItems uses as its start index.
     */
    public static class DetailInfoItem {
        public DMFileRecord visibleDataItem;

        public int group;//分组
        public int pos;//recordData 中的位置
        /**
         * Stays 0 until the first "show more" row; rows after button k carry k. The button itself
         * reads eachGroupRemoveCount at k - 1.
         */
        public int btnAboveSize;//在间断点前面的累计数，
        /**
         * True for rows inserted by expandItems or kept open during a rebuild. caluVisibleItem
         * checks it in the previous layout to keep a day expanded.
         */
        public boolean isShowOut;//是否是展开的，
        public int itemType;//每个分割线的类型，如果是ITEM_CONTENT_TWO，表示数据聚合成2个以上；如果是ITEM_CONTENT_ONE表示为1个；如果是ITEM_CONTENT_THREE表示为显示更多

        public DetailInfoItem(int pos, boolean isShowOut, int group, int btnAboveSize, int itemType, DMFileRecord visibleDataItem) {
            this.pos = pos;
            this.isShowOut = isShowOut;
            this.group = group;
            this.btnAboveSize = btnAboveSize;
            this.itemType = itemType;
            this.visibleDataItem = visibleDataItem;
        }
    }

    /**
     * Replaces a "show more" row with the records it hid. The start index is found by calling
     * indexOf on the button's record, and that many following records are inserted in order,
     * marked isShowOut. Example: a day that starts at record 3 with 12 records has its button on
     * record 11 with count 4; expanding inserts records 11 to 14 where the button was.
     */
    public void expandItems(int listPosition) {
        int visibleItems = 0;//隐藏的分割线
        int listVisibleItemsSize = recordData.getRecords().indexOf(listItem.get(listPosition).visibleDataItem);
        if (listItem.get(listPosition).btnAboveSize - 1 >= 0 && eachGroupRemoveCount.get(listItem.get(listPosition).btnAboveSize - 1) >= 0) {
            visibleItems = eachGroupRemoveCount.get(listItem.get(listPosition).btnAboveSize - 1);
        }
        if (listItem.get(listPosition).btnAboveSize - 1 >= 0) {
            // Zeroing the entry records that this button's records are now shown.
            eachGroupRemoveCount.set(listItem.get(listPosition).btnAboveSize - 1, 0);
        }
        // The button row is removed and notified before the inserts, so the range insert below
        // starts at the same position.
        listItem.remove(listPosition);
        notifyItemRemoved(listPosition);
        for (int i = 0; i < visibleItems; i++) {//放开隐藏的分割线
            // group and btnAboveSize are copied from the row just above listPosition, the day's
            // last visible row, so the inserted rows join that day.
            int group = listItem.get(listPosition - 1).group;
            int btnAboveSize = listItem.get(listPosition - 1).btnAboveSize;
            int index = listVisibleItemsSize + i;
            int pos = index;
            if (recordData.getRecords().get(pos).isAggregation()) {
                listItem.add(listPosition + i, new DetailInfoItem(pos, true, group, btnAboveSize, ITEM_CONTENT_TWO, recordData.getRecords().get(pos)));
            } else {
                listItem.add(listPosition + i, new DetailInfoItem(pos, true, group, btnAboveSize, ITEM_CONTENT_ONE, recordData.getRecords().get(pos)));
            }
        }
        XLog.d("expandItems index", "index : " + listVisibleItemsSize);
        // The inserted range is notified, and it and every row after it are rebound so their
        // click handlers use the new positions.
        notifyItemRangeInserted(listPosition, visibleItems);
        notifyItemRangeChanged(listPosition, listItem.size() - listPosition);
    }

    /**
     * Searches the app's user list linearly for originUserId and returns the first match. It
     * returns null when the list is null or empty or has no match.
     */
    public DMUserInfo getUserNicknameAndAvatar(int originUserId) {
        DMUserInfo userInfo = null;
        List<DMUserInfo> users = App.getInstance().getUsers();
        if (null != users && users.size() > 0) {
            for (DMUserInfo user : users) {
                if (user.getUserId() == originUserId) {
                    userInfo = user;
                    break;
                }
            }
        }
        return userInfo;
    }
}
