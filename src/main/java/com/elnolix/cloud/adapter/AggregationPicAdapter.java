/*
 * Shows DMFile entries as thumbnail cells, with badges for live photos, favorites and videos and a
 * selection overlay in edit mode. The adapter keeps its own dmFileList, which setData replaces and
 * addDataToLast extends; getItemCount, binding and getSelectFiles all read from it. Taps go to an
 * OnPhotoItemClickListener: in edit state a tap reports a check change, otherwise it reports an
 * item click, and a long press is reported in both. getThumbnail picks a Glide request by file
 * category and retries a failed local video thumbnail from the server.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.ServerProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class AggregationPicAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty, is replaced by setData with the caller's own list and appended to by
     * addDataToLast; getItemCount treats null as empty.
     */
    private List<DMFile> dmFileList;
    private LayoutInflater mInflater;
    /**
     * Click and long-click handlers are attached only if this is set before rows are bound.
     */
    private OnPhotoItemClickListener listener;

    // 1 = normal browsing, 3 = selection mode
    private int mState = EditState.STATE_NORMAL;

    /**
     * Starts with an empty list so addDataToLast works before any setData.
     */
    public AggregationPicAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        dmFileList = new ArrayList<>();
    }

    /**
     * OnPhotoItemClick and OnPhotoItemLongClick receive the whole backing list along with the file
     * and its index; OnPhotoCheckedChange receives only the file and index.
     */
    public interface OnPhotoItemClickListener {
        void OnPhotoItemClick(View view, DMFile dmfile, List<DMFile> dmFileList, int position);

        void OnPhotoItemLongClick(DMFile dmFile, List<DMFile> dmFileList, int position);

        void OnPhotoCheckedChange(DMFile dmFile, int position);
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_gird_space_pic, parent, false);
        return new PicHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns PicHolder, so the instanceof check always passes
        // here.
        final DMFile dmFile = dmFileList.get(position);
        if (holder instanceof PicHolder) {
            final PicHolder picViewHolder = (PicHolder) holder;
            if (dmFile.isLivePhoto) {
                picViewHolder.ivLivephoto.setVisibility(View.VISIBLE);
            } else {
                picViewHolder.ivLivephoto.setVisibility(View.GONE);
            }
            // The live-photo badge's selected state follows the file's selection even while the
            // badge is hidden.
            picViewHolder.ivLivephoto.setSelected(dmFile.isSelected());
            if (dmFile.isFavorite) {
                picViewHolder.mFileFavorite.setVisibility(View.VISIBLE);
            } else {
                picViewHolder.mFileFavorite.setVisibility(View.GONE);
            }
            if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                picViewHolder.ivVideo.setVisibility(View.VISIBLE);
            } else {
                picViewHolder.ivVideo.setVisibility(View.GONE);
            }
            // The overlay shows only in edit state and only for selected files, and is hidden in
            // every other case, so a recycled cell never keeps an earlier file's overlay.
            if (mState == EditState.STATE_EDIT) {
                if (dmFile.selected) {
                    picViewHolder.ivOperation.setVisibility(View.VISIBLE);
                } else {
                    picViewHolder.ivOperation.setVisibility(View.GONE);
                }
            } else {
                picViewHolder.ivOperation.setVisibility(View.GONE);
            }
            getThumbnail(dmFile, picViewHolder.ivIcon);
            // If listener is null at bind, the cell keeps whatever handlers an earlier bind set;
            // the inner null checks cover a listener cleared after binding.
            if (listener != null) {
                picViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // mState is read at tap time, not bind time, so a state change affects
                            // taps without a rebind.
                            if (mState == EditState.STATE_EDIT) {
                                // Toggling the file's selection is left to the listener; the
                                // adapter itself changes nothing here.
                                listener.OnPhotoCheckedChange(dmFileList.get(position), position);
                            } else {
                                listener.OnPhotoItemClick(v, dmFileList.get(position), dmFileList, position);
                            }
                        }
                    }
                });
                picViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.OnPhotoItemLongClick(dmFileList.get(position), dmFileList, position);
                            // Returning true consumes the long press, so the ordinary click does
                            // not fire as well.
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe because setData may install null.
        return dmFileList != null ? dmFileList.size() : 0;
    }

    public static class PicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_line_operation)
        RelativeLayout ivOperation;
        @BindView(R.id.iv_favorite)
        ImageView mFileFavorite;
        @BindView(R.id.iv_livephoto)
        ImageView ivLivephoto;
        @BindView(R.id.iv_video)
        ImageView ivVideo;

        public PicHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }

    /**
     * Chooses the image by file category. Pictures and music load the object from
     * getThumbFullPath, videos load it with a server fallback when it is a File, and anything else
     * shows a static icon from FileUtil. getThumbFullPath returns an Object that Glide loads as
     * is; only the video branch checks whether it is a File.
     */
    private void getThumbnail(DMFile item, ImageView img) {
        if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
            Object url = FileOperationHelper.getInstance().getThumbFullPath(item);
            // RESULT caches only the transformed thumbnail on disk, not the source image.
            Glide.with(mContext).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false)
                    .crossFade()
                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.loading_image_error)
                    .into(img);
        } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
            // Music shows its own icon as both placeholder and error image and caches both source
            // and result on disk.
            Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                    .crossFade()
                    .error(R.drawable.icon_file_music)
                    .placeholder(R.drawable.icon_file_music).into(img);
        } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            Object data = FileOperationHelper.getInstance().getThumbFullPath(item);
            // A local File is loaded as a file Uri with a listener, so a failed load can retry
            // from the server.
            if (data instanceof File) {
                Glide.with(mContext).load(Uri.fromFile((File) data))
                        .crossFade().centerCrop()
                        .error(R.drawable.icon_file_video)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .listener(new RequestListener<Uri, GlideDrawable>() {
                                      @Override
                                      public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean b) {
                                          // Local thumbnail failed: fall back to the server-side thumbnail
                                          if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                              String fullPath = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                              Glide.with(mContext).load(fullPath)
                                                      .centerCrop()
                                                      .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade()
                                                      .error(R.drawable.ready_to_loading_image).into(img);
                                              // Returning true tells Glide the failure is handled,
                                              // so the outer request's error drawable is not set
                                              // over the fallback load.
                                              return true;
                                          }
                                          return false;
                                      }

                                      @Override
                                      public boolean onResourceReady(GlideDrawable glideDrawable, Uri uri, Target<GlideDrawable> target, boolean b, boolean b1) {
                                          // Returning false lets Glide put the loaded image on the
                                          // view as usual.
                                          return false;
                                      }
                                  }
                        ).into(img);
            } else {
                // A video thumbnail that is not a local File loads directly, with no server
                // fallback.
                Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item)).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade()
                        .error(R.drawable.ready_to_loading_image)
                        .into(img);
            }
        } else {
            // getFileLogo returns a resource id, which Glide loads as a drawable resource.
            int fileLogo = FileUtil.getFileLogo(item);
            Glide.with(mContext).load(fileLogo).crossFade().into(img);
        }
    }

    @Override
    public void setData(List<DMFile> data) {
        // Stores the caller's list itself, so later changes made through that list are seen here,
        // and redraws every cell.
        dmFileList = data;
        notifyDataSetChanged();
    }

    public List<DMFile> getData() {
        return dmFileList;
    }

    public void addDataToLast(List<DMFile> data) {
        // Appends in place, which also changes the list passed to setData, and redraws the whole
        // grid rather than only the new range.
        dmFileList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<DMFile> getDataSource() {
        return dmFileList;
    }

    /**
     * Does not redraw, so badges and overlays follow the new state only after the caller notifies
     * the adapter, while tap handling follows it at once.
     */
    public void setState(int mState) {
        this.mState = mState;
    }

    public int getState() {
        return mState;
    }

    /**
     * Collects files whose isSelected is true in display order into a new list, which is empty
     * when nothing is selected.
     */
    public List<DMFile> getSelectFiles() {
        List<DMFile> dmfiles = new ArrayList<>();
        List<DMFile> datas = getDataSource();
        for (DMFile data : datas) {
            if (data.isSelected())
                dmfiles.add(data);
        }
        return dmfiles;
    }

    private void imgIsChoose(ImageView imageView, boolean isSelect) {
        // In normal state the image is hidden and deselected; in any other state it is shown with
        // the given selection.
        if (mState == EditState.STATE_NORMAL) {
            imageView.setVisibility(View.GONE);
            imageView.setSelected(false);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setSelected(isSelect);
        }
    }

    private void resetImageRLSize(RelativeLayout ivRL, int width) {
        // Makes the view a square of side width; the cast requires its layout params to be
        // LinearLayout.LayoutParams, that is, its parent is a LinearLayout, or it throws.
        LinearLayout.LayoutParams itemRLPa = (LinearLayout.LayoutParams) ivRL.getLayoutParams();
        itemRLPa.height = width;
        itemRLPa.width = width;
        ivRL.setLayoutParams(itemRLPa);
    }
}
