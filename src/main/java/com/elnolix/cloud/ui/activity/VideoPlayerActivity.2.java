package com.elnolix.cloud.ui.activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.CastBean;
import com.elnolix.cloud.R;
import com.elnolix.cloud.cast.manager.CastDeviceManager;
import com.elnolix.cloud.cast.manager.CastManager;
import com.elnolix.cloud.ui.widget.dialog.CastDevicePopupWindow;
import com.elnolix.cloud.util.MD5;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.vlcplayer.util.FileUtils;
import com.elnolix.vlcplayer.util.NetHelper;
import com.elnolix.vlcplayer.util.VLCOptions;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.videolan.libvlc.FactoryManager;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.ILibVLCFactory;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * An activity that plays media using {@link MediaPlayer}.
 */
public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {

    //###################################导航栏控件##################################
    private View mActionBarView;

    private TextView mOverlayAudioTrack;
    private TextView mOverlaySubtitle;
    private RelativeLayout layout_play_fail;
    private TextView mTextRplay;
    private LinearLayout layout_srt = null;
    private TextView mTVSrt1 = null;
    private TextView mTVSrt2 = null;

    /**
     * Set when the video surfaces are destroyed.
     */
    private boolean isSurfaceDestoryed = false;

    //#################################UI相关##############################
    private SharedPreferences mSettings;
    private View mRootView;
    private VLCVideoLayout mVideoLayout;
    private final DisplayMetrics mScreen = new DisplayMetrics();
    private int mSurfaceXDisplayRange;
    private int mSurfaceYDisplayRange;
    private AudioManager mAudioManager;
    private int mAudioMax;
    /**
     * Bit mask set in initData: 1 means the volume gesture is enabled, 2 means the brightness
     * gesture is enabled.
     */
    private int mTouchControls = 0;

    private RelativeLayout rl_hdmi_casting;
    private TextView tv_hdmi_time;
    private TextView tv_hdmi_length;
    private SeekBar seekbar_hdmi;
    private ImageView iv_hdmi_play;
    private ImageView iv_hdmi_rewind;
    private ImageView iv_hdmi_forward;
    private TextView tv_quit;
    private ImageView player_cast_mute;
    private TextView tv_hdmi_title;
    private ImageView iv_video_cover;
    /**
     * Index into mFiles of the file cast over HDMI.
     */
    private int mHdmiCastPosition;

    private RelativeLayout rl_casting;
    private ImageView mCastBack;
    private TextView mCastTitle;
    private TextView mCastDeviceName;
    private ImageView mCast;

    private int mCurrentScreenOrientation;

    private boolean mIsPlaying = false;
    private boolean mIsLoading;
    /**
     * True when playback ended on purpose: the last file in mode 0, or any file in mode 3. Playing
     * and Buffering events clear it.
     */
    private boolean mStopWhenModePause;
    private boolean canPause;
    private boolean canSeek;
    /**
     * Resume position in milliseconds, passed to the player as start-time.
     */
    private long mSavedTime = 0L;
    /**
     * Rate applied again on every doPlay, so it carries over between files.
     */
    private float mSpeed = 1.0F;

    private int mTouchAction = 0;
    private boolean mDragging;
    private boolean mShowing;

    private PopupWindow audioTrackPop;
    private PopupWindow subtitlePopupWindow;
    private PopupWindow speedPop;
    private PopupWindow morePop;

    /**
     * Overlay
     */
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mMore;
    private ImageView mShare;
    private ImageView mLock;
    private TextView mTime;
    private SeekBar mSeekbar;
    CastDevicePopupWindow castDevicePop;
    private RotationObserver mRotationObserver;

    /**
     * Builds the LibVLC instance and the single MediaPlayer that every later playback reuses. It
     * must run before attachViews and before any startPlay, because both use mMediaPlayer.
     */
    private void initPlayer() {
        mLibVLC = ((ILibVLCFactory) FactoryManager.getFactory(ILibVLCFactory.factoryId))
                .getFromOptions(this, VLCOptions.getLibOptions(this));
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(event -> {
            XLog.tag("video").d("ppp type : " + Integer.toHexString(event.type));
            if (event.type == MediaPlayer.Event.Buffering) {
                // Buffering events are ignored until playback has been marked as playing, so the
                // initial load does not start the loading timer.
                if (mIsPlaying == false) {
                    return;
                }
                mStopWhenModePause = false;
                // At 100 percent buffering the spinner stops. Otherwise message 8 is queued after
                // 1 s, at most once at a time, and not while loading, dragging or touch action 4
                // is active.
                if (event.getBuffering() == 100) {
                    stopLoading();
                } else if (!mHandler.hasMessages(8)
                        && !mIsLoading
                        && mTouchAction != 4 && !mDragging) {
                    mHandler.sendEmptyMessageDelayed(8, 1000);
                }
            } else if (event.type == MediaPlayer.Event.Stopped) {
                mRootView.setKeepScreenOn(false);
            } else if (event.type == MediaPlayer.Event.EncounteredError) {
                XLog.d("ppp EncounteredError");
                encounteredError();
            } else if (event.type == MediaPlayer.Event.PausableChanged) {
                canPause = event.getPausable();
            } else if (event.type == MediaPlayer.Event.SeekableChanged) {
                canSeek = event.getSeekable();
            } else if (event.type == MediaPlayer.Event.Playing) {
                mStopWhenModePause = false;
                onPlaying();
            } else if (event.type == MediaPlayer.Event.Paused) {
                XLog.d("ppp Paused");
                updateOverlayPausePlay();
            } else if (event.type == MediaPlayer.Event.EndReached) {
                long length = mMediaPlayer.getLength();
                // The position comes from the time label, or from the player when the label gives
                // 0.
                long cur = getMilSecFromTimeText();

                XLog.d("ppp EndReached:cur" + cur + ",length:" + length);
                // Reported end well before the real length: resume from the current position
                if (length - cur > 5000) {
                    XLog.d("ppp fake end");
                    mSavedTime = cur;
                    // Resumes the same file from the current position instead of advancing the
                    // playlist.
                    resumePlay(mFiles.get(mPositionInPlaylist));
                } else {
                    mSeekbar.setProgress(0);
                    updateOverlayPausePlay();
                    // A finished file has its stored resume position reset to 0, keyed by its
                    // path.
                    mSettings.edit().putLong(getValuedPathFromUri(mUri), 0).apply();
                    if (speedPop != null && speedPop.isShowing()) {
                        speedPop.dismiss();
                    }
                    if (morePop != null && morePop.isShowing()) {
                        morePop.dismiss();
                    }
                    if (subtitlePopupWindow != null && subtitlePopupWindow.isShowing()) {
                        subtitlePopupWindow.dismiss();
                    }
                    if (audioTrackPop != null && audioTrackPop.isShowing()) {
                        audioTrackPop.dismiss();
                    }
                    if (castDevicePop != null && castDevicePop.isShowing()) {
                        castDevicePop.dismiss();
                    }
                    // Play modes: 0 advances and stops after the last file, 1 advances and wraps
                    // to the first, 2 repeats the current file, 3 stops after each file.
                    if (mPlayMode == 0) {
                        mPositionInPlaylist++;
                        // Past the last file, the index is stepped back so it still points at a
                        // valid element of mFiles.
                        if (mPositionInPlaylist == mFiles.size()) {
                            mStopWhenModePause = true;
                            mPositionInPlaylist -= 1;
                        } else {
                            getFullPath(mFiles.get(mPositionInPlaylist)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    mUri = Uri.parse(s);
                                    // Each file resumes from its own saved position, defaulting to
                                    // 0.
                                    mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0);
                                    startPlay(mUri.toString());
                                    updateTitleText();
                                }
                            });
                        }
                    } else if (mPlayMode == 1) {
                        mPositionInPlaylist++;
                        if (mPositionInPlaylist == mFiles.size()) {
                            mPositionInPlaylist = 0;
                        }

                        getFullPath(mFiles.get(mPositionInPlaylist)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                mUri = Uri.parse(s);
                                mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0);
                                startPlay(mUri.toString());
                                updateTitleText();
                            }
                        });
                    } else if (mPlayMode == 2) {
                        startPlay(mUri.toString());
                    } else if (mPlayMode == 3) {
                        mStopWhenModePause = true;
                        // Posts message 10 if the overlay is showing, otherwise message 9, after
                        // 200 ms.
                        mHandler.sendEmptyMessageDelayed(mShowing ? 10 : 9, 200);
                    }
                }
            }
        });
    }


    /**
     * Player
     */
    private ILibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;

    private List<DMFile> mFiles;
    private int mPositionInPlaylist;
    private Uri mUri;

    private LinearLayout ll_rightbuttons;

    /**
     * Value from 0 to 3, read from the "video_play_mode" preference; see the EndReached handling.
     */
    private int mPlayMode = 0;
    /**
     * Ensures the mobile-data prompt is considered at most once per activity instance.
     */
    private boolean hadShowedWifiDialog;
    boolean acceptNetworkChageEvent = true;

    @Override
    public void initData(Bundle bundle) {
        mActionBarView = findViewById(R.id.layout_head);
        dimStatusBar(false);
        mRootView = findViewById(R.id.player_root);
        mLock = (ImageView) findViewById(R.id.lock_overlay_button);
        mLock.setVisibility(View.GONE);
        mOverlayAudioTrack = (TextView) findViewById(R.id.tv_overlay_audiotrack_btn);
        mOverlaySubtitle = (TextView) findViewById(R.id.tv_overlay_subtitle_btn);

        layout_play_fail = (RelativeLayout) findViewById(R.id.layout_play_fail);
        mTextRplay = (TextView) findViewById(R.id.btn_replay);
        mTextRplay.setOnClickListener(this);

        layout_srt = (LinearLayout) findViewById(R.id.layout_srt);
        mTVSrt1 = (TextView) findViewById(R.id.vod_player_tv_srt1);
        mTVSrt2 = (TextView) findViewById(R.id.vod_player_tv_srt2);

        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        // Bit flags: 1 = volume gesture, 2 = brightness gesture
        mTouchControls = (mSettings.getBoolean("enable_volume_gesture", true) ? 1 : 0)
                + (mSettings.getBoolean("enable_brightness_gesture", true) ? 2 : 0);
        mPlayMode = mSettings.getInt("video_play_mode", 0);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mTitle = (TextView) findViewById(R.id.player_overlay_title);

        ll_rightbuttons = (LinearLayout) findViewById(R.id.ll_rightbuttons);
        mBack = (ImageView) findViewById(R.id.player_overlay_back);
        mMore = (ImageView) findViewById(R.id.player_overlay_more);
        mMore.setOnClickListener(this);
        mShare = (ImageView) findViewById(R.id.player_overlay_share);
        mShare.setOnClickListener(this);
        mCast = (ImageView) findViewById(R.id.player_overlay_cast);
        mCast.setOnClickListener(this);
        mCast.setVisibility(View.GONE);
        initHdmiViews();
        rl_casting = (RelativeLayout) findViewById(R.id.rl_casting);
        mCastBack = (ImageView) findViewById(R.id.iv_cast_back);
        mCastTitle = (TextView) findViewById(R.id.tv_cast_title);
        mCastDeviceName = (TextView) findViewById(R.id.tv_device_name);
        mCastBack.setOnClickListener(this);
        findViewById(R.id.btn_cast_stop).setOnClickListener(this);
        findViewById(R.id.btn_cast_switch).setOnClickListener(this);

        initPlayer();

        mVideoLayout = (VLCVideoLayout) findViewById(R.id.video_layout);

        getWindowManager().getDefaultDisplay().getMetrics(mScreen);

        // The Y range is always the short screen side and the X range the long side, whatever the
        // current orientation. For 1080x2340 that gives Y=1080 and X=2340.
        mSurfaceYDisplayRange = Math.min(mScreen.widthPixels, mScreen.heightPixels);
        mSurfaceXDisplayRange = Math.max(mScreen.widthPixels, mScreen.heightPixels);

        mCurrentScreenOrientation = getResources().getConfiguration().orientation;

        // The overlay first hides after 6000 ms.
        showOverlayTimeout(6 * 1000);

        mHandler.sendEmptyMessageDelayed(8, 1000);

        mRotationObserver = new RotationObserver(new Handler());
        startListener();
        setHudClickListeners();
        mRotationObserver.startObserver();
        getData();
        // Views are attached after initPlayer, since mMediaPlayer must already exist.
        mMediaPlayer.attachViews(mVideoLayout, null, true, false);

        mMediaPlayer.getVLCVout().addCallback(new IVLCVout.Callback() {
            @Override
            public void onSurfacesCreated(IVLCVout ivlcVout) {

            }

            @Override
            public void onSurfacesDestroyed(IVLCVout ivlcVout) {
                isSurfaceDestoryed = true;
            }
        });
    }

    private void initHdmiViews() {
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_quit.setOnClickListener(this);
        tv_hdmi_title = (TextView) findViewById(R.id.tv_hdmi_title);
        player_cast_mute = (ImageView) findViewById(R.id.player_overlay_mute);
        player_cast_mute.setOnClickListener(this);
        rl_hdmi_casting = (RelativeLayout) findViewById(R.id.rl_hdmi_casting);
        tv_hdmi_time = (TextView) findViewById(R.id.tv_hdmi_time);
        tv_hdmi_length = (TextView) findViewById(R.id.tv_hdmi_length);
        seekbar_hdmi = (SeekBar) findViewById(R.id.seekbar_hdmi);
        iv_hdmi_play = (ImageView) findViewById(R.id.iv_hdmi_play);
        iv_hdmi_play.setOnClickListener(this);
        iv_hdmi_rewind = (ImageView) findViewById(R.id.iv_hdmi_rewind);
        iv_hdmi_rewind.setOnClickListener(this);
        iv_hdmi_forward = (ImageView) findViewById(R.id.iv_hdmi_forward);
        iv_hdmi_forward.setOnClickListener(this);
        iv_video_cover = (ImageView) findViewById(R.id.iv_video_cover);
        seekbar_hdmi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The HDMI seek bar always re-casts the file at mHdmiCastPosition, starting from
                // the released progress value.
                DMFile dmFile = mFiles.get(mHdmiCastPosition);
                hdmiVideoCast(dmFile, seekBar.getProgress());
            }
        });
    }

    /**
     * All listeners are set on the builder before bindSdk, so they are in place before the SDK
     * binds.
     */
    private void initCastSdk() {
        CastDeviceManager castDeviceManager = CastDeviceManager.getInstance();
        castDeviceManager.addUIListener(mUIListener);
        LelinkSourceSDK.getInstance().setBindSdkListener(castDeviceManager.getBindListener())
                .setBrowseResultListener(castDeviceManager.getBrowseListener())
                .setConnectListener(castDeviceManager.getConnectListener())
                .setNewPlayListener(CastManager.getInstance().getPlayerListener())
                .setSdkInitInfo(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET")
                .bindSdk();
        CastManager.getInstance().addPlayerListener(new INewPlayerListener() {
            @Override
            public void onLoading(CastBean castBean) {
                XLog.d("cast onLoading");
            }

            @Override
            public void onStart(CastBean castBean) {
                XLog.d("cast onStart");
                // These callbacks change views, so the work is posted with runOnUiThread.
                runOnUiThread(() -> {
                    rl_casting.setVisibility(View.VISIBLE);
                    mCastTitle.setText(mTitle.getText());
                    // No device may be selected; in that case the device name is left unchanged.
                    if (CastDeviceManager.getInstance().getSelectInfo() != null) {
                        mCastDeviceName.setText(CastDeviceManager.getInstance().getSelectInfo().getName());
                    }

                });
            }

            @Override
            public void onPause(CastBean castBean) {
                XLog.d("cast onPause");
            }

            @Override
            public void onCompletion(CastBean castBean, int i) {
                XLog.d("cast onCompletion");
                runOnUiThread(() -> {
                    rl_casting.setVisibility(View.GONE);
                    // Clearing the play path marks that nothing is being cast any more; stop,
                    // completion and error all do this.
                    CastDeviceManager.getInstance().setPlayPath(null);
                    ToastUtil.showToast(VideoPlayerActivity.this, "投屏完成");
                });
            }

            @Override
            public void onStop(CastBean castBean) {
                XLog.d("cast onStop");
                runOnUiThread(() -> {
                    rl_casting.setVisibility(View.GONE);
                    CastDeviceManager.getInstance().setPlayPath(null);
                    ToastUtil.showToast(VideoPlayerActivity.this, "投屏停止");
                });
            }

            @Override
            public void onSeekComplete(CastBean castBean, int i) {
                XLog.d("cast onSeekComplete");
            }

            @Override
            public void onInfo(CastBean castBean, int i, int i1) {
                XLog.d("cast onInfo");
            }

            @Override
            public void onInfo(CastBean castBean, int i, String s) {
                XLog.d("cast onInfo2");
            }

            @Override
            public void onError(CastBean castBean, int i, int i1) {
                XLog.d("cast onError");
                runOnUiThread(() -> {
                    rl_casting.setVisibility(View.GONE);
                    CastDeviceManager.getInstance().setPlayPath(null);
                    ToastUtil.showErrorToast(VideoPlayerActivity.this, "投屏失败");
                });
            }

            @Override
            public void onPositionUpdate(CastBean castBean, long l, long l1) {

            }

            @Override
            public void onVolumeChanged(CastBean castBean, float v) {

            }
        });
    }

    /**
     * Converts the time label to milliseconds. "1:02:03" gives 3600000 + 120000 + 3000 = 3723000,
     * and "02:03" gives 123000. Any other number of fields yields 0. A non-numeric field makes
     * parseInt throw NumberFormatException.
     */
    private int getMilSecFromTimeText() {
        String time = mTime.getText().toString();
        int i = 0, result = 0;
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            String[] arr = time.split(":");
            if (arr.length == 3) {
                for (i = 0; i < arr.length; i++) {
                    if (i == 0) {
                        result += Integer.parseInt(arr[i]) * 60 * 60 * 1000;
                    } else if (i == 1) {
                        result += Integer.parseInt(arr[i]) * 60 * 1000;
                    } else {
                        result += Integer.parseInt(arr[i]) * 1000;
                    }
                }
            } else if (arr.length == 2) {
                for (i = 0; i < arr.length; i++) {
                    if (i == 0) {
                        result += Integer.parseInt(arr[i]) * 60 * 1000;
                    } else {
                        result += Integer.parseInt(arr[i]) * 1000;
                    }
                }
            }
        }
        // Fall back to the player's position when the time text gives nothing
        if (result == 0) {
            // A label of "0:00" also lands here. Position is a fraction of the length, so a length
            // of 600000 at position 0.5 gives 300000.
            result = (int) (mMediaPlayer.getLength() * mMediaPlayer.getPosition());
        }
        return result;
    }

    /**
     * On a non-Wi-Fi connection with a known file size and an http URI, playback pauses. Only the
     * first such start in this activity may ask for confirmation; later ones play directly.
     * mPositionInPlaylist must already point at the file being played, because the size is read
     * from it.
     */
    private void startPlay(final String playPath) {
        String fileSize = FileUtils.getLegibilityFileSize(mFiles.get(mPositionInPlaylist).mSize);
        if (!NetHelper.getNetTypeName(this).equalsIgnoreCase("null")
                && !NetHelper.getNetTypeName(this).equalsIgnoreCase("wifi")
                && !TextUtils.isEmpty(fileSize) && mUri.toString().startsWith("http")) {
            mMediaPlayer.pause();
            if (!hadShowedWifiDialog) {
                hadShowedWifiDialog = true;
                // The "ask again" flag is stored under an MD5 of the saved phone number and the
                // connected device UUID, so it is kept separately per account and device.
                if (SpUtil.getBoolean(MD5.getMD5(SpUtil.get("CLOUD", "PHONE_NUM") + "-" + DMCSDK.getInstance().getConnectingDevice().getUuid()), "VIDEO_NETWORK_DIALOG", true)) {
                    showConfirmNotWifiDialog(fileSize, playPath);
                } else {
                    doPlay(playPath);
                }
            } else {
                doPlay(playPath);
            }
        } else {
            doPlay(playPath);
        }
    }

    /**
     * Playback is set up on an io thread. acceptNetworkChageEvent is set back to true on the main
     * thread afterwards, even if setup threw, because the exception is only printed.
     */
    private void doPlay(final String playPath) {
        startLoading();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    Media media;
                    // Strings containing "://" are treated as URIs; anything else is opened as a
                    // local path.
                    if (playPath.contains("://")) {
                        media = new Media(mLibVLC, Uri.parse(playPath));
                    } else {
                        media = new Media(mLibVLC, playPath);
                    }
                    media.setHWDecoderEnabled(true, false);
                    mMediaPlayer.setMedia(media);
                    // start-time is given in whole seconds: a saved 90500 ms becomes
                    // ":start-time=90".
                    media.addOption(":start-time=" + mSavedTime / 1000);
                    mMediaPlayer.setRate(mSpeed);
                    // Only this local reference is released; the player keeps the media it was
                    // given.
                    media.release();
                    mMediaPlayer.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(0);

            }
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                acceptNetworkChageEvent = true;
            }
        });

    }


}
