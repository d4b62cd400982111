/*
 * Pages through a list of device, phone or recycle-bin pictures and acts on whichever page is
 * shown. initData reads the intent and FileOperationHelper flags to decide which bars and buttons
 * appear, and it wires the adapter and the page listener. On each page change, setImageInfo
 * refreshes the title, time, original-picture button and favorite state. Deletes and restores go
 * through removeCurrent, which shrinks the shared list and posts to BusProvider. fetchOriginal
 * downloads the original picture into the external cache for both the original button and
 * live-photo playback. All cast requests go through castCall, and isCasting, set only by
 * setCastMode, changes how swipes and the bottom bar behave.
 */
package com.elnolix.cloud.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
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
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.RecycleFileInfo;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.ImagePagerAdapter;
import com.elnolix.cloud.event.FileBrowseEndEvent;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.PicDeleteEvent;
import com.elnolix.cloud.event.RecycleFileFreshEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.FavoriteFileTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.filemanager.recycle.DeleteRecycleFileTask;
import com.elnolix.cloud.filemanager.recycle.ReStoreRecycleFileTask;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.ImageViewPager;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The main image viewer that FileOperationHelper's open*Picture methods start. The list comes
 * through FileOperationHelper.mPictures, the start page through "Imageloader.IMAGE_POSITION".
 * Device files offer download, share (a link, through ShareTask), delete, favorite, details, the
 * original picture and HDMI casting, as ImagePagerActivityFromSH does; files on the phone
 * ("isDownLoad") only share and delete, encrypted ones ("Imageloader.ENCRYPTION") are neither
 * shared nor marked, and recycle-bin pictures (FileOperationHelper.isRecycleComsume) are only
 * restored or deleted for good.
 */
public class ImagePagerActivity extends BaseSupportActivity {

    /**
     * Bound to tv_download and handled by onClickCopy; initData hides it for phone files.
     */
    @BindView(R.id.tv_download)
    TextView iv_copy;
    /**
     * Bound to tv_share and handled by onClickSend; initData hides it for encrypted pictures.
     */
    @BindView(R.id.tv_share)
    TextView iv_send;
    @BindView(R.id.iv_delete)
    TextView iv_delete;
    @BindView(R.id.tv_details)
    TextView iv_info;
    @BindView(R.id.tv_more)
    TextView iv_more;
    @BindView(R.id.pager)
    ImageViewPager pager;
    @BindView(R.id.tvImageName)
    TextView tvImageName;
    @BindView(R.id.tvImageTime)
    TextView tvImageTime;
    @BindView(R.id.titlebar_parent)
    LinearLayout titlebar_parent;
    @BindView(R.id.tv_livephoto)
    TextView tvLivephoto;
    @BindView(R.id.bottombar_parent)
    LinearLayout bottombar_parent;
    @BindView(R.id.bottombar_parent1)
    LinearLayout bottombar_parent1;
    @BindView(R.id.ll_recycle_bottom_bar)
    LinearLayout recycleBottomBar;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.tv_Original)
    TextView tvOriginalImage;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.iv_hdmi)
    ImageView iv_hdmi;
    @BindView(R.id.rl_rotate)
    RelativeLayout rl_rotate;
    @BindView(R.id.tv_quit)
    TextView tv_quit;
    @BindView(R.id.tv_favorite)
    TextView tvFavorite;

    /**
     * Set in initData to FileOperationHelper.mPictures itself; removeCurrent removes from it, so
     * pagerPosition has to be clamped after every removal.
     */
    private List<DMFile> images;
    /**
     * Index of the page on screen, kept in step with the pager by onPageSelected and
     * removeCurrent; current() reads it, so every action works on the picture the user sees.
     */
    private int pagerPosition;
    private ImagePagerAdapter mAdapter;
    private boolean local;
    private boolean encryption;
    /**
     * Copied once in initData, so later changes to FileOperationHelper.isRecycleComsume do not
     * affect an open viewer.
     */
    private boolean recycle;
    /**
     * True from a successful cast until a successful quit; while true, swipes also cast, and the
     * bottom bar and original button stay hidden.
     */
    private boolean isCasting;
    /**
     * Last angle the TV accepted, in degrees: 0, 90, 180 or 270. imageCast resets it to 0 for
     * every newly cast picture.
     */
    private int rotate;
    /**
     * Shown by castCall for each cast request and dismissed on success, error code or failure
     * alike.
     */
    private CircularProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A negative start index falls back to 0; an index past the end is handled below by
        // closing the screen.
        pagerPosition = getIntent().getIntExtra("Imageloader.IMAGE_POSITION", 0);
        if (pagerPosition < 0) {
            pagerPosition = 0;
        }
        // The shared list, not a copy: deleting here changes what the opening screen holds.
        images = FileOperationHelper.mPictures;
        // Closes the viewer before any view is set up, so every later method may assume at least
        // one picture and a valid index. Example: 3 pictures with position 3 finishes at once.
        if (images == null || images.isEmpty() || pagerPosition >= images.size()) {
            finish();
            return;
        }
        // The whole list is judged from its first item alone, or forced local by the isDownLoad
        // extra.
        local = images.get(0).mLocation == DMFile.LOCATION_LOCAL || getIntent().getBooleanExtra("isDownLoad", false);
        encryption = getIntent().getBooleanExtra("Imageloader.ENCRYPTION", false);
        recycle = FileOperationHelper.isRecycleComsume;
        loadingDialog = new CircularProgressDialog(this);

        // The visibility rules stack. Recycle and simple mode hide both action bars, phone files
        // lose download, favorite and details, and encrypted files lose share and favorite. The
        // cast controls below start hidden until a cast succeeds.
        iv_more.setVisibility(View.GONE);
        recycleBottomBar.setVisibility(recycle ? View.VISIBLE : View.GONE);
        if (recycle || FileOperationHelper.simpleComsume) {
            bottombar_parent.setVisibility(View.GONE);
            bottombar_parent1.setVisibility(View.GONE);
        }
        if (local) {
            iv_copy.setVisibility(View.GONE);
            tvFavorite.setVisibility(View.GONE);
            iv_info.setVisibility(View.GONE);
        }
        if (encryption) {
            iv_send.setVisibility(View.GONE);
            tvFavorite.setVisibility(View.GONE);
        }
        // Casting needs a device picture that is neither encrypted nor in the recycle bin, on a
        // device that reports HDMI support.
        iv_hdmi.setVisibility(!local && !encryption && !recycle && DeviceSupportFetcher.isSupportHdmi() ? View.VISIBLE : View.GONE);
        tv_quit.setVisibility(View.GONE);
        rl_rotate.setVisibility(View.INVISIBLE);

        mAdapter = new ImagePagerAdapter(this, images);
        mAdapter.gone = getIntent().getBooleanExtra("gone", true);
        mAdapter.setOnImageTapListener(new ImagePagerAdapter.OnImageTapListener() {
            @Override
            public void onTapImage() {
                // A tap shows or hides the bars; the bottom bar stays hidden while casting.
                boolean show = titlebar_parent.getVisibility() != View.VISIBLE;
                titlebar_parent.setVisibility(show ? View.VISIBLE : View.GONE);
                // The bottom bar follows the title bar only when actions are allowed and no cast
                // is running, so a tap cannot bring it back during a cast.
                if (!recycle && !FileOperationHelper.simpleComsume && !isCasting) {
                    bottombar_parent.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                // updateOriginalButton may make the button visible; hiding the bars then removes
                // it again with GONE.
                updateOriginalButton();
                if (!show) {
                    tvOriginalImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDoubleTapImage() {

            }

            @Override
            public void onLongClick() {
                runLivePhoto();
            }
        });
        pager.setAdapter(mAdapter);
        // The current item is set before the listener is added, so no onPageSelected fires for the
        // start page; the setImageInfo call at the end of initData covers that page instead.
        pager.setCurrentItem(pagerPosition);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                setImageInfo();
                // During a cast, each swipe sends the new picture to the TV, which also resets
                // rotate to 0.
                if (isCasting) {
                    imageCast(images.get(position));
                }
            }
        });
        setImageInfo();
    }

    /**
     * Throws if pagerPosition is out of range; initData and removeCurrent keep it inside images.
     */
    private DMFile current() {
        return images.get(pagerPosition);
    }

    /**
     * The original is kept in the cache under generateFileId plus the extension, the name
     * ImagePagerAdapter looks for first.
     */
    private File originalFile(DMFile file) {
        File dir = App.getInstance().getExternalCacheDir();
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Example: for a picture named a.jpg, the file is <fileId>.jpg in the external cache
        // directory, where fileId comes from generateFileId.
        return new File(dir, FileOperationHelper.getInstance().generateFileId(file) + "." + Kits.File.getFileExtension(file.getName()));
    }

    private void updateOriginalButton() {
        // The button is offered only for device files outside recycle and simple mode, not while
        // casting, not while this file's original is being fetched, and not once the cached
        // original exists.
        boolean offer = !local && !recycle && !isCasting && !FileOperationHelper.simpleComsume && !current().isDownloadNow
                && !originalFile(current()).exists();
        tvOriginalImage.setVisibility(offer ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The third of twelve images shows as "name(3/12)".
     */
    private void setImageInfo() {
        DMFile file = current();
        tvImageName.setText(file.getName() + "(" + (pagerPosition + 1) + "/" + images.size() + ")");
        tvImageTime.setText(file.getLastModified("yyyy/MM/dd HH:mm"));
        // The button text carries the size from mSize, formatted by
        // FileInfoUtils.getLegibilityFileSize.
        tvOriginalImage.setText("查看原图 " + FileInfoUtils.getLegibilityFileSize(file.mSize));
        tvLivephoto.setVisibility(file.isLivePhoto ? View.VISIBLE : View.GONE);
        updateOriginalButton();
        setFavoriteState(file);
    }

    private void setFavoriteState(DMFile file) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // from the icon's own minimum size first.
        Drawable drawable = getResources().getDrawable(file.isFavorite ? R.drawable.ic_img_favorite : R.drawable.ic_img_favorite_cancel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvFavorite.setCompoundDrawables(null, drawable, null, null);
        if (file.isFavorite) {
            tvFavorite.setText("取消收藏");
        } else {
            tvFavorite.setText(R.string.DL_File_Favorite);
        }
    }

    /**
     * Removes the shown picture after a delete or restore; an emptied list closes the viewer.
     */
    private void removeCurrent() {
        DMFile removed = images.remove(pagerPosition);
        if (images.isEmpty()) {
            // Both branches post the index before any clamping, so listeners get the removed
            // picture's former position. Example: removing index 4 of 5 posts 4, then
            // pagerPosition becomes 3.
            BusProvider.getBus().post(new PicDeleteEvent(pagerPosition, removed));
            finish();
            return;
        }
        BusProvider.getBus().post(new PicDeleteEvent(pagerPosition, removed));
        // Removing the last page moves back one; otherwise the next picture slides into the same
        // index.
        if (pagerPosition >= images.size()) {
            pagerPosition = images.size() - 1;
        }
        // The adapter learns the new count before the pager is moved to the clamped index.
        mAdapter.notifyDataSetChanged();
        pager.setCurrentItem(pagerPosition, false);
        setImageInfo();
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.tv_download)
    void onClickCopy() {
        List<DMFile> files = new ArrayList<>();
        files.add(current());
        // Both storage permissions are requested first. The download is queued only when they are
        // granted, and a nonzero error code from the task is shown through ErrorMessageExchange.
        getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        FileOperationHelper.getInstance().addDownloadTask(this, files, errorCode -> {
                            if (errorCode != 0) {
                                ToastUtil.showErrorToast(this, ErrorMessageExchange.getErrorMessage(this, errorCode));
                            }
                        });
                    } else {
                        ToastUtil.showErrorToast(this, R.string.DM_No_Permission_On_Android_6);
                    }
                });
    }

    @OnClick(R.id.tv_share)
    void onClickSend() {
        List<DMFile> files = new ArrayList<>();
        files.add(current());
        FileOperationHelper.getInstance().mShareTask = new ShareTask(this, files).execute();
    }

    @OnClick(R.id.iv_delete)
    void onClickDelete() {
        List<DMFile> files = new ArrayList<>();
        files.add(current());
        // Only error code 0 removes the page; on failure the list and the pager stay as they were.
        new DeleteTask(this, files).execute(errorCode -> {
            if (errorCode == 0) {
                removeCurrent();
            }
        });
    }

    @OnClick(R.id.tv_details)
    void onClickInfo() {
        Intent intent = new Intent(this, ImageInfoActivity.class);
        // The cast requires the DMFile to be Serializable, or it throws ClassCastException.
        intent.putExtra("FILE", (Serializable) current());
        startActivity(intent);
    }

    @OnClick(R.id.tv_favorite)
    void onClickFavorite(View v) {
        final DMFile file = current();
        List<DMFile> files = new ArrayList<>();
        files.add(file);
        // The task gets the opposite of the current flag. When it finishes, the button is redrawn
        // from file.isFavorite and the change is posted with the same object as both old and new
        // file.
        new FavoriteFileTask(!file.isFavorite, this, null, files).setFinishListener(() -> {
            setFavoriteState(file);
            BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.UPDATE, file, file));
        }).execute();
    }

    /**
     * Restores (tv_pager_restore) or finally deletes (tv_pager_delete) the shown recycle-bin
     * picture; the recycle list reloads through RecycleFileFreshEvent.
     */
    @OnClick({R.id.tv_pager_restore, R.id.tv_pager_delete})
    void onViewClick(View v) {
        DMFile file = current();
        List<RecycleFileInfo> infos = new ArrayList<>();
        // The recycle entry is rebuilt from the picture's name, original path, size, modification
        // time, path and uri; the remaining arguments are fixed values.
        infos.add(new RecycleFileInfo(file.getName(), file.originalPath, 0, file.mSize, 3, file.mLastModify, false, file.mPath, file.getUri()));
        if (v.getId() == R.id.tv_pager_restore) {
            new ReStoreRecycleFileTask(this, infos).execute(result -> afterRecycleTask(result));
        } else {
            new DeleteRecycleFileTask(this, infos).execute(result -> afterRecycleTask(result));
        }
    }

    /**
     * Only result 0 refreshes the recycle list and drops the page, so a failed restore or delete
     * leaves the picture shown.
     */
    private void afterRecycleTask(int result) {
        if (result == 0) {
            BusProvider.getBus().post(new RecycleFileFreshEvent(result));
            removeCurrent();
        }
    }

    /**
     * Fetches the original into the cache, then rebuilds the pages so the adapter shows it.
     */
    @OnClick(R.id.tv_Original)
    void onGetOriginalPic() {
        // Hidden at once, so a second tap cannot start another fetch while the wait dialog is up.
        tvOriginalImage.setVisibility(View.GONE);
        // Rebuilding the pages lets the adapter find the cached original under originalFile's
        // name.
        fetchOriginal(current(), () -> mAdapter.notifyDataSetChanged());
    }

    private void fetchOriginal(final DMFile file, final Runnable then) {
        final File dstFile = originalFile(file);
        // A cached original skips the download and runs the follow-up at once, on the calling
        // thread.
        if (dstFile.exists()) {
            then.run();
            return;
        }
        // The flag keeps updateOriginalButton from offering the button during the fetch; both the
        // success and the error path clear it.
        file.setDownloadNow(true);
        WaitDialog.show(this, R.string.DL_Remind_Waiting);
        Observable.fromCallable(() -> {
            // Glide's blocking get runs on the io scheduler. The downloaded file is copied to the
            // cache name, and success is judged only by whether that copy exists.
            File downloaded = Glide.with(ImagePagerActivity.this).load(FileOperationHelper.getInstance().getThumbFullPathOriginal(file))
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            FileUtil.copy(downloaded, dstFile);
            return dstFile.exists();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    WaitDialog.dismiss();
                    file.setDownloadNow(false);
                    // If the screen is already gone, the dialog and flag are still cleared but the
                    // follow-up is skipped.
                    if (isDestroyed()) {
                        return;
                    }
                    if (ok) {
                        then.run();
                    } else {
                        updateOriginalButton();
                        ToastUtil.showErrorToast(this, R.string.DL_Toast_Loading_Fail);
                    }
                }, throwable -> {
                    WaitDialog.dismiss();
                    file.setDownloadNow(false);
                    updateOriginalButton();
                    ToastUtil.showErrorToast(this, R.string.DL_Toast_Loading_Fail);
                });
    }

    /**
     * A live photo's video is cut out of its original (FileUtil.separateLivephoto) and played over
     * the picture, as ImagePagerActivityFromSH does.
     */
    private void runLivePhoto() {
        final DMFile file = current();
        // Phone pictures are read from their own path; device pictures first need the cached
        // original, fetched below.
        final File dstFile = local ? new File(file.mPath) : originalFile(file);
        // Success is judged by whether a file exists at livephoto_cache/<fileId>.mp4 in the cache
        // directory after separateLivephoto runs.
        final String videoPath = App.getInstance().getExternalCacheDir() + File.separator + "livephoto_cache/"
                + FileOperationHelper.getInstance().generateFileId(file) + ".mp4";
        Runnable play = () -> Observable.fromCallable(() -> {
            // A video already split out earlier is reused without splitting the picture again.
            if (!new File(videoPath).exists()) {
                FileUtil.separateLivephoto(dstFile);
            }
            return new File(videoPath).exists();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    View item = mAdapter.getPrimaryItem();
                    // The result is dropped if the user has swiped to another picture or the page
                    // view is missing, so a video never plays over the wrong picture.
                    if (!ok || item == null || isDestroyed() || file != current()) {
                        return;
                    }
                    final View image = item.findViewById(R.id.scale_image);
                    final VideoView videoView = item.findViewById(R.id.video_view);
                    videoView.setOnCompletionListener(mp -> {
                        image.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                    });
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    // The picture stays in place but invisible under the transparent video view,
                    // and the completion listener above brings it back.
                    image.setVisibility(View.INVISIBLE);
                    videoView.setVideoPath(videoPath);
                    videoView.start();
                }, Throwable::printStackTrace);
        if (local) {
            play.run();
        } else {
            fetchOriginal(file, play);
        }
    }

    @OnClick(R.id.iv_hdmi)
    void onImageCast() {
        imageCast(current());
    }

    private void imageCast(DMFile file) {
        rotate = 0;
        // Every HDMI request carries the cloud access key, the connecting device's uuid and the
        // SDK source token; only an accepted request enters cast mode.
        castCall(HttpServiceApi.getInstance().getHdmiCastApi().imageCast(file.mPath, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()), "投屏失败", () -> setCastMode(true));
    }

    /**
     * Turns the picture on the TV a further 90 degrees; the angle sent is absolute.
     */
    @OnClick(R.id.rl_rotate)
    void onClickRotate() {
        // Example: at rotate 270, the request sends (270 + 90) % 360 = 0. rotate changes only
        // after the device accepts, so after a failure the next tap retries the same angle.
        final int angle = (rotate + 90) % 360;
        castCall(HttpServiceApi.getInstance().getHdmiCastApi().imageRotate(current().mPath, angle, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()), "旋转失败", () -> {
            rotate = angle;
            rotateView(rotate);
        });
    }

    @OnClick(R.id.tv_quit)
    void onClickQuitCast() {
        castCall(HttpServiceApi.getInstance().getHdmiCastApi().quitCast(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()), "退出投屏失败", () -> {
            // Leaving cast mode restores the normal bars and turns the local page back to 0
            // degrees.
            setCastMode(false);
            rotateView(0);
        });
    }

    private void castCall(Observable<BaseResponse> call, String failText, Runnable onSuccess) {
        loadingDialog.show();
        // Runs on io and is bound to the activity lifecycle. Error code 0 runs the success action,
        // other codes show their mapped message, and a thrown error shows failText.
        call.subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loadingDialog.dismiss();
                    if (response.getErrorCode() == 0) {
                        onSuccess.run();
                    } else {
                        ToastUtil.showErrorToast(this, ErrorMessageExchange.getErrorMessage(this, response.getErrorCode()));
                    }
                }, throwable -> {
                    loadingDialog.dismiss();
                    ToastUtil.showErrorToast(this, failText);
                });
    }

    private void setCastMode(boolean casting) {
        isCasting = casting;
        ivBack.setVisibility(casting ? View.GONE : View.VISIBLE);
        iv_hdmi.setVisibility(casting ? View.INVISIBLE : View.VISIBLE);
        // The bottom bar returns only when the title bar is showing and actions are allowed, the
        // same rule a tap uses.
        bottombar_parent.setVisibility(!casting && !recycle && !FileOperationHelper.simpleComsume
                && titlebar_parent.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        tv_quit.setVisibility(casting ? View.VISIBLE : View.GONE);
        rl_rotate.setVisibility(casting ? View.VISIBLE : View.INVISIBLE);
        // isCasting is one of the original button's conditions, so the button is rechecked here.
        updateOriginalButton();
    }

    private void rotateView(int angle) {
        View view = mAdapter.getPrimaryItem();
        if (view == null) {
            return;
        }
        // Each call rotates from 0 about the view's center, with zero duration and fillAfter, so
        // the page jumps straight to the absolute angle and stays there.
        Animation anim = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(0);
        view.startAnimation(anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCurrent may have shrunk the list, so the index is checked first; an emptied list
        // posts nothing.
        if (images != null && pagerPosition < images.size()) {
            BusProvider.getBus().post(new FileBrowseEndEvent(FileBrowseEndEvent.IMAGE_TIMEDATE, images.get(pagerPosition)));
        }
    }
}
