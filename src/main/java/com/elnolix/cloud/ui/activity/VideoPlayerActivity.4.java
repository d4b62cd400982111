package com.elnolix.cloud.ui.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.NetworkChangeEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.hdmi.StatusBooleanResponse;
import com.elnolix.vlcplayer.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.event.BusProvider;
import org.videolan.libvlc.MediaPlayer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {

    private MediaPlayer mMediaPlayer = null;
    /**
     * HUD components
     */
    private SeekBar mSeekbar;
    private TextView mTextPlayMode;
    private ImageView mPlayPause, mPlayPre, mPlayNext;
    private ImageView mOrientation;
    private TextView mSubtitle, mAudioTrack;
    private TextView mOverlaySubtitle, mOverlayAudioTrack;
    private ImageView mLock;
    private TextView mLength;
    private TextView mTextSpeed;
    private TextView mTime;
    private TextView mLandTime, mLandLength;
    private View mOverlayProgress;

    // video cast
    private ImageView player_cast_mute;
    private TextView tv_quit;
    private ImageView iv_hdmi_forward, iv_hdmi_rewind, iv_hdmi_play;
    private CircularProgressDialog loadingDialog;

    private ImageView mBack;
    private boolean mIsLocked = false;
    private boolean mShowing;

    private int margin;
    private int mCurrentScreenOrientation;

    //是否停留在暂停模式，用于`退出暂停模式后`重新加载文件用
    private boolean mStopWhenModePause;
    /**
     * for saving last played time
     */
    private SharedPreferences mSettings;
    /**
     * When this is true, landscape uses the floating subtitle and audio-track buttons instead of
     * the bar ones.
     */
    private boolean simpleConsume;
    private Uri mUri;
    private boolean canSeek;
    private long mSavedTime = 0;
    private int startRotation;
    private int mPositionInPlaylist;
    private List<DMFile> mFiles;
    private boolean hdmiMuteOn;
    private boolean isHdmiPlaying;
    private int mHdmiCastPosition;
    private OrientationEventListener mOrientationListener;

    /**
     * When this is false, a connect event does not call resumePlay.
     */
    boolean acceptNetworkChageEvent = true;

    /**
     * Every seek path is gated on canSeek. When canSeek is false the call does nothing.
     */
    protected void seek(long position) {
        seek(position, mMediaPlayer.getLength());
    }

    private void seek(long position, long length) {
        if (canSeek) {
            mMediaPlayer.setTime(position);
        }
    }

    private void setPosition(float position) {
        if (canSeek)
            mMediaPlayer.setPosition(position);
    }

    private void setTime(long time) {
        if (canSeek)
            mMediaPlayer.setTime(time);
    }

    /**
     * hide the overlay.
     */
    private void hideOverlay(boolean fromUser) {
        // When the overlay is already hidden, only a non-user call re-dims the status bar.
        if (mShowing) {
            mHandler.removeMessages(1);
            mOverlayProgress.setVisibility(View.INVISIBLE);
            mLock.setVisibility(View.INVISIBLE);
            mPlayPause.setVisibility(View.INVISIBLE);
            mPlayPre.setVisibility(View.INVISIBLE);
            mPlayNext.setVisibility(View.INVISIBLE);
            mOrientation.setVisibility(View.INVISIBLE);
            mSubtitle.setVisibility(View.INVISIBLE);
            mAudioTrack.setVisibility(View.INVISIBLE);
            mTextPlayMode.setVisibility(View.INVISIBLE);
            mTextSpeed.setVisibility(View.INVISIBLE);
            mOverlaySubtitle.setVisibility(View.INVISIBLE);//浮动字幕按钮
            mOverlayAudioTrack.setVisibility(View.INVISIBLE);//浮动音轨按钮
            mShowing = false;
            dimStatusBar(true);
        } else if (!fromUser)
            dimStatusBar(true);
    }


    /**
     * The direction is chosen from the current configuration rather than
     * mCurrentScreenOrientation. Portrait switches to sensor landscape, and anything else forces
     * portrait.
     */
    private void changeVideoScreenDirection() {
        int screenOrientation = getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            /**
             * 隐藏系统的状态栏
             * 强制变成横屏
             * 显示横屏的时间和时长
             * 显示字幕按钮和音轨按钮
             */

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            dimStatusBar(true);
            mTime.setVisibility(View.GONE);
            mLength.setVisibility(View.GONE);
            mLandTime.setVisibility(View.VISIBLE);
            mLandLength.setVisibility(View.VISIBLE);

            // In simpleConsume mode the floating subtitle and audio-track buttons replace the bar
            // buttons in landscape.
            if (simpleConsume) {
                mSubtitle.setVisibility(View.GONE);
                mAudioTrack.setVisibility(View.GONE);
                mTextPlayMode.setVisibility(View.GONE);
                mOverlaySubtitle.setVisibility(View.VISIBLE);
                mOverlayAudioTrack.setVisibility(View.VISIBLE);
            } else {
                mSubtitle.setVisibility(View.VISIBLE);
                mAudioTrack.setVisibility(View.VISIBLE);
                mTextPlayMode.setVisibility(View.GONE);
                mOverlaySubtitle.setVisibility(View.GONE);
                mOverlayAudioTrack.setVisibility(View.GONE);
            }
        } else {
            /**
             * 强制变成竖屏
             * 显示竖屏的时间和时长
             * 隐藏字幕按钮和音轨按钮
             */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mTime.setVisibility(View.VISIBLE);
            mLength.setVisibility(View.VISIBLE);
            mSubtitle.setVisibility(View.GONE);
            mAudioTrack.setVisibility(View.GONE);
            mTextPlayMode.setVisibility(View.GONE);
            mLandTime.setVisibility(View.GONE);
            mLandLength.setVisibility(View.GONE);
        }
        // margin is recomputed after every toggle as half of Util.getScreentH().
        margin = Util.getScreentH() / 2;
        // Message 0 is posted to orientationHandler 2000 ms after each toggle.
        orientationHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void startListener() {
        // The listener is only created here, and nothing in this method enables it. The network
        // subscription is bound to the activity lifecycle.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // -2 marks "no baseline yet". The first reading becomes the reference angle, and
                // later readings are measured against it.
                if (startRotation == -2) {
                    startRotation = orientation;
                }
                // This is the angular distance on a 0–359 circle. For example, a start of 350 and
                // a reading of 10 give |340|, which folds to 360 − 340 = 20.
                int t = Math.abs(startRotation - orientation);
                if (t > 180) {
                    t = 360 - t;
                }
                // Only a turn of more than 30 degrees away from the baseline hands rotation back
                // to the sensor. The listener then disables itself, so it acts once per enable.
                if (t > 30) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    this.disable();
                }
            }
        };
        //网络状态监听
        BusProvider.getBus().toObservable(NetworkChangeEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    // Only files whose mLocation is 1 react to network changes. For every other
                    // file, and for a null event, the event is ignored.
                    DMFile file = mFiles.get(mPositionInPlaylist);
                    if (event == null || file.mLocation != 1) {
                        return;
                    }
                    // resumePlay clears acceptNetworkChageEvent, so repeated connect events do not
                    // restart playback.
                    if (event.isConnected && acceptNetworkChageEvent) {
                        XLog.d("ppp net connected:" + mSavedTime);
                        resumePlay(file);
                    } else {
                        ToastUtil.showToast(this, "网络已断开");
                        // On disconnect the position is taken from the displayed time text. If
                        // that text cannot be parsed, playback will later resume from 0.
                        try {
                            mSavedTime = getMilSecFromTimeText();
                        } catch (Exception e) {
                            mSavedTime = 0;
                        }
                    }
                });
    }

    //**网络连接上或者本地文件。需要从新计算路径**
    private void resumePlay(DMFile file) {
        // This is cleared before the reload so that connect events arriving during it do not
        // trigger another resumePlay.
        acceptNetworkChageEvent = false;
        String uri = "";
        String localPathByRemotePath = DMNativeAPIs.getInstance().nativeGetLocalPathByRemotePath(file.getPath());
        // An empty local path means no local copy exists, so the URI is built for streaming from
        // the device.
        if (TextUtils.isEmpty(localPathByRemotePath)) {
            //在线
            if (file.getPath().contains("efs/")) {
                if (DeviceSupportFetcher.isSupportEfsPublicConsume()) {
                    uri = file.publicNetUri;
                } else {
                    uri = "http://" + ServerProperty.getHost() + "/cloud/v1/efs/file?opt=consume&path="
                            + FileInfoUtils.encodeUri(file.mPath) + "&kid=" + DMCSDK.getInstance().getSrcToken();
                }
            } else if (DeviceSupportFetcher.isSupportNetApiV1()) {
                XLog.d("ppp checkDeviceConnect:" + file.getPublicNetUri());
                uri = file.getPublicNetUri();
            }
        } else {
            //本地
            uri = "file://" + new File(localPathByRemotePath).getPath();
        }
        // An empty uri leaves the previous mUri in place. The activity finishes only when no URI
        // has ever been set.
        if (!TextUtils.isEmpty(uri)) {
            mUri = Uri.parse(uri);
        }
        if (mUri == null) {
            finish();
            return;
        }
        Log.d("player_debug", "loadMedia uri1:" + mUri.toString());
        Log.d("player_debug", "ddd mSavedTime2:" + mSavedTime);
        //开始加载文件
        startPlay(mUri.toString());
        updateTitleText();
    }

    /**
     * This returns 1 when system auto-rotate is on. It returns 0 when it is off or when the
     * setting cannot be found.
     */
    private int getRotationStatus(Context context) {
        int rotationStatus = 0;
        try {
            rotationStatus = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return rotationStatus;
    }

    /**
     * The first group is null-checked. The subtitle, audio-track, play-mode, speed and floating
     * buttons must already be bound before this runs.
     */
    private void setHudClickListeners() {
        if (mSeekbar != null)
            mSeekbar.setOnSeekBarChangeListener(mSeekListener);
        if (mLock != null)
            mLock.setOnClickListener(this);
        if (mPlayPause != null)
            mPlayPause.setOnClickListener(this);
        if (mPlayPre != null)
            mPlayPre.setOnClickListener(this);
        if (mPlayNext != null)
            mPlayNext.setOnClickListener(this);
        if (mLength != null)
            mLength.setOnClickListener(this);
        if (mTime != null)
            mTime.setOnClickListener(this);
        if (mOrientation != null)
            mOrientation.setOnClickListener(this);
        if (mBack != null)
            mBack.setOnClickListener(this);
        mSubtitle.setOnClickListener(this);
        mAudioTrack.setOnClickListener(this);
        mTextPlayMode.setOnClickListener(this);
        mTextSpeed.setOnClickListener(this);
        mOverlaySubtitle.setOnClickListener(this);//字幕按钮
        mOverlayAudioTrack.setOnClickListener(this);//音轨按钮
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_overlay_play) {
            // In pause mode the media was stopped, so pressing play reloads it from mUri instead
            // of toggling the player.
            if (mStopWhenModePause) {
                startPlay(mUri.toString());
            } else {
                doPlayPause();
            }
        } else if (v.getId() == R.id.lock_overlay_button) {
            if (mIsLocked) {
                unlockScreen();
            } else {
                lockScreen();
            }
        } else if (v.getId() == R.id.player_overlay_orientation) {
            changeVideoScreenDirection();
        } else if (v.getId() == R.id.player_overlay_length || v.getId() == R.id.player_overlay_time) {
            showOverlay();
        } else if (v.getId() == R.id.player_overlay_back || v.getId() == R.id.iv_cast_back) {
            exitOK();
        } else if (v.getId() == R.id.btn_cast_stop) {
            stopCast();
        } else if (v.getId() == R.id.player_overlay_more) {
            showMoreDialog();
        } else if (v.getId() == R.id.player_overlay_cast || v.getId() == R.id.btn_cast_switch) {
            showCastDialog();
        } else if (v.getId() == R.id.player_overlay_share) {
            // Sharing leaves landscape first.
            if (mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeVideoScreenDirection();
            }
            DMFile file = mFiles.get(mPositionInPlaylist);
            List<DMFile> sharedFiles = new ArrayList<>();
            // A null entry is skipped, so the share task may receive an empty list.
            if (file != null) {
                sharedFiles.add(file);
            }
            FileOperationHelper.getInstance().mShareTask = new ShareTask(this, sharedFiles).execute();
        } else if (v.getId() == R.id.btn_replay) {
            hideError();
            // Replay restarts from the time shown on screen, not from a stored value.
            mSavedTime = getMilSecFromTimeText();
            startPlay(mUri.toString());
        } else if (v.getId() == R.id.player_btn_rewind) {
            // The index wraps to the end of the list. For example, with 5 files, going back from 0
            // lands on 4.
            mPositionInPlaylist--;
            if (mPositionInPlaylist < 0) {
                mPositionInPlaylist = mFiles.size() - 1;
            }
            getFullPath(mFiles.get(mPositionInPlaylist))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            mUri = Uri.parse(path);
                            if (mUri != null)
                                mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0);
                            startPlay(mUri.toString());
                            updateTitleText();
                            hideError();
                        }
                    });
        } else if (v.getId() == R.id.player_btn_forward) {
            // The index wraps to the start. For example, with 5 files, going forward from 4 lands
            // on 0.
            mPositionInPlaylist++;
            if (mPositionInPlaylist == mFiles.size()) {
                mPositionInPlaylist = 0;
            }
            getFullPath(mFiles.get(mPositionInPlaylist))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            mUri = Uri.parse(path);
                            if (mUri != null)
                                mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0);
                            startPlay(mUri.toString());
                            updateTitleText();
                            hideError();
                        }
                    });
        }
        //选择字幕
        else if (v.getId() == R.id.player_overlay_subtitle) {
            String path = mUri.toString();
            int separatorPosition = path.lastIndexOf(File.separator);
            if (separatorPosition != -1) {
                showSubtitlePop(path.substring(0, separatorPosition));
            } else {
                showSubtitlePop(null);
            }
        }
        //选择音轨
        else if (v.getId() == R.id.player_overlay_audiotrack) {
            showAudioTrackPopupWindow();
        }

        //浮动的字幕和音轨按钮
        else if (v.getId() == R.id.tv_overlay_subtitle_btn) {
            // The floating button may be tapped before any URI is set, so it returns early in that
            // case.
            if (mUri == null) {
                return;
            }
            String path = mUri.toString();
            int separatorPosition = path.lastIndexOf(File.separator);
            if (separatorPosition != -1) {
                showSubtitlePop(path.substring(0, separatorPosition));
            } else {
                showSubtitlePop(null);
            }
        } else if (v.getId() == R.id.tv_overlay_audiotrack_btn) {
            showAudioTrackPopupWindow();
        } else if (v.getId() == R.id.player_overlay_speed) {
            showPlaySpeedPopupWindow();
        } else if (v.getId() == R.id.tv_quit) {
            quitHdmiCast();
        } else if (v.getId() == R.id.player_overlay_mute) {
            setHdmiMute(!hdmiMuteOn);
        } else if (v.getId() == R.id.iv_hdmi_play) {
            if (isHdmiPlaying) {
                pauseHdmiPlay();
            } else {
                resumeHdmiPlay();
            }
        } else if (v.getId() == R.id.iv_hdmi_forward) {
            // The HDMI cast index is kept separately from mPositionInPlaylist and wraps to 0 at
            // the end of the list.
            mHdmiCastPosition++;
            if (mHdmiCastPosition == mFiles.size()) {
                mHdmiCastPosition = 0;
            }
            getFullPath(mFiles.get(mHdmiCastPosition))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            Uri uri = Uri.parse(path);
                            int startTime = 0;
                            if (uri != null) {
                                // The saved position is stored as a long and narrowed to int for
                                // the cast call.
                                startTime = (int) mSettings.getLong(getValuedPathFromUri(uri), 0);
                            }
                            hdmiVideoCast(mFiles.get(mHdmiCastPosition), startTime);
                        }
                    });
        } else if (v.getId() == R.id.iv_hdmi_rewind) {
            // The index wraps to the last file when moving back from 0.
            mHdmiCastPosition--;
            if (mHdmiCastPosition < 0) {
                mHdmiCastPosition = mFiles.size() - 1;
            }
            getFullPath(mFiles.get(mHdmiCastPosition))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            Uri uri = Uri.parse(path);
                            int startTime = 0;
                            if (uri != null) {
                                startTime = (int) mSettings.getLong(getValuedPathFromUri(uri), 0);
                            }
                            hdmiVideoCast(mFiles.get(mHdmiCastPosition), startTime);
                            hdmiVideoCast(mFiles.get(mHdmiCastPosition), (int) mSavedTime);
                        }
                    });
        }
    }

    /**
     * This asks the device to resume casting the file at mHdmiCastPosition, using the account ak,
     * device uuid and source token. The loading dialog is dismissed on success, on an error code
     * and on failure.
     */
    private void resumeHdmiPlay() {
        loadingDialog.show();
        HttpServiceApi.getInstance().getHdmiCastApi()
                .resumeVideoCast(mFiles.get(mHdmiCastPosition).mPath, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.<BaseResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<com.elnolix.network.beans.BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        loadingDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            // Only error code 0 switches the icon to pause. Any other code shows
                            // the mapped error message.
                            iv_hdmi_play.setImageResource(R.drawable.ic_pause_circle_normal_o);
                        } else {
                            ToastUtil.showErrorToast(VideoPlayerActivity.this, ErrorMessageExchange.getErrorMessage(VideoPlayerActivity.this, response.getErrorCode()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(VideoPlayerActivity.this, "播放失败");
                    }
                });
    }

    /**
     * Pausing is done with stopVideoCast, and the icon switches to play only on error code 0.
     */
    private void pauseHdmiPlay() {
        loadingDialog.show();
        HttpServiceApi.getInstance().getHdmiCastApi()
                .stopVideoCast(mFiles.get(mHdmiCastPosition).mPath, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.<BaseResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<com.elnolix.network.beans.BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        loadingDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            iv_hdmi_play.setImageResource(R.drawable.ic_play_circle_normal_o);
                        } else {
                            ToastUtil.showErrorToast(VideoPlayerActivity.this, ErrorMessageExchange.getErrorMessage(VideoPlayerActivity.this, response.getErrorCode()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(VideoPlayerActivity.this, "暂停失败");
                    }
                });
    }

    /**
     * This reads the current HDMI mute state from the device without showing a loading dialog.
     * hdmiMuteOn and the mute icon change only when error_code is 0.
     */
    private void getHdmiMuteStatus() {
        HttpServiceApi.getInstance().getHdmiCastApi()
                .gethMuteStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.<StatusBooleanResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusBooleanResponse>() {
                    @Override
                    public void call(StatusBooleanResponse response) {
                        if (response.getError_code() == 0) {
                            hdmiMuteOn = response.getData().isStatus();
                            if (hdmiMuteOn) {
                                player_cast_mute.setImageResource(R.drawable.icon_mute_on);
                            } else {
                                player_cast_mute.setImageResource(R.drawable.icon_mute_off);
                            }
                        } else {
                            ToastUtil.showErrorToast(VideoPlayerActivity.this, ErrorMessageExchange.getErrorMessage(VideoPlayerActivity.this, response.getError_code()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showErrorToast(VideoPlayerActivity.this, "获取声音状态失败");
                    }
                });
    }

}
