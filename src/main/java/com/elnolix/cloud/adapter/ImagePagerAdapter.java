/*
 * Shows a list of files as swipeable pages, one full-screen page per file, each with a plain
 * ImageView for GIFs and fallbacks, a Fresco view for WebP, a zoomable subsampling view for other
 * stills, and a loading overlay. instantiateItem builds a page, routes taps, double-taps and
 * live-photo long presses to the OnImageTapListener, and first looks for a copy in the app's
 * external cache directory named after the file id and extension. Without such a copy,
 * displayImageWithNoHeaders picks a route by the file's location (USB disk or network, camera, or
 * else a local path) and then by extension. Remote loads first use the median thumbnail model and,
 * on failure, call themselves once more with retry set to use the other thumbnail model. Many
 * still-image loads post a per-page timeout on the shared timeOutHandler, and success callbacks
 * remove it; if it fires, the error image is shown and the overlay is hidden.
 */
package com.elnolix.cloud.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.ptp.Camera;
import com.elvishew.xlog.XLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.model.MyGlideUrl;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.subscaleview.ImageSource;
import com.elnolix.cloud.ui.widget.subscaleview.SubsamplingScaleImageView;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.kit.Kits;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能:文件图片预览Adapter
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Backing list: getCount returns its size and every position passed in by the pager indexes
     * into it.
     */
    private List<DMFile> images;
    private Context mContext;
    private Handler uiHandler;
    /**
     * These three progress views are reassigned on every instantiateItem, so they always point at
     * the most recently inflated page, not necessarily the visible one.
     */
    private TextView tvProgress;
    private CircularProgressBar cpb;
    private LinearLayout llImageCpb;
    /**
     * Number of getItemPosition calls still to be answered with POSITION_NONE;
     * notifyDataSetChanged refills it with the current item count.
     */
    private int mChildCount = 0;
    /**
     * One Handler shared by all pages, bound to the looper of the thread that builds the adapter;
     * each page posts and removes only its own timeout runnable.
     */
    private Handler timeOutHandler = new Handler();
    /**
     * Last page object the pager reported as primary, exposed through getPrimaryItem.
     */
    private View mCurrentView;
    private OnImageTapListener mListener;

    /**
     * uiHandler is bound to the constructing thread's looper; the camera callback uses it to move
     * view updates back to that thread.
     */
    public ImagePagerAdapter(Context mContext, List<DMFile> images) {
        this.images = images;
        this.mContext = mContext;
        uiHandler = new Handler();
    }

    public void setOnImageTapListener(OnImageTapListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The counter must be set before super runs, because super makes the pager query
     * getItemPosition for each live page; for example, with 5 images the next 5 calls answer
     * POSITION_NONE, so every page is destroyed and rebuilt.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * Only records the page; super is not called, and getPrimaryItem returns this view.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    /**
     * While the counter is positive, each call uses one unit and reports the page as gone. Once it
     * reaches zero, PagerAdapter's default answer, POSITION_UNCHANGED, keeps pages in place.
     */
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * The page object is the inflated view itself, so removing it from the container is all that
     * is done here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * Builds one page. Every view is found in the freshly inflated layout and captured by the
     * listeners below, so callbacks from one page only ever touch that page's views.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_pager_image, container, false);
        final ImageView imageView = (ImageView) childView.findViewById(R.id.gif_view);
        final SimpleDraweeView webpImageView = (SimpleDraweeView) childView.findViewById(R.id.webp_view);
        llImageCpb = (LinearLayout) childView.findViewById(R.id.ll_image_cpb);
        cpb = (CircularProgressBar) childView.findViewById(R.id.cpb);
        tvProgress = (TextView) childView.findViewById(R.id.tv_cpb_progress);
        webpImageView.setVisibility(View.INVISIBLE);
        // The WebP view starts invisible and is shown only by the WebP branches; FIT_CENTER keeps
        // the whole image in view.
        webpImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        final SubsamplingScaleImageView bigImageView = (SubsamplingScaleImageView) childView.findViewById(R.id.scale_image);
        bigImageView.setMinimumScaleType(1);
        // Zoom is limited to the range 1x to 10x; a double tap zooms to 4x (set below).
        bigImageView.setMaxScale(10f);
        bigImageView.setMinScale(1.0f);
        // The live-photo flag is copied into the scale view; the long-press handler below also
        // checks it, so only live photos report long presses.
        if (images.get(position).isLivePhoto) {
            bigImageView.setLivePhoto(true);
        } else {
            bigImageView.setLivePhoto(false);
        }
        final VideoView videoView = (VideoView) childView.findViewById(R.id.video_view);
        // Taps on the plain view and confirmed single taps on the scale view both reach
        // onTapImage, so the listener sees one event whichever view is showing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTapImage();
                }
            }
        });
        bigImageView.setDoubleTapZoomScale(4f);
        bigImageView.setOnSingleTapConfirmedListener(new SubsamplingScaleImageView.SingleTapConfirmedListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (mListener != null) {
                    mListener.onTapImage();
                }
            }
        });

        bigImageView.setOnDoubleTapConfirmedListener(new SubsamplingScaleImageView.DoubleTapConfirmedListener() {
            @Override
            public void onDoubleTapConfirmed() {
                if (mListener != null) {
                    mListener.onDoubleTapImage();
                }
            }
        });

        // Returns true even when no listener is told, so a long press on a non-live photo is still
        // consumed.
        bigImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null && images.get(position).isLivePhoto) {
                    mListener.onLongClick();
                }
                return true;
            }
        });

        // The overlay is visible from the start; each load route hides it on success, on final
        // failure, or when the timeout fires.
        final LinearLayout llytLoadingBg = (LinearLayout) childView.findViewById(R.id.llyt_image_loading);
        llytLoadingBg.setVisibility(View.VISIBLE);
        TextView txHelp = (TextView) childView.findViewById(R.id.tv_help);
        // The help text comes from an HTML string resource; tapping it opens WebActivity with a
        // help page passed as the "URL" extra.
        txHelp.setText(Html.fromHtml(mContext.getString(R.string.DM_Error_Help)));
        txHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("URL", "https://help.example/document/69.html?contentOnly");
                mContext.startActivity(intent);
            }
        });

        // Shared by every load route of this page. After timeOutSec it puts the error drawable
        // into the plain view and hides the overlay. Success paths call removeCallbacks with this
        // same instance, so the identity of the object matters.
        Runnable timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(R.drawable.view_image_load_error);
                llytLoadingBg.setVisibility(View.GONE);
            }
        };
        // Without a file name no load starts, but the page is still added to the container below
        // and keeps its overlay.
        if (null != images && null != images.get(position) && null != images.get(position).getName()) {
            DMFile file = images.get(position);
            // The cache file name is the file id plus the extension, so for an id X and extension
            // jpg the path is <cache dir>/X.jpg. The camera branch writes to the same name, which
            // lets a later visit find the copy here.
            File cachedDir = App.getInstance().getExternalCacheDir();

            // mkdir creates only the last directory level, and its result is not checked.
            if (!cachedDir.exists()) {
                cachedDir.mkdir();
            }
            String extension = Kits.File.getFileExtension(file.getName());

            File cacheFile = new File(cachedDir.getPath(), FileOperationHelper.getInstance().generateFileId(file) + "." + extension);
            XLog.d("camera cache:" + cacheFile.getPath() + ",exist:" + cacheFile.exists());
            // When a cached copy exists the choice goes by extension, ignoring case: gif goes to
            // Glide in the plain view, webp to Fresco, and everything else to the timed loads
            // below.
            if (cacheFile.exists()) {
                if (extension.equalsIgnoreCase("gif")) {
                    // SOURCE disk caching keeps the original bytes; error() supplies the drawable
                    // Glide shows on failure.
                    Glide.with(mContext).load(cacheFile.getPath()).fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.view_image_load_error)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String source, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Both outcomes show the plain view so that either the GIF or
                                    // Glide's error drawable is visible. Returning false lets
                                    // Glide go on to set the result or error on the target.
                                    e.printStackTrace();
                                    switchViewVisibility(imageView, bigImageView, true);
                                    llytLoadingBg.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    switchViewVisibility(imageView, bigImageView, true);
                                    llytLoadingBg.setVisibility(View.GONE);
                                    return false;
                                }
                            }).crossFade().into(imageView);
                } else if (extension.equalsIgnoreCase("webp")) {
                    // The WebP path posts no timeout and has no listener: the overlay is hidden at
                    // once and Fresco plays the file URI built below, with animation autoplay.
                    webpImageView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    bigImageView.setVisibility(View.GONE);
                    llytLoadingBg.setVisibility(View.GONE);
                    Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(cacheFile.getPath()).build();
                    webpImageView.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(uri).setAutoPlayAnimations(true).build());
                } else {
                    // The timeout is posted before any load starts, and each success callback in
                    // this branch removes it.
                    timeOutHandler.postDelayed(timeOutRunnable, timeOutSec);
                    if (extension.equalsIgnoreCase("tif")) {
                        // downloadOnly yields a File rather than a decoded image, so the scale
                        // view can decode it in tiles. The EXIF angle read from that file is
                        // applied as the view's orientation.
                        Glide.with(mContext).load(cacheFile.getPath()).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                try {
                                    llytLoadingBg.setVisibility(View.GONE);
                                    timeOutHandler.removeCallbacks(timeOutRunnable);
                                    switchViewVisibility(imageView, bigImageView, false);
                                    bigImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                                    int orientation = FileInfoUtils.exifRotateAngle(resource.getPath());
                                    bigImageView.setOrientation(orientation);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (extension.equalsIgnoreCase("bmp")) {
                        // BMP files are decoded by Glide as a bitmap. Passing retry false means a
                        // failure falls back to displayImageWithNoHeaders with retry true.
                        showBitmapImage(cacheFile, file, bigImageView, imageView, llytLoadingBg, txHelp, timeOutRunnable, false);
                    } else {
                        Glide.with(mContext).load(cacheFile.getPath()).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(final File resource, GlideAnimation<? super File> glideAnimation) {
                                final int orientation = FileInfoUtils.exifRotateAngle(resource.getPath());
                                switchViewVisibility(imageView, bigImageView, false);
                                // setPreferredBitmapConfig is static, so choosing ARGB_8888 for
                                // HEIC remains in effect for later images in every page.
                                if (extension.equalsIgnoreCase("HEIC")) {
                                    SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);
                                }
                                bigImageView.setMaxScale(10f);
                                bigImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                                bigImageView.setOrientation(orientation);
                                // Only image load errors are handled. If the scale view cannot
                                // decode the file, the plain view takes over and Glide decodes the
                                // same file into it.
                                bigImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                                    @Override
                                    public void onReady() {

                                    }

                                    @Override
                                    public void onImageLoaded() {

                                    }

                                    @Override
                                    public void onPreviewLoadError(Exception e) {

                                    }

                                    @Override
                                    public void onImageLoadError(Exception e) {

                                        bigImageView.setVisibility(View.GONE);
                                        imageView.setVisibility(View.VISIBLE);
                                        Glide.with(mContext).load(resource).into(imageView);
                                    }

                                    @Override
                                    public void onTileLoadError(Exception e) {

                                    }

                                    @Override
                                    public void onPreviewReleased() {

                                    }
                                });
                                // The timeout is cleared once the file is handed to the scale
                                // view, not when decoding finishes; a later decode failure is
                                // handled by onImageLoadError above.
                                timeOutHandler.removeCallbacks(timeOutRunnable);
                                llytLoadingBg.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            } else {
                // No cached copy exists, so the location-based route below loads the first attempt
                // with retry false.
                displayImageWithNoHeaders(file, bigImageView, imageView, webpImageView, llytLoadingBg, txHelp, timeOutRunnable, false);
            }
        }
        // Index 0 puts the new page first among the container's children; the pager positions it
        // by its own layout data.
        container.addView(childView, 0);

        return childView;
    }

    /**
     * No adapter state is saved or restored: saveState returns null and this method ignores what
     * it receives.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public boolean isViewFromObject(View view, Object key) {
        return view.equals(key);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * postDelayed takes milliseconds, so 60000 gives each timed load one minute.
     */
    private int timeOutSec = 60000;
    public boolean gone = true;

    /**
     * Loads one file by location and extension. imageView is the scale view and gifView the plain
     * view. With retry false the model comes from getMedianThumbFullPath and any failure calls
     * this method once more with retry true, which uses getThumbFullPath. Failures in that second
     * call end in an error display, so the recursion is at most one level deep per failure path.
     */
    void displayImageWithNoHeaders(final DMFile file, final SubsamplingScaleImageView imageView, final ImageView gifView,
                                   final SimpleDraweeView webpImageView, final LinearLayout llytLoadingBg,
                                   TextView tx_help, final Runnable timeOutRunnable, final boolean retry) {

        // Network and USB-disk files go through thumbnail models that may be a File or a
        // MyGlideUrl, so they are typed as Object.
        if (file.mLocation == DMFile.LOCATION_UDISK || file.mLocation == DMFile.LOCATION_NET) {
            String extension = Kits.File.getFileExtension(file.getName());
            if (extension.equalsIgnoreCase("gif")) {
                Object model = retry ? FileOperationHelper.getInstance().getThumbFullPath(file) : FileOperationHelper.getInstance().getMedianThumbFullPath(file);
                Glide.with(mContext).load(model).fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.view_image_load_error).listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Object source, Target<GlideDrawable> target, boolean isFirstResource) {
                        e.printStackTrace();

                        // A failure on the first attempt starts the second attempt with the other
                        // thumbnail model. The second failure shows the plain view, which then
                        // holds Glide's error drawable.
                        if (!retry) {
                            displayImageWithNoHeaders(file, imageView, gifView, webpImageView, llytLoadingBg, tx_help, timeOutRunnable, true);
                        } else {
                            llytLoadingBg.setVisibility(View.GONE);
                            switchViewVisibility(gifView, imageView, true);
                            gifView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        llytLoadingBg.setVisibility(View.GONE);
                        switchViewVisibility(gifView, imageView, true);
                        return false;
                    }
                }).crossFade().into(gifView);
            } else if (extension.equalsIgnoreCase("webp")) {
                webpImageView.setVisibility(View.VISIBLE);
                // One listener serves both the public-URL request and the direct URI route, so
                // success and retry behave the same way on both.
                ControllerListener controllerListener = new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            Object imageInfo,
                            Animatable animatable) {
                        Log.i("ControllerListener",
                                "onFinalImageSet");
                        // The final image is set, so the other two views and the overlay are
                        // hidden and only the WebP view stays visible.
                        gifView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        llytLoadingBg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // The same retry rule as the GIF branch: the first failure retries with
                        // retry true, and the second hides the other views and the overlay.
                        if (!retry) {
                            displayImageWithNoHeaders(file, imageView, gifView, webpImageView, llytLoadingBg, tx_help, timeOutRunnable, true);
                        } else {
                            Log.i("ControllerListener",
                                    "onFailure");
                            imageView.setVisibility(View.GONE);
                            gifView.setVisibility(View.GONE);
                            llytLoadingBg.setVisibility(View.GONE);
                            throwable.printStackTrace();
                        }
                    }
                };
                Object o = null;
                if (retry) {
                    o = FileOperationHelper.getInstance().getThumbFullPath(file);
                } else {
                    o = FileOperationHelper.getInstance().getMedianThumbFullPath(file);
                }
                // When the model is not a local file and the device supports the v1 net API, a
                // MyGlideUrl model is first exchanged for a public URL. Inside this branch, only
                // MyGlideUrl models start that request.
                if (!(o instanceof File) && DeviceSupportFetcher.isSupportNetApiV1()) {
                    if (o instanceof MyGlideUrl && DeviceSupportFetcher.isSupportNetApiV1()) {
                        List<String> fileNames = new ArrayList<>();
                        fileNames.add(file.mPath);
                        // The request sends the user's access key, the connected device's uuid and
                        // a one-element list holding file.mPath. It runs on the io scheduler and
                        // delivers on the main thread, where Fresco controllers may be set.
                        HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().switchUrlToPublic(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), fileNames)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonObject>() {
                            @Override
                            public void call(JsonObject jsonObject) {

                                // The URL is read from data.pathMap, keyed by file.getPath(), and
                                // a type parameter is appended. For example, a mapped value
                                // "u?a=1" becomes "u?a=1&type=2" on the first attempt and
                                // "u?a=1&type=1" on retry.
                                String url = null;
                                if (retry) {
                                    url = jsonObject.get("data").getAsJsonObject().get("pathMap").getAsJsonObject().get(file.getPath()).getAsString() + "&type=1";
                                } else {
                                    url = jsonObject.get("data").getAsJsonObject().get("pathMap").getAsJsonObject().get(file.getPath()).getAsString() + "&type=2";
                                }
                                Uri uri = Uri.parse(url);
                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setControllerListener(controllerListener)
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                webpImageView.setController(controller);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Request errors go through the same onFailure, so a first-attempt
                                // error also leads to one retry.
                                controllerListener.onFailure(null, throwable);
                            }
                        });
                    }
                } else if (o instanceof File || o instanceof MyGlideUrl) {
                    // A File becomes a file URI; a MyGlideUrl is used through its string URL.
                    Uri uri = o instanceof File ? Uri.fromFile((File) o) : Uri.parse(((MyGlideUrl) o).toStringUrl());
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(controllerListener)
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build();
                    webpImageView.setController(controller);
                } else {
                    // Any other model type is reported as a failure, which also starts the retry
                    // on a first attempt.
                    controllerListener.onFailure(null, new IllegalArgumentException("Unsupported thumbnail model"));
                }

            } else {
                // Every still format except WebP and GIF shares this model and the timeout posted
                // next.
                final Object thumbFullPath = retry ? FileOperationHelper.getInstance().getThumbFullPath(file) : FileOperationHelper.getInstance().getMedianThumbFullPath(file);

                timeOutHandler.postDelayed(timeOutRunnable, timeOutSec);

                if (extension.equalsIgnoreCase("tif")) {
                    Glide.with(mContext).load(thumbFullPath).downloadOnly(new SimpleTarget<File>() {
                        // After a second failure, the timeout is cancelled and the error drawable
                        // goes into the plain view; a first failure starts the retry attempt.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (retry) {
                                timeOutHandler.removeCallbacks(timeOutRunnable);
                                gifView.setImageResource(R.drawable.view_image_load_error);
                                llytLoadingBg.setVisibility(View.GONE);
                            } else {
                                displayImageWithNoHeaders(file, imageView, gifView, webpImageView, llytLoadingBg, tx_help, timeOutRunnable, true);
                            }
                        }

                        @Override
                        public void onResourceReady(final File resource, GlideAnimation<? super File> glideAnimation) {
                            int orientation = FileInfoUtils.exifRotateAngle(resource.getPath());
                            timeOutHandler.removeCallbacks(timeOutRunnable);
                            switchViewVisibility(gifView, imageView, false);
                            llytLoadingBg.setVisibility(View.GONE);
                            imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                            imageView.setOrientation(orientation);
                        }

                    });
                } else if (extension.equalsIgnoreCase("bmp")) {
                    // BMP models may be a File or a MyGlideUrl; showBitmapImage handles both and
                    // does the retry in its own error callback.
                    showBitmapImage(thumbFullPath, file, imageView, gifView, llytLoadingBg, tx_help, timeOutRunnable, retry);
                } else {
                    Glide.with(mContext).load(thumbFullPath).downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            e.printStackTrace();
                            if (retry) {
                                timeOutHandler.removeCallbacks(timeOutRunnable);
                                gifView.setImageResource(R.drawable.view_image_load_error);
                                llytLoadingBg.setVisibility(View.GONE);
                            } else {
                                displayImageWithNoHeaders(file, imageView, gifView, webpImageView, llytLoadingBg, tx_help, timeOutRunnable, true);
                            }
                        }

                        @Override
                        public void onResourceReady(final File resource, GlideAnimation<? super File> glideAnimation) {
                            // The EXIF angle is read from the downloaded file before the view
                            // switch and is applied after the listener is set, below.
                            final int orientation = FileInfoUtils.exifRotateAngle(resource.getPath());
                            llytLoadingBg.setVisibility(View.GONE);
                            timeOutHandler.removeCallbacks(timeOutRunnable);

                            switchViewVisibility(gifView, imageView, false);
                            if (extension.equalsIgnoreCase("HEIC")) {
                                SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);
                            }
                            imageView.setMaxScale(10f);
                            imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));

                            // If the scale view fails to decode, the plain view is shown instead
                            // and Glide loads the downloaded file into it.
                            imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                                @Override
                                public void onReady() {

                                }

                                @Override
                                public void onImageLoaded() {

                                }

                                @Override
                                public void onPreviewLoadError(Exception e) {

                                }

                                @Override
                                public void onImageLoadError(Exception e) {
                                    imageView.setVisibility(View.GONE);
                                    gifView.setVisibility(View.VISIBLE);
                                    Glide.with(mContext).load(resource).into(gifView);
                                }

                                @Override
                                public void onTileLoadError(Exception e) {

                                }

                                @Override
                                public void onPreviewReleased() {

                                }
                            });

                            imageView.setOrientation(orientation);
                        }

                    });
                }
            }

        } else if (file.mLocation == DMFile.LOCATION_CAMERA) {
            // The camera route is timed as well; the copy callback removes the timeout once the
            // cached file is ready to show.
            timeOutHandler.postDelayed(timeOutRunnable, timeOutSec);
            if (DMCSDK.getInstance().getCamera() != null) {
                // Copy the image from the camera into the cache directory, then show it
                DMCSDK.getInstance().getCamera().retrieveImage(new Camera.RetrieveImageListener() {
                    @Override
                    public void onImageRetrieved(int handle, InputStream inputStream) {
                        try {
                            // The copy uses the same id-and-extension naming as the cache lookup
                            // in instantiateItem, so the next time this page is built it loads
                            // from the cache.
                            String extension = Kits.File.getFileExtension(file.mName);
                            File cacheFile = new File(mContext.getExternalCacheDir(), FileOperationHelper.getInstance().generateFileId(file) + "." + extension);
                            XLog.d("camera cache:" + cacheFile.getPath());
                            // complete becomes true only after the whole stream is written. The
                            // finally block deletes a partly written file, so a truncated copy
                            // never passes the cache existence check.
                            boolean complete = false;
                            // try-with-resources closes both the camera stream and the output
                            // file, including when an exception is thrown.
                            try (InputStream in = inputStream; FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, read);
                                }
                                complete = true;
                            } finally {
                                if (!complete) {
                                    cacheFile.delete();
                                }
                            }
                            // View changes are posted to uiHandler, so they run on the thread the
                            // adapter was built on and not in the camera callback.
                            uiHandler.post(() -> {
                                int orientation = FileInfoUtils.exifRotateAngle(cacheFile.getPath());
                                XLog.d("sssize:" + cacheFile.length());
                                imageView.setMaxScale(10f);
                                timeOutHandler.removeCallbacks(timeOutRunnable);
                                switchViewVisibility(gifView, imageView, false);
                                llytLoadingBg.setVisibility(View.GONE);
                                imageView.setImage(ImageSource.uri(Uri.fromFile(cacheFile)));
                                imageView.setOrientation(orientation);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception during the copy hides both image views and the
                            // overlay, again posted through uiHandler.
                            uiHandler.post(() -> {
                                imageView.setVisibility(View.GONE);
                                gifView.setVisibility(View.GONE);
                                llytLoadingBg.setVisibility(View.GONE);
                            });
                        }
                    }
                }, Integer.parseInt(file.mPath));
            } else {
                // With no connected camera, the page is cleared at once without a retry.
                imageView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                llytLoadingBg.setVisibility(View.GONE);
            }

        } else {
            String extension = Kits.File.getFileExtension(file.getName());
            // Local files are treated as GIF either by extension or by FileUtil.isGifFile, so a
            // GIF with another extension still takes the animated route.
            if (extension.equalsIgnoreCase("gif") || FileUtil.isGifFile(new File(file.mPath))) {
                Glide.with(mContext).load(new File(file.mPath)).fitCenter().dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.view_image_load_error).listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File source, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On error, the scale view is shown with the error resource as its image.
                        switchViewVisibility(gifView, imageView, false);
                        imageView.setImage(ImageSource.resource(R.drawable.view_image_load_error));
                        llytLoadingBg.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        switchViewVisibility(gifView, imageView, true);
                        llytLoadingBg.setVisibility(View.GONE);
                        return false;
                    }
                }).crossFade().into(gifView);
            } else if (extension.equalsIgnoreCase("tif")) {

                // Only onResourceReady is overridden here, so if this load fails the overlay stays
                // until the timeout runnable hides it.
                timeOutHandler.postDelayed(timeOutRunnable, timeOutSec);
                Glide.with(mContext).load(new File(file.mPath)).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        timeOutHandler.removeCallbacks(timeOutRunnable);
                        switchViewVisibility(gifView, imageView, false);
                        llytLoadingBg.setVisibility(View.GONE);
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));

                    }
                });
            } else if (extension.equalsIgnoreCase("bmp")) {
                timeOutHandler.postDelayed(timeOutRunnable, timeOutSec);
                showBitmapImage(new File(file.mPath), file, imageView, gifView, llytLoadingBg, tx_help, timeOutRunnable, retry);

            } else {
                // Other local stills are handed to the scale view as a file URI after the HEIC
                // bitmap setting is chosen, followed by EXIF orientation and a decode-error
                // fallback.
                timeOutHandler.postDelayed(timeOutRunnable, timeOutSec);
                Glide.with(mContext).load(new File(file.mPath)).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        llytLoadingBg.setVisibility(View.GONE);
                        timeOutHandler.removeCallbacks(timeOutRunnable);
                        switchViewVisibility(gifView, imageView, false);
                        if (extension.equalsIgnoreCase("HEIC")) {
                            SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);
                        }
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        int orientation = FileInfoUtils.exifRotateAngle(resource.getPath());
                        imageView.setOrientation(orientation);
                        imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {

                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                imageView.setVisibility(View.GONE);
                                gifView.setVisibility(View.VISIBLE);
                                // An exception thrown while starting this Glide load puts the
                                // error drawable into the plain view and hides the overlay.
                                try {
                                    Glide.with(mContext).load(file).into(gifView);
                                } catch (Exception e1) {
                                    gifView.setImageResource(R.drawable.view_image_load_error);
                                    llytLoadingBg.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onTileLoadError(Exception e) {

                            }

                            @Override
                            public void onPreviewReleased() {

                            }
                        });

                    }
                });
            }

        }
    }


    /**
     * Decodes a File or a MyGlideUrl model as a bitmap; other model types start no load.
     * override(800, 600) with fitCenter scales the image to fit that box: a 3000x4000 image scales
     * by min(800/3000, 600/4000) = 0.15 to 450x600. The listener handles the view switch and the
     * timeout, and the target hands the bitmap to the scale view.
     */
    private <T> void showBitmapImage(T model, final DMFile file, final SubsamplingScaleImageView imageView, final ImageView gifView,
                                     final LinearLayout llytLoadingBg,
                                     TextView tx_help, final Runnable timeOutRunnable, boolean retry) {
        if (model instanceof File) {
            Glide.with(mContext).load(((File) model)).asBitmap().fitCenter().dontAnimate().override(800, 600)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.view_image_load_error).listener(new RequestListener<File, Bitmap>() {

                @Override
                public boolean onException(Exception e, File source, Target<Bitmap> target,
                                           boolean isFirstResource) {
                    // With retry false, a failure goes back to displayImageWithNoHeaders with
                    // retry set and a null webp view. With retry true, it shows the error image
                    // in the scale view.
                    if (!retry) {
                        displayImageWithNoHeaders(file, imageView, gifView, null, llytLoadingBg, tx_help, timeOutRunnable, true);
                    } else {
                        switchViewVisibility(gifView, imageView, false);
                        imageView.setImage(ImageSource.resource(R.drawable.view_image_load_error));
                        llytLoadingBg.setVisibility(View.GONE);

                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, File model,
                                               Target<Bitmap> target, boolean isFromMemoryCache,
                                               boolean isFirstResource) {
                    // The listener runs before the target. Returning false lets the SimpleTarget
                    // below still receive the bitmap.
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    switchViewVisibility(gifView, imageView, false);
                    llytLoadingBg.setVisibility(View.GONE);
                    return false;
                }

            }).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    // The scale view gets an in-memory bitmap here, not a file URI, so it shows
                    // the already downscaled image.
                    imageView.setImage(ImageSource.bitmap(resource));
                }
            });
        } else if (model instanceof MyGlideUrl) {
            // The same flow for a URL model, including a single retry through
            // displayImageWithNoHeaders with a null WebP view.
            Glide.with(mContext).load(((MyGlideUrl) model)).asBitmap().fitCenter().dontAnimate().override(800, 600)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.view_image_load_error).listener(new RequestListener<MyGlideUrl, Bitmap>() {

                @Override
                public boolean onException(Exception e, MyGlideUrl source, Target<Bitmap> target,
                                           boolean isFirstResource) {
                    if (!retry) {
                        displayImageWithNoHeaders(file, imageView, gifView, null, llytLoadingBg, tx_help, timeOutRunnable, true);
                    } else {
                        switchViewVisibility(gifView, imageView, false);
                        imageView.setImage(ImageSource.resource(R.drawable.view_image_load_error));
                        llytLoadingBg.setVisibility(View.GONE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, MyGlideUrl model,
                                               Target<Bitmap> target, boolean isFromMemoryCache,
                                               boolean isFirstResource) {
                    timeOutHandler.removeCallbacks(timeOutRunnable);
                    switchViewVisibility(gifView, imageView, false);
                    llytLoadingBg.setVisibility(View.GONE);
                    return false;
                }

            }).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImage(ImageSource.bitmap(resource));
                }
            });
        }
    }

    /**
     * true shows the plain view and hides the scale view; false does the opposite. The WebP view
     * is never changed here.
     */
    private void switchViewVisibility(ImageView gifView, SubsamplingScaleImageView imageView, boolean gone) {
        if (gone) {
            gifView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            gifView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page gesture callbacks: taps on either view, double taps on the scale view, and long presses
     * on live photos only.
     */
    public interface OnImageTapListener {
        void onTapImage();

        void onDoubleTapImage();

        void onLongClick();
    }
}
