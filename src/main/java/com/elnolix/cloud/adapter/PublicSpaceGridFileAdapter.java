/*
 * Shows a list of DMFile items in a RecyclerView, drawing disk partitions as full rows with a
 * capacity bar and every other item as a grid cell with a thumbnail. getItemViewType picks the row
 * kind from the item's category, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Taps, long presses and the actions in a disk's bottom-aligned dialog
 * go to the click listener registered with the base adapter, each tagged with TAG_VIEW or a view
 * id. The state set through setState decides whether grid cells show their selection marker, and
 * selectRange keeps the set of selected positions in step with each item's own selected flag.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.GlideRoundTransform;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.StorageProgressBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class PublicSpaceGridFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * Tag passed to the listener for taps and long presses on a whole item, and also the view type
     * of grid cells (0); disk rows use type 1.
     */
    public static final int TAG_VIEW = 0;
    /**
     * Compared with EditState.STATE_EDIT when binding; setState does not refresh visible items, so
     * the caller has to notify the adapter after changing it.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Used to inflate layouts and as the host activity of the disk dialog, so it must be an
     * AppCompatActivity for that dialog to open.
     */
    private Context mContext;
    /**
     * Positions of selected items; setSelections replaces it and getSelections hands out this same
     * object, so callers share it.
     */
    private HashSet<Integer> mSelected;

    public PublicSpaceGridFileAdapter(Context context) {
        super(context);
        this.mContext = context;
        mSelected = new HashSet<>();
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    @Override
    public int getItemViewType(int position) {
        // data is the base adapter's list; an E_DISK_CATEGORY item gets type 1, and any other item
        // gets TAG_VIEW (0).
        if (data.get(position).getType() == DMFileCategoryType.E_DISK_CATEGORY) {
            return 1;
        } else {
            return TAG_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the list-style item_file layout for disk rows; any other value, not just
        // 0, gets the grid layout and a FileHolder.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
            return new DiskHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_file_grid, parent, false);
            return new FileHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is captured as final, so the listeners report the position at bind time; if
        // items move without a rebind, a later tap reports the old position.
        final DMFile item = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, the tap is ignored.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true and consumes the long press only when a listener exists; with none,
                // false leaves the view's default long-click handling in place.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                    return true;
                }
                return false;
            }
        });


        // Every non-disk type produces a FileHolder, so the else branch handles only DiskHolder
        // rows, matching onCreateViewHolder.
        if (holder instanceof FileHolder) {
            final FileHolder fileHolder = (FileHolder) holder;
            String name = item.getName();
            fileHolder.mFileName.setText(name);

            // Both branches set the badge because a recycled holder keeps the previous item's
            // visibility.
            if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mVideoIcon.setVisibility(View.GONE);
            }
            // Cancelling any pending load and blanking the icon first stops a recycled cell from
            // showing, or later receiving, the previous item's image.
            Glide.clear(fileHolder.mFileIcon);
            fileHolder.mFileIcon.setImageDrawable(null);
            // Local items load straight from item.mPath; all others go through the thumbnail path
            // from FileOperationHelper.
            if (item.mLocation == DMFile.LOCATION_LOCAL) {
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    // SOURCE keeps the original file data in the disk cache; the placeholder shows
                    // while loading, and icon_grid_file_pic takes over if loading fails.
                    Glide.with(mContext).
                            load(new File(item.mPath))
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_grid_file_pic)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.ready_to_loading_image)
                            .into(fileHolder.mFileIcon);
                }else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY){
                    // No placeholder is set, so the cell stays blank until the image arrives or
                    // the video error icon is set.
                    Glide.with(mContext).
                            load(Uri.fromFile(new File(item.mPath)))
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext()))
                            .error(R.drawable.icon_grid_file_video)
                            .into(fileHolder.mFileIcon);
                } else{
                    // Other local types get a static icon from FileUtil.getGridFileLogo, routed
                    // through Glide so it gets the same crop and rounded corners as thumbnails.
                    int resId = FileUtil.getGridFileLogo(item);
                    Glide.with(mContext)
                            .load(resId)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .into(fileHolder.mFileIcon);
                }
            }else {
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    // RESULT caches the transformed image on disk, so later binds can reuse the
                    // rounded crop instead of transforming the download again.
                    Glide.with(mContext)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .error(R.drawable.icon_grid_file_pic)
                            .placeholder(R.drawable.ready_to_loading_image)
                            .into(fileHolder.mFileIcon);
                } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                    // The music icon serves as both placeholder and error image, so items without
                    // artwork keep showing it.
                    Glide.with(mContext)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_grid_file_music)
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .placeholder(R.drawable.icon_grid_file_music)
                            .into(fileHolder.mFileIcon);
                } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    // A local thumbnail file falls back to the device's thumbnail URL if it fails to load
                    Object object = FileOperationHelper.getInstance().getThumbFullPath(item);
                    // getThumbFullPath returns an Object; only a File result gets the listener and
                    // the URL fallback below, and any other value is handed to Glide as it is.
                    if (object instanceof File) {
                        Glide.with(mContext)
                                .load(Uri.fromFile((File) object))
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop()
                                .error(R.drawable.icon_file_video)
                                .listener(new RequestListener<Uri, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                            String url = "http://" + App.getInstance().getHost() + item.mUri + "&THUMBNAIL=small";
                                            Glide.with(mContext).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(R.drawable.icon_file_video).into(fileHolder.mFileIcon);
                                            // Returning true marks the failure as handled, so
                                            // Glide does not lay the error drawable over the
                                            // fallback request just started.
                                            return true;
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // false lets Glide put the loaded drawable on the view as
                                        // usual.
                                        return false;
                                    }
                                }).into(fileHolder.mFileIcon);
                    } else {
                        Glide.with(mContext)
                                .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .crossFade()
                                .error(R.drawable.icon_file_video)
                                .into(fileHolder.mFileIcon);
                    }
                } else {
                    // Remote items of other types skip Glide and show their static icon directly,
                    // without rounding.
                    int resId = FileUtil.getGridFileLogo(item);
                    fileHolder.mFileIcon.setImageResource(resId);
                }
            }
            // Both branches are set so a recycled cell cannot keep a stale favorite mark.
            if (item.isFavorite) {
                fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mFileFavorite.setVisibility(View.GONE);
            }

            // state 3 shows the selection checkbox
            if (mState == EditState.STATE_EDIT) {
                // In edit mode the marker shows item.selected, which selectRange keeps in step
                // with mSelected.
                fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
                fileHolder.mSelectedButton.setSelected(item.selected);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so the cell does not shift
                // when edit mode is toggled.
                fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
            }
        } else {
            final DiskHolder fileHolder = (DiskHolder) holder;
            String name = item.getName();
            fileHolder.mFileName.setText(name);
            // mSize and mLastModify are taken as kilobytes and multiplied by 1024L, in long
            // arithmetic, before formatting; mLastModify is used as the free figure and mSize as
            // the total.
            String sumSizeStr = FileInfoUtils.getLegibilityFileSize(item.mSize * 1024L);
            String sumFreeStr = FileInfoUtils.getLegibilityFileSize(item.mLastModify * 1024L);
            // DL_Capacity_Info receives the free value first and the total second.
            fileHolder.mFileDate.setText(String.format(mContext.getString(R.string.DL_Capacity_Info), sumFreeStr, sumSizeStr));
            fileHolder.mFileSize.setText("");
            fileHolder.mFileSize.setVisibility(View.GONE);
            // System partitions get their own icon here and again in the dialog.
            if (item.isSysDiskTempData()) {
                Glide.with(mContext).load(R.drawable.icon_partition_system).fitCenter().into(fileHolder.mFileIcon);
            } else {
                Glide.with(mContext).load(R.drawable.icon_partition).fitCenter().into(fileHolder.mFileIcon);
            }
            fileHolder.mFileSize.setVisibility(View.VISIBLE);
            fileHolder.mFileDate.setVisibility(View.VISIBLE);
            if (item.isSysDiskTempData()) {
                fileHolder.mGoImage.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mGoImage.setVisibility(View.VISIBLE);
            }

            // The trailing arrow is replaced by a vertical "more" icon that opens the disk action
            // dialog.
            fileHolder.mGoImage.setImageDrawable(getDrawable(R.drawable.icon_more_vertical));

            fileHolder.mGoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires mContext to be an AppCompatActivity; any other Context
                    // throws ClassCastException when the icon is tapped. onBind fills the dialog's
                    // views each time it is shown.
                    CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_disk_oper, new CustomDialog.OnBindView() {

                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            if (item.isSysDiskTempData()) {
                                Glide.with(mContext).load(R.drawable.icon_partition_system).fitCenter().into((ImageView) (v.findViewById(R.id.img_disk_type)));
                            } else {
                                Glide.with(mContext).load(R.drawable.icon_partition).fitCenter().into((ImageView) (v.findViewById(R.id.img_disk_type)));
                            }
                            ((TextView) (v.findViewById(R.id.tv_title))).setText(item.getName());
                            ((TextView) (v.findViewById(R.id.tv_sub_title))).setText(sumFreeStr + File.separator + sumSizeStr);

                            // Only admins see the edit button; admin status is read from the SDK's
                            // cloud user info when the dialog binds.
                            ImageView editView = v.findViewById(R.id.iv_disk_edit);

                            if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {

                                editView.setVisibility(View.VISIBLE);

                                //隐藏恢复弹框
                                if (item.isSysDiskTempData()) {
                                    v.findViewById(R.id.tv_disk_reject).setVisibility(View.GONE);
                                    v.findViewById(R.id.tv_disk_repair).setVisibility(View.GONE);
                                }
                            } else {
                                editView.setVisibility(View.GONE);

                                //隐藏恢复弹框
                                if (item.isSysDiskTempData()) {
                                    v.findViewById(R.id.tv_disk_reject).setVisibility(View.GONE);
                                    v.findViewById(R.id.tv_disk_repair).setVisibility(View.GONE);
                                }
                            }

                            // Each action closes the dialog and forwards to the item listener with
                            // its own view id as the tag, so the listener can tell these actions
                            // apart from a plain tap (TAG_VIEW).
                            v.findViewById(R.id.iv_disk_edit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                    getRecItemClick().onItemClick(position, item, R.id.iv_disk_edit, fileHolder);
                                }
                            });


                            v.findViewById(R.id.tv_disk_reject).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                    // Admin rights are checked again at tap time; non-admins get a
                                    // no-permission toast instead of the callback.
                                    if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                                        getRecItemClick().onItemClick(position, item, R.id.tv_disk_reject, fileHolder);
                                    } else {
                                        dialog.doDismiss();
                                        Toast.makeText(mContext, "无权限操作请联系管理员", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            v.findViewById(R.id.tv_disk_repair).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                    // Same admin check as the reject action.
                                    if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                                        getRecItemClick().onItemClick(position, item, R.id.tv_disk_repair, fileHolder);
                                    } else {
                                        Toast.makeText(mContext, "无权限操作请联系管理员", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });


                            // Cancel only closes the dialog, with no callback.
                            v.findViewById(R.id.logout_cancel).setOnClickListener(new View.OnClickListener() {
                                // 取消按钮的监听事件
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss(); // 关闭对话框
                                }
                            });
                        }
                    }).setAlign(CustomDialog.ALIGN.BOTTOM);
                }
            });

            // Shown explicitly on every bind, because a recycled row keeps the visibility it had
            // before.
            fileHolder.disk_capacity.setVisibility(View.VISIBLE);
            // percent is the free share, mLastModify*100/mSize computed in long before the int
            // cast; a zero mSize counts as 100% free, which avoids dividing by zero. Example: 250
            // free of 1000 gives 25.
            int percent = item.mSize != 0 ? (int) (item.mLastModify * 100L / item.mSize) : 100;
            // The bar shows the used share: in that example, 100 - 25 = 75.
            int porgress = 100 - percent;
            fileHolder.disk_capacity.setProgress(porgress);
            // Above 90 the warning drawable is used, e.g. 50 free of 1000 gives 95; exactly 90
            // keeps the normal drawable. Both branches set it because a recycled row keeps its
            // last drawable.
            if (porgress > 90) {
                fileHolder.disk_capacity.setProgressDrawable(getDrawable(R.drawable.login_progress_warrning));
            } else {
                fileHolder.disk_capacity.setProgressDrawable(getDrawable(R.drawable.login_progress));
            }
        }
    }

    /**
     * Returns the adapter's own set, so changes made through it affect the adapter.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Replaces the set outright; because the parameter is a raw HashSet, it must hold Integer
     * positions for selectRange's add and remove to act on the same entries.
     */
    public void setSelections(HashSet selectedPositions) {
        this.mSelected = selectedPositions;
    }

    /**
     * Marks or unmarks positions start through end, inclusive, both in mSelected and in each
     * item's selected flag, then refreshes only that range. Nothing changes when end is at or past
     * the item count; start is not checked, so it must be at least 0. Example: start 2, end 5 with
     * 10 items updates positions 2, 3, 4 and 5 and notifies 4 items starting at 2.
     */
    public void selectRange(int start, int end, boolean isChecked) {
        int size = getDataSource().size();
        if (end >= size) {
            return;
        }
        for (int i = start; i <= end; i++) {
            if (isChecked) {
                mSelected.add(i);
                getDataSource().get(i).setSelected(true);
            } else {
                // i is boxed, so this removes the value i from the set; removing a position that
                // is not there does nothing.
                mSelected.remove(i);
                getDataSource().get(i).setSelected(false);
            }
        }
        notifyItemRangeChanged(start, end - start + 1);
    }


    /**
     * Grid-cell holder; KnifeKit.bind fills these fields, and onBindViewHolder reads them.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        RoundImageView mFileIcon;
        @BindView(R.id.iv_video)
        ImageView mVideoIcon;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;

        public FileHolder(View itemView) {
            super(itemView);
            // Runs in the constructor so the fields are set before the first onBindViewHolder.
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Disk-row holder; onBindViewHolder uses the name, size, date, icon, arrow and capacity bar,
     * while the binding still requires every id listed here to exist in the layout.
     */
    public static class DiskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_playing)
        ImageView mPlaying;
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.iv_video)
        ImageView mVideoIcon;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_size)
        TextView mFileSize;
        @BindView(R.id.tv_file_date)
        TextView mFileDate;
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;
        @BindView(R.id.img_arrow)
        ImageView mGoImage;
        @BindView(R.id.progressbar_disk_capacity)
        StorageProgressBar disk_capacity;

        public DiskHolder(View itemView) {
            super(itemView);
            // Binding here, before the first bind, matters because onBindViewHolder sets the
            // arrow's click listener and the capacity bar on every call.
            KnifeKit.bind(this, itemView);
        }
    }
}
