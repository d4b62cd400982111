/*
 * RecyclerView adapter for a list of DMFile entries drawn in three row layouts: a public-folder
 * row, a storage row with total and available capacity, and an ordinary file row. Ordinary rows
 * show the name, date, size or folder arrow, badges, the playing marker and selection state. Their
 * thumbnails load through Glide directly for local files, through a native cover fetch for remote
 * pictures, and through a background stream read for remote videos, with the results cached by
 * path in videoFrame. setState chooses normal or edit display. newPath and disposables tie video
 * reads to cancelGetVideoFrame, which disposes pending reads and stops new ones until setData
 * supplies a list.
 */
package com.elnolix.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.ui.widget.GlideRoundTransform;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.GlideUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.kit.KnifeKit;

/**
 * 文件列表适配器
 */
public class USBFileAdapter extends RecyclerAdapter<DMFile, RecyclerView.ViewHolder> {
    /**
     * View type of an ordinary file row. It is also the tag passed to both click callbacks,
     * whatever the row type.
     */
    public static final int TAG_VIEW = 0;
    /**
     * Changed through setState. STATE_EDIT shows selection boxes, and only STATE_NORMAL allows the
     * playing marker. setState does not notify, so a change shows on the next bind.
     */
    private int mState = EditState.STATE_NORMAL;
    /**
     * Reset to false at the start of each video read and set to true by cancelGetVideoFrame.
     */
    public boolean isCancelled = false;
    /**
     * Video frame bytes keyed by DMFile path. Entries are added when a read emits a frame, and
     * bind checks this map first so that a cached frame is shown without starting another read.
     */
    public Map<String, byte[]> videoFrame = new HashMap<>();
    /**
     * Cover bytes returned by the native fetch, keyed by path. An entry is added each time a
     * remote picture cover arrives.
     */
    Map<String, byte[]> photoFrame = new HashMap<>();
    /**
     * Gates whether binding a remote video starts a new frame read. cancelGetVideoFrame sets it to
     * false and setData sets it back to true.
     */
    public boolean newPath = true;
    /**
     * Subscriptions of frame reads started from bind or getVideoFrame, so that cancelGetVideoFrame
     * can dispose them. Remote picture cover fetches are not added here.
     */
    List<Disposable> disposables = new ArrayList<>();
    private Context mContext;

    public USBFileAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setState(int state) {
        this.mState = state;
    }


    /**
     * Picks the row type. 1 is for the item whose name equals the public-folder string; this test
     * comes first, so it wins. 2 is for an item with mBucketId 0xFFFD whose path has exactly two
     * segments after the leading slash. Anything else is TAG_VIEW. For example, "/a/b".split("/")
     * gives ["", "a", "b"] of length 3 and is type 2, while "/a/b/c" gives length 4. split drops
     * trailing empty strings, so "/a/b/" is also type 2.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public int getItemViewType(int position) {
        if (data.get(position).getName().equals(mContext.getString(R.string.DM_All_Folder_Public))) {
            return 1;
        }
        if (data.get(position).mBucketId == 0xFFFD && data.get(position).mPath.split("/").length == 3) {
            return 2;
        } else
            return TAG_VIEW;

    }

    /**
     * Inflates the layout matching the type. A type other than 0, 1 or 2 would leave holder null,
     * but getItemViewType returns only those three.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TAG_VIEW) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
            holder = new FileHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_public_hide, parent, false);
            holder = new PublicHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_usb, parent, false);
            holder = new USBHolder(view);
        }
        return holder;
    }

    /**
     * Binds one row. Storage rows and ordinary rows get their content here. A public-folder row
     * (type 1) gets only the click listeners and keeps the contents of its inflated layout.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DMFile item = data.get(position);
        // The listeners capture position and item as they are at this bind, and always report
        // TAG_VIEW. A long click is consumed only when a callback is registered; otherwise it
        // returns false.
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
                    return true;
                }
                return false;
            }
        });
        if (getItemViewType(position) != TAG_VIEW) {
            if (getItemViewType(position) == 2) {
                USBHolder usbHolder = (USBHolder) holder;
                String fileName = item.getName();
                usbHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.file_item_selector));
                usbHolder.mFileName.setText(fileName);
                // For a storage row, mSize is formatted as the total capacity and inserted into a
                // format string.
                String fileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
                fileSize = String.format(context.getString(R.string.DM_Admin_HDD_Capacity_All), fileSize);
                usbHolder.mFileSize.setText(fileSize);
                // mLastModify is read here as a byte count rather than a time, and shown as the
                // available capacity.
                String fileAvailable = FileInfoUtils.getLegibilityFileSize(item.mLastModify);
                fileAvailable = String.format(context.getString(R.string.DM_Admin_HDD_Capacity_Available), fileAvailable);
                usbHolder.mFileSizeAvailable.setText(fileAvailable);
                // The progress bar is hidden on every bind of a storage row.
                usbHolder.isUSBing.setVisibility(View.GONE);
            }
        } else {
            final FileHolder fileHolder = (FileHolder) holder;
            String fileName = item.getName();
            fileHolder.mFileName.setText(fileName);
            fileHolder.mFileDate.setText(item.getLastModified("yyyy-MM-dd HH:mm"));
            // Files show their size and hide the arrow; directories show the arrow and hide the
            // size. The edit-state block at the end of this bind can hide the arrow again.
            if (!item.isDir()) {
                fileHolder.mGoImage.setVisibility(View.GONE);
                fileHolder.mFileSize.setVisibility(View.VISIBLE);
                String fileSize = FileInfoUtils.getLegibilityFileSize(item.mSize);
                fileHolder.mFileSize.setText(fileSize);
            } else {
                fileHolder.mGoImage.setVisibility(View.VISIBLE);
                fileHolder.mFileSize.setVisibility(View.GONE);
            }

            if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                fileHolder.mVideoIcon.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mVideoIcon.setVisibility(View.GONE);
            }
            // The public badge marks items whose bucket id equals the app's public uid.
            if (item.mBucketId == App.getInstance().getPublicUid()) {
                fileHolder.mPublicIcon.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mPublicIcon.setVisibility(View.GONE);
            }

            // 图片、视频、音频
            if (item.mLocation == DMFile.LOCATION_LOCAL) {
                // Local items load straight from the file system: pictures from the file, videos
                // through a file Uri, and other types as their logo resource. Each gets a centre
                // crop followed by rounded corners.
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    Glide.with(mContext)
                            .load(new java.io.File(item.mPath))
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_pic)
                            .transform(
                                    new CenterCrop(mContext),
                                    new GlideRoundTransform(App.getContext()))
                            .placeholder(R.drawable.ready_to_loading_image)
                            .into(fileHolder.mFileIcon);
                } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    Glide.with(mContext).load(Uri.fromFile(new java.io.File(item.mPath))).skipMemoryCache(false)
                            .crossFade()
                            .transform(
                                    new CenterCrop(mContext),
                                    new GlideRoundTransform(App.getContext()))
                            .into(fileHolder.mFileIcon);
                } else {
                    int resId = FileUtil.getFileLogo(item);
                    Glide.with(mContext)
                            .load(resId)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(
                                    new CenterCrop(mContext),
                                    new GlideRoundTransform(mContext))
                            .into(fileHolder.mFileIcon);
                }
            } else {

                // The icon is tagged with the item path before any asynchronous work, so the
                // callback can tell whether this holder has since been rebound to another item.
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {

                    fileHolder.mFileIcon.setTag(R.id.iv_icon, data.get(position).getPath());
                    // The loading image replaces at once whatever a recycled holder was showing.
                    Glide.with(mContext)
                            .load(R.drawable.ready_to_loading_image)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .skipMemoryCache(false)
                            .crossFade()
                            .transform(
                                    new CenterCrop(mContext),
                                    new GlideRoundTransform(mContext))
                            .into(fileHolder.mFileIcon);
                    // Fetches the cover on an io thread. A null result becomes a one-byte array,
                    // because RxJava 2 rejects null in onNext, and length 1 then serves as the
                    // no-cover marker.
                    Observable.create(new ObservableOnSubscribe<byte[]>() {
                        @Override
                        public void subscribe(ObservableEmitter<byte[]> e) throws Exception {
                            // mBucketId is narrowed to int for the native call.
                            byte[] bytes = DMNativeAPIs.getInstance().nativeGetImageCover(item.getPath(), (int) item.mBucketId);
                            e.onNext(bytes == null ? new byte[1] : bytes);
                            e.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<byte[]>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(byte[] bytes) {
                                    // No cover. The code first tries a cached image keyed by name
                                    // and size, for example "a.jpg" of 2048 bytes gives the key
                                    // "a.jpg-2048". If there is none, it loads the thumbnail path
                                    // from FileOperationHelper. A real cover exactly one byte long
                                    // would also take this branch.
                                    if (bytes.length == 1) {
                                        if (GlideUtil.haveCache(mContext, item.getName() + "-" + item.getSize(), false)) {
                                            String url = "file://" + GlideUtil.getCache(mContext, item.getName() + "-" + item.getSize(), false);
                                            Glide.with(mContext)
                                                    .load(url)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                    .skipMemoryCache(false)
                                                    .crossFade()
                                                    .transform(
                                                            new CenterCrop(mContext),
                                                            new GlideRoundTransform(mContext))
                                                    .placeholder(R.drawable.ready_to_loading_image)
                                                    .into(fileHolder.mFileIcon);
                                        } else {
                                            Glide.with(mContext)
                                                    .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                    .skipMemoryCache(false)
                                                    .crossFade()
                                                    .transform(
                                                            new CenterCrop(mContext),
                                                            new GlideRoundTransform(mContext))
                                                    .placeholder(R.drawable.ready_to_loading_image)
                                                    .into(fileHolder.mFileIcon);
                                        }
                                    } else if (bytes != null) {
                                        // The cover is stored before the tag check, so it is kept
                                        // even if the holder was rebound in the meantime. It is
                                        // drawn only when the tag still equals this item's path.
                                        photoFrame.put(item.getPath(), bytes);
                                        if (((String) fileHolder.mFileIcon.getTag(R.id.iv_icon)).equals(item.getPath()) && bytes != null) {
                                            Glide.with(mContext)
                                                    .load(bytes)
                                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                    .skipMemoryCache(false)
                                                    .crossFade()
                                                    .transform(
                                                            new CenterCrop(mContext),
                                                            new GlideRoundTransform(mContext))
                                                    .placeholder(R.drawable.ready_to_loading_image)
                                                    .into(fileHolder.mFileIcon);
                                        }
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {
                                }
                            });

                } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                    // Music thumbnails use DiskCacheStrategy.ALL and show the music icon both
                    // while loading and on failure.
                    Glide.with(mContext).load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .crossFade()
                            .error(R.drawable.icon_music)
                            .transform(
                                    new CenterCrop(mContext),
                                    new GlideRoundTransform(mContext))
                            .placeholder(R.drawable.icon_music)
                            .into(fileHolder.mFileIcon);
                } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    // For a remote video, a frame already in videoFrame is shown directly.
                    // Otherwise the loading image is shown and, while newPath is true, the stream
                    // is read in the background.
                    fileHolder.mFileIcon.setTag(R.id.iv_icon, item.getPath());
                    if (videoFrame.containsKey(item.getPath())) {
                        byte[] bytes = videoFrame.get(item.getPath());
                        // If the cached bytes cannot be decoded, Glide shows the video icon
                        // instead.
                        Glide.with(mContext).load(bytes).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false)
                                .crossFade()
                                .error(R.drawable.icon_oper_video)
                                .transform(
                                        new CenterCrop(mContext),
                                        new GlideRoundTransform(mContext))
                                .into(fileHolder.mFileIcon);
                    } else {
                        Glide.with(mContext).load(R.drawable.ready_to_loading_image).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false)
                                .crossFade()
                                .transform(
                                        new CenterCrop(mContext),
                                        new GlideRoundTransform(mContext))
                                .into(fileHolder.mFileIcon);
                        // newPath stays false from cancelGetVideoFrame until the next setData, so
                        // rows bound in that window keep the loading image and start no read.
                        if (newPath) {
                            // Of the two subscribeOn calls below, the one nearer the source
                            // decides the thread. The read therefore runs on Schedulers.single(),
                            // so reads for different rows run one after another, and results come
                            // back on the main thread.
                            Observable.create(new ObservableOnSubscribe<byte[]>() {
                                @Override
                                public void subscribe(ObservableEmitter<byte[]> e) throws Exception {

                                    // Copies the stream into memory in 1024-byte chunks until read
                                    // returns -1. A null stream or an IOException leaves frame
                                    // null, and then only onComplete is sent, so the row keeps the
                                    // loading image.
                                    byte[] bytes = new byte[1024];
                                    byte[] frame = null;
                                    int b = 0;
                                    isCancelled = false;
                                    InputStream inputStream = getVideoInPutream(FileOperationHelper.getInstance().getFullPath(item));
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    if (inputStream != null) {
                                        try {
                                            while ((b = inputStream.read(bytes)) != -1) {
                                                byteArrayOutputStream.write(bytes, 0, b);
                                            }
                                            frame = byteArrayOutputStream.toByteArray();
                                            byteArrayOutputStream.close();
                                            inputStream.close();
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                    if (frame != null) {
                                        e.onNext(frame);
                                    }
                                    e.onComplete();
                                }
                            }).subscribeOn(Schedulers.single()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<byte[]>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            // Keeping the subscription lets cancelGetVideoFrame
                                            // dispose a read that is still running.
                                            disposables.add(d);
                                        }

                                        @Override
                                        public void onNext(byte[] bytes) {
                                            // The frame is cached before the checks below, so a
                                            // later bind of this path shows it even if this row
                                            // has since moved on.
                                            videoFrame.put(item.getPath(), bytes);
                                            // position was captured at bind time. These two checks
                                            // drop the update if the list has shrunk or a
                                            // different item now sits at that index, for example
                                            // after setData replaced the list.
                                            if (position >= data.size()) {
                                                return;
                                            }
                                            if (!item.getPath().equals(data.get(position).getPath())) {
                                                return;
                                            }
                                            // Skips a holder that was recycled for another item
                                            // after the read started.
                                            if (((String) fileHolder.mFileIcon.getTag(R.id.iv_icon)).equals(item.getPath())) {
                                                if (bytes != null) {
                                                    Glide.with(mContext).load(bytes).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false)
                                                            .crossFade()
                                                            .transform(
                                                                    new CenterCrop(mContext),
                                                                    new GlideRoundTransform(mContext))
                                                            .placeholder(R.drawable.ready_to_loading_image)
                                                            .into(fileHolder.mFileIcon);
                                                } else {
                                                    Glide.with(mContext).load(R.drawable.icon_oper_video).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(false)
                                                            .crossFade()
                                                            .transform(
                                                                    new CenterCrop(mContext),
                                                                    new GlideRoundTransform(mContext))
                                                            .into(fileHolder.mFileIcon);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        }
                    }
                } else {
                    // Other remote types show the logo resource for their type.
                    int resId = FileUtil.getFileLogo(item);
                    Glide.with(mContext)
                            .load(resId)
                            .crossFade()
                            .transform(
                                    new CenterCrop(mContext),
                                    new GlideRoundTransform(mContext))
                            .into(fileHolder.mFileIcon);
                }
            }

            // 播放状态
            boolean mIsPlaying = AodPlayer.getInstance().getIsPlaying();
            String path = AodPlayer.getInstance().getCurPlayPath();

            // The playing marker appears only in normal state, while the player is playing and its
            // current path equals this item's full path. INVISIBLE keeps the marker's space in the
            // layout so the row does not shift.
            if (mState == EditState.STATE_NORMAL
                    && mIsPlaying && path != null
                    && path.equals(FileOperationHelper.getInstance().getFullPath(item))) {
                fileHolder.mPlaying.setVisibility(View.VISIBLE);
            } else {
                fileHolder.mPlaying.setVisibility(View.INVISIBLE);
            }

            // 选择状态
            if (mState == EditState.STATE_EDIT) {
                // In edit state every row shows its selection box, reflecting item.selected, and
                // hides the arrow. This overrides the directory arrow set earlier in this bind.
                fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
                fileHolder.mSelectedButton.setSelected(item.selected);
                fileHolder.mGoImage.setVisibility(View.GONE);
            } else {
                // Outside edit state the box stays invisible, and the arrow is restored for
                // directories only, because file rows already hid it above.
                fileHolder.mSelectedButton.setVisibility(View.INVISIBLE);
                if (item.isDir()) {
                    fileHolder.mGoImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A new list re-enables the frame reads that cancelGetVideoFrame turned off. videoFrame is not
     * cleared, so frames cached for paths that appear again are reused.
     */
    @Override
    public void setData(List<DMFile> data) {
        super.setData(data);
        newPath = true;
    }

    /**
     * Holder for ordinary rows. The constructor binds the annotated views, so every field is set
     * as soon as the holder exists.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_playing)
        ImageView mPlaying;

        @BindView(R.id.iv_icon)
        ImageView mFileIcon;

        @BindView(R.id.iv_video)
        ImageView mVideoIcon;

        @BindView(R.id.iv_public)
        ImageView mPublicIcon;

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

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }

    /**
     * Holder for the public-folder row. Its views are bound, but onBindViewHolder sets none of
     * them.
     */
    public static class PublicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tx_myspace)
        TextView tx_myspace;
        @BindView(R.id.layout_item)
        RelativeLayout layout_item;

        public PublicHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);

        }
    }

    /**
     * Holder for storage rows (type 2). onBindViewHolder fills the name and the two capacity texts
     * and hides the progress bar.
     */
    public static class USBHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mFileIcon;
        @BindView(R.id.img_usbing)
        ProgressBar isUSBing;
        @BindView(R.id.tv_file_name)
        TextView mFileName;
        @BindView(R.id.tv_file_size)
        TextView mFileSize;
        @BindView(R.id.tv_file_available)
        TextView mFileSizeAvailable;

        public USBHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);

        }
    }

    /**
     * Reads a video frame the same way bind does, but ignores newPath. On success it caches the
     * frame in videoFrame and calls notifyItemChanged, so the rebind shows it from the cache.
     * position is not rechecked when the frame arrives, so it must still refer to dmFile by then.
     */
    public void getVideoFrame(final DMFile dmFile, final int position) {
        // As in onBindViewHolder, the inner subscribeOn decides the thread, so this read also runs
        // on Schedulers.single() and queues behind reads started from bind.
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> e) throws Exception {
                byte[] bytes = new byte[1024];
                byte[] frame = null;
                int b = 0;
                isCancelled = false;
                InputStream inputStream = getVideoInPutream(FileOperationHelper.getInstance().getFullPath(dmFile));
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                if (inputStream != null) {
                    try {
                        while ((b = inputStream.read(bytes)) != -1) {
                            byteArrayOutputStream.write(bytes, 0, b);
                        }
                        frame = byteArrayOutputStream.toByteArray();
                        byteArrayOutputStream.close();
                        inputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }
                if (frame != null) {
                    e.onNext(frame);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.single()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so that cancelGetVideoFrame can dispose it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        videoFrame.put(dmFile.getPath(), bytes);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Disposes every tracked read by adding them all to a CompositeDisposable and disposing that,
     * which disposes each member. It then stops bind from starting new reads until setData, and
     * empties the list so disposed entries are not kept. Frames that were already emitted stay in
     * videoFrame, and remote picture fetches are not stopped because they are never tracked.
     */
    public void cancelGetVideoFrame() {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        for (Disposable disposable : disposables) {
            compositeDisposable.add(disposable);
        }
        compositeDisposable.dispose();
        isCancelled = true;
        newPath = false;
        disposables.clear();
    }

    private InputStream getVideoInPutream(String path) {

        InputStream inputStream = null;
        return inputStream;
    }

    /**
     * Combines the bytes in big-endian order: {0x01, 0x02} gives 0x0102 = 258. An empty array
     * gives 0. With more than four bytes the earlier ones are shifted out, so only the last four
     * count.
     */
    public int convertByteToInt(byte[] data)   // 将高字节数组转换为int数据
    {
        int iRes = 0;

        for (int i = 0; i < data.length; i++) {
            iRes = iRes << 8 | (data[i] & 0xFF);
        }
        return iRes;
    }


    /**
     * Decodes the image bytes, rotates them by angle degrees with filtering, and re-encodes the
     * result as JPEG at quality 50, recycling both bitmaps only after compressing. Null input
     * throws NullPointerException. Bytes that cannot be decoded make decodeByteArray return null,
     * so getWidth throws as well.
     */
    public byte[] rotate(byte[] bitmapB, int angle) {
        System.currentTimeMillis();
        System.out.println();
        if (bitmapB == null) {
            throw new NullPointerException();
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapB, 0, bitmapB.length);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newbitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (newbitmap != null) {
            newbitmap.recycle();
        }
        return baos.toByteArray();
    }
}
