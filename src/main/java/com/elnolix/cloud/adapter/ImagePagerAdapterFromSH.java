/*
 * Builds the pages of a ViewPager that shows a list of DMFile images, one inflated
 * item_pager_image layout per page. instantiateItem gives each page three viewers: a Glide-backed
 * ImageView for GIFs, a Fresco SimpleDraweeView for WebP, and a zoomable SubsamplingScaleImageView
 * for other formats. It wires the page's taps to the OnImageTapListener, then loads from a copy in
 * the external cache directory if one exists. If there is no copy, it calls
 * displayImageWithNoHeaders, which picks a source by the file's location: a USB-disk path or URL,
 * a camera image handle, or a local path. The loading panel starts visible and is hidden by the
 * callbacks that handle a finished load, while timeOutHandler, uiHandler and mChildCount are
 * shared by all pages.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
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
import com.facebook.imagepipeline.image.ImageInfo;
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
import com.elnolix.network.api.DeviceSupportFetcher;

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
 * The object that ViewPager keys each page by is the page's root View itself, so instantiateItem,
 * isViewFromObject, destroyItem and setPrimaryItem all pass that same view around.
 */
public class ImagePagerAdapterFromSH extends PagerAdapter {

    /**
     * Held by reference, not copied; getCount reads its size, so changes to the list only reach
     * the pager after notifyDataSetChanged.
     */
    private List<DMFile> images;
    /**
     * May be null; every tap, double-tap and long-press handler checks it before forwarding.
     */
    private OnImageTapListener mListener;
    /**
     * Null until ViewPager first calls setPrimaryItem.
     */
    private View mCurrentView;

    private Context mContext;
    /**
     * Number of upcoming getItemPosition calls that should still report POSITION_NONE.
     * notifyDataSetChanged refills it and getItemPosition uses it up.
     */
    private int mChildCount = 0;
    /**
     * Uses the Looper of the thread that ran the constructor; the camera callback posts its view
     * updates here.
     */
    private Handler uiHandler;
    /**
     * Created at field initialisation, so it is bound to the same thread as uiHandler. Each page
     * posts its own timeout runnable here and removes it when its load succeeds.
     */
    private Handler timeOutHandler = new Handler();
    /**
     * Passed to postDelayed, so it is in milliseconds: 20 * 1000 = 20000 ms, a 20-second delay.
     */
    private int timeOutSec = 20 * 1000;

    /**
     * Both Handlers use the no-argument constructor, which throws on a thread without a Looper, so
     * the adapter must be created on a Looper thread such as the main thread.
     */
    public ImagePagerAdapterFromSH(Context context, List<DMFile> images) {
        this.images = images;
        this.mContext = context;
        uiHandler = new Handler();

    }

    /**
     * Replaces any previous listener; pages already built read mListener when the event fires, so
     * they pick up the new one too.
     */
    public void setOnImageTapListener(OnImageTapListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super runs, because ViewPager's refresh calls getItemPosition and those calls
        // must already see the new count.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this with the object instantiateItem returned for the current page,
        // which here is the page view.
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public int getItemPosition(Object object) {
        // For each call while the counter is positive, it drops by one and the page is reported as
        // gone, which makes ViewPager destroy and rebuild it. Example: with 5 images,
        // notifyDataSetChanged sets 5; if ViewPager holds 3 pages, the 3 calls leave the counter
        // at 2.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * Nothing is restored, which pairs with saveState returning null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter adds nothing to the pager's saved state; after
        // recreation the pages are rebuilt from images.
        return null;
    }

    @Override
    public int getCount() {
        return images.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view belongs to a page only when it is that page's own root view.
        return view.equals(object);
    }

    /**
     * Inflates a fresh page, sets up its viewers and listeners, starts the image load for
     * images.get(position), adds the view to the container and returns it as the page key. The
     * load runs asynchronously, so the page is returned with its loading panel still visible.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 在position处添加一个view
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_pager_image, container, false);
        final ImageView gifView = (ImageView) view.findViewById(R.id.gif_view);
        // Kept invisible rather than gone, so it keeps its layout space until a WebP branch turns
        // it visible.
        final SimpleDraweeView mWebpView = (SimpleDraweeView) view.findViewById(R.id.webp_view);
        mWebpView.setVisibility(View.INVISIBLE);
        mWebpView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.scale_image);
        imageView.setMinimumScaleType(1);
        // Zoom is bounded between 1x and 10x.
        imageView.setMaxScale(10);
        imageView.setMinScale(1);

        // The layout is inflated fresh for each page, and the flag is set explicitly in both cases
        // from the item's isLivePhoto.
        if (images.get(position).isLivePhoto) {
            imageView.setLivePhoto(true);
        } else {
            imageView.setLivePhoto(false);
        }


        // A tap on the GIF viewer is reported the same way as a single tap on the scale view.
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onTapImage();
                }
            }
        });

        // A double tap zooms the scale view to 4x, and the listener below is told after the double
        // tap is confirmed.
        imageView.setDoubleTapZoomScale(4f);
        imageView.setOnSingleTapConfirmedListener(new SubsamplingScaleImageView.SingleTapConfirmedListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (mListener != null) {
                    mListener.onTapImage();
                }
            }
        });

        imageView.setOnDoubleTapConfirmedListener(new SubsamplingScaleImageView.DoubleTapConfirmedListener() {
            @Override
            public void onDoubleTapConfirmed() {
                if (mListener != null) {
                    mListener.onDoubleTapImage();
                }
            }
        });
        // Always returns true, so the long press is consumed for every image, but it is forwarded
        // only for live photos.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mListener != null && images.get(position).isLivePhoto) {
                    mListener.onLongClick();
                }
                return true;
            }
        });
        // Every new page starts with the loading panel showing; each load branch hides it when its
        // callback runs.
        final LinearLayout llytLoadingBg = (LinearLayout) view.findViewById(R.id.llyt_image_loading);
        llytLoadingBg.setVisibility(View.VISIBLE);
        final TextView helpView = (TextView) view.findViewById(R.id.tv_help);
        // The help string resource holds HTML and is rendered through Html.fromHtml before being
        // shown.
        helpView.setText(Html.fromHtml(mContext.getString(R.string.DM_Error_Help)));
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WebActivity and passes the help page address in the "URL" extra.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("URL", "https://help.example/document/69.html?contentOnly");
                mContext.startActivity(intent);
            }
        });
        // The app's external cache directory is the parent of cached image copies; it is created
        // if it does not exist yet.
        File tempFile = App.getInstance().getExternalCacheDir();
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }

        // Only writes a debug log when it fires. Each page gets its own instance, so
        // removeCallbacks in a callback cancels only that page's timeout.
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                XLog.d("lt loadimage timeout ");
            }
        };


        // If the item or its name is null, no load starts and the page keeps its loading panel.
        if (images != null && images.get(position) != null && images.get(position).getName() != null) {
            String extension = Kits.File.getFileExtension(images.get(position).getName());
            // The cached copy is named by the file id plus the name's extension; for an id X and
            // extension "png" it is <cache dir>/X.png. The camera branch below writes files with
            // the same naming.
            File cacheFile = new File(tempFile.getPath(), FileOperationHelper.getInstance().generateFileId(images.get(position)) + "." + extension);
            if (cacheFile.exists()) {
                // Extensions are compared ignoring case, so "GIF" and "gif" take the same branch;
                // extensions not listed fall to the final Glide branch.
                if (extension.equalsIgnoreCase("gif")) {

                    // A cached GIF is loaded by Glide into the plain ImageView.
                    // DiskCacheStrategy.SOURCE keeps the original data in Glide's disk cache.
                    Glide.with(mContext)
                            .load(cacheFile.getPath())
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.view_image_load_error)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    e.printStackTrace();
                                    switchViewVisibility(gifView, imageView, true);
                                    llytLoadingBg.setVisibility(View.GONE);
                                    // Returning false lets Glide still put the error drawable or
                                    // the loaded GIF into gifView.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    switchViewVisibility(gifView, imageView, true);
                                    llytLoadingBg.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .crossFade()
                            .into(gifView);
                } else if (extension.equalsIgnoreCase("webp")) {

                    // The loading panel is hidden at once here, since this Fresco request has no
                    // listener to report completion.
                    mWebpView.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    llytLoadingBg.setVisibility(View.GONE);

                    Uri imageUri = new Uri.Builder().scheme("file").path(cacheFile.getPath()).build();

                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(imageUri)
                            .setAutoPlayAnimations(true)
                            .build();
                    mWebpView.setController(controller);

                } else {
                    mWebpView.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);

                    // Only the scale-view branches post a timeout; the GIF and WebP branches post
                    // none.
                    timeOutHandler.postDelayed(timeoutRunnable, timeOutSec);

                    if (extension.equalsIgnoreCase("tif")) {
                        // downloadOnly gives back a local File instead of a decoded image, and the
                        // scale view then decodes that file itself.
                        Glide.with(mContext)
                                .load(cacheFile.getPath())
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                                        try {
                                            // The EXIF angle is read before the views change, so
                                            // if it throws, the catch logs the error and the page
                                            // stays as it was.
                                            int rotateAngle = FileInfoUtils.exifRotateAngle(file.getPath());
                                            timeOutHandler.removeCallbacks(timeoutRunnable);
                                            switchViewVisibility(gifView, imageView, false);
                                            llytLoadingBg.setVisibility(View.GONE);
                                            imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                                            imageView.setOrientation(rotateAngle);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }


                                });
                    } else {
                        if (extension.equalsIgnoreCase("bmp")) {
                            // A File is passed, so showBitmapImage takes its File branch.
                            showBitmapImage(cacheFile, images.get(position), imageView, gifView, llytLoadingBg, helpView, timeoutRunnable);
                        } else {

                            // All other extensions go through Glide as a file and are shown in the
                            // scale view with their EXIF rotation applied.
                            Glide.with(mContext)
                                    .load(cacheFile.getPath())
                            .downloadOnly(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(final File file, GlideAnimation<? super File> glideAnimation) {
                                    int rotateAngle = FileInfoUtils.exifRotateAngle(file.getPath());
                                    imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                                    imageView.setOrientation(rotateAngle);
                                    timeOutHandler.removeCallbacks(timeoutRunnable);
                                    switchViewVisibility(gifView, imageView, false);
                                    llytLoadingBg.setVisibility(View.GONE);//完成时去掉进度条
                                }
                            });
                        }


                    }
                }
            } else {
                // There is no cached copy, so the load goes to the file's own source.
                displayImageWithNoHeaders(images.get(position), imageView, gifView, mWebpView, llytLoadingBg, helpView, timeoutRunnable, position);

            }

        }


        // The page is inserted at index 0 of the container rather than appended.
        container.addView(view, 0);
        return view;
    }

    /**
     * Picks a source by file.mLocation: a USB-disk path or URL, a camera object handle, or
     * otherwise a local path in mPath. Within each branch it dispatches on the name's extension
     * the same way instantiateItem does. For the camera branch, the image is read into the cache
     * file that instantiateItem looks for.
     */
    void displayImageWithNoHeaders(DMFile file, final SubsamplingScaleImageView imageView, final ImageView gifView, final SimpleDraweeView webpView, final LinearLayout llytLoadingBg, final TextView helpView, final Runnable timeoutRunnable, final int position) {
        if (file.mLocation == DMFile.LOCATION_UDISK) {

            // Typed as Object because Glide accepts any model; the same value is reused for the
            // GIF, TIFF, BMP and other branches below.
            Object fullUrl = FileOperationHelper.getInstance().getMedianThumbFullPath(file);

            String extension = Kits.File.getFileExtension(file.getName());
            if (extension.equalsIgnoreCase("gif")) {
                Glide.with(mContext)
                        .load(fullUrl)
                        .fitCenter()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.view_image_load_error)
                        .listener(new RequestListener<Object, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Making gifView visible on error lets Glide's error drawable be
                                // seen.
                                gifView.setVisibility(View.VISIBLE);
                                e.printStackTrace();

                                switchViewVisibility(gifView, imageView, true);
                                llytLoadingBg.setVisibility(View.GONE);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                switchViewVisibility(gifView, imageView, true);
                                llytLoadingBg.setVisibility(View.GONE);

                                return false;
                            }
                        })
                        .crossFade()
                        .into(gifView);
            } else if (extension.equalsIgnoreCase("webp")) {
                // The WebP view is shown before the load starts; the other two viewers and the
                // panel are hidden only when Fresco reports the final image or a failure.
                webpView.setVisibility(View.VISIBLE);

                // This listener is shared by both controller builds below, so the direct and the
                // public-URL paths settle the page the same way.
                ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, final ImageInfo info, Animatable anim) {
                        Log.i("ControllerListener", "onFinalImageSet");
                        gifView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        llytLoadingBg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        imageView.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        llytLoadingBg.setVisibility(View.GONE);
                        throwable.printStackTrace();
                    }
                };

                Object oFullUrl = FileOperationHelper.getInstance().getMedianThumbFullPath(file);
                // A File result is passed to Fresco as a file Uri and a MyGlideUrl as its URL; only a
                // MyGlideUrl on a device where isSupportNetApiV1 is true goes through the public-URL
                // request below.
                if (oFullUrl instanceof File || !DeviceSupportFetcher.isSupportNetApiV1()) {
                    Uri imageUri = oFullUrl instanceof File ? Uri.fromFile((File) oFullUrl) : Uri.parse(((MyGlideUrl) oFullUrl).toStringUrl());

                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(controllerListener)
                            .setUri(imageUri)
                            .setAutoPlayAnimations(true)
                            .build();
                    webpView.setController(controller);
                } else if (oFullUrl instanceof MyGlideUrl && DeviceSupportFetcher.isSupportNetApiV1()) {
                    // Ask the server for a public URL of the file, then let Fresco load it
                    List<String> pathList = new ArrayList<>();
                    // The request carries a single path, the file's mPath.
                    pathList.add(file.mPath);
                    HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance().switchUrlToPublic(
                            DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            pathList).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<JsonObject>() {
                                @Override
                                public void call(JsonObject response) {
                                    // Expects a response shaped like {"data":{"pathMap":{path:
                                    // url}}}; the URL is looked up under file.getPath().
                                    JsonObject dataObj = response.get("data").getAsJsonObject();
                                    JsonObject pathMap = dataObj.get("pathMap").getAsJsonObject();
                                    // The fixed suffix is appended to the returned string as it
                                    // is.
                                    String publicUrl = pathMap.get(file.getPath()).getAsString() + "&type=2";
                                    final Uri imageUri = Uri.parse(publicUrl);
                                    final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setControllerListener(controllerListener)
                                            .setUri(imageUri)
                                            .setAutoPlayAnimations(true)
                                            .build();
                                    // Runs on the main thread because of observeOn, so the
                                    // controller can be set on the view directly.
                                    webpView.setController(controller);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // If the request fails, both other viewers and the panel are
                                    // hidden, and the WebP view keeps whatever it was showing.
                                    throwable.printStackTrace();
                                    imageView.setVisibility(View.GONE);
                                    gifView.setVisibility(View.GONE);
                                    llytLoadingBg.setVisibility(View.GONE);
                                }
                            });

                }


            } else {
                webpView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);


                // The timeout is posted before the TIFF, BMP or other load starts, and the success
                // callbacks remove it.
                timeOutHandler.postDelayed(timeoutRunnable, timeOutSec);
                if (extension.equalsIgnoreCase("tif")) {
                    Glide.with(mContext)
                            .load(fullUrl)
                            .downloadOnly(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                                    int rotateAngle = FileInfoUtils.exifRotateAngle(file.getPath());
                                    timeOutHandler.removeCallbacks(timeoutRunnable);
                                    switchViewVisibility(gifView, imageView, false);
                                    llytLoadingBg.setVisibility(View.GONE);
                                    imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                                    imageView.setOrientation(rotateAngle);
                                }
                            });
                } else {
                    if (extension.equalsIgnoreCase("bmp")) {
                        // fullUrl is passed through unchanged; showBitmapImage handles a File or a
                        // MyGlideUrl and does nothing for other types.
                        showBitmapImage(fullUrl, file, imageView, gifView, llytLoadingBg, helpView, timeoutRunnable);
                    } else {
                        Glide.with(mContext)
                                .load(fullUrl)

                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                                        int rotateAngle = FileInfoUtils.exifRotateAngle(file.getPath());
                                        timeOutHandler.removeCallbacks(timeoutRunnable);
                                        switchViewVisibility(gifView, imageView, false);
                                        llytLoadingBg.setVisibility(View.GONE);
                                        imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                                        imageView.setOrientation(rotateAngle);
                                        // Logs the size of the downloaded file in bytes.
                                        XLog.d("sssize:" + file.length());

                                    }
                                });

                    }

                }


            }
        } else if (file.mLocation == DMFile.LOCATION_CAMERA) {
            // The timeout starts before the camera request, so the 20 s covers the whole
            // retrieval.
            timeOutHandler.postDelayed(timeoutRunnable, timeOutSec);


            // If there is no camera, nothing is requested and the page hides its viewers and panel
            // at once.
            if (DMCSDK.getInstance().getCamera() != null) {
                DMCSDK.getInstance().getCamera().retrieveImage(new Camera.RetrieveImageListener() {
                    @Override
                    public void onImageRetrieved(int handle, InputStream inputStream) {
                        try {
                            String extension = Kits.File.getFileExtension(file.mName);
                            // Named the same way as the lookup in instantiateItem, so a later
                            // build of this page finds the copy and skips the camera.
                            File cacheFile = new File(mContext.getExternalCacheDir(), FileOperationHelper.getInstance().generateFileId(file) + "." + extension);
                            XLog.d("camera cache:" + cacheFile.getPath());

                            // Stays false if reading or writing throws; the finally block then
                            // deletes the partial file before the exception reaches the outer
                            // catch.
                            boolean complete = false;
                            // Try-with-resources closes both the camera stream and the output file
                            // on success and on failure.
                            try (InputStream in = inputStream; FileOutputStream output = new FileOutputStream(cacheFile)) {
                                byte[] data = new byte[1024];
                                int count = -1;
                                // Copies in 1024-byte chunks until read returns -1; a 2500-byte
                                // image takes three reads of 1024, 1024 and 452 bytes.
                                while ((count = in.read(data)) != -1) {
                                    output.write(data, 0, count);
                                }
                                complete = true;
                            } finally {
                                if (!complete) {
                                    cacheFile.delete();
                                }
                            }

                            // The view changes are posted to uiHandler, which runs them on the
                            // thread that built the adapter instead of the thread running this
                            // callback.
                            uiHandler.post(() -> {
                                int rotateAngle = FileInfoUtils.exifRotateAngle(cacheFile.getPath());
                                XLog.d("sssize:" + cacheFile.length());
                                imageView.setMaxScale(10);
                                timeOutHandler.removeCallbacks(timeoutRunnable);
                                switchViewVisibility(gifView, imageView, false);
                                llytLoadingBg.setVisibility(View.GONE);
                                imageView.setImage(ImageSource.uri(Uri.fromFile(cacheFile)));
                                imageView.setOrientation(rotateAngle);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On any failure the viewers and panel are hidden, also through
                            // uiHandler.
                            uiHandler.post(() -> {
                                imageView.setVisibility(View.GONE);
                                gifView.setVisibility(View.GONE);
                                llytLoadingBg.setVisibility(View.GONE);
                            });
                        }
                    }
                }, Integer.parseInt(file.mPath));
            } else {
                imageView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                llytLoadingBg.setVisibility(View.GONE);
            }
        } else {
            // Any other location is read from the local path in mPath.
            String extension = Kits.File.getFileExtension(file.getName());
            if (extension.equalsIgnoreCase("gif")) {

                // For GIFs both the error and the success callbacks show gifView and hide the
                // panel, so Glide's error drawable appears on failure.
                Glide.with(mContext)
                        .load(new File(file.mPath))
                        .fitCenter()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.view_image_load_error)
                        .listener(new RequestListener<File, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                                switchViewVisibility(gifView, imageView, true);
                                llytLoadingBg.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                switchViewVisibility(gifView, imageView, true);
                                llytLoadingBg.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .crossFade()
                        .into(gifView);
            } else {

                // The timeout is posted for TIFF, BMP and other formats alike.
                timeOutHandler.postDelayed(timeoutRunnable, timeOutSec);
                if (extension.equalsIgnoreCase("tif")) {
                    Glide.with(mContext)
                            .load(new File(file.mPath))
                            .downloadOnly(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                                    timeOutHandler.removeCallbacks(timeoutRunnable);
                                    switchViewVisibility(gifView, imageView, false);
                                    llytLoadingBg.setVisibility(View.GONE);//完成时去掉进度条
                                    imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                                }
                            });
                } else {
                    if (extension.equalsIgnoreCase("bmp")) {
                        // A File is passed, so showBitmapImage takes its File branch.
                        showBitmapImage(new File(file.mPath), file, imageView, gifView, llytLoadingBg, helpView, timeoutRunnable);
                    } else {
                        Glide.with(mContext)
                                .load(new File(file.mPath))
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                                        int rotateAngle = FileInfoUtils.exifRotateAngle(file.getPath());
                                        timeOutHandler.removeCallbacks(timeoutRunnable);
                                        switchViewVisibility(gifView, imageView, false);
                                        llytLoadingBg.setVisibility(View.GONE);//完成时去掉进度条
                                        imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                                        imageView.setOrientation(rotateAngle);
                                    }
                                });
                    }
                }

            }
        }

    }

    /**
     * Decodes the image to a Bitmap with Glide and hands it to the scale view as a bitmap source,
     * instead of the scale view decoding a file. Only a File or a MyGlideUrl source is loaded; for
     * any other type nothing happens.
     */
    private <T> void showBitmapImage(T o, final DMFile file, final SubsamplingScaleImageView imageView, final ImageView gifView, final LinearLayout llytLoadingBg, final TextView helpView, final Runnable timeoutRunnable) {
        if (o instanceof File) {
            // override(800, 600) with fitCenter scales the bitmap to fit inside 800x600 while
            // keeping its aspect ratio: a 4000x3000 image becomes 800x600, and a 3000x4000 one
            // becomes 450x600.
            Glide.with(mContext)
                    .load((File) o)
                    .asBitmap()
                    .fitCenter()
                    .dontAnimate()
                    .override(800, 600)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.view_image_load_error)
                    .listener(new RequestListener<File, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                            // On error the scale view stays visible and the panel is hidden.
                            switchViewVisibility(gifView, imageView, false);
                            llytLoadingBg.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide go on to deliver the bitmap to the
                            // SimpleTarget below.
                            timeOutHandler.removeCallbacks(timeoutRunnable);
                            switchViewVisibility(gifView, imageView, false);
                            llytLoadingBg.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The bitmap is given to the scale view here, after the listener has
                            // already switched the views.
                            imageView.setImage(ImageSource.bitmap(resource));
                        }
                    });
        } else if (o instanceof MyGlideUrl) {
            // Same request as the File branch, but the model is the URL object, so the listener is
            // typed on MyGlideUrl.
            final MyGlideUrl glideUrl = (MyGlideUrl) o;

            Glide.with(mContext)
                    .load(glideUrl)
                    .asBitmap()
                    .fitCenter()
                    .dontAnimate()
                    .override(800, 600)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.view_image_load_error)
                    .listener(new RequestListener<MyGlideUrl, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, MyGlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                            switchViewVisibility(gifView, imageView, false);
                            llytLoadingBg.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, MyGlideUrl model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            timeOutHandler.removeCallbacks(timeoutRunnable);
                            switchViewVisibility(gifView, imageView, false);
                            llytLoadingBg.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImage(ImageSource.bitmap(resource));
                        }
                    });
        }
    }

    /**
     * Keeps exactly one of the two viewers visible and sets the other to gone. It leaves the WebP
     * view and the loading panel alone, so callers change those separately.
     */
    private void switchViewVisibility(ImageView gifView, SubsamplingScaleImageView imageView, boolean showGifView) {
        if (showGifView) {
            gifView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            gifView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Callbacks from a page to the host: a single tap on either viewer, a confirmed double tap on
     * the scale view, and a long press on a live photo.
     */
    public interface OnImageTapListener {

        void onTapImage();

        void onDoubleTapImage();

        void onLongClick();
    }
}
