/*
 * Shows each album as a grid cell with its name, its count and up to four preview images loaded
 * through Glide. onBindViewHolder hides albums that have no preview files. For the rest, the first
 * preview file's location chooses the path: a local first file puts one image from its own path
 * into the first slot, and otherwise setImageThumb fills up to four slots from
 * FileOperationHelper's thumbnail paths via getImageThumb. Recycled cells are cleared by
 * clearSlots before any load, and clicks on a cell go to the registered item click listener with
 * TAG_VIEW.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.network.ServerProperty;

import java.io.File;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class FileAlbumAdapter extends SimpleRecAdapter<DMAlbumInfo, FileAlbumAdapter.ViewHolder> {


    public FileAlbumAdapter(Context _mContext) {
        super(_mContext);

    }


    /**
     * Tag passed to onItemClick for a click on the cell's item view.
     */
    public static final int TAG_VIEW = 0;


    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_album_grid;
    }


    /**
     * The fields are package-private so the generated binding class in the same package can assign
     * and clear them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_album1)
        RoundImageView iv_album1;

        @BindView(R.id.iv_album2)
        RoundImageView iv_album2;


        @BindView(R.id.iv_album3)
        RoundImageView iv_album3;

        @BindView(R.id.iv_album4)
        RoundImageView iv_album4;

        @BindView(R.id.tv_album_name)
        TextView tv_album_name;
        @BindView(R.id.tv_album_count)
        TextView tv_album_count;

        public ViewHolder(View itemView) {
            super(itemView);

            KnifeKit.bind(this, itemView);

        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // position indexes straight into the adapter's data list, so it must be within its size.
        final DMAlbumInfo dmAlbumInfo = data.get(position);
        holder.tv_album_name.setText(dmAlbumInfo.mName);
        // Concatenation with an empty string turns the count into text; a bare int passed to
        // setText would be read as a string resource id.
        holder.tv_album_count.setText("" + dmAlbumInfo.mCount);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener registered the click does nothing. The position and album are
                // captured at bind time, not looked up at click time.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, dmAlbumInfo, TAG_VIEW, holder);
                }
            }
        });


        // A null or empty preview list hides the cell with GONE. The else branch sets VISIBLE
        // again because a recycled cell may have been hidden for an earlier album.
        if (dmAlbumInfo.mShowFiles == null || dmAlbumInfo.mShowFiles.size() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // Only the first preview file's location decides the path for the whole album. With a
            // local first file, just slot 1 is filled, even if the album has four previews.
            if (dmAlbumInfo.mShowFiles.get(0).mLocation == DMFile.LOCATION_LOCAL) {
                clearSlots(holder);
                // A first file that is neither a picture nor a video leaves slot 1 blank after the
                // clear.
                if (dmAlbumInfo.mShowFiles.get(0).mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    Glide.with(context).load(new File(dmAlbumInfo.mShowFiles.get(0).mPath))
                            .centerCrop().crossFade()
                            .placeholder(R.drawable.ready_to_loading_image)
                            .error(R.drawable.loading_image_error)
                            .into(holder.iv_album1);
                } else if (dmAlbumInfo.mShowFiles.get(0).mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    // The video is loaded as a file Uri without placeholder or error drawable, so
                    // a failed load leaves the slot empty.
                    Glide.with(context).load(Uri.fromFile(new File(dmAlbumInfo.mShowFiles.get(0).mPath)))
                            .crossFade()
                            .into(holder.iv_album1);
                }
            } else {
                // setImageThumb does its own clearing of the four slots before loading.
                setImageThumb(holder, dmAlbumInfo);
            }


        }


    }

    /**
     * Cells are recycled, so every slot is cleared first. Glide.clear cancels a request still
     * running for an earlier album, and the null drawable drops its old image.
     */
    private void clearSlots(ViewHolder viewHolder) {
        Glide.clear(viewHolder.iv_album1);
        Glide.clear(viewHolder.iv_album2);
        Glide.clear(viewHolder.iv_album3);
        Glide.clear(viewHolder.iv_album4);

        viewHolder.iv_album1.setImageDrawable(null);
        viewHolder.iv_album2.setImageDrawable(null);
        viewHolder.iv_album3.setImageDrawable(null);
        viewHolder.iv_album4.setImageDrawable(null);
    }

    /**
     * Slots past the number of files stay blank: with 2 files, slots 3 and 4 are empty.
     */
    private void setImageThumb(ViewHolder viewHolder, DMAlbumInfo dmAlbumInfo) {
        clearSlots(viewHolder);

        if (dmAlbumInfo.mShowFiles.size() > 0) {
            getImageThumb(dmAlbumInfo.mShowFiles.get(0), viewHolder.iv_album1);
        }
        if (dmAlbumInfo.mShowFiles.size() > 1) {
            getImageThumb(dmAlbumInfo.mShowFiles.get(1), viewHolder.iv_album2);
        }
        if (dmAlbumInfo.mShowFiles.size() > 2) {
            getImageThumb(dmAlbumInfo.mShowFiles.get(2), viewHolder.iv_album3);
        }
        // Files after the fourth are not shown; with six files only indices 0 to 3 are loaded.
        if (dmAlbumInfo.mShowFiles.size() > 3) {
            getImageThumb(dmAlbumInfo.mShowFiles.get(3), viewHolder.iv_album4);
        }

    }


    /**
     * getThumbFullPath returns an Object, so it may be a File or another model Glide can load; the
     * video branch tests for File. Pictures are center-cropped and then rounded, and the
     * transformed result is cached on disk. Files that are neither pictures nor videos load
     * nothing and keep the cleared slot.
     */
    private void getImageThumb(final DMFile item, final RoundImageView imageView) {
        Object url = FileOperationHelper.getInstance().getThumbFullPath(item);

        if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {

            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false).crossFade()
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .placeholder(R.drawable.ready_to_loading_image)
                    .error(R.drawable.loading_image_error).into(imageView);

        } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
            // When the thumbnail is a local File, it is loaded as a file Uri with a listener that
            // can switch to a remote thumbnail on failure.
            if (url instanceof File) {
                Glide.with(context).load(Uri.fromFile((File) url))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .placeholder(R.drawable.ready_to_loading_image)
                        .error(R.drawable.loading_image_error)
                        .listener(new RequestListener<Uri, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                    // Local thumbnail failed, fall back to the device's small thumbnail
                                    String url = "http://" + ServerProperty.getHost() + item.mUri + "&THUMBNAIL=small";
                                    Glide.with(context).load(url).centerCrop()
                                            .placeholder(R.drawable.ready_to_loading_image)
                                            .error(R.drawable.loading_image_error)
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .crossFade()
                                            .into(imageView);
                                    // Returning true tells Glide the failure is handled, so it
                                    // does not put the error drawable in the view; the new request
                                    // fills imageView instead.
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into the view
                                // as usual.
                                return false;
                            }
                        }).into(imageView);
            } else {


                // A thumbnail that is not a File is handed to Glide as is, without the fallback
                // listener.
                Glide.with(context).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .error(R.drawable.loading_image_error)
                        .placeholder(R.drawable.ready_to_loading_image).into(imageView);
            }


        }
    }


}
