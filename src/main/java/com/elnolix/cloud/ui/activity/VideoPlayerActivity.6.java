package com.elnolix.cloud.ui.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.filemanager.FavoriteFileTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.glide.ThumbSize;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.model.MyGlideUrl;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.hdmi.VideoCastInfoResponse;
import com.elnolix.vlcplayer.util.FileUtils;
import com.elnolix.vlcplayer.util.Tools;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.event.BusProvider;
import org.videolan.libvlc.MediaPlayer;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Video player screen with a settings popup and HDMI cast control for the file at
 * mPositionInPlaylist in mFiles.
 */
public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {

    /**
     * Playback rate. It is one of 0.5, 0.75, 1, 1.25, 1.5 or 2, and is applied when the popup
     * closes.
     */
    private float mSpeed = 1.0f;

    /**
     * 0 auto, 1 queue, 2 single, 3 stop, as set from the popup and persisted on dismiss.
     */
    private int mPlayMode = 0;

    private MediaPlayer.ScaleType mPlayScale = MediaPlayer.ScaleType.SURFACE_16_9;

    private MediaPlayer mMediaPlayer = null;

    private TextView mTitle;

    private List<DMFile> mFiles;

    private int mPositionInPlaylist;

    private int mCurrentScreenOrientation;

    private View mActionBarView;

    private SharedPreferences mSettings;

    private ImageView mMore;

    private PopupWindow morePop;

    private TextView mTextSpeed;

    private boolean isFromEncryption;

    // video cast hdmi ******************************************************* //
    private TextView tv_hdmi_title;
    private ImageView iv_video_cover;
    private Subscription mHdmiTimer;
    private ImageView iv_hdmi_play;
    private TextView tv_hdmi_time;
    private SeekBar seekbar_hdmi;
    private TextView tv_hdmi_length;
    private boolean isHdmiPlaying, isCasting, hdmiMuteOn;
    private CircularProgressDialog loadingDialog;
    private int mHdmiCastPosition;

    private void showMoreDialog() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_player_more, null);
        SeekBar seekbarVolume = popupView.findViewById(R.id.seekbar_volume);
        SeekBar seekbarBright = popupView.findViewById(R.id.seekbar_bright);
        initVolumeSeekBar(seekbarVolume);
        initBrightSeekBar(seekbarBright);

        LinearLayout ll_actions = popupView.findViewById(R.id.ll_actions);
        TextView tv_download = popupView.findViewById(R.id.tv_download);
        TextView tv_delete = popupView.findViewById(R.id.tv_delete);
        TextView tv_hdmi = popupView.findViewById(R.id.tv_hdmi);
        final TextView tv_favorite = popupView.findViewById(R.id.tv_favorite);

        TextView tv_speed_2 = popupView.findViewById(R.id.tv_speed_2);
        TextView tv_speed_1_5 = popupView.findViewById(R.id.tv_speed_1_5);
        TextView tv_speed_1_25 = popupView.findViewById(R.id.tv_speed_1_25);
        TextView tv_speed_1 = popupView.findViewById(R.id.tv_speed_1);
        TextView tv_speed_0_75 = popupView.findViewById(R.id.tv_speed_0_75);
        TextView tv_speed_0_5 = popupView.findViewById(R.id.tv_speed_0_5);

        // The current speed, play mode and scale are highlighted when the popup is built.
        setSpeedHighLight(tv_speed_2, tv_speed_1_5, tv_speed_1_25, tv_speed_1, tv_speed_0_75, tv_speed_0_5);

        TextView tv_mode_auto = popupView.findViewById(R.id.tv_mode_auto);
        TextView tv_mode_queue = popupView.findViewById(R.id.tv_mode_queue);
        TextView tv_mode_single = popupView.findViewById(R.id.tv_mode_single);
        TextView tv_mode_stop = popupView.findViewById(R.id.tv_mode_stop);

        setPlayModeHighLight(tv_mode_auto, tv_mode_queue, tv_mode_single, tv_mode_stop);

        TextView tv_scale_fit_best = popupView.findViewById(R.id.tv_scale_fit_best);
        TextView tv_scale_fit_screen = popupView.findViewById(R.id.tv_scale_fit_screen);
        TextView tv_scale_fit = popupView.findViewById(R.id.tv_scale_fit);
        TextView tv_scale_16_9 = popupView.findViewById(R.id.tv_scale_16_9);
        TextView tv_scale_4_3 = popupView.findViewById(R.id.tv_scale_4_3);

        setPlayScaleHighLight(tv_scale_fit_best, tv_scale_fit_screen, tv_scale_fit, tv_scale_16_9, tv_scale_4_3);

        TextView tv_file_name = popupView.findViewById(R.id.tv_file_name);
        tv_file_name.setText(mTitle.getText());

        TextView tv_file_date = popupView.findViewById(R.id.tv_file_date);

        // One listener serves every popup item and branches on the view id, not only the HDMI
        // entry.
        View.OnClickListener mHdmiClickListener = v -> {
            if (v.getId() == R.id.tv_speed_2) {
                mSpeed = 2.0f;
                ToastUtil.showSuccessToast(this, "已为您切换到" + mSpeed + "X速度播放");
            } else if (v.getId() == R.id.tv_speed_1_5) {
                mSpeed = 1.5f;
                ToastUtil.showSuccessToast(this, "已为您切换到" + mSpeed + "X速度播放");
            } else if (v.getId() == R.id.tv_speed_1_25) {
                mSpeed = 1.25f;
                ToastUtil.showSuccessToast(this, "已为您切换到" + mSpeed + "X速度播放");
            } else if (v.getId() == R.id.tv_speed_1) {
                mSpeed = 1.0f;
                ToastUtil.showSuccessToast(this, "已为您切换到" + mSpeed + "X速度播放");
            } else if (v.getId() == R.id.tv_speed_0_75) {
                mSpeed = 0.75f;
                ToastUtil.showSuccessToast(this, "已为您切换到" + mSpeed + "X速度播放");
            } else if (v.getId() == R.id.tv_speed_0_5) {
                mSpeed = 0.5f;
                ToastUtil.showSuccessToast(this, "已为您切换到" + mSpeed + "X速度播放");
            } else if (v.getId() == R.id.tv_mode_auto) {
                mPlayMode = 0;
            } else if (v.getId() == R.id.tv_mode_queue) {
                mPlayMode = 1;
            } else if (v.getId() == R.id.tv_mode_single) {
                mPlayMode = 2;
            } else if (v.getId() == R.id.tv_mode_stop) {
                mPlayMode = 3;
            } else if (v.getId() == R.id.tv_scale_fit_best) {
                mPlayScale = MediaPlayer.ScaleType.SURFACE_BEST_FIT;
            } else if (v.getId() == R.id.tv_scale_fit_screen) {
                mPlayScale = MediaPlayer.ScaleType.SURFACE_FIT_SCREEN;
            } else if (v.getId() == R.id.tv_scale_fit) {
                mPlayScale = MediaPlayer.ScaleType.SURFACE_FILL;
            } else if (v.getId() == R.id.tv_scale_16_9) {
                mPlayScale = MediaPlayer.ScaleType.SURFACE_16_9;
            } else if (v.getId() == R.id.tv_scale_4_3) {
                mPlayScale = MediaPlayer.ScaleType.SURFACE_4_3;
            } else if (v.getId() == R.id.tv_download) {
                // The type is forced to video before handing the file to download. The same
                // happens before delete.
                DMFile DMFile = mFiles.get(mPositionInPlaylist);
                DMFile.mType = DMFileCategoryType.E_VIDEO_CATEGORY;
                downloadFile(DMFile);
            } else if (v.getId() == R.id.tv_delete) {
                DMFile DMFile = mFiles.get(mPositionInPlaylist);
                DMFile.mType = DMFileCategoryType.E_VIDEO_CATEGORY;
                deleteFile(DMFile);
            } else if (v.getId() == R.id.tv_hdmi) {
                // Casting always leaves the screen in portrait.
                if (mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                DMFile file = mFiles.get(mPositionInPlaylist);
                // Records which playlist entry is being cast, independent of later changes to
                // mPositionInPlaylist.
                mHdmiCastPosition = mPositionInPlaylist;
                // libVLC reports the length in milliseconds and the position as a 0..1 fraction,
                // so their product is the start offset in ms for the cast. For example, a length
                // of 600000 and a position of 0.25 start the cast at 150000.
                hdmiVideoCast(file, (int) (mMediaPlayer.getLength() * mMediaPlayer.getPosition()));
            } else if (v.getId() == R.id.tv_favorite) {
                DMFile file = mFiles.get(mPositionInPlaylist);
                // Favorite sets the type through setType with the ordinal rather than through
                // mType.
                file.setType(DMFileCategoryType.E_VIDEO_CATEGORY.ordinal());
                List<DMFile> mSelectFiles = new ArrayList<>();
                mSelectFiles.add(file);
                // The action is picked by comparing the button's current label with
                // DL_File_Favorite. The label set on open and in the finish listeners therefore
                // decides whether the next click adds or removes.
                if (((TextView) v).getText().equals(getText(R.string.DL_File_Favorite))) {
                    FavoriteFileTask favoriteFileTask = new FavoriteFileTask(true, this, null, mSelectFiles);
                    favoriteFileTask.setFinishListener(new FavoriteFileTask.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_vod_favorite_cancel);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_favorite.setCompoundDrawables(null, drawable, null, null);
                            tv_favorite.setText(R.string.DL_File_Favorite);
                            BusProvider.getBus().post(new FileChangeEvent(2, file, file));

                        }
                    }).execute();
                } else {
                    FavoriteFileTask favoriteFileTask = new FavoriteFileTask(false, this, null, mSelectFiles);
                    favoriteFileTask.setFinishListener(new FavoriteFileTask.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            tv_favorite.setText("取消收藏");
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_vod_favorite_added);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_favorite.setCompoundDrawables(null, drawable, null, null);
                            BusProvider.getBus().post(new FileChangeEvent(2, file, file));

                        }
                    }).execute();
                }

            }
            // Every item, favorite included, closes the popup. Speed and play mode take effect
            // only in the dismiss listener, not at the moment of the click.
            morePop.dismiss();
        };
        tv_download.setOnClickListener(mHdmiClickListener);
        tv_delete.setOnClickListener(mHdmiClickListener);
        tv_hdmi.setOnClickListener(mHdmiClickListener);
        tv_favorite.setOnClickListener(mHdmiClickListener);

        tv_speed_2.setOnClickListener(mHdmiClickListener);
        tv_speed_1_5.setOnClickListener(mHdmiClickListener);
        tv_speed_1_25.setOnClickListener(mHdmiClickListener);
        tv_speed_1.setOnClickListener(mHdmiClickListener);
        tv_speed_0_75.setOnClickListener(mHdmiClickListener);
        tv_speed_0_5.setOnClickListener(mHdmiClickListener);

        tv_mode_auto.setOnClickListener(mHdmiClickListener);
        tv_mode_queue.setOnClickListener(mHdmiClickListener);
        tv_mode_single.setOnClickListener(mHdmiClickListener);
        tv_mode_stop.setOnClickListener(mHdmiClickListener);

        tv_scale_fit_best.setOnClickListener(mHdmiClickListener);
        tv_scale_fit_screen.setOnClickListener(mHdmiClickListener);
        tv_scale_fit.setOnClickListener(mHdmiClickListener);
        tv_scale_16_9.setOnClickListener(mHdmiClickListener);
        tv_scale_4_3.setOnClickListener(mHdmiClickListener);

        // Out-of-range positions show "--" for date, size and directory instead of reading the
        // list.
        if (mPositionInPlaylist < mFiles.size()) {
            long lastModify = mFiles.get(mPositionInPlaylist).mLastModify;
            // mLastModify is formatted as epoch milliseconds in the device's default time zone.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            tv_file_date.setText(sf.format(new Date(lastModify)));
        } else {
            tv_file_date.setText("--");
        }

        TextView tv_file_size = popupView.findViewById(R.id.tv_file_size);
        if (mPositionInPlaylist < mFiles.size()) {
            tv_file_size.setText(FileUtils.getLegibilityFileSize(mFiles.get(mPositionInPlaylist).mSize));
        } else {
            tv_file_size.setText("--");
        }

        TextView tv_file_dir = popupView.findViewById(R.id.tv_file_dir);

        // Files with mLocation 0 hide the action row and show the raw path. Download-service files
        // hide both the path and the actions. Files with an originalPath hide the actions and
        // display that path.
        if (mPositionInPlaylist < mFiles.size()) {
            if (mFiles.get(mPositionInPlaylist).mLocation == 0) {
                ll_actions.setVisibility(View.GONE);
                tv_file_dir.setText(mFiles.get(mPositionInPlaylist).mPath);
            } else {
                LinearLayout ll_path = popupView.findViewById(R.id.ll_path);
                if (mFiles.get(mPositionInPlaylist).mPath.contains("/downloadService/download/")) {
                    ll_path.setVisibility(View.GONE);
                    ll_actions.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(mFiles.get(mPositionInPlaylist).originalPath)) {
                    ll_actions.setVisibility(View.GONE);
                    tv_file_dir.setText(FileOperationHelper.getInstance().getDisplayPath(this, mFiles.get(mPositionInPlaylist).originalPath));
                } else {
                    tv_file_dir.setText(FileOperationHelper.getInstance().getDisplayPath(this, mFiles.get(mPositionInPlaylist).mPath));
                }

            }
        } else {
            tv_file_dir.setText("--");
        }

        // The HDMI item is offered only to an admin on a device that supports HDMI, for a file
        // with mLocation 1, outside the download service folder, with no originalPath, and outside
        // the encryption root when one is set.
        if (DMCSDK.getInstance().getCloudUserInfo().isAdmin() && DeviceSupportFetcher.isSupportHdmi() && mFiles.get(mPositionInPlaylist).mLocation == 1 && !mFiles.get(mPositionInPlaylist).mPath.contains("/downloadService/download/")
                && TextUtils.isEmpty(mFiles.get(mPositionInPlaylist).originalPath)
                && (App.getInstance().getEncryptionRootPath() == null || !mFiles.get(mPositionInPlaylist).mPath.contains(App.getInstance().getEncryptionRootPath()))) {
            tv_hdmi.setVisibility(View.VISIBLE);
            // This is the only place loadingDialog is created. hdmiVideoCast shows it unguarded,
            // so casting is reachable only after the popup has been built with the HDMI item
            // visible.
            loadingDialog = new CircularProgressDialog(VideoPlayerActivity.this);
        } else {
            tv_hdmi.setVisibility(View.GONE);
        }

        // Favorite is hidden for files opened from encryption.
        if (isFromEncryption) {
            tv_favorite.setVisibility(View.GONE);
        } else {
            tv_favorite.setVisibility(View.VISIBLE);
        }

        if (mFiles.get(mPositionInPlaylist).isFavorite) {
            tv_favorite.setText("取消收藏");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_vod_favorite_added);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_favorite.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_vod_favorite_cancel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_favorite.setCompoundDrawables(null, drawable, null, null);
            tv_favorite.setText(R.string.DL_File_Favorite);
        }

        morePop = new PopupWindow(mActionBarView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        morePop.setContentView(popupView);
        // The popup does not take focus but closes on an outside touch. The background drawable is
        // what lets outside touches dismiss it.
        morePop.setFocusable(false);
        morePop.setOutsideTouchable(true);
        morePop.setBackgroundDrawable(new BitmapDrawable());
        // On close, the chosen speed is applied to the player, the play mode is saved under
        // "video_play_mode", and the overlay timeout is restarted at 6000. The speed label reads
        // "倍速" only at exactly 1.0, which is safe because mSpeed is only ever assigned literals.
        morePop.setOnDismissListener(() -> {
            showOverlayTimeout(6000);
            mMediaPlayer.setRate(mSpeed);
            mSettings.edit().putInt("video_play_mode", mPlayMode).apply();
            if (mSpeed == 1.0f) {
                mTextSpeed.setText("倍速");
            } else {
                mTextSpeed.setText(mSpeed + "X");
            }
        });

        // Immersive flags on the popup content keep the navigation bar hidden while the popup
        // shows.
        morePop.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        morePop.setAnimationStyle(R.style.popupSlideAnimation);

        int[] location = new int[2];
        mMore.getLocationOnScreen(location);
        // The popup is placed at the horizontal position of the More button, at the top of the
        // screen.
        morePop.showAtLocation(mMore, Gravity.NO_GRAVITY, location[0], 0);

        // While the popup is open, pending message 10 is dropped and the overlay timeout is set to
        // -1. The dismiss listener sets it back to 6000.
        mHandler.removeMessages(10);
        showOverlayTimeout(-1);
    }

    private void hdmiVideoCast(DMFile file, int startTime) {
        // The mute flag is set before the request and stays set even if the cast fails.
        hdmiMuteOn = true;
        loadingDialog.show();
        HttpServiceApi.getInstance().getHdmiCastApi().videoCast
                (file.mPath, startTime,
                        DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken())
                // IO 线程，由此向下，切换到IO线程
                .subscribeOn(Schedulers.io())
                // 发布状态：如果未销毁，为destroy, Lifecycle会根据 Activity/Fragment 状态自动取消订阅避免出现内存泄漏
                .compose(this.<BaseResponse>bindToLifecycle())
                // Android 主线程, 由此向下回到主线程
                .observeOn(AndroidSchedulers.mainThread())
                // 订阅：subscribe() 的 action1 参数为消息接收后对于消息进行的处理
                .subscribe(new Action1<BaseResponse>() {
                               @Override
                               public void call(BaseResponse response) {
                                   // The dialog is dismissed on both the success path and the
                                   // error path, so it never stays up after a reply or a failure.
                                   loadingDialog.dismiss();
                                   // A non-zero error code is turned into a localized message, and
                                   // the cast UI is left untouched.
                                   if (response.getErrorCode() == 0) {
                                       tv_hdmi_title.setText(file.mName);

                                       MyGlideUrl myGlideUrl = new MyGlideUrl(file.getPath(), 1, ThumbSize.TYPE_MIDIAN.ordinal());
                                       Glide.with(VideoPlayerActivity.this)
                                               .load(myGlideUrl)
                                               .into(iv_video_cover);

                                       startHdmiTimer(file);
                                       // Cast mode and the mute query run only on the first
                                       // successful cast. A recast while already casting only
                                       // refreshes the title, the cover and the timer.
                                       if (!isCasting) {
                                           setHdmiCastMode(true);
                                           getHdmiMuteStatus();
                                       }

                                   } else {
                                       ToastUtil.showErrorToast(VideoPlayerActivity.this, ErrorMessageExchange
                                               .getErrorMessage(VideoPlayerActivity.this, response.getErrorCode()));
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loadingDialog.dismiss();
                                throwable.printStackTrace();
                                ToastUtil.showErrorToast(VideoPlayerActivity.this, "投屏失败");
                            }
                        });
    }

    private void startHdmiTimer(DMFile file) {
        // Cancelling the previous timer keeps a single polling loop, even when a new cast starts
        // while one is already running.
        if (mHdmiTimer != null) {
            mHdmiTimer.unsubscribe();
        }
        // The first poll fires at once, and after that one fires every second on the main thread.
        // Each tick issues its own cast-info request.
        mHdmiTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        getHdmiCastInfo(file);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    private void getHdmiCastInfo(DMFile file) {
        HttpServiceApi.getInstance().getHdmiCastApi().getVideoCastInfo
                (file.mPath, DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                // IO 线程，由此向下，切换到IO线程
                .subscribeOn(Schedulers.io())
                // 发布状态：如果未销毁，为destroy, Lifecycle会根据 Activity/Fragment 状态自动取消订阅避免出现内存泄漏
                .compose(this.<VideoCastInfoResponse>bindToLifecycle())
                // Android 主线程, 由此向下回到主线程
                .observeOn(AndroidSchedulers.mainThread())
                // 订阅：subscribe() 的 action1 参数为消息接收后对于消息进行的处理
                .subscribe(new Action1<VideoCastInfoResponse>() {
                               @Override
                               public void call(VideoCastInfoResponse response) {
                                   // A non-zero error code is ignored, so the controls keep their
                                   // last values. Request failures are only logged, and polling
                                   // continues.
                                   if (response.getError_code() == 0) {
                                       isHdmiPlaying = response.getData().isStatus();
                                       if (isHdmiPlaying) {
                                           iv_hdmi_play.setImageResource(R.drawable.ic_pause_circle_normal_o);
                                           // While the cast target reports playing, the local
                                           // player is paused on every poll, so both never play at
                                           // once.
                                           if (mMediaPlayer.isPlaying()) {
                                               mMediaPlayer.pause();
                                           }
                                       } else {
                                           iv_hdmi_play.setImageResource(R.drawable.ic_play_circle_normal_o);
                                       }
                                       tv_hdmi_time.setText(Tools.millisToString(response.getData().getSeek()));
                                       tv_hdmi_length.setText(Tools.millisToString(response.getData().getTotal()));
                                       // The max is set before the progress so the new seek value
                                       // is not clamped against the previous total. Both values
                                       // are in milliseconds, as the text fields show.
                                       seekbar_hdmi.setMax(response.getData().getTotal());
                                       seekbar_hdmi.setProgress(response.getData().getSeek());
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                XLog.d("VideoPlay", "getHdmiCastInfo error");
                            }
                        });
    }
}
