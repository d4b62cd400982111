/*
 * A full-screen image viewer that pages through the picture list held in
 * FileOperationHelper.mPictures, starting at the index passed in the launch intent. pagerPosition
 * tracks the page on screen and is read by every button handler, live-photo playback and the
 * full-resolution download. A remote image's original is cached in the external cache directory
 * under its generated file id plus extension, and whether that file exists decides if the
 * view-original button shows. HDMI casting goes through an HTTP API and switches the screen into a
 * portrait cast mode with rotate and quit controls. Deleting, favouriting and leaving the viewer
 * post bus events, and a swipe from the top edge shrinks the page back onto its thumbnail in the
 * list behind.
 */
package com.elnolix.cloud.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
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
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FilePictureRecycleWithStickyHeaderAdapter;
import com.elnolix.cloud.adapter.ImagePagerAdapterFromSH;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.PicDeleteEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.FavoriteFileTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.glide.ProgressModelLoader;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.ImageViewPager;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.subscaleview.ImageSource;
import com.elnolix.cloud.ui.widget.subscaleview.SubsamplingScaleImageView;
import com.elnolix.cloud.ui.widget.swipeback.SwipeBackLayout;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.RetryWhenNet;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.ViewUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.vlcplayer.util.AndroidDevices;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements SwipeBackListener so that a completed swipe gesture ends in zoomToExit. initData
 * dereferences swipeBackLayout, and only getContainer assigns it, so the base class must request
 * the layout view through getLayoutView before it calls initData.
 */
public class ImagePagerActivityFromSH extends BaseSupportActivity implements SwipeBackLayout.SwipeBackListener {

    /**
     * Photo mode handed to swipeBackLayout.setPhotoMode when a tap hides the title and bottom
     * bars.
     */
    public static final int FULL_PHOTO_MODE = 9000;
    /**
     * Photo mode handed to swipeBackLayout.setPhotoMode when a tap brings the bars back.
     */
    public static final int EDIT_PHOTO_MODE = 9001;
    /**
     * Applied first in getContainer and then replaced by TOP in the same method, so the edge in
     * effect is TOP.
     */
    private static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;
    private final Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(1.f);
    /**
     * Used by the 300 ms shrink animation in zoomToExit.
     */
    private final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Holds the Glide future for the original download in onGetOriginalPic. It is assigned on the
     * io thread, and its blocking get() runs on that same thread.
     */
    FutureTarget<File> target;
    /**
     * Custom ViewPager whose pages come from ImagePagerAdapterFromSH. The page views are found
     * through mAdapter.getPrimaryItem().
     */
    @BindView(R.id.pager)
    ImageViewPager pager;
    @BindView(R.id.tvImageName)
    TextView tvImageName;
    @BindView(R.id.tvImageTime)
    TextView tvImageTime;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.bottombar_parent)
    LinearLayout bottombar_parent;
    /**
     * The view-original button. Its text carries the file size, set in setImageInfo. Its
     * visibility is worked out again on every tap, page change and cast-mode change.
     */
    @BindView(R.id.tv_Original)
    TextView tvOriginalImage;
    @BindView(R.id.titlebar_parent)
    LinearLayout titlebar_parent;
    @BindView(R.id.tv_favorite)
    TextView tvFavorite;
    @BindView(R.id.tv_livephoto)
    TextView tvLivephoto;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    /**
     * Bound to the tv_download view. It is hidden for local files and shown again with its own
     * label for camera files.
     */
    @BindView(R.id.tv_download)
    TextView iv_copy;
    @BindView(R.id.tv_share)
    TextView iv_send;
    @BindView(R.id.tv_more)
    TextView iv_more;
    @BindView(R.id.tv_details)
    TextView iv_info;
    @BindView(R.id.bottombar_parent1)
    LinearLayout bottombar_parent1;
    @BindView(R.id.iv_delete)
    TextView iv_delete;
    @BindView(R.id.iv_hdmi)
    ImageView iv_hdmi;
    @BindView(R.id.tv_quit)
    TextView tv_quit;
    @BindView(R.id.rl_rotate)
    RelativeLayout rl_rotate;
    /**
     * The same list object as FileOperationHelper.mPictures, not a copy. The removals made in
     * onClickDelete therefore also change the list that the calling screen holds.
     */
    private List<DMFile> images;
    private int listPos = 0;
    /**
     * Index of the page on screen. It is updated by onPageSelected and clamped after a delete, and
     * it is read by every action that works on "the current image".
     */
    private int pagerPosition;
    private ImagePagerAdapterFromSH mAdapter;
    private SwipeBackLayout swipeBackLayout;
    /**
     * Y position of the last ACTION_DOWN on the pager. It is used only to log the vertical drag
     * distance.
     */
    private float mTouchStartY;
    /**
     * True only while HDMI cast mode is on. Only setHdmiCastMode writes it. While it is true, the
     * bottom bar and the view-original button stay hidden and every page change is cast.
     */
    private boolean isCasting;
    private Rect mZoomRect;
    /**
     * Created only when the device reports HDMI support, in the same branch that shows iv_hdmi.
     * The cast, quit and rotate handlers all call show() on it.
     */
    private CircularProgressDialog loadingDialog;
    /**
     * Angle last sent to the cast target. It steps 0, 90, 180, 270 and back to 0, and imageCast
     * resets it to 0 for each newly cast image.
     */
    private int rotate = 0;
    /**
     * The page view that was last rotated to match the cast target. Page changes and quitting the
     * cast rotate it back to 0.
     */
    private View rotateView;

    /**
     * Returns 0 because the view tree is supplied through getLayoutView, which builds it in
     * getContainer.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * No presenter object is supplied for this screen.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * Reads the start position, validates it against the shared list, and sets up the visibility
     * of the buttons. It then attaches the adapter and the listeners, and shows the first page's
     * info and live-photo tag.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Forces the swipe edge to TOP again after getContainer has already set it.
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the intent has no extras, pagerPosition keeps its default of 0.
            pagerPosition = bundle.getInt(Extra.IMAGE_POSITION);
            XLog.d("pagerPosition:" + pagerPosition);
        }
        // Maps a position of -1 to 0, the first image.
        if (pagerPosition == -1) {
            pagerPosition = 0;
        }
        images = FileOperationHelper.mPictures;
        // Closes the viewer when there is no list or the index is past its end. For example, a
        // position of 5 with a list of 5 images leaves at once.
        if (images == null || pagerPosition >= images.size()) {
            onBackPressedSupport();
            return;
        }
        //若是本地文件，直接隐藏查看原图按钮
        if (isLocalFile()) {
            // Camera files also count as local here. The camera branch below shows this button
            // again with its own label.
            iv_copy.setVisibility(View.GONE);
            tvOriginalImage.setVisibility(View.INVISIBLE);
        } else {
            // The cached original lives at <external cache>/<generateFileId>.<extension>. For
            // example, an id of 42 and a path ending in .jpg give cache/42.jpg.
            File localFileDir = App.getInstance().getExternalCacheDir();
            if (!localFileDir.exists()) {
                localFileDir.mkdir();
            }
            final String fileType = Kits.File.getFileExtension(images.get(pagerPosition).getPath());
            File dstFile = new File(localFileDir.getPath(), FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) + "." +
                    fileType);
            // An original that is already cached needs no button, so it stays hidden and keeps its
            // layout space.
            if (dstFile.exists()) {
                tvOriginalImage.setVisibility(View.INVISIBLE);
            } else {
                tvOriginalImage.setVisibility(View.VISIBLE);
            }
        }

        // This flag overrides the choice above: it always hides the view-original button and the
        // whole bottom bar.
        if (FileOperationHelper.simpleComsume) {
            tvOriginalImage.setVisibility(View.INVISIBLE);
            bottombar_parent.setVisibility(View.GONE);
        }

        // Only the first image's location is checked, so the whole list is treated as coming from
        // one source.
        if (images.get(0).mLocation == DMFile.LOCATION_CAMERA) {
            iv_copy.setVisibility(View.VISIBLE);
            // Sets a fixed save-to-phone label. For camera images the share, more and details
            // buttons are removed.
            iv_copy.setText("保存到手机");
            iv_send.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
            iv_info.setVisibility(View.GONE);
        }

        mAdapter = new ImagePagerAdapterFromSH(this, images);
        mAdapter.setOnImageTapListener(new ImagePagerAdapterFromSH.OnImageTapListener() {
            @Override
            public void onTapImage() {
                if (titlebar_parent.getVisibility() == View.VISIBLE) {
                    dimStatusBar(true);
                    bottombar_parent.setVisibility(View.GONE);
                    titlebar_parent.setVisibility(View.GONE);
                    tvOriginalImage.setVisibility(View.GONE);
                    swipeBackLayout.setPhotoMode(FULL_PHOTO_MODE);
                } else {
                    dimStatusBar(false);
                    titlebar_parent.setVisibility(View.VISIBLE);
                    // The bottom bar stays hidden during a cast, because setHdmiCastMode hid it.
                    if (!isCasting) {
                        bottombar_parent.setVisibility(View.VISIBLE);
                    }
                    //控制原图按钮是否须要隐藏
                    File localFileDir = App.getInstance().getExternalCacheDir();
                    if (!localFileDir.exists()) {
                        localFileDir.mkdir();
                    }
                    // Works out the cache path for the current page so the button can be offered
                    // again only when that page is remote and its original is not yet cached.
                    final String fileType = Kits.File.getFileExtension(images.get(pagerPosition).getPath());
                    File dstImage = new File(localFileDir.getPath(), FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) +
                            "." + fileType);
                    if (!dstImage.exists() && !isLocalFile()) {
                        tvOriginalImage.setVisibility(View.VISIBLE);
                    } else {
                        tvOriginalImage.setVisibility(View.INVISIBLE);
                    }
                    swipeBackLayout.setPhotoMode(EDIT_PHOTO_MODE);
                    // The pager gets a white background only when the chrome is shown. Hiding the
                    // chrome does not change it.
                    pager.setBackgroundColor(Color.WHITE);
                }

                // These two checks run after both branches, so the simpleComsume flag and cast
                // mode win whatever the tap did.
                if (FileOperationHelper.simpleComsume) {
                    tvOriginalImage.setVisibility(View.INVISIBLE);
                    bottombar_parent.setVisibility(View.GONE);
                }

                if (isCasting) {
                    tvOriginalImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLongClick() {
                /**
                 * 使用视频播放器功能展示视频格式的图片
                 */
                runLivePhoto();
            }

            @Override
            public void onDoubleTapImage() {

            }
        });
        pager.setAdapter(mAdapter);
        // The current item is set before the page-change listener is added, so the starting page
        // does not pass through onPageSelected. initData applies the title and the live-photo tag
        // for it further down.
        pager.setCurrentItem(pagerPosition);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                setImageInfo(images.get(position), position + 1, images.size());
                // When the caller supplied one view per position, the exit animation's target rect
                // is read directly from the view at this index.
                if (FileOperationHelper.recentDataView != null && FileOperationHelper.recentDataView.size() > 0) {
                    FileOperationHelper.imageDataRect = ViewUtil.getViewRect(ImagePagerActivityFromSH.this, FileOperationHelper.recentDataView
                            .get(position), false);
                } else if (FileOperationHelper.picView != null) {
                    // Otherwise the picture list behind this screen is scrolled so the current
                    // image's thumbnail stays on screen, which lets zoomToExit find it later.
                    FilePictureRecycleWithStickyHeaderAdapter fileAdapter = (FilePictureRecycleWithStickyHeaderAdapter) FileOperationHelper.picView
                            .getAdapter();
                    RecyclerView.LayoutManager fileLayoutManager = FileOperationHelper.picView.getLayoutManager();
                    int fileListPos = 0;
                    int lastListPos = 0;
                    // GridLayoutManager extends LinearLayoutManager, so both branches call the
                    // same visibility queries.
                    if (fileLayoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) fileLayoutManager;
                        lastListPos = gridLayoutManager.findLastVisibleItemPosition();
                        fileListPos = gridLayoutManager.findFirstVisibleItemPosition();
                    } else {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) fileLayoutManager;
                        lastListPos = linearLayoutManager.findLastVisibleItemPosition();
                        fileListPos = linearLayoutManager.findFirstVisibleItemPosition();
                    }
                    if (fileAdapter != null) {
                        int listPos = 0;
                        if (fileAdapter instanceof FilePictureRecycleWithStickyHeaderAdapter) {
                            // The header count is added to the pager index before the adapter maps
                            // it to a row. The next steps scroll only when that row sits near the
                            // edge of the visible range.
                            listPos = fileAdapter.dataPos2ListPos(fileAdapter.getHeaderCount() +
                                    position);
                        }
                        // Example: with rows 10 to 30 visible, row 11 scrolls to 9 and row 29
                        // scrolls to 31, while row 20 scrolls nothing.
                        if (listPos <= fileListPos + 1) {
                            fileLayoutManager.scrollToPosition(fileListPos - 1);
                        } else if (listPos >= lastListPos - 1) {
                            fileLayoutManager.scrollToPosition(lastListPos + 1);
                        }
                    }
                }

                // The button's visibility is set only for remote lists. A cached original hides
                // it, a download in progress removes it, and otherwise it is offered.
                if (!isLocalFile()) {
                    File localFileDir = App.getInstance().getExternalCacheDir();
                    if (!localFileDir.exists()) {
                        localFileDir.mkdir();
                    }
                    final String fileType = Kits.File.getFileExtension(images.get(pagerPosition).getPath());
                    File dstImage = new File(localFileDir.getPath(), FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) +
                            "." + fileType);
                    if (dstImage.exists()) {
                        tvOriginalImage.setVisibility(View.INVISIBLE);
                    } else {
                        if (images.get(pagerPosition).isDownloadNow) {
                            tvOriginalImage.setVisibility(View.GONE);
                        } else {
                            tvOriginalImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (images.get(position).isLivePhoto) {
                    showLivephotoTag();
                } else {
                    hideLivephotoTag();
                }

                // While casting, every page the user swipes to is sent to the cast target. Any
                // local rotation left from the previous page is undone.
                if (isCasting) {
                    tvOriginalImage.setVisibility(View.INVISIBLE);
                    imageCast(images.get(position));
                    if (rotateView != null) {
                        rotateView(rotateView, 0);
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only records and logs the vertical drag. Returning false leaves the event to the pager,
        // so swiping and zooming are unaffected.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchStartY = motionEvent.getY();
                        XLog.d("OnTouchListener mTouchStartY:" + mTouchStartY);
                        break;
                    case MotionEvent.ACTION_UP:
                        float tmp = motionEvent.getY() - mTouchStartY;
                        if (tmp < 5) {
                            break;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float tmp1 = motionEvent.getY() - mTouchStartY;
                        XLog.d("OnTouchListener tmp:" + tmp1);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // The starting page gets its live-photo tag here, because onPageSelected does not fire for
        // it.
        if (images.get(pagerPosition).isLivePhoto) {
            showLivephotoTag();
        } else {
            hideLivephotoTag();
        }

        // Positions are shown 1-based. For example, index 0 of 5 images shows as "(1/5)".
        setImageInfo(images.get(pagerPosition), pagerPosition + 1, images.size());
        dimStatusBar(false);
        if (DeviceSupportFetcher.isSupportHdmi()) {
            iv_hdmi.setVisibility(View.VISIBLE);
            loadingDialog = new CircularProgressDialog(this);
        }
    }


    /**
     * Builds the title as name(pos/total), the time as yyyy/MM/dd HH:mm, and the button label with
     * the readable file size, then refreshes the favourite button. For example, pos 3 of 12 gives
     * "photo.jpg(3/12)".
     */
    private void setImageInfo(DMFile imageInfo, int pos, int total) {
        String title = imageInfo.getName() + "(" + pos + "/" + total + ")";
        tvImageName.setText(title);
        String lastModifiedTime = imageInfo.getLastModified("yyyy/MM/dd HH:mm");
        tvImageTime.setText(lastModifiedTime);
        String fileSize = FileInfoUtils.getLegibilityFileSize(imageInfo.mSize);
        tvOriginalImage.setText("查看原图 " + fileSize);

        setFavoriteState(imageInfo);
    }

    /**
     * The favourite button's text and top icon both follow imageInfo.isFavorite. onClickFavorite
     * compares that text with R.string.DL_File_Favorite to choose between adding and removing, so
     * this text is the state it acts on. The bounds must be set because setCompoundDrawables draws
     * a drawable with the bounds it already has.
     */
    private void setFavoriteState(DMFile imageInfo) {
        if (imageInfo.isFavorite) {
            tvFavorite.setText("取消收藏");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_img_favorite);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFavorite.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_img_favorite_cancel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFavorite.setCompoundDrawables(null, drawable, null, null);
            tvFavorite.setText(R.string.DL_File_Favorite);
        }
    }

    /**
     * true gives sticky immersive full screen, extending into the display cut-out on Android P and
     * later. false restores a stable full-screen layout with a visible status bar. It adds dark
     * status text on M and later, or a black decor background on KitKat to L. The hide-navigation
     * layout flag is kept only when the device has a navigation bar.
     */
    private void dimStatusBar(boolean dim) {
        if (dim) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View
                    .SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            // Building the flags from 0 drops every flag set in the dim branch, including the
            // immersive ones.
            int uiSetting = 0;
            int navigationSetting = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                uiSetting |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                navigationSetting = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //状态栏字体颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiSetting |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //低版本只能设置状态栏颜色为暗
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black));
            }
            if (AndroidDevices.hasNavBar()) {
                uiSetting |= navigationSetting;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiSetting);
        }
    }

    /**
     * true adds the window's FLAG_FULLSCREEN and the non-sticky immersive flags that hide
     * navigation. false keeps the immersive and hide-navigation flags, adds the light status bar
     * where the platform supports it, and clears FLAG_FULLSCREEN.
     */
    private void hideStatusBar(boolean hide) {
        int uiSetting = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            uiSetting |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (hide) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(uiSetting | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            uiSetting |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            //状态栏字体颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiSetting |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //低版本只能设置状态栏颜色为暗
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black));
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(uiSetting);
        }
    }

    /**
     * Treats the whole list as local when its first item is on the device or on a connected
     * camera. An empty list or a null first item finishes the activity and reports false, so
     * callers take the remote branch for that call.
     */
    private boolean isLocalFile() {
        if (images.size() == 0 || images.get(0) == null) {
            finish();
            return false;
        }
        return (images.get(0).mLocation == DMFile.LOCATION_LOCAL || images.get(0).mLocation == DMFile.LOCATION_CAMERA);
    }


    @OnClick(R.id.ivBack)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.iv_hdmi)
    void onImageCast() {
        imageCast(images.get(pagerPosition));
    }

    /**
     * Asks the server to stop casting, using the cloud user's ak, the connected device's uuid and
     * the src token. The request runs on the io thread, is tied to the activity lifecycle through
     * bindToLifecycle, and answers on the main thread. Error code 0 leaves cast mode and undoes
     * the local rotation, other codes show their mapped message, and a thrown error shows a fixed
     * failure toast.
     */
    @OnClick(R.id.tv_quit)
    void onClickQuitCast() {
        loadingDialog.show();
        HttpServiceApi.getInstance().getHdmiCastApi().quitCast(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance()
                .getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).subscribeOn(Schedulers.io()).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse status) {
                loadingDialog.dismiss();
                if (status.getErrorCode() == 0) {
                    setHdmiCastMode(false);
                    if (rotateView != null) {
                        rotateView(rotateView, 0);
                    }
                } else {
                    ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, ErrorMessageExchange.getErrorMessage(ImagePagerActivityFromSH.this,
                            status.getErrorCode()));
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, "退出投屏失败");
            }
        });
    }

    /**
     * Rotates the cast image another 90 degrees. For example, from 270 the angle becomes 360 and
     * wraps to 0, so the value sent always lies in 0 to 270.
     */
    @OnClick(R.id.rl_rotate)
    void onClickRotate() {
        loadingDialog.show();
        // The stored angle is advanced before the request is sent.
        rotate = rotate + 90;
        if (rotate == 360) {
            rotate = 0;
        }
        HttpServiceApi.getInstance().getHdmiCastApi().imageRotate(images.get(pagerPosition).mPath, rotate, DMCSDK.getInstance().getCloudUserInfo()
                .getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse status) {
                loadingDialog.dismiss();
                if (status.getErrorCode() != 0) {
                    ToastUtil.showSuccessToast(ImagePagerActivityFromSH.this, ErrorMessageExchange.getErrorMessage(ImagePagerActivityFromSH.this,
                            status.getErrorCode()));
                } else {
                    // On success the page view on screen is remembered and rotated by the same
                    // total angle, so the phone matches the cast target.
                    rotateView = mAdapter.getPrimaryItem();
                    rotateView(rotateView, rotate);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, "旋转失败");
            }
        });
    }

    /**
     * Uses a zero-length RotateAnimation about the view's centre. setFillAfter keeps the end
     * transform, so the view appears turned at once. Each call starts from 0, which makes angle an
     * absolute value, and an angle of 0 restores the view.
     */
    private void rotateView(View view, int angle) {
        Animation anim = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(0);// 设置旋转的时间
        anim.setRepeatCount(0);// 设置重复次数
        anim.setInterpolator(new LinearInterpolator());
        anim.setDetachWallpaper(true);
        view.startAnimation(anim);
    }

    /**
     * Sends one image path to the cast target, resetting the rotation first because a newly cast
     * image starts unrotated. On success, zoom is turned off for the page on screen and the button
     * is hidden. Cast mode is entered only on the first success, so later page casts leave the
     * controls alone.
     */
    private void imageCast(DMFile dmFile) {
        loadingDialog.show();
        rotate = 0;
        HttpServiceApi.getInstance().getHdmiCastApi().imageCast(dmFile.mPath, DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance
                ().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).subscribeOn(Schedulers.io()).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse status) {
                loadingDialog.dismiss();
                if (status.getErrorCode() == 0) {
                    setImageScaleEnable(false);
                    tvOriginalImage.setVisibility(View.INVISIBLE);
                    if (!isCasting) {
                        setHdmiCastMode(true);
                    }
                } else {
                    ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, ErrorMessageExchange.getErrorMessage(ImagePagerActivityFromSH.this,
                            status.getErrorCode()));
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, "投屏失败");
            }
        });
    }

    /**
     * Copies the argument into the field and swaps the controls. Back, HDMI and bottom bar give
     * way to quit and rotate, and the screen is locked to portrait. Leaving cast mode reverses
     * this, turns zoom back on, lets the sensor pick the orientation again, and works out the
     * view-original button from the cache file and the simpleComsume flag.
     */
    private void setHdmiCastMode(boolean isCasting) {
        if (isCasting) {
            this.isCasting = true;
            ivBack.setVisibility(View.GONE);
            iv_hdmi.setVisibility(View.INVISIBLE);
            bottombar_parent.setVisibility(View.GONE);
            tv_quit.setVisibility(View.VISIBLE);
            rl_rotate.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.isCasting = false;
            ivBack.setVisibility(View.VISIBLE);
            iv_hdmi.setVisibility(View.VISIBLE);
            bottombar_parent.setVisibility(View.VISIBLE);
            tv_quit.setVisibility(View.GONE);
            rl_rotate.setVisibility(View.INVISIBLE);
            setImageScaleEnable(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            //控制原图按钮是否须要隐藏
            File localFileDir = App.getInstance().getExternalCacheDir();
            if (!localFileDir.exists()) {
                localFileDir.mkdir();
            }
            final String fileType = Kits.File.getFileExtension(images.get(pagerPosition).getPath());
            File dstImage = new File(localFileDir.getPath(), FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) + "." +
                    fileType);
            if (dstImage.exists()) {
                tvOriginalImage.setVisibility(View.INVISIBLE);
            } else {
                tvOriginalImage.setVisibility(View.VISIBLE);
            }
            if (FileOperationHelper.simpleComsume) {
                tvOriginalImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Acts on the page the adapter reports as primary. That page's layout must contain the
     * scale_image view.
     */
    private void setImageScaleEnable(boolean enable) {
        View item = mAdapter.getPrimaryItem();
        SubsamplingScaleImageView scaleImageView = item.findViewById(R.id.scale_image);
        scaleImageView.setZoomEnabled(enable);
    }


    @OnClick(R.id.tv_Original)
    void onGetOriginalPic() {
        XLog.d("onGetOriginalPic:" + pagerPosition);
        tvOriginalImage.setVisibility(View.GONE);
        View item = mAdapter.getPrimaryItem();
        SubsamplingScaleImageView scaleImageView = item.findViewById(R.id.scale_image);
        // Gives the scale view a zoom range of 1x to 10x before the full image is set.
        scaleImageView.setMinimumScaleType(1);
        scaleImageView.setMinScale(1.0f);
        scaleImageView.setMaxScale(10.0f);
        LinearLayout llytLoadingBg = item.findViewById(R.id.llyt_image_loading);
        llytLoadingBg.setVisibility(View.GONE);
        scaleImageView.refreshDrawableState();
        scaleImageView.setBackgroundColor(Color.TRANSPARENT);

        final ImageView gifView = item.findViewById(R.id.gif_view);
        final SimpleDraweeView webpView = item.findViewById(R.id.webp_view);
        final TextView tx_help = item.findViewById(R.id.tv_help);
        webpView.setVisibility(View.GONE);
        webpView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);


        final LinearLayout llImageProgress = item.findViewById(R.id.ll_image_cpb);
        final CircularProgressBar cpb = item.findViewById(R.id.cpb);
        final TextView tvProgress = item.findViewById(R.id.tv_cpb_progress);
        File localFileDir = App.getInstance().getExternalCacheDir();
        if (!localFileDir.exists()) {
            localFileDir.mkdir();
        }
        final String fileType = Kits.File.getFileExtension(images.get(pagerPosition).getPath());
        final File dstFile = new File(localFileDir.getPath(), FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) + "." +
                fileType);

        final DMFile originalImage = images.get(pagerPosition);
        if (dstFile.exists()) {

            // Glide's downloadOnly returns a File rather than a decoded bitmap. This lets the
            // scale view decode it in tiles and apply the EXIF rotation.
            Glide.with(ImagePagerActivityFromSH.this).load(dstFile.getPath()).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    // The preferred bitmap config is set on the class, not on this view, so later
                    // decodes also use ARGB_8888.
                    if (fileType.equalsIgnoreCase("HEIC")) {
                        SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);
                    }

                    int rotateAngle = FileInfoUtils.exifRotateAngle(resource.getPath());
                    llytLoadingBg.setVisibility(View.GONE);
                    scaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                    scaleImageView.setOrientation(rotateAngle);
                    tvOriginalImage.setVisibility(View.GONE);
                }
            });
        } else {
            // The emissions are percent progress values, then onCompleted once the original has
            // been copied to dstFile. The blocking Glide get() is why the work is subscribed on
            // Schedulers.io().
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(final Subscriber<? super Integer> subscriber) {
                    try {
                        XLog.d("original = file = path= " + FileOperationHelper.getInstance().getThumbFullPathOriginal(images.get(pagerPosition)));
                        // The listener emits a percent only when the byte count has moved more
                        // than two hundredths of the length past oldProgress and the percent has
                        // changed. Because oldProgress stores the last percent, not bytes, the
                        // sequence for a 1,000,000-byte file runs as follows. The first emit comes
                        // at 20,001 bytes, giving 2%. After that, almost every call passes the
                        // byte gap and only the changed-percent test filters.
                        target = Glide.with(ImagePagerActivityFromSH.this).using(new ProgressModelLoader(new ProgressModelLoader.ProgressListener
                                () {
                            private long oldProgress;
                            @Override
                            public void update(long bytesRead, long contentLength, boolean done) {
                                Log.d("adasdadas" ,"done + " +done);
                                if (done || contentLength != -1) {
                                    //设置 1/50 地步长，避免回调频繁
                                    int step = (int) (contentLength / 100);
                                    if (bytesRead - oldProgress > step * 2) {
                                        int progress = (int) (bytesRead * 100 / contentLength);
                                        if (oldProgress != progress) {
                                            oldProgress = progress;
                                            subscriber.onNext(progress);
                                        }
                                    }
                                }
                            }
                        })).load(FileOperationHelper.getInstance().getThumbFullPathOriginal(originalImage)).downloadOnly(Target
                                .SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        // target.get() blocks until Glide has the whole file. The copy gives the
                        // original its stable cache name, which the visibility checks look for.
                        FileUtil.copy(target.get(), dstFile);
                        // onCompleted is sent only when the copy left a file at dstFile.
                        if (dstFile.exists()) {
                            subscriber.onCompleted();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNet(100, 3)).subscribe(new Observer
                    <Integer>() {
                @Override
                public void onCompleted() {
                    // Nothing is touched once the activity is gone or the cached file is missing.
                    if (isDestroyed() || !dstFile.exists()) return;
                    // Clears the in-progress flag that onPageSelected uses to keep the button
                    // removed during a download.
                    images.get(pagerPosition).setDownloadNow(false);
                    llImageProgress.setVisibility(View.GONE);
                    tvOriginalImage.setVisibility(View.GONE);
                    // Picks the viewer by the cached file's extension, ignoring case. gif goes to
                    // gifView through Glide, webp to the Fresco view with animation, tif and any
                    // other type to the scale view, and bmp to the scale view as a decoded Bitmap.
                    final String ftype = Kits.File.getFileExtension(dstFile.getName());
                    if (ftype.equalsIgnoreCase("gif")) {
                        Glide.with(ImagePagerActivityFromSH.this).load(dstFile.toString()).fitCenter().crossFade().diskCacheStrategy
                                (DiskCacheStrategy.SOURCE).error(R.drawable.view_image_load_error).listener(new RequestListener<String,
                                GlideDrawable>() {
                            // On a gif load failure the gif view stays visible with the help text.
                            // Returning false lets Glide show the error drawable set above.
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                                    isFirstResource) {
                                llytLoadingBg.setVisibility(View.GONE);
                                scaleImageView.setVisibility(View.GONE);
                                webpView.setVisibility(View.GONE);
                                gifView.setVisibility(View.VISIBLE);
                                tx_help.setVisibility(View.VISIBLE);
                                e.printStackTrace();

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean
                                    isFirstResource, boolean isFromMemoryCache) {

                                llytLoadingBg.setVisibility(View.GONE);
                                scaleImageView.setVisibility(View.GONE);
                                webpView.setVisibility(View.GONE);
                                gifView.setVisibility(View.VISIBLE);
                                tx_help.setVisibility(View.GONE);
                                return false;
                            }
                        }).crossFade().into(gifView);
                    } else if (ftype.equalsIgnoreCase("webp")) {
                        webpView.setVisibility(View.VISIBLE);
                        gifView.setVisibility(View.GONE);
                        scaleImageView.setVisibility(View.GONE);
                        tx_help.setVisibility(View.GONE);
                        llytLoadingBg.setVisibility(View.GONE);
                        // Fresco is given a file-scheme Uri built from the absolute cache path.
                        Uri uri = new Uri.Builder().scheme("file")
                                .path(dstFile.toString()
                                ).build();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                        webpView.setController(controller);
                    } else if (ftype.equalsIgnoreCase("tif")) {
                        Glide.with(ImagePagerActivityFromSH.this).load(dstFile.getPath()).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                webpView.setVisibility(View.GONE);
                                gifView.setVisibility(View.GONE);
                                scaleImageView.setVisibility(View.VISIBLE);
                                tx_help.setVisibility(View.GONE);
                                llytLoadingBg.setVisibility(View.GONE);
                                scaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                            }
                        });

                    } else if (ftype.equalsIgnoreCase("bmp")) {
                        // bmp is decoded into a Bitmap by Glide and handed to the scale view. The
                        // listener only removes the loading background, whether the load succeeds
                        // or fails.
                        Glide.with(ImagePagerActivityFromSH.this).load(dstFile.getPath()).asBitmap().fitCenter().dontAnimate().diskCacheStrategy
                                (DiskCacheStrategy.SOURCE).error(R.drawable.view_image_load_error).listener(new RequestListener<String,
                                Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                llytLoadingBg.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource,
                                                           boolean isFromMemoryCache) {
                                llytLoadingBg.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                scaleImageView.setImage(ImageSource.bitmap(resource));
                            }
                        });
                    } else {
                        Glide.with(ImagePagerActivityFromSH.this).load(dstFile.getPath()).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                // Same HEIC handling and EXIF rotation as the cached branch above.
                                if (ftype.equalsIgnoreCase("HEIC")) {
                                    SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);
                                }

                                int rotateAngle = FileInfoUtils.exifRotateAngle(resource.getPath());
                                llytLoadingBg.setVisibility(View.GONE);
                                scaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                                scaleImageView.setOrientation(rotateAngle);
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {
                    tvOriginalImage.setVisibility(View.VISIBLE);
                    images.get(pagerPosition).setDownloadNow(false);
                    llImageProgress.setVisibility(View.GONE);
                    ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, R.string.DL_Toast_Loading_Fail);
                }

                @Override
                public void onNext(Integer progress) {
                    images.get(pagerPosition).setDownloadNow(true);
                    llImageProgress.setVisibility(View.VISIBLE);
                    cpb.setProgress(progress);
                    tvProgress.setText(progress + "%");

                    if (progress == 100) {
                        llImageProgress.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @OnClick(R.id.tv_favorite)
    public void onClickFavorite(View v) {
        List<DMFile> fileList = new ArrayList<>();
        fileList.add(images.get(pagerPosition));
        if (((TextView) v).getText().equals(getText(R.string.DL_File_Favorite))) {
            new FavoriteFileTask(true, this, null, fileList).setFinishListener(new FavoriteFileTask.OnFinishListener() {
                @Override
                public void onFinish() {
                    setFavoriteState(images.get(pagerPosition));
                    BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.UPDATE, images.get(pagerPosition), images.get(pagerPosition)));
                }
            }).execute();
        } else {
            new FavoriteFileTask(false, this, null, fileList).setFinishListener(new FavoriteFileTask.OnFinishListener() {
                @Override
                public void onFinish() {
                    setFavoriteState(images.get(pagerPosition));
                    BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.UPDATE, images.get(pagerPosition), images.get(pagerPosition)));
                }
            }).execute();
        }
    }

    @OnClick(R.id.tv_download)
    public void onDownload() {
        List<DMFile> files = new ArrayList<>();
        files.add(images.get(pagerPosition));
        File externalCacheDir = App.getInstance().getExternalCacheDir();

        final File desFile = new File(FileOperationHelper.getInstance().getDownloadPath(), images.get(pagerPosition).getName());
        // This lookup uses the display name, not the generated id that the view-original cache
        // uses.
        if (new File(externalCacheDir, images.get(pagerPosition).getName()).exists()) {
            FileUtil.copyFile(new File(externalCacheDir, images.get(pagerPosition).getName()), desFile);
            ToastUtil.showSuccessToast(this, "操作成功");
            return;
        } else {
            getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                    .READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        // For camera images, mPath holds the object handle as a decimal string,
                        // and Integer.parseInt throws on anything else.
                        if (images.get(pagerPosition).mLocation == DMFile.LOCATION_CAMERA) {
                            if (DMCSDK.getInstance().getCamera() != null) {
                                WaitDialog.show(ImagePagerActivityFromSH.this, R.string.DL_Remind_Waiting);
                                DMCSDK.getInstance().getCamera().retrieveImage(new Camera.RetrieveImageListener() {
                                    @Override
                                    public void onImageRetrieved(int objectHandle, InputStream inputStream) {
                                        try {
                                            // The stream is copied in 1 KB chunks.
                                            // try-with-resources closes both the camera stream and
                                            // the output file, even when a write fails.
                                            try (InputStream in = inputStream; FileOutputStream fos = new FileOutputStream(desFile)) {
                                                byte[] buf = new byte[1024];
                                                int read;
                                                while ((read = in.read(buf)) != -1) {
                                                    fos.write(buf, 0, read);
                                                }
                                            }
                                            // The retrieval listener's thread is not assumed to be
                                            // the UI thread, so the dialog and the toasts are
                                            // posted through runOnUiThread.
                                            runOnUiThread(() -> {
                                                WaitDialog.dismiss();
                                                ToastUtil.showSuccessToast(ImagePagerActivityFromSH.this, "图片已保存到手机，可在已下载内查看详情");
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(() -> {
                                                WaitDialog.dismiss();
                                                runOnUiThread(() -> {
                                                    ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, "保存失败");
                                                });
                                            });
                                        }
                                    }
                                }, Integer.parseInt(images.get(pagerPosition).mPath));
                            } else {
                                ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, "相机已断开");
                            }
                        } else {
                            List<DMFile> files = new ArrayList<>();
                            files.add(images.get(pagerPosition));
                            // Other sources go to the download queue. Only a non-zero error code
                            // from adding the task is reported here.
                            FileOperationHelper.getInstance().addDownloadTask(ImagePagerActivityFromSH.this, files, new FileOperationHelper
                                    .OnAddDownloadTaskLisnter() {
                                @Override
                                public void onAddAddDownloadTaskEnd(int errorCode) {
                                    if (errorCode != 0) {
                                        ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, errorCode);
                                    }
                                }
                            });
                        }


                    } else {
                        ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, R.string.DM_No_Permission_On_Android_6);
                    }
                }
            });
        }

    }

    @OnClick(R.id.tv_share)
    public void onClickSend() {
        FileOperationHelper.getInstance().shareFile(this, images.get(pagerPosition));
    }

    @OnClick(R.id.tv_details)
    public void onClickInfo() {
        Intent imageInfoIntent = new Intent(this, ImageInfoActivity.class);
        // The cast requires the DMFile instance to implement Serializable, or a ClassCastException
        // is thrown here.
        imageInfoIntent.putExtra("FILE", (Serializable) images.get(pagerPosition));
        startActivity(imageInfoIntent);
    }

    @OnClick(R.id.iv_delete)
    public void onClickDelete() {
        if (images.get(pagerPosition).mLocation == DMFile.LOCATION_CAMERA) {
            //调用相机的接口删除图片
            if (DMCSDK.getInstance().getCamera() != null) {
                CustomDialog.show(ImagePagerActivityFromSH.this, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView view = v.findViewById(R.id.tv_warn_tip);
                        view.setText("删除后将无法找回，是否从相机内删除选中内容？");
                        v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> dialog.doDismiss());
                        v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v12 -> {
                            dialog.doDismiss();
                            DMCSDK.getInstance().getCamera().deleteImageHandles(new Camera.DeleteImageListener() {
                                @Override
                                public void onImageDeleted(boolean b) {
                                    if (b) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The callback arrives off the UI thread, so the
                                                // shared list and the pager are changed here on the
                                                // UI thread.
                                                final DMFile remove = images.remove(pagerPosition);
                                                if (images.size() <= 0) {
                                                    finish();
                                                    BusProvider.getBus().post(new PicDeleteEvent(pagerPosition, remove));
                                                    return;
                                                }
                                                // Clamps the position when the last image was
                                                // deleted. For example, removing index 4 from five
                                                // images leaves four, and pagerPosition becomes 3.
                                                // The event posted below then carries that clamped
                                                // index, while the empty-list branch posts the index
                                                // that was removed.
                                                if (pagerPosition >= images.size()) {
                                                    pagerPosition = images.size() - 1;
                                                }
                                                setImageInfo(images.get(pagerPosition), pagerPosition + 1, images.size());
                                                BusProvider.getBus().post(new PicDeleteEvent(pagerPosition, remove));
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(() -> ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, R.string.DL_Toast_Operate_Fail));
                                    }
                                }
                            }, Integer.parseInt(images.get(pagerPosition).mPath), images.get(pagerPosition).page);
                        });
                    }
                }).setAlign(CustomDialog.ALIGN.DEFAULT);
            } else {
                ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, "相机已断开");
            }

        } else {
            List<DMFile> fileList = new ArrayList<>();
            fileList.add(images.get(pagerPosition));
            // Only error code 0 changes the list. Other codes leave the viewer as it was.
            new DeleteTask(this, fileList).execute(new DeleteTask.OnDeleteFinishListener() {
                @Override
                public void onDeleteFinish(int errorCode) {
                    if (errorCode == 0) {
                        final DMFile remove = images.remove(pagerPosition);
                        if (images.size() <= 0) {
                            finish();
                            BusProvider.getBus().post(new PicDeleteEvent(pagerPosition, remove));
                            return;
                        }
                        if (pagerPosition >= images.size()) {
                            pagerPosition = images.size() - 1;
                        }
                        setImageInfo(images.get(pagerPosition), pagerPosition + 1, images.size());
                        BusProvider.getBus().post(new PicDeleteEvent(pagerPosition, remove));
                        // The pager is refreshed after the list shrinks so that the pages match
                        // the shared list again.
                        ImagePagerActivityFromSH.this.mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }


    @Override
    public void onViewPositionChanged(View mView, float xOffset, float yOffset) {

    }

    @Override
    public void onViewBackFinish(View v, int edgeFlag, float scrollPercent) {
        zoomToExit(v);
    }

    @Override
    public void onBackPressedSupport() {
        // Restores the system bars before closing, so the screen underneath is not left in
        // immersive mode.
        pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        finish();
    }

    @Override
    public View getLayoutView() {
        return getContainer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            swipeBackLayout.setHandleEnablePullBack(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            swipeBackLayout.setHandleEnablePullBack(true);
        }
    }

    public void showLivephotoTag() {
        tvLivephoto.setVisibility(View.VISIBLE);
    }

    public void hideLivephotoTag() {
        tvLivephoto.setVisibility(View.GONE);
    }

    /**
     * Builds the root as a RelativeLayout holding a SwipeBackLayout that wraps the inflated
     * activity_image_pager layout. The bound views are looked up in this tree. This is also the
     * only place swipeBackLayout is assigned.
     */
    private View getContainer() {
        RelativeLayout container = new RelativeLayout(this);

        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        swipeBackLayout.setOnSwipeBackListener(this);
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        View child = LayoutInflater.from(this).inflate(R.layout.activity_image_pager, null, false);
        swipeBackLayout.addView(child);
        container.addView(swipeBackLayout);
        return container;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void zoomToExit(final View view) {
        mZoomRect = ViewUtil.getViewRect(this, view, false);
        if (FileOperationHelper.recentDataView == null || FileOperationHelper.recentDataView.size() <= 0) {
            RecyclerView.LayoutManager fileLayoutManager = null;
            int fileListPos = 0;
            FilePictureRecycleWithStickyHeaderAdapter fileAdapter = null;
            if (FileOperationHelper.picView != null) {
                fileLayoutManager = FileOperationHelper.picView.getLayoutManager();
                fileAdapter = (FilePictureRecycleWithStickyHeaderAdapter) FileOperationHelper.picView.getAdapter();
                if (fileLayoutManager instanceof GridLayoutManager) {
                    fileListPos = ((GridLayoutManager) fileLayoutManager).findFirstVisibleItemPosition();
                } else {
                    fileListPos = ((LinearLayoutManager) fileLayoutManager).findFirstVisibleItemPosition();
                }
            }
            if (fileAdapter != null && fileLayoutManager != null) {
                if (fileAdapter instanceof FilePictureRecycleWithStickyHeaderAdapter) {
                    DMFile picture = images.get(pagerPosition);
                    // indexOf relies on DMFile equality to find the current image in the adapter's
                    // full data list.
                    int listPos = fileAdapter.dataPos2ListPos(fileAdapter.getAllDataResoure().indexOf(picture));
                    // This turns the adapter position into the child index that getChildAt is
                    // given. For example, listPos 12, first visible 8 and one header give 12 - (8
                    // - 1) = 5.
                    int listPos2 = listPos - (fileListPos - (fileAdapter).getHeaderCount());
                    // getChildAt takes an index among the attached children, so a row that has
                    // scrolled out of view gives null and the previously stored rect stays in use.
                    View iconView_0 = fileLayoutManager.getChildAt(listPos2);
                    if (iconView_0 != null) {
                        View icon_0 = iconView_0.findViewById(R.id.piv_line_icon0);
                        if (icon_0 != null) {
                            FileOperationHelper.imageDataRect = ViewUtil.getViewRect(this, icon_0, false);
                        }
                    }
                }
            }
        }
        if (FileOperationHelper.imageDataRect == null) {
            return;
        }
        // The translation moves the view's centre onto the rect's centre. For example, a rect
        // centred at (200, 400) with a 1080 x 1920 view gives deltaX -340 and deltaY -560.
        final int deltaX = FileOperationHelper.imageDataRect.centerX() - view.getWidth() / 2;
        final int deltaY = FileOperationHelper.imageDataRect.centerY() - view.getHeight() / 2;
        // 缩小动画
        final float ratioW = FileOperationHelper.imageDataRect.width() / (float) view.getWidth();
        final float ratioH = FileOperationHelper.imageDataRect.height() / (float) view.getHeight();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(view, "translationX", deltaX);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(view, "translationY", deltaY);
        ObjectAnimator o3 = ObjectAnimator.ofFloat(view, "scaleX", ratioW);
        ObjectAnimator o4 = ObjectAnimator.ofFloat(view, "scaleY", ratioH);
        ObjectAnimator o5 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.1f);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(300);
        animatorSet1.setInterpolator(DECELERATE_INTERPOLATOR);
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The swipe layout is finished only after the shrink ends, so the thumbnail move
                // stays visible until the activity goes.
                swipeBackLayout.finishSwipeLayout();
            }
        });
        animatorSet1.playTogether(o1, o2, o3, o4, o5);
        animatorSet1.start();
    }

    /**
     * Plays the video part of a live photo on long press. The original must be in the cache before
     * the video can be split out. position and adapter are captured so that results arriving after
     * a page change can be ignored.
     */
    private void runLivePhoto() {
        final ImagePagerAdapterFromSH adapter = mAdapter;
        final int position = pagerPosition;
        File localFileDir = App.getInstance().getExternalCacheDir();
        final String fileType = Kits.File.getFileExtension(images.get(pagerPosition).getPath());
        final File dstFile = new File(localFileDir.getPath(), FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) + "." +
                fileType);
        if (dstFile.exists()) {
            // The split video is expected at <external
            // cache>/livephoto_cache/<generateFileId>.mp4.
            String liveDir = App.getInstance().getExternalCacheDir() + File.separator + "livephoto_cache/";
            String videoPath = liveDir + FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) + ".mp4";
            if (new File(videoPath).exists()) {
                initVideoView(videoPath, adapter.getPrimaryItem());
            } else {
                // Splits the cached original on the io thread. The single onNext then starts
                // playback, provided the same page is still shown.
                Observable.create(
                        new Observable.OnSubscribe<Integer>() {
                            @Override
                            public void call(final Subscriber<? super Integer> subscriber) {
                                FileUtil.separateLivephoto(dstFile);
                                subscriber.onNext(0);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(final Integer i) {
                                if (position != pagerPosition) return;
                                String liveDir = App.getInstance().getExternalCacheDir() + File.separator + "livephoto_cache/";
                                String videoPath = liveDir + FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) + ".mp4";
                                View item = adapter.getPrimaryItem();
                                initVideoView(videoPath, item);
                            }
                        });
            }

        } else {
            // There is no cached original yet, so the page gets the same zoom setup as
            // onGetOriginalPic. The download then fetches and caches the original and splits it
            // before playback.
            View item = adapter.getPrimaryItem();
            SubsamplingScaleImageView scaleImageView = item.findViewById(R.id.scale_image);
            scaleImageView.setMinimumScaleType(1);
            scaleImageView.setMinScale(1.0f);
            scaleImageView.setMaxScale(10.0f);
            LinearLayout llytLoadingBg = item.findViewById(R.id.llyt_image_loading);
            llytLoadingBg.setVisibility(View.GONE);

            final LinearLayout llImageProgress = item.findViewById(R.id.ll_image_cpb);
            final CircularProgressBar cpb = item.findViewById(R.id.cpb);
            final TextView tvProgress = item.findViewById(R.id.tv_cpb_progress);
            final DMFile liveImage = images.get(pagerPosition);

            scaleImageView.refreshDrawableState();
            scaleImageView.setBackgroundColor(Color.TRANSPARENT);
            tvOriginalImage.setVisibility(View.GONE);


            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(final Subscriber<? super Integer> subscriber) {
                    try {
                        XLog.d("original = file = path= " + FileOperationHelper.getInstance().getThumbFullPathOriginal(images.get(pagerPosition)).toString());
                        File localFile = Glide.with(ImagePagerActivityFromSH.this).using(new ProgressModelLoader(new ProgressModelLoader
                                .ProgressListener() {
                            private long oldProgress;

                            @Override
                            public void update(long bytesRead, long contentLength, boolean done) {
                                //设置 1/50 地步长，避免回调频繁
                                if (contentLength == -1) {
                                    return;
                                }
                                int step = (int) (contentLength / 100);
                                if (bytesRead - oldProgress > step * 2) {
                                    int progress = (int) (bytesRead * 100 / contentLength);
                                    if (oldProgress != progress) {
                                        oldProgress = progress;
                                        subscriber.onNext(progress);
                                    }
                                }
                            }
                        })).load(FileOperationHelper.getInstance().getThumbFullPathOriginal(liveImage)).downloadOnly(Target
                                .SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        FileUtil.copy(localFile, dstFile);
                        // The video is split out on the io thread, before onCompleted reaches the
                        // main thread.
                        FileUtil.separateLivephoto(dstFile);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNet(100, 3))
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onCompleted() {
                            // The in-progress flag and the ring are cleared even after a page
                            // change, but playback starts only when the long-pressed page is still
                            // the current one.
                            if (isDestroyed()) return;
                            images.get(pagerPosition).setDownloadNow(false);
                            llImageProgress.setVisibility(View.GONE);
                            if (position != pagerPosition) return;
                            String liveDir = App.getInstance().getExternalCacheDir() + File.separator + "livephoto_cache/";
                            String videoPath = liveDir + FileOperationHelper.getInstance().generateFileId(images.get(pagerPosition)) + ".mp4";
                            View item = adapter.getPrimaryItem();
                            initVideoView(videoPath, item);
                        }

                        @Override
                        public void onError(Throwable e) {
                            tvOriginalImage.setVisibility(View.VISIBLE);
                            images.get(pagerPosition).setDownloadNow(false);
                            llImageProgress.setVisibility(View.GONE);
                            ToastUtil.showErrorToast(ImagePagerActivityFromSH.this, R.string.DL_Toast_Loading_Fail);
                        }

                        @Override
                        public void onNext(Integer integer) {
                            images.get(pagerPosition).setDownloadNow(true);
                            llImageProgress.setVisibility(View.VISIBLE);
                            cpb.setProgress(integer);
                            tvProgress.setText(integer + "%");
                        }
                    });
        }
    }

    /**
     * Plays the video over the still image in the given page. The image is hidden once the first
     * video frame renders, so nothing flashes blank while the player prepares. It becomes visible
     * again when playback completes.
     */
    private void initVideoView(String videoPath, View item) {
        final SubsamplingScaleImageView scaleImageView = item.findViewById(R.id.scale_image);
        final VideoView videoView = item.findViewById(R.id.video_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                scaleImageView.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            scaleImageView.setVisibility(View.INVISIBLE);
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Returning true marks every info event as handled.
                        return true;
                    }
                });
            }
        });
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoPath);
        videoView.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts which image was last viewed. The guard covers a list that is null because initData
        // bailed out and a position that deletes left past the end.
        if (images != null && pagerPosition < images.size()) {
            BusProvider.getBus().post(new FileBrowseEndEvent(FileBrowseEndEvent.IMAGE_TIMEDATE, images.get(pagerPosition)));
        }
    }

    /**
     * Intent extra keys. initData reads IMAGE_POSITION, while the images themselves come from
     * FileOperationHelper.mPictures.
     */
    public static class Extra {
        public static final String IMAGES = "Imageloader.IMAGES";
        public static final String IMAGE_POSITION = "Imageloader.IMAGE_POSITION";
    }

}
