/*
 * Feeds a RecyclerView of recent file records, choosing between two row layouts. getItemViewType
 * picks the multi layout for aggregated records and the single layout for the rest;
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. A single row
 * shows the record's first file with its date, name, size, operation label and user. A multi row
 * lays out up to five thumbnail slots plus a '+N' overflow label. Thumbnails are loaded with
 * Glide, and clicks, including requests to hide a row, go to an optional OnItemClickListener.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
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

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileRecord;
import com.zenribex.dmcsdk.model.DMUserInfo;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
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
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * Rows come from the inherited data list of DMFileRecord. Holders are typed as the generic
 * ViewHolder so that both row classes fit.
 */
public class HomeRecentAdapter extends RecyclerAdapter<DMFileRecord, RecyclerView.ViewHolder> {
    /**
     * The two view type codes only need to differ from each other; getItemViewType returns one of
     * them for every position.
     */
    public static final int ITEM_CONTENT_ONE = 0x3e9;// 单个项目item
    public static final int ITEM_CONTENT_MULTI = 0x3ea;// 多个项目item

    /**
     * Operation codes compared against getCmd of a record. getOperation and the multi-row switch
     * turn them into labels; codes 3 and 5 have no case in either, so those records show an empty
     * label.
     */
    private static final int RECORDS_UPLOAD = 0;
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
     * Shared formatter for row timestamps in year/month/day hour:minute form. SimpleDateFormat is
     * not thread-safe; here it is only called while binding rows.
     */
    private SimpleDateFormat mDataFormater;
    /**
     * Optional. Every callback site checks it for null, so when it is unset rows still bind and
     * clicks do nothing.
     */
    private OnItemClickListener listener;
    private Context mContext;

    public HomeRecentAdapter(Context context) {
        super(context);
        mContext = context;

        // This constructor of SimpleDateFormat uses the default locale.
        mDataFormater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Aggregated records get the five-slot layout; every other record gets the single-file
        // layout.
        if (data.get(position).isAggregation()) {  // 聚合数据
            return ITEM_CONTENT_MULTI;
        } else { // 原来的数据
            return ITEM_CONTENT_ONE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType other than the two codes, and getItemViewType never
        // returns another code.
        RecyclerView.ViewHolder holder = null;

        /**  单独item */
        if (viewType == ITEM_CONTENT_ONE) {
            // Inflating with attachToRoot false uses parent's layout params but leaves attaching
            // the row to the RecyclerView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_recent_one, parent, false);
            holder = new ItemViewHolderOne(view);
        }

        /**  多个item */
        else if (viewType == ITEM_CONTENT_MULTI) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_recent_multi, parent, false);
            holder = new ItemViewHolderMulti(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class rather than the view type; onCreateViewHolder created
        // the holder for this position's type.
        if (holder instanceof ItemViewHolderOne) { // 聚合前

            final ItemViewHolderOne mHolderOne = (ItemViewHolderOne) holder;
            // A row with no data list, no record or no file list is left untouched, keeping
            // whatever a previous bind of the recycled holder put there.
            if (data == null || data.get(position) == null || data.get(position).getFiles() == null) {
                return;
            }
            // Only the first file is shown, even if the record holds more.
            final DMFile dmFile = data.get(position).getFiles().get(0);

            // getTime is passed to Date(long), so it is read as milliseconds since the epoch.
            mHolderOne.tv_date.setText(mDataFormater.format(new Date(data.get(position).getTime())));
            mHolderOne.tv_file_name.setText(dmFile.getName());

            // Uses the rounded-corner loader, unlike the slots of a multi row.
            getThumbnail(dmFile, mHolderOne.iv_icon);

            // 设置大小
            mHolderOne.tv_size.setText(FileInfoUtils.getLegibilityFileSize(dmFile.mSize));

            // 设置操作标识
            String operate = getOperation(data.get(position).getCmd());
            // An unmatched cmd gives an empty label rather than leaving the previous row's text.
            mHolderOne.tv_operate.setText(operate);

            // 设置昵称
            String nickName = data.get(position).getNickName();
            // An empty name is set to "" explicitly, so a recycled holder does not keep the
            // previous row's user.
            if (!TextUtils.isEmpty(nickName)) {
                mHolderOne.tv_user.setText(nickName);
            } else {
                mHolderOne.tv_user.setText("");
            }
            // Each badge is set both ways for the same reason: the holder may come from a row
            // where the badge was shown.
            if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                mHolderOne.layout_flag_video.setVisibility(View.VISIBLE);
            } else {
                mHolderOne.layout_flag_video.setVisibility(View.GONE);
            }
            if (dmFile.isFavorite) {
                mHolderOne.iv_favorite.setVisibility(View.VISIBLE);
            } else {
                mHolderOne.iv_favorite.setVisibility(View.GONE);
            }
            if (dmFile.isLivePhoto) {
                mHolderOne.iv_livephoto.setVisibility(View.VISIBLE);
            } else {
                mHolderOne.iv_livephoto.setVisibility(View.GONE);
            }

            // Captures dmFile from this bind. A later rebind replaces the listener, so a click
            // reports the file currently shown.
            mHolderOne.layout_item.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onOneItemClick(view, dmFile);
                }
            });

            // position is captured at bind time. notifyDataRemove rebinds rows through
            // notifyDataSetChanged, so the captured positions are refreshed after a removal.
            mHolderOne.layout_more.setOnClickListener(view -> {
                if (listener != null) {
                    listener.hideItem(position);
                }
            });

        } else if (holder instanceof ItemViewHolderMulti) { // 聚合后

            final ItemViewHolderMulti mHolderMulti = (ItemViewHolderMulti) holder;

            // Same guard as for a single row: an incomplete record leaves the recycled row
            // untouched.
            if (data == null || data.get(position) == null || data.get(position).getFiles() == null) {
                return;
            }
            mHolderMulti.tv_date.setText(mDataFormater.format(new Date(data.get(position).getTime())));

            // 设置操作标识
            String operateStr = "";
            // Same mapping as getOperation, but looked up through mContext; codes 3 and 5 fall to
            // the empty default here too.
            int cmd = data.get(position).getCmd();

            switch (cmd) {
                case RECORDS_UPLOAD:
                    operateStr = mContext.getString(R.string.DL_Set_Button_Upload);

                    break;
                case RECORDS_RENAME:
                    operateStr = mContext.getString(R.string.DL_File_Rename);

                    break;
                case RECORDS_DOWNLOAD:
                    operateStr = mContext.getString(R.string.DL_File_Download);

                    break;
                case RECORDS_COPY:
                    operateStr = mContext.getString(R.string.DL_File_Copy);

                    break;
                case RECORDS_MOVE:
                    operateStr = mContext.getString(R.string.DL_File_Move);

                    break;
                case RECORDS_VIEW:
                    operateStr = mContext.getString(R.string.DM_Recent_View);

                    break;
                case RECORDS_PLAY:
                    operateStr = "播放";

                    break;
                case RECORDS_BACKUP:
                    operateStr = mContext.getString(R.string.DL_Set_Segment_Backup);

                    break;
                default:

                    break;
            }
            mHolderMulti.tv_operate.setText(operateStr);

            // 设置昵称
            mHolderMulti.tv_user.setText(data.get(position).getNickName());

            //聚合后是图片，无大小
            mHolderMulti.tv_size.setText("");

            //根据图片数量分情况显示
            switch (data.get(position).getFiles().size()) {
                // For n files from 1 to 4, slots 0 to n-1 are shown and the rest made INVISIBLE,
                // which keeps their space so the visible thumbnails stay in place. For example, 3
                // files shows slots 0, 1 and 2 and hides 3 and 4. Any other size falls to the
                // default and shows all five.
                case 1:
                    mHolderMulti.rlPicItem4.setVisibility(View.INVISIBLE);
                    // Slots 1 to 3 go through the varargs helpers, which take RelativeLayout;
                    // slots 0 and 4 are ShadowLayout fields, so they are set directly.
                    setInvisibleHolder(mHolderMulti.rlPicItem1, mHolderMulti.rlPicItem2, mHolderMulti.rlPicItem3);
                    mHolderMulti.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mHolderMulti.rlPicItem4.setVisibility(View.INVISIBLE);
                    setInvisibleHolder(mHolderMulti.rlPicItem2, mHolderMulti.rlPicItem3);
                    setVisibleHolder(mHolderMulti.rlPicItem1);
                    mHolderMulti.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mHolderMulti.rlPicItem4.setVisibility(View.INVISIBLE);
                    setInvisibleHolder(mHolderMulti.rlPicItem3);
                    setVisibleHolder(mHolderMulti.rlPicItem1, mHolderMulti.rlPicItem2);
                    mHolderMulti.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mHolderMulti.rlPicItem4.setVisibility(View.INVISIBLE);
                    setVisibleHolder(mHolderMulti.rlPicItem1, mHolderMulti.rlPicItem2, mHolderMulti.rlPicItem3);
                    mHolderMulti.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Five or more files: the fifth slot appears, and setData2Holder decides
                    // whether the '+N' label is shown.
                    mHolderMulti.rlPicItem4.setVisibility(View.VISIBLE);
                    setVisibleHolder(mHolderMulti.rlPicItem1, mHolderMulti.rlPicItem2, mHolderMulti.rlPicItem3);
                    mHolderMulti.rlPicItem0.setVisibility(View.VISIBLE);
                    break;
            }
            // setData2Holder switches on the same files.size(), so the slots it fills are the ones
            // made visible above.
            setData2Holder(data.get(position), data.get(position).getFiles(), mHolderMulti, data.get(position).getAggregateId(), position);

            // A new listener is created per bind, and it holds no state. It reads the file and ids
            // back from the RecentImageView, where setImageInfo stored them, so all five icons can
            // share one class.
            mHolderMulti.pivImageIcon0.setOnClickListener(new PicItemClickListener());
            mHolderMulti.pivImageIcon1.setOnClickListener(new PicItemClickListener());
            mHolderMulti.pivImageIcon2.setOnClickListener(new PicItemClickListener());
            mHolderMulti.pivImageIcon3.setOnClickListener(new PicItemClickListener());
            mHolderMulti.pivImageIcon4.setOnClickListener(new PicItemClickListener());

            // Same captured position as for a single row; it is refreshed whenever
            // notifyDataRemove rebinds the list.
            mHolderMulti.layout_more.setOnClickListener(view -> {
                if (listener != null) {
                    listener.hideItem(position);
                }
            });
        }
    }

    /**
     * Removes the record and rebinds the whole list instead of notifying a single removal, so
     * every row's click listeners are rebuilt with their new positions. position must be a valid
     * index into data.
     */
    public void notifyDataRemove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Linear search of the app-wide user list. Returns the first user whose id matches, or null
     * when the list is null, empty or has no match.
     */
    public DMUserInfo getUserNicknameAndAvatar(int userId) {
        List<DMUserInfo> userInfoList = App.getInstance().getUsers();
        if (userInfoList != null && userInfoList.size() > 0) {
            for (DMUserInfo userInfo : userInfoList) {
                if (userInfo.getUserId() == userId) {
                    return userInfo;
                }
            }
        }
        return null;
    }

    /**
     * 获取缩略图
     *
     * @param item
     * @param img
     */
    private void getThumbnail(DMFile item, final ImageView img) {
        // Chooses a loader by file category. Pictures, music and videos load the path from
        // FileOperationHelper; any other file gets a static icon. Transforms apply in the order
        // given, center-cropping before rounding.
        if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            // getThumbFullPath returns an Object, so Glide picks the loader for whatever model it
            // turns out to be.
            Object obj = FileOperationHelper.getInstance().getThumbFullPath(item);
            // RESULT caches the transformed image on disk, so a thumbnail already loaded at this
            // size is not decoded and transformed again.
            Glide.with(context)
                    .load(obj)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .crossFade()
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.loading_image_error)
                    .into(img);
        } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            //  默认显示
            Object b = FileOperationHelper.getInstance().getThumbFullPath(item);
            // Music caches both the source and the result (ALL). The music icon shows while
            // loading and on failure, so tracks without artwork still look like audio.
            Glide.with(context)
                    .load(b)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .crossFade()
                    .error(R.drawable.icon_file_music)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .placeholder(R.drawable.icon_file_music)
                    .into(img);
        } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {

            Object thumbFullPath = FileOperationHelper.getInstance().getThumbFullPath(item);
            // A local File thumbnail gets a listener with a network fallback; any other model is
            // loaded directly in the else branch.
            if (thumbFullPath instanceof File) {
                Glide.with(context)
                        .load(Uri.fromFile((File) thumbFullPath))
                        .crossFade()
                        .centerCrop()
                        .error(R.drawable.icon_file_video)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<Uri, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    //缩略图失败后再请求一次缩略图
                                    String d = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                    // The retry asks the server for the small thumbnail by
                                    // appending &THUMBNAIL=small to mUri. It loads into the same
                                    // img, which replaces the failed request on that view.
                                    Glide.with(context).load(d).centerCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .crossFade()
                                            .error(R.drawable.ready_to_loading_image).into(img);
                                    // Returning true tells Glide that the failure is handled, so
                                    // the icon_file_video error drawable is not set over the
                                    // retry.
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                // false lets Glide display the loaded image as usual.
                                return false;
                            }
                        })
                        .into(img);
            } else {
                // A model that is not a File has no fallback; if it fails, ready_to_loading_image
                // is shown.
                Glide.with(context)
                        .load(thumbFullPath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .error(R.drawable.ready_to_loading_image)
                        .into(img);
            }

        } else {
            //其他类型文件显示默认图标
            int logo = FileUtil.getFileLogo(item);
            // getFileLogo yields an int, which Glide loads as a drawable resource, so file-type
            // icons get the same crop and rounding as thumbnails.
            Glide.with(context).load(logo).crossFade().transform(new CenterCrop(context), new GlideRoundTransform(context)).into(img);
        }
    }

    /**
     * Variant used for the multi-row slots. Pictures load with no transformation, and videos
     * follow the same local-file-then-network path as getThumbnail. Music and other categories
     * have no branch here, so no request is made for them.
     */
    private void getThumbnailWithoutRoundCornor(DMFile item, final ImageView img) {
        if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Object obj = FileOperationHelper.getInstance().getThumbFullPath(item);
            Glide.with(context)
                    .load(obj)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .crossFade()
                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.loading_image_error)
                    .into(img);
        } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {

            Object thumbFullPath = FileOperationHelper.getInstance().getThumbFullPath(item);
            // Same fallback structure as in getThumbnail: the listener retries over HTTP and
            // returns true so the video error icon is not shown.
            if (thumbFullPath instanceof File) {
                Glide.with(context)
                        .load(Uri.fromFile((File) thumbFullPath))
                        .crossFade()
                        .centerCrop()
                        .error(R.drawable.icon_file_video)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<Uri, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    //缩略图失败后再请求一次缩略图
                                    String d = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                    Glide.with(context).load(d).centerCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .crossFade()
                                            .error(R.drawable.ready_to_loading_image).into(img);
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(img);
            } else {
                // As in getThumbnail, a model that is not a File is loaded without a fallback.
                Glide.with(context)
                        .load(thumbFullPath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .error(R.drawable.ready_to_loading_image)
                        .into(img);
            }

        }
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the hidden slots keep their layout space.
     */
    private void setInvisibleHolder(RelativeLayout... relativeLayouts) {
        for (RelativeLayout relativeLayout : relativeLayouts) {
            relativeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needed because a recycled holder may still have slots hidden by an earlier, smaller record.
     */
    private void setVisibleHolder(RelativeLayout... relativeLayouts) {
        for (RelativeLayout relativeLayout : relativeLayouts) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one slot per file, at most five, each through its own per-slot setter; files beyond
     * the fifth get no thumbnail. aggregateId and position are stored on each image view for click
     * handling, and fileRecord is read only for the overflow label.
     */
    private void setData2Holder(final DMFileRecord fileRecord, List<DMFile> files,
                                final ItemViewHolderMulti holderMulti, int aggregateId, final int position) {
        switch (files.size()) {
            // Cases 1 to 4 leave tvMorePicCount as it is.
            case 1:
                setFirstPicItemData(holderMulti, files.get(0), aggregateId, position);
                break;
            case 2:
                setFirstPicItemData(holderMulti, files.get(0), aggregateId, position);
                setSecondPicItemData(holderMulti, files.get(1), aggregateId, position);
                break;
            case 3:
                setFirstPicItemData(holderMulti, files.get(0), aggregateId, position);
                setSecondPicItemData(holderMulti, files.get(1), aggregateId, position);
                setThirdPicItemData(holderMulti, files.get(2), aggregateId, position);
                break;
            case 4:
                setFirstPicItemData(holderMulti, files.get(0), aggregateId, position);
                setSecondPicItemData(holderMulti, files.get(1), aggregateId, position);
                setThirdPicItemData(holderMulti, files.get(2), aggregateId, position);
                setFouthPicItemData(holderMulti, files.get(3), aggregateId, position);
                break;
            default:
                // Five or more files: the first five fill slots 0 to 4.
                setFirstPicItemData(holderMulti, files.get(0), aggregateId, position);
                setSecondPicItemData(holderMulti, files.get(1), aggregateId, position);
                setThirdPicItemData(holderMulti, files.get(2), aggregateId, position);
                setFouthPicItemData(holderMulti, files.get(3), aggregateId, position);
                setFifthPicItemData(holderMulti, files.get(4), aggregateId, position);
                // The overflow count comes from getTotalChild, not files.size(), so a record with
                // five listed files can report more children. For example, getTotalChild 12 gives
                // the label "+7".
                if (fileRecord.getTotalChild() > 5) {
                    holderMulti.tvMorePicCount.setVisibility(View.VISIBLE);
                    // From 1005 children on, the label reads "+1000" or longer, four digits, so
                    // the smaller text16 size is used. The unit is pixels, which matches
                    // getDimensionPixelOffset.
                    if (fileRecord.getTotalChild() >= 1005) {
                        holderMulti.tvMorePicCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.text16));
                    } else {
                        holderMulti.tvMorePicCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.text20));
                    }
                    holderMulti.tvMorePicCount.setText("+" + (fileRecord.getTotalChild() - 5));
                    // Opens the whole group: the listener receives the total child count, the
                    // group id, the row position and the record time formatted by TimeTool.
                    holderMulti.tvMorePicCount.setOnClickListener(view -> {
                        XLog.d("xxxxxx tvMorePicCount click");
                        if (listener != null) {
                            listener.gotoNextPage(fileRecord.getTotalChild(), fileRecord.getAggregateId(), position,
                                    TimeTool.formatPicDate(fileRecord.getTime()));
                        }
                    });
                } else {
                    // With five or fewer children, the label is removed from the layout.
                    holderMulti.tvMorePicCount.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Binds slot 0: it stores the click data on the image, starts the unrounded thumbnail load and
     * sets the video, favorite and live-photo badges both ways, so a recycled slot does not keep
     * old badges. The setters for slots 1 to 4 do the same and differ only in the fields they
     * touch.
     */
    private void setFirstPicItemData(final ItemViewHolderMulti holderMulti, DMFile dmFile, int aggregateId, int position) {
        setImageInfo(holderMulti.pivImageIcon0, 0, aggregateId, dmFile, position);
        getThumbnailWithoutRoundCornor(dmFile, holderMulti.pivImageIcon0);
        if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holderMulti.ivVideo0.setVisibility(View.VISIBLE);
        } else {
            holderMulti.ivVideo0.setVisibility(View.GONE);
        }
        if (dmFile.isFavorite) {
            holderMulti.iv_favorite0.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_favorite0.setVisibility(View.GONE);
        }
        if (dmFile.isLivePhoto) {
            holderMulti.iv_livephoto0.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_livephoto0.setVisibility(View.GONE);
        }

    }

    private void setSecondPicItemData(final ItemViewHolderMulti holderMulti, DMFile dmFile, int aggregateId, int position) {
        setImageInfo(holderMulti.pivImageIcon1, 1, aggregateId, dmFile, position);
        getThumbnailWithoutRoundCornor(dmFile, holderMulti.pivImageIcon1);
        if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holderMulti.ivVideo1.setVisibility(View.VISIBLE);
        } else {
            holderMulti.ivVideo1.setVisibility(View.GONE);
        }
        if (dmFile.isFavorite) {
            holderMulti.iv_favorite1.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_favorite1.setVisibility(View.GONE);
        }
        if (dmFile.isLivePhoto) {
            holderMulti.iv_livephoto1.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_livephoto1.setVisibility(View.GONE);
        }

    }

    private void setThirdPicItemData(final ItemViewHolderMulti holderMulti, DMFile dmFile, int aggregateId, int position) {
        setImageInfo(holderMulti.pivImageIcon2, 2, aggregateId, dmFile, position);
        getThumbnailWithoutRoundCornor(dmFile, holderMulti.pivImageIcon2);
        if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holderMulti.ivVideo2.setVisibility(View.VISIBLE);
        } else {
            holderMulti.ivVideo2.setVisibility(View.GONE);
        }
        if (dmFile.isFavorite) {
            holderMulti.iv_favorite2.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_favorite2.setVisibility(View.GONE);
        }
        if (dmFile.isLivePhoto) {
            holderMulti.iv_livephoto2.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_livephoto2.setVisibility(View.GONE);
        }

    }

    private void setFouthPicItemData(final ItemViewHolderMulti holderMulti, DMFile dmFile, int aggregateId, int position) {
        setImageInfo(holderMulti.pivImageIcon3, 3, aggregateId, dmFile, position);
        getThumbnailWithoutRoundCornor(dmFile, holderMulti.pivImageIcon3);
        if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holderMulti.ivVideo3.setVisibility(View.VISIBLE);
        } else {
            holderMulti.ivVideo3.setVisibility(View.GONE);
        }
        if (dmFile.isFavorite) {
            holderMulti.iv_favorite3.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_favorite3.setVisibility(View.GONE);
        }
        if (dmFile.isLivePhoto) {
            holderMulti.iv_livephoto3.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_livephoto3.setVisibility(View.GONE);
        }

    }

    /**
     * Slot 4's video badge is the ImageView field; slots 0 to 3 use a RelativeLayout for it.
     */
    private void setFifthPicItemData(final ItemViewHolderMulti holderMulti, DMFile dmFile, int aggregateId, int position) {
        setImageInfo(holderMulti.pivImageIcon4, 4, aggregateId, dmFile, position);
        getThumbnailWithoutRoundCornor(dmFile, holderMulti.pivImageIcon4);
        if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            holderMulti.ivVideo4.setVisibility(View.VISIBLE);
        } else {
            holderMulti.ivVideo4.setVisibility(View.GONE);
        }
        if (dmFile.isFavorite) {
            holderMulti.iv_favorite4.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_favorite4.setVisibility(View.GONE);
        }
        if (dmFile.isLivePhoto) {
            holderMulti.iv_livephoto4.setVisibility(View.VISIBLE);
        } else {
            holderMulti.iv_livephoto4.setVisibility(View.GONE);
        }

    }

    /**
     * id is the slot index from 0 to 4, and idInLine is the adapter position. PicItemClickListener
     * reads back the file, the group id and the position; it does not read the slot index.
     */
    private void setImageInfo(RecentImageView imageView, int id, int aggregateId, DMFile dmFile, int idInLine) {
        imageView.setUnitId(id);
        imageView.setUnitGroupId(aggregateId);
        imageView.setDMFile(dmFile);
        imageView.setIdInLine(idInLine);
    }

    /**
     * 返回文件操作标识
     *
     * @param cmd
     * @return
     */
    private String getOperation(int cmd) {
        // Maps a record's cmd code to its label through the inherited context. Any unmatched code,
        // including RECORDS_STORE and RECORDS_MKDIR, returns an empty string.
        String operateStr = "";

        switch (cmd) {
            case RECORDS_UPLOAD:
                operateStr = context.getString(R.string.DL_Set_Button_Upload);

                break;
            case RECORDS_RENAME:
                operateStr = context.getString(R.string.DL_File_Rename);

                break;
            case RECORDS_DOWNLOAD:
                operateStr = context.getString(R.string.DL_File_Download);

                break;
            case RECORDS_COPY:
                operateStr = context.getString(R.string.DL_File_Copy);

                break;
            case RECORDS_MOVE:
                operateStr = context.getString(R.string.DL_File_Move);

                break;
            case RECORDS_VIEW:
                operateStr = context.getString(R.string.DM_Recent_View);

                break;
            // The play label is a fixed literal, not a string resource, so it does not follow the
            // app's string translations.
            case RECORDS_PLAY:
                operateStr = "播放";

                break;
            case RECORDS_BACKUP:
                operateStr = context.getString(R.string.DL_Set_Segment_Backup);

                break;
            default:
                operateStr = "";

                break;
        }

        return operateStr;
    }

    /**
     * Callbacks from both row types. gotoNextPage comes from the '+N' label, onPhotoItemClick from
     * a multi-row thumbnail, onOneItemClick from a single row, and hideItem from layout_more in
     * either row. Positions are adapter positions captured when the row was bound.
     */
    public interface OnItemClickListener {
        void gotoNextPage(int itemCount, int aggregateId, int position, String date);

        void onPhotoItemClick(View view, DMFile DMFile, int position, int itemId);

        void onOneItemClick(View view, DMFile DMFile);

        void hideItem(int position);
    }

    /**
     * Holds no state, so creating one per bind costs nothing extra; everything it reports comes
     * from the clicked RecentImageView.
     */
    private class PicItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The cast holds because this listener is only attached to the pivImageIcon fields,
            // which are RecentImageView.
            RecentImageView imageView = (RecentImageView) v;
            DMFile DMFile = imageView.getDMFile();
            int unitId = imageView.getUnitGroupId();
            int position = imageView.getIdInLine();
            if (listener != null) {
                // The itemId parameter receives the group id, and position receives the adapter
                // position.
                listener.onPhotoItemClick(v, DMFile, position, unitId);
            }
        }
    }

    /**
     * 单独item
     */
    public static class ItemViewHolderOne extends RecyclerView.ViewHolder {
        /**
         * Fields are package-private so that the binding class in this package can assign and
         * clear them directly.
         */
        @BindView(R.id.layout_item)
        LinearLayout layout_item;
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.layout_flag_video)
        RelativeLayout layout_flag_video;
        @BindView(R.id.iv_livephoto)
        ImageView iv_livephoto;
        @BindView(R.id.iv_favorite)
        ImageView iv_favorite;
        @BindView(R.id.layout_more)
        RelativeLayout layout_more;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_file_name)
        TextView tv_file_name;
        @BindView(R.id.tv_operate)
        TextView tv_operate;
        @BindView(R.id.tv_user)
        TextView tv_user;
        @BindView(R.id.tv_size)
        TextView tv_size;

        /**
         * Private, so only this adapter's onCreateViewHolder creates these holders. KnifeKit.bind
         * runs once per holder, right after the view is attached to it and before any bind reads
         * the fields.
         */
        private ItemViewHolderOne(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

    /**
     * 多个collapsed item
     */
    public static class ItemViewHolderMulti extends RecyclerView.ViewHolder {
        /**
         * Each slot from 0 to 4 has an image, a video badge, a live-photo badge and a favorite
         * badge, bound under ids ending in the slot number.
         */
        @BindView(R.id.piv_line_icon0)
        RecentImageView pivImageIcon0;
        @BindView(R.id.layout_flag_video0)
        RelativeLayout ivVideo0;
        @BindView(R.id.iv_livephoto0)
        ImageView iv_livephoto0;
        @BindView(R.id.iv_favorite0)
        ImageView iv_favorite0;

        @BindView(R.id.piv_line_icon1)
        RecentImageView pivImageIcon1;
        @BindView(R.id.layout_flag_video1)
        RelativeLayout ivVideo1;
        @BindView(R.id.iv_livephoto1)
        ImageView iv_livephoto1;
        @BindView(R.id.iv_favorite1)
        ImageView iv_favorite1;

        @BindView(R.id.piv_line_icon2)
        RecentImageView pivImageIcon2;
        @BindView(R.id.layout_flag_video2)
        RelativeLayout ivVideo2;
        @BindView(R.id.iv_livephoto2)
        ImageView iv_livephoto2;
        @BindView(R.id.iv_favorite2)
        ImageView iv_favorite2;

        @BindView(R.id.piv_line_icon3)
        RecentImageView pivImageIcon3;
        @BindView(R.id.layout_flag_video3)
        RelativeLayout ivVideo3;
        @BindView(R.id.iv_livephoto3)
        ImageView iv_livephoto3;
        @BindView(R.id.iv_favorite3)
        ImageView iv_favorite3;

        @BindView(R.id.piv_line_icon4)
        RecentImageView pivImageIcon4;
        @BindView(R.id.iv_video4)
        ImageView ivVideo4;
        @BindView(R.id.iv_livephoto4)
        ImageView iv_livephoto4;
        @BindView(R.id.iv_favorite4)
        ImageView iv_favorite4;

        /**
         * Slot containers 0 and 4 are ShadowLayout and 1 to 3 are RelativeLayout, which is why
         * only slots 1 to 3 can go through setVisibleHolder and setInvisibleHolder.
         */
        @BindView(R.id.rl_line_picitem0)
        ShadowLayout rlPicItem0;
        @BindView(R.id.rl_line_picitem1)
        RelativeLayout rlPicItem1;
        @BindView(R.id.rl_line_picitem2)
        RelativeLayout rlPicItem2;
        @BindView(R.id.rl_line_picitem3)
        RelativeLayout rlPicItem3;
        @BindView(R.id.rl_line_picitem4)
        ShadowLayout rlPicItem4;
        @BindView(R.id.layout_more)
        RelativeLayout layout_more;
        /**
         * Shown only when the group reports more than five children, and only for records listing
         * five or more files.
         */
        @BindView(R.id.tv_more_pic_count)
        TextView tvMorePicCount;

        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_operate)
        TextView tv_operate;
        @BindView(R.id.tv_user)
        TextView tv_user;
        @BindView(R.id.tv_size)
        TextView tv_size;

        /**
         * Created only by onCreateViewHolder for aggregated records; its fields are bound here
         * once per holder.
         */
        private ItemViewHolderMulti(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }
}
