/*
 * Turns a list of DMFile entries into item_file rows that show one of two layouts: disk partitions
 * or ordinary files and folders. For a disk row, onBindViewHolder shows a capacity bar and a menu
 * button that opens a bottom dialog with admin-gated disk actions. For a file row, it loads a
 * thumbnail through Glide and sets the playing, favorite and selection markers according to
 * mState. Taps are passed to the RecyclerAdapter's item-click listener with a tag: TAG_VIEW for
 * the row itself, or a dialog view id for disk actions. selectRange keeps the mSelected index set
 * and each DMFile's selected flag in step.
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
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.GlideRoundTransform;
import com.elnolix.cloud.ui.widget.StorageProgressBar;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;

import java.io.File;
import java.util.HashSet;

import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * Binds both disk partitions and files with the same FileHolder. Because holders are recycled,
 * every branch of onBindViewHolder resets the visibility of each view it touches.
 */
public class PublicSpaceFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {

    /**
     * Tag passed to onItemClick and onItemLongClick for a tap on the whole row, so the listener
     * can tell it apart from the dialog actions, which pass a view id instead.
     */
    public static final int TAG_VIEW = 0x00;
    private Context mContext;
    // these field used to set file list in three type state : normal , play music , selet
    private int mState = EditState.STATE_NORMAL;

    /**
     * Only stores the state. Rows show the new playing and selection markers only after the caller
     * triggers a rebind, for example with notifyDataSetChanged.
     */
    public void setState(int state) {
        this.mState = state;
    }


    // hash set to retrieve items which selected before
    private HashSet<Integer> mSelected;

    /**
     * Starts with an empty selection set and the normal state.
     */
    public PublicSpaceFileAdapter(Context context) {
        super(context);
        mContext = context;
        mSelected = new HashSet();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        final DMFile item = data.get(position);
        final RecyclerView.ViewHolder holder = baseHolder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, item, TAG_VIEW, holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, item, TAG_VIEW, holder);
                    // The long click is consumed only when a listener is registered; otherwise
                    // returning false lets the view handle it normally.
                    return true;
                }
                return false;
            }
        });
        // The cast holds because onCreateViewHolder only ever creates FileHolder instances.
        final FileHolder fileHolder = (FileHolder) baseHolder;
        // The arrow or menu image is cleared first so that a recycled holder does not keep the
        // previous row's icon.
        fileHolder.mGoImage.setImageDrawable(null);
        fileHolder.mGoImage.setVisibility(View.GONE);

        // The video badge depends only on the category, so it is set the same way for local and
        // remote items.
        if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
        } else {
            fileHolder.mVideoIcon.setVisibility(View.GONE);
        }

        //设置公共空间iv_arry icon用
        if (data.get(position).getType() == DMFileCategoryType.E_DISK_CATEGORY) {
            if (data.get(position).getType() == DMFileCategoryType.E_DISK_CATEGORY) {
                String fileName = item.getName();
                fileHolder.mFileName.setText(fileName);
                // Disk sizes are multiplied by 1024 before formatting, while file sizes in the
                // else branch are formatted as they are. The disk fields therefore hold units of
                // 1024 bytes.
                String total = FileInfoUtils.getLegibilityFileSize(item.mSize * 1024L);
                // mLastModify holds the free capacity of the disk
                String useful = FileInfoUtils.getLegibilityFileSize(item.mLastModify * 1024L);
                // The date line is reused to show free and total capacity through the
                // DL_Capacity_Info format string, and the size line is emptied.
                fileHolder.mFileDate.setText(String.format(mContext.getString(R.string.DL_Capacity_Info), useful, total));
                fileHolder.mFileSize.setText("");
                fileHolder.mFileSize.setVisibility(View.GONE);

                // System partitions get their own icon, both in the row and in the dialog below.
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
                // The menu icon is set here. The click guard below compares against this icon.
                fileHolder.mGoImage.setImageDrawable(getDrawable(R.drawable.icon_more_vertical));
                fileHolder.mGoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Holders are recycled and this listener is not removed when the holder is
                        // rebound as a folder. A folder row shows icon_arrow, so the
                        // constant-state comparison fails and the tap does nothing. The dialog
                        // opens only while the menu icon is shown.
                        if (fileHolder.mGoImage.getDrawable().getCurrent().getConstantState() != getDrawable(R.drawable.icon_more_vertical).getConstantState())
                            return;
                        // The dialog is shown on mContext cast to AppCompatActivity, so the
                        // adapter must be built with an activity context for this action to work.
                        CustomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_disk_oper, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(final CustomDialog dialog, View v) {
                                if (item.isSysDiskTempData()) {
                                    Glide.with(mContext).load(R.drawable.icon_partition_system).fitCenter().into((ImageView) v.findViewById(R.id.img_disk_type));
                                } else {
                                    Glide.with(mContext).load(R.drawable.icon_partition).fitCenter().into((ImageView) v.findViewById(R.id.img_disk_type));
                                }
                                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                                tvTitle.setText(item.getName());
                                TextView tvSubTitle = (TextView) v.findViewById(R.id.tv_sub_title);
                                // The subtitle reads free/total, for example 20 GB/100 GB, using
                                // the same formatted strings as the row.
                                tvSubTitle.setText(useful + File.separator + total);

                                ImageView editView = (ImageView) v.findViewById(R.id.iv_disk_edit);
                                // Only admins see the edit button. System partitions hide eject
                                // and repair for every user.
                                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                                    editView.setVisibility(View.VISIBLE);

                                    if (item.isSysDiskTempData()) {
                                        v.findViewById(R.id.tv_disk_reject).setVisibility(View.GONE);
                                        v.findViewById(R.id.tv_disk_repair).setVisibility(View.GONE);
                                    }
                                } else {
                                    editView.setVisibility(View.GONE);
                                    if (item.isSysDiskTempData()) {
                                        v.findViewById(R.id.tv_disk_reject).setVisibility(View.GONE);
                                        v.findViewById(R.id.tv_disk_repair).setVisibility(View.GONE);
                                    }
                                }

                                // Each action closes the dialog, then reports the item with the
                                // action's view id as the tag, so one listener handles all disk
                                // actions.
                                v.findViewById(R.id.iv_disk_edit).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.doDismiss();
                                        getRecItemClick().onItemClick(position, item, R.id.iv_disk_edit, fileHolder);
                                    }
                                });
                                v.findViewById(R.id.tv_disk_reject).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.doDismiss();

                                        // Admin status is checked again when the button is tapped.
                                        // A non-admin only gets a toast and no callback is made.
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
                                    public void onClick(View view) {
                                        dialog.doDismiss();
                                        // Repair follows the same admin gate as eject.
                                        if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                                            getRecItemClick().onItemClick(position, item, R.id.tv_disk_repair, fileHolder);
                                        } else {
                                            Toast.makeText(mContext, "无权限操作请联系管理员", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                v.findViewById(R.id.logout_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.doDismiss();
                                    }
                                });
                            }
                        }).setAlign(CustomDialog.ALIGN.BOTTOM);
                    }
                });
                // Disk rows hide the playing, favorite and selection markers but keep their space
                // (INVISIBLE), so the layout matches file rows.
                fileHolder.mPlaying.setVisibility(View.INVISIBLE);
                fileHolder.mFileFavorite.setVisibility(View.INVISIBLE);
                fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
                fileHolder.disk_capacity.setVisibility(View.VISIBLE);
                // The percentage used is 100 minus the free share, with integer division. For
                // mSize 1000 and mLastModify 50 it is 100 - 5000/1000 = 95. A zero total gives 0,
                // which avoids a division by zero.
                int percent = item.mSize == 0 ? 0 : (int) (100 - ((item.mLastModify * 100) / item.mSize));
                fileHolder.disk_capacity.setProgress(percent);
                // Above 90 percent used, the bar switches to the warning drawable. For example, 95
                // shows the warning and exactly 90 does not.
                if (percent > 90) {
                    fileHolder.disk_capacity.setProgressDrawable(getDrawable(R.drawable.login_progress_warrning));
                } else {
                    fileHolder.disk_capacity.setProgressDrawable(getDrawable(R.drawable.login_progress));
                }

            }
        } else {
            {
                String fileName = item.getName();
                fileHolder.mFileName.setText(fileName);
                // Files and folders show their modification time in the given date pattern.
                fileHolder.mFileDate.setText(item.getLastModified("yyyy-MM-dd HH:mm"));
                fileHolder.mFileDate.setVisibility(View.VISIBLE);
                // Files show their byte size. Folders hide the size and show the arrow that leads
                // into them.
                if (!item.isDir()) {
                    fileHolder.mGoImage.setVisibility(View.GONE);
                    fileHolder.mFileSize.setVisibility(View.VISIBLE);
                    String fileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
                    fileHolder.mFileSize.setText(fileSize);
                } else {
                    fileHolder.mGoImage.setVisibility(View.VISIBLE);
                    fileHolder.mGoImage.setImageDrawable(getDrawable(R.drawable.icon_arrow));
                    fileHolder.mFileSize.setVisibility(View.GONE);
                }
                // ua 判断
                if (item.mLocation == DMFile.LOCATION_LOCAL) {
                    if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        // Local pictures cache the source image on disk and show a placeholder
                        // while loading and a picture icon on failure.
                        Glide.with(mContext).load(new File(item.mPath)).skipMemoryCache(false).crossFade().error(R.drawable.icon_file_pic).transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext())).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ready_to_loading_image).into(fileHolder.mFileIcon);
                    } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        Glide.with(mContext).load(Uri.fromFile(new File(item.mPath))).skipMemoryCache(false).crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(App.getContext())).into(fileHolder.mFileIcon);
                    } else {
                        // Other local types show a type icon chosen by FileUtil.getFileLogo.
                        int logo = FileUtil.getFileLogo(item);
                        Glide.with(mContext).load(logo).skipMemoryCache(false).crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(fileHolder.mFileIcon);
                    }
                } else {
                    if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        // Remote pictures cache the transformed result, so each cached thumbnail
                        // is already cropped and rounded.
                        Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item)).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false).crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).placeholder(R.drawable.ready_to_loading_image).into(fileHolder.mFileIcon);
                    } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        // If the music thumbnail fails, onException starts a second request
                        // against the host's small-thumbnail URL into the same view. Returning
                        // true marks the failure as handled, so this request does not apply its
                        // own error drawable over the retry.
                        Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item)).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).crossFade().error(R.drawable.icon_music).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                String url = "http://" + App.getInstance().getHost() + item.mUri + "&THUMBNAIL=" + "small";
                                Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false).crossFade().error(R.drawable.icon_music).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).placeholder(R.drawable.ready_to_loading_image).into(fileHolder.mFileIcon);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded thumbnail into the
                                // view as usual.
                                return false;
                            }
                        }).placeholder(R.drawable.icon_music).into(fileHolder.mFileIcon);
                    } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        // getThumbFullPath returns an Object. A File is loaded through a file Uri
                        // with a network fallback; any other value is passed to Glide directly.
                        Object url = FileOperationHelper.getInstance().getThumbFullPath(item);
                        if (url instanceof File) {
                            Glide.with(mContext).load(Uri.fromFile((File) url)).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().error(R.drawable.icon_file_video).listener(new RequestListener<Uri, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {

                                    if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                        // The fallback uses the same small-thumbnail URL as music,
                                        // with the video icon as the final error image.
                                        String url = "http://" + App.getInstance().getHost() + item.mUri + "&THUMBNAIL=" + "small";
                                        Glide.with(mContext).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(R.drawable.icon_file_video).into(fileHolder.mFileIcon);
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(fileHolder.mFileIcon);
                        } else {
                            Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item)).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(R.drawable.icon_file_video).into(fileHolder.mFileIcon);
                        }
                    } else {
                        int logo = FileUtil.getFileLogo(item);
                        // Remote items of other types show a type icon; no thumbnail is fetched.
                        Glide.with(mContext).load(logo).crossFade().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(fileHolder.mFileIcon);
                    }
                }

                // The playing marker appears only in the normal state, while the player is playing
                // and its current path equals this item's full path. A null current path counts as
                // no match.
                boolean isPlaying = AodPlayer.getInstance().getIsPlaying();
                String mCurPath = AodPlayer.getInstance().getCurPlayPath();
                if (mState == EditState.STATE_NORMAL && isPlaying) {
                    if (mCurPath != null && mCurPath.equals(FileOperationHelper.getInstance().getFullPath(item))) {
                        fileHolder.mPlaying.setVisibility(View.VISIBLE);
                    } else {
                        fileHolder.mPlaying.setVisibility(View.INVISIBLE);
                    }
                } else {
                    fileHolder.mPlaying.setVisibility(View.INVISIBLE);
                }
                // The favorite star keeps its space when hidden so that text does not shift
                // between rows.
                if (item.isFavorite) {
                    fileHolder.mFileFavorite.setVisibility(View.VISIBLE);
                } else {
                    fileHolder.mFileFavorite.setVisibility(View.INVISIBLE);
                }
                // In edit mode the selection box reflects item.selected and the arrow is hidden,
                // so a tap on a folder row cannot look like navigation.
                if (mState == EditState.STATE_EDIT) {
                    fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
                    fileHolder.mSelectedButton.setSelected(item.selected);
                    fileHolder.mGoImage.setVisibility(View.GONE);
                } else {
                    fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
                    // Outside edit mode the arrow comes back only for folders; for files it stays
                    // hidden as set above.
                    if (item.isDir()) {
                        fileHolder.mGoImage.setVisibility(View.VISIBLE);
                    }
                }
                // Hidden here because a recycled holder may still show a disk row's capacity bar.
                fileHolder.disk_capacity.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the live set, so callers that change it also change the adapter's selection.
     */
    public HashSet<Integer> getSelections() {
        return mSelected;
    }

    /**
     * Replaces the set reference; the DMFile selected flags are not updated to match.
     */
    public void setSelections(HashSet mSelected) {
        this.mSelected = mSelected;
    }

    /**
     * Selects or clears the inclusive range from start to end. If end is at or past the data size,
     * nothing changes and nothing is notified.
     */
    public void selectRange(int start, int end, boolean selected) {
        if (end >= getDataSource().size()) return;

        // The index set and each item's selected flag are updated together, because binding reads
        // item.selected and not the set.
        for (int i = start; i <= end; ++i) {
            if (selected) {
                mSelected.add(i);
                getDataSource().get(i).setSelected(true);
            } else {
                mSelected.remove(i);
                getDataSource().get(i).setSelected(false);
            }
        }

        // The count includes both ends: start 2 and end 4 refresh 3 rows.
        notifyItemRangeChanged(start, end - start + 1);
    }


    /**
     * The fields are package-private so that the binding class in the same package can assign and
     * clear them.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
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

        public FileHolder(View view) {
            super(view);
            // Fills the annotated fields from the inflated row right after construction, so they
            // are ready before the first onBindViewHolder.
            KnifeKit.bind(this, view);
        }

    }
}
