/*
 * Shows storage volumes as list rows, each built from a DMFile. A row has the volume name, a line
 * giving remaining and total capacity, and a fixed SD-card icon. Click and long-click are
 * forwarded to the base adapter's item listener with tag TAG_VIEW, so the owning screen decides
 * what a tap does.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.RoundImageView;
import com.elnolix.cloud.ui.widget.glide.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class CameraDiskAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * Passed as the tag argument on both click callbacks, so listeners can tell which part of the
     * row was hit.
     */
    public static final int TAG_VIEW = 0;
    /**
     * The same context is handed to the superclass and kept here for inflating layouts and making
     * Glide requests.
     */
    private Context mContext;

    public CameraDiskAdapter(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_disk, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        XLog.d("oooo onBindViewHolder");
        final DMFile file = data.get(position);
        // Listeners are set on every bind because holders are reused. Each one captures this
        // bind's position and file.
        holder.itemView.setOnClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemClick(position, file, TAG_VIEW, holder);
            }
        });

        // The long press is consumed only when a listener is present; otherwise false lets the
        // event go on as unhandled.
        holder.itemView.setOnLongClickListener(view -> {
            if (getRecItemClick() != null) {
                getRecItemClick().onItemLongClick(position, file, TAG_VIEW, holder);
                return true;
            }
            return false;
        });
        FileHolder fileHolder = (FileHolder) holder;
        //文件名称
        String name = file.getName();
        fileHolder.mFileName.setText(name);

        // Both lines are forced visible on every bind so a reused holder cannot keep a hidden
        // state.
        fileHolder.mFileDate.setVisibility(View.VISIBLE);
        fileHolder.mFileSize.setVisibility(View.VISIBLE);

        // mSize is the total, formatted by getDiskSizeWithoutDot. mLastModify is read as the
        // remaining figure and formatted by getDiskSize. The line reads "剩余：remaining，共total".
        String size = FileInfoUtils.getDiskSizeWithoutDot(file.mSize);
        String date = FileInfoUtils.getDiskSize(file.mLastModify);
        fileHolder.mFileDate.setText("剩余：" + date + "，" + "共" + size);

        FileUtil.getFileLogo(file);
        // Every row gets the same icon_sd image, center-cropped and then rounded.
        Glide.with(mContext).load(R.drawable.icon_sd)
                .crossFade()
                .transform(
                        new CenterCrop(mContext),
                        new GlideRoundTransform(mContext))
                .into(fileHolder.mFileIcon);
    }


    /**
     * The view fields are package-private so the binding class can assign them. KnifeKit.bind
     * fills them as the holder is built.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        RoundImageView mFileIcon;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_size)
        TextView mFileSize;
        @BindView(R.id.tv_file_date)
        TextView mFileDate;

        public FileHolder(View view) {
            super(view);
            KnifeKit.bind(this, view);
        }
    }
}
