/*
 * Plays a list of DMFile videos full screen through a libVLC MediaPlayer. Each file is first
 * turned into a playable address: a local file, a local copy mapped by the native layer, a LAN
 * host URL or a public link. The position is stored per file in default SharedPreferences.
 * MediaPlayer events drive the loading spinner, the play/pause icon and, at end of file, the
 * play-mode step to the next file, the same file or no file. One main-looper Handler schedules
 * overlay fade-out, the one-second progress refresh, info fade and the delayed spinner. Gestures,
 * popups, screen lock, orientation following and two cast paths share fields such as
 * mPositionInPlaylist, mUri and mSavedTime, and the HUD stub must be inflated before anything
 * touches its views.
 */
package com.elnolix.cloud.ui.activity;
import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.cast.IUIUpdateListener;
import com.elnolix.cloud.cast.manager.CastDeviceManager;
import com.elnolix.cloud.cast.manager.CastManager;
import com.elnolix.cloud.event.FileChangeEvent;
import com.elnolix.cloud.event.NetworkChangeEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.FavoriteFileTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.glide.ThumbSize;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.model.MyGlideUrl;
import com.elnolix.cloud.ui.widget.dialog.CastDevicePopupWindow;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.MD5;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.FileListBean;
import com.elnolix.network.beans.encryption.EncryptionFilesResponse;
import com.elnolix.network.beans.filemanage.FileResponse;
import com.elnolix.network.beans.hdmi.StatusBooleanResponse;
import com.elnolix.network.beans.hdmi.VideoCastInfoResponse;
import com.elnolix.vlcplayer.adapter.AudioTrackAdapter;
import com.elnolix.vlcplayer.adapter.ChooseSrtAdapter;
import com.elnolix.vlcplayer.bean.AudioTrackBean;
import com.elnolix.vlcplayer.db.PlayRecordBean;
import com.elnolix.vlcplayer.db.VlcPlayRecordDB;
import com.elnolix.vlcplayer.subtitle.Caption;
import com.elnolix.vlcplayer.subtitle.ChooseSrtBean;
import com.elnolix.vlcplayer.subtitle.TimedTextObject;
import com.elnolix.vlcplayer.util.AndroidUtil;
import com.elnolix.vlcplayer.util.FileUtils;
import com.elnolix.vlcplayer.util.NetHelper;
import com.elnolix.vlcplayer.util.SubtitleTool;
import com.elnolix.vlcplayer.util.Tools;
import com.elnolix.vlcplayer.util.Util;
import com.elnolix.vlcplayer.util.VLCOptions;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonObject;
import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.util.CommonUtil;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;
import org.videolan.libvlc.FactoryManager;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.ILibVLCFactory;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * An activity that plays media using {@link MediaPlayer}.
 *
 * Video player screen with a settings popup and HDMI cast control for the file at
 * mPositionInPlaylist in mFiles.
 *
 * Full-screen player activity built on a libVLC MediaPlayer. It handles the overlay, screen lock,
 * brightness and volume bars, audio track and speed popups, and HDMI cast mode.
 *
 * Video player screen with a subtitle picker. Subtitle files are listed from the playing file's
 * folder, whether on the device, on remote storage or in an encrypted folder.
 */
public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by the static start methods. getData reads the same text as string
     * literals rather than through these constants, so changing a value here without changing
     * getData breaks the hand-off between caller and activity.
     */
    public static final String PLAY_EXTRA_ITEMS = "video_items";
    public static final String PLAY_EXTRA_OPENED_POSITION = "opened_position";
    public static final String PLAY_EXTRA_HOST = "app_host";
    public static final String PLAY_FROM_ENCRYPTION = "from_encryption";
    public static final String PLAY_SIMPLE_CONSUME = "simole_consume";
    /**
     * Message codes for mHandler. SHOW_PROGRESS refreshes the bar and times once a second,
     * FADE_OUT hides the overlay and FADE_OUT_INFO hides the info text. TOUCH_MOVE also has the
     * value 3, but it is a touch-action value kept in mTouchAction and is never posted as a
     * message.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int FADE_OUT = 1;
    private static final int FADE_OUT_INFO = 3;
    private static final int START_PLAYBACK = 4;
    /**
     * Values of mTouchAction for the gesture in progress. Once a gesture has taken VOLUME,
     * BRIGHTNESS or SEEK, the handlers for the other two return early until ACTION_DOWN resets it
     * to NONE, so one swipe cannot both seek and change volume.
     */
    private static final int TOUCH_MOVE = 3;
    private static final boolean USE_TEXTURE_VIEW = false;
    private static final int TOUCH_BRIGHTNESS = 2;
    private static final int TOUCH_VOLUME = 1;
    /**
     * Timeout value for showOverlayTimeout. While mOverlayTimeout holds it, no FADE_OUT message is
     * queued, so the overlay stays until a tap, a lock or another hideOverlay call removes it.
     */
    private static final int OVERLAY_INFINITE = -1;
    private static final int TOUCH_NONE = 0;
    private static final boolean ENABLE_SUBTITLES = true;
    private static final int TOUCH_SEEK = 4;

    /**
     * Indexes stored under the video_play_mode preference and checked in the EndReached branch of
     * initPlayer. The more popup writes the chosen index back on dismiss, so the choice survives
     * across sessions.
     */
    private static final int PLAY_MODE_AUTO = 0;
    private static final int PLAY_MODE_QUEUE = 1;
    private static final int PLAY_MODE_SINGLE = 2;
    private static final int PLAY_MODE_PAUSE = 3;
    private static final int RESET_BACK_LOCK = 6;

    private static final int AUDIO_SERVICE_CONNECTION_FAILED = 5;

    private static final int SHOW_INFO = 9;
    private static final int HIDE_INFO = 10;
    private static final int LOADING_ANIMATION = 8;
    /**
     * Delay in milliseconds before a buffering dip shows the spinner. If Buffering reaches 100
     * within that second, stopLoading removes the pending message and the spinner never appears.
     */
    private static final int LOADING_ANIMATION_DELAY = 1000;
    /**
     * showOverlayTimeout and the popup dismiss listeners use the literal 6000 rather than this
     * constant, so the effective timeout is set in several places.
     */
    private static final int OVERLAY_TIMEOUT = 6000;//control view show long.
    private static final int FULL_SCREEN_FLAG = 4866;

    private AudioManager mAudioManager;
    /**
     * Largest STREAM_MUSIC index, read once in initData. Gesture volume is scaled by it and
     * setAudioVolume divides by it for the percentage, so it must be read before any volume
     * gesture can run.
     */
    private int mAudioMax = 0;
    /**
     * Set by encounteredError and cleared by hideError, together with the visibility of
     * layout_play_fail.
     */
    private boolean mHasError = false;

    //#################################UI相关##############################
    /**
     * for saving last played time
     */
    private SharedPreferences mSettings;

    /**
     * Filled from the SeekableChanged and PausableChanged events of the current media. Until those
     * arrive both stay false, so seek, setTime, setPosition, seekDelta and doPlayPause do nothing
     * on a freshly loaded file.
     */
    private boolean canSeek = false;
    private boolean canPause = false;

    /**
     * Bounds in sp for srtDefaultSizeSp. Each size tap steps by 1 sp, so from the default 18 it
     * takes ten taps to reach either bound.
     */
    private static final int SRT_MIN_SIZE = 8;
    private static final int SRT_MAX_SIZE = 28;

    /**
     * Inputs for the subtitle top margin in pixels. halfOfHeight is 50 dp converted in initPopView
     * and margin is half the screen height, set on orientation changes. The top moves from margin
     * plus halfOfHeight at seek-bar 0 to halfOfHeight minus margin at the bar's maximum.
     */
    private int halfOfHeight = 0;
    private int margin = 0;

    /**
     * True while the user holds the progress SeekBar. The Buffering handler does not queue the
     * spinner while it is set, so a drag does not flash the loading view.
     */
    private boolean mDragging = false;
    // for checking the overlay display
    private boolean mShowing = false;
    /**
     * Milliseconds before FADE_OUT hides the overlay, or OVERLAY_INFINITE. A value of 0 means the
     * next showOverlayTimeout call picks a default from the play state.
     */
    private int mOverlayTimeout = 0;
    /**
     * Resume position in milliseconds for the next doPlay, passed to libVLC as a start-time in
     * whole seconds. It comes from preferences keyed by getValuedPathFromUri, or from the
     * on-screen time before a replay or a network resume.
     */
    private long mSavedTime = 0;
    /**
     * Only the first startLoading call may show the text with the saved position. Every later load
     * shows the plain loading text.
     */
    private boolean mFirstShowResumePlay = true;
    /**
     * Cleared by resumePlay and set again once doPlay's background setup has finished.
     * Network-connected events that arrive during a resume therefore do not start a second resume
     * of the same file.
     */
    boolean acceptNetworkChageEvent = true;
    /**
     * Rate applied again on every doPlay, so it carries over between files.
     * Playback rate. It is one of 0.5, 0.75, 1, 1.25, 1.5 or 2, and is applied when the popup
     * closes.
     */
    private float mSpeed = 1;

    // Volume
    private int mTouchAction = TOUCH_NONE;
    /**
     * Raw screen coordinates of the last applied touch point. The value -1 marks no gesture in
     * progress, and onTouchEvent then treats the move deltas as zero.
     */
    private float mTouchY = -1f, mTouchX = -1f;
    /**
     * Y position where the current gesture began. Its distance from the finger sets the divisor
     * that slows seek gestures in onTouchEvent.
     */
    private float mInitTouchY;
    /**
     * Volume kept as a float so that fractional steps from successive move events add up instead
     * of being truncated each time. It is read again from AudioManager on every ACTION_DOWN and in
     * initVolumeSeekBar.
     */
    private float mVol;
    /**
     * Created on the first touch that reaches gesture handling and cleared by cleanUI.
     */
    private GestureDetectorCompat mDetector = null;
    private final DisplayMetrics mScreen = new DisplayMetrics();
    private int mSurfaceXDisplayRange; // horizontal range of the video
    /**
     * Shorter screen side in pixels, while mSurfaceXDisplayRange holds the longer one. Both are
     * recomputed in onConfigurationChanged. onDoubleTap takes the longer side as the width in
     * landscape and the shorter side otherwise.
     */
    private int mSurfaceYDisplayRange;
    // Brightness
    private boolean mIsFirstBrightnessGesture = true;
    /**
     * Value from 0 to 3, read from the "video_play_mode" preference; see the EndReached handling.
     * 0 auto, 1 queue, 2 single, 3 stop, as set from the popup and persisted on dismiss.
     * 0 to 3 select the single, order, random or loop play mode.
     */
    private int mPlayMode = PLAY_MODE_AUTO;

    /**
     * Chosen in the more popup and used by setPlayScaleHighLight to mark the current choice.
     */
    private MediaPlayer.ScaleType mPlayScale = MediaPlayer.ScaleType.SURFACE_16_9;


    //播放视频列表
    // 当前播放列表
    private List<DMFile> mFiles;
    // 播放器当前播放mediaItem的序号
    private int mPositionInPlaylist;
    //可见控制view
    // Overlays
    private View mOverlayProgress;
    /**
     * The info views (mOverlayInfo, mInfo and the vertical bar) come from the info stub and stay
     * null until initInfoOverlay inflates it on the first showInfo call.
     */
    private View mOverlayInfo;
    private TextView mInfo;
    //标题
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mOverlaySubtitle;
    //时间
    private TextView mLength;
    private TextView mTime;
    private TextView mLandLength;
    private TextView mLandTime;
    /**
     * mRootView carries the keep-screen-on flag, which play, onPlaying and the Stopped event set
     * and clear.
     */
    private View mRootView;
    /**
     * Content view of subtitlePopupWindow. initPopView looks up every subtitle control inside it.
     */
    private View popView;
    private View mVerticalBar;
    private View mVerticalBarProgress;
    //###################################导航栏控件##################################
    private View mActionBarView;
    /**
     * The loading views come from the loading stub and are null until the first startLoading
     * inflates it. stopLoading touches them only after mIsLoading shows that has happened.
     */
    private View layout_loading;
    private ImageView mLoading;
    private TextView mTvLoading;
    /**
     * HUD components
     */
    private SeekBar mSeekbar;
    /**
     * Overlay
     */
    private ImageView mBack;
    /**
     * The overlay buttons and time views other than mBack, mMore, mShare and mCast are filled by
     * initOverlay when the HUD stub is inflated.
     */
    private ImageView mCast;
    private ImageView mLock;
    private ImageView mMore;
    private ImageView mOrientation;
    private ImageView mPlayNext;
    private ImageView mPlayPause;
    private ImageView mPlayPre;
    private ImageView mShare;
    /**
     * Cover image of the HDMI panel, loaded through Glide when a cast succeeds.
     */
    private ImageView iv_video_cover;
    /**
     * Text of the subtitle list's empty view. It shows loading, closed or no-file states,
     * depending on what openSrt and closeSrt last set.
     */
    private TextView emptyTextView;
    private TextView mTextPlayMode;
    private TextView mTextRplay;
    private TextView mTextSpeed;
    private ImageView mCastBack;
    private TextView mCastTitle;
    /**
     * speedPop, morePop and audioTrackPop are created again each time they are opened. onStop,
     * EndReached and onConfigurationChanged dismiss whichever of them is showing.
     */
    private PopupWindow speedPop;
    private TextView mAudioTrack;
    private TextView mOverlayAudioTrack;
    private PopupWindow morePop;
    private PopupWindow audioTrackPop;
    private LinearLayout ll_rightbuttons;
    private VLCVideoLayout mVideoLayout;
    /**
     * Created on the first showSubtitlePop call and reused after that. closeSrt and openSrt touch
     * its views only once it exists.
     */
    private PopupWindow subtitlePopupWindow;
    private ImageButton ib_toogle;
    private ProgressBar pb_srt_loading;
    private TextView tv_size_small;
    private TextView tv_size_large;
    private LinearLayout llyt_vod_pop_sub_srt_size;
    private LinearLayout llyt_vod_pop_sub_srt_position;
    private SeekBar vod_player_srt_seekbar;
    /**
     * List of subtitle files in the subtitle popup, backed by mData through mChooseSrtAdapter.
     */
    ListView lv_pop_srt_choose;

    private TextView mCastDeviceName;

    /**
     * Failure panel shown by encounteredError and hidden by hideError. Its replay button restarts
     * the file from the time shown on screen.
     */
    private RelativeLayout layout_play_fail;

    // video cast
    private ImageView player_cast_mute;
    private TextView tv_quit;
    private ImageView iv_hdmi_play;
    private ImageView iv_hdmi_forward;
    private ImageView iv_hdmi_rewind;
    private SeekBar seekbar_hdmi;
    private TextView tv_hdmi_time;
    private TextView tv_hdmi_length;
    // video cast hdmi ******************************************************* //
    private TextView tv_hdmi_title;
    private RelativeLayout rl_hdmi_casting;
    private RelativeLayout rl_casting;
    /**
     * Playlist index of the file on the HDMI output. The HDMI forward and rewind buttons step it
     * separately from mPositionInPlaylist, with the same wrap-around.
     */
    private int mHdmiCastPosition;
    /**
     * One-second poll of the HDMI cast status. startHdmiTimer replaces it, and it is cancelled on
     * a successful quit and in onDestroy.
     */
    private Subscription mHdmiTimer;
    //是否投屏
    private boolean isCasting;
    /**
     * Last play state reported by the HDMI status poll. It decides whether the HDMI play button
     * pauses or resumes.
     */
    private boolean isHdmiPlaying;


    /**
     * Player
     */
    private ILibVLC mLibVLC = null;
    /**
     * Created in initPlayer from mLibVLC. While it is null, mHandler drops every message.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Guards startLoading and stopLoading so the spinner animation starts and stops at most once
     * per loading phase.
     */
    private boolean mIsLoading;
    /**
     * Created in showMoreDialog only when the HDMI entry is made visible. The HDMI requests show
     * and dismiss it around each call.
     */
    private CircularProgressDialog loadingDialog;

    //投屏
    //影音设备
    CastDevicePopupWindow castDevicePop;
    /**
     * URI of the file currently loaded, as built by getFullPath or resumePlay.
     * getValuedPathFromUri turns it into the key for saved positions and subtitle records.
     */
    private Uri mUri = null;
    /**
     * Set on every Playing event and by encounteredError. Buffering events are ignored until it is
     * true, so the spinner before the first frame comes only from startLoading.
     */
    private boolean mIsPlaying = false;
    /**
     * A value of 0 turns gesture handling off in onTouchEvent and leaves taps only to toggle the
     * overlay.
     */
    private int mTouchControls = 0;
    /**
     * While true, gestures and orientation following are off, and dimStatusBar keeps the action
     * bar hidden.
     */
    private boolean mIsLocked = false;

    private BroadcastReceiver mNetWorkReceiver;

    //投屏
    private final IUIUpdateListener mUIListener = new IUIUpdateListener() {
        @Override
        public void onBindSuccess() {

        }

        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo) {
            XLog.d("cast onConnect");
        }


        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo) {
            // Clearing the selected device and the play path stops onPlaying from showing the
            // casting panel again for this URI.
            rl_casting.setVisibility(View.GONE);
            XLog.d("cast onDisconnect");
            CastDeviceManager.getInstance().setSelectInfo(null);
            CastDeviceManager.getInstance().setPlayPath(null);
            ToastUtil.showToast(VideoPlayerActivity.this, "投屏已断开");
        }

        @Override
        public void onNetChanged() {

        }

        @Override
        public void onUpdateDevices(List<LelinkServiceInfo> list) {

        }
    };


    /**
     * Progress is in milliseconds because setOverlayProgress sets the bar's maximum to the media
     * length.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            // An infinite timeout keeps the overlay from fading during a drag. onStopTrackingTouch
            // brings back the normal timeout through showOverlay(true).
            showOverlayTimeout(OVERLAY_INFINITE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            // Passing true sets mOverlayTimeout to 0, so showOverlayTimeout picks the play-state
            // default again instead of keeping the infinite timeout.
            showOverlay(true);
        }

        /**
         * 用户拖动进度条时跳转并更新UI
         * @param seekBar
         * @param progress  具体进度值
         * @param fromUser
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The SeekBar calls this listener for the updates setOverlayProgress makes as well.
            // The fromUser check stops that once-a-second refresh from seeking.
            if (isFinishing() || !fromUser) {
                return;
            }
            // Seeks on every drag step, in milliseconds. seek does nothing while the media has not
            // reported itself seekable.
            seek(progress);
            setOverlayProgress();
            mTime.setText(Tools.millisToString(progress));
            mLandTime.setText(Tools.millisToString(progress));
            showInfo(Tools.millisToString(progress), 1000);
        }
    };
    /**
     * Receives a message 2 s after the orientation button forces a rotation. It re-arms
     * mOrientationListener with a fresh baseline only when system auto-rotate is on and the screen
     * is not locked.
     */
    Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getRotationStatus(VideoPlayerActivity.this) == 1 && !mIsLocked) {
                // The value -2 tells the listener to take its next reading as the new reference
                // angle.
                startRotation = -2;
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }
    };
    private RotationObserver mRotationObserver;

    private int mCurrentScreenOrientation;

    /**
     * 设备旋转角度
     */
    private int startRotation;

    /**
     * Runs on the main looper, so every branch may update views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        /**
         * mMediaPlayer非空时才进行更新
         * @param msg
         * @return
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (mMediaPlayer == null) {
                return true;
            }
            switch (msg.what) {
                case SHOW_PROGRESS: {
                    // Ends the self-rescheduling progress loop once the activity is destroyed;
                    // otherwise it would post itself again every second.
                    if (isDestroyed()) {
                        return true;
                    }
                    // Pending copies are removed first because showOverlayTimeout also sends
                    // SHOW_PROGRESS. Without this, each overlay show would start another refresh
                    // chain.
                    mHandler.removeMessages(SHOW_PROGRESS);

                    int pos = setOverlayProgress();
                    msg = mHandler.obtainMessage(SHOW_PROGRESS);
                    // The delay lands the next refresh on the next whole second of media time. At
                    // 12345 ms it waits 655 ms, and at an exact second it waits the full 1000 ms.
                    mHandler.sendMessageDelayed(msg, 1000 - (pos % 1000));
                    break;
                }
                case FADE_OUT:
                    hideOverlay(false);
                    break;
                case FADE_OUT_INFO:
                    fadeOutInfo();
                    break;
                case START_PLAYBACK:
                    // START_PLAYBACK only logs. Playback itself is started through startPlay and
                    // doPlay.
                    Log.d("liutao", "startPlayback:");
                    break;
                case LOADING_ANIMATION:
                    startLoading();
                    break;
                case SHOW_INFO:
                    showOverlay();
                    break;
                case HIDE_INFO:
                    hideOverlay(true);
                    break;
            }
            return true;
        }
    });

    /**
     * A single tap posts SHOW_INFO or HIDE_INFO 200 ms later. onDoubleTap removes both messages,
     * so the first tap of a double tap does not toggle the overlay.
     */
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mHandler.sendEmptyMessageDelayed(mShowing ? HIDE_INFO : SHOW_INFO, 200);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mHandler.removeMessages(HIDE_INFO);
            mHandler.removeMessages(SHOW_INFO);
            if (!mIsLocked) {
                float xTouch = e.getX();
                // In landscape the longer side is the width. With 1920 px the threshold is 480, so
                // a double tap left of 480 goes back 10 s, right of 1440 goes forward 10 s, and
                // anything in between toggles play.
                float screenWidth = mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE ? mSurfaceXDisplayRange : mSurfaceYDisplayRange;
                float threshold = screenWidth / 4.0f;

                // 左侧四分之一后退，右侧四分之一快进，中间播放/暂停
                if (xTouch < threshold) {
                    seekDelta(-10000);
                } else if (xTouch > 3.0 * threshold) {
                    seekDelta(10000);

                } else {
                    doPlayPause();
                }
                return true;
            } else {
                return false;
            }

        }

    };
    /**
     * 字幕是否开启
     */
    private volatile boolean toogle_on = false;
    /**
     * Subtitle line views over the video. Their top margin is moved by the subtitle seek bar and
     * by refreshSrtPosition.
     */
    private LinearLayout layout_srt = null;
    private TextView mTVSrt1 = null;
    private TextView mTVSrt2 = null;

    /**
     * Adapter over mData. Its selectedPosition field holds the chosen subtitle row, and -1 means
     * none.
     */
    private ChooseSrtAdapter mChooseSrtAdapter;
    // 用于存放字幕文件的路径
    private List<ChooseSrtBean> mData = new ArrayList<>();
    private TimedTextObject srts = null; // 字幕文件实体
    /**
     * Current subtitle size in sp, applied to both subtitle lines and kept between SRT_MIN_SIZE
     * and SRT_MAX_SIZE.
     */
    private int srtDefaultSizeSp = 18;

    /**
     * Kept so that openSrt and parseSubtitle can skip starting a second load while one is still
     * running. Each one removes itself from mCompositeSubscription when it completes.
     */
    private Subscription parseSubtitleSubscription;
    private Subscription openSrtSubscription;
    /**
     * Unsubscribed in onDestroy, which cancels any subtitle listing or parse still in flight.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private AdapterView.OnItemClickListener popUpWindowOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
            // The selection is kept on the adapter so it survives list refreshes. A second tap on
            // the same row returns early and does not parse the file again.
            int selectedPosition = mChooseSrtAdapter.selectedPosition;
            //重复点击事件
            if (selectedPosition == index) {
                return;
            }
            //刷新非选中项显示
            if (selectedPosition >= 0
                    && selectedPosition < mChooseSrtAdapter.getCount()) {
                if (selectedPosition >= lv_pop_srt_choose.getFirstVisiblePosition()
                        && selectedPosition <= lv_pop_srt_choose.getLastVisiblePosition()) {
                    // A ListView has children only for visible rows, so the child index is the
                    // position minus the first visible position. With row 7 selected and row 5
                    // first visible, it is child 2.
                    View lastView = lv_pop_srt_choose.getChildAt(selectedPosition - lv_pop_srt_choose.getFirstVisiblePosition());
                    if (lastView != null) {
                        lastView.setSelected(false);
                    }
                }
            }

            //刷新当前选中项
            mChooseSrtAdapter.selectedPosition = index;
            view.setSelected(true);
            final ChooseSrtBean bean = mData.get(index);

            // The database write and the parse run off the main thread. parseSubtitle then reads
            // the record written just before it, so the write has to come first.
            new Thread(()->{
                VlcPlayRecordDB.getInstance(VideoPlayerActivity.this).addRecord(new PlayRecordBean(true, getValuedPathFromUri(mUri), bean.path));
                parseSubtitle();
            }).start();
            // The popup closes after 200 ms, which leaves the new selection visible briefly. Its
            // dismiss listener then schedules the overlay fade again.
            mHandler.postDelayed(() -> subtitlePopupWindow.dismiss(), 200);

        }
    };



    private SeekBar.OnSeekBarChangeListener subtitleSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Maps progress to a top margin. With margin 1000, halfOfHeight 150 and a maximum
                // of 100, progress 15 gives -300 + 1000 + 150 = 850 px.
                int leftMargin = ((margin * 2) * -progress) / vod_player_srt_seekbar.getMax() + margin + halfOfHeight;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_srt
                        .getLayoutParams();
                params.setMargins(0, leftMargin, 0, 0);
                XLog.d("dddd realMargin:" + leftMargin);
                layout_srt.setLayoutParams(params);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private View.OnClickListener subtitleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ib_toogle) {
                // Toggles the subtitles on or off; openSrt and closeSrt set toogle_on before the
                // record thread below reads it.
                if (toogle_on) {
                    closeSrt();

                } else {
                    openSrt();
                }
                // The record thread starts after the toggle has set toogle_on. Turning subtitles
                // off deletes this file's record, and turning them on stores an enabled record
                // that has no subtitle path yet.
                new Thread(()->{
                    if (!toogle_on){
                        VlcPlayRecordDB.getInstance(VideoPlayerActivity.this).deleteRecord(getValuedPathFromUri(mUri));
                    }else {
                        VlcPlayRecordDB.getInstance(VideoPlayerActivity.this).addRecord(new PlayRecordBean(true, getValuedPathFromUri(mUri),null));
                    }
                }).start();
            } else if (viewId == R.id.tv_size_small) {
                // Each tap steps 1 sp and then clamps, so at 8 a further tap leaves the size at 8.
                srtDefaultSizeSp--;
                srtDefaultSizeSp = Math.max(srtDefaultSizeSp, SRT_MIN_SIZE);
                mTVSrt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, srtDefaultSizeSp);
                mTVSrt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, srtDefaultSizeSp);
            } else if (viewId == R.id.tv_size_large) {
                srtDefaultSizeSp++;
                srtDefaultSizeSp = Math.min(srtDefaultSizeSp, SRT_MAX_SIZE);
                mTVSrt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, srtDefaultSizeSp);
                mTVSrt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, srtDefaultSizeSp);
            }
        }
    };
    /**
     * Schedules a 6 s FADE_OUT after the subtitle popup closes, because showSubtitlePop removed
     * the pending one when it opened.
     */
    private PopupWindow.OnDismissListener popuWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
        }
    };
    //是否停留在暂停模式，用于`退出暂停模式后`重新加载文件用
    private boolean mStopWhenModePause;
    /**
     * Host passed in the intent. It is stored here, and the shown code does not read it again.
     */
    private String mHost;
    /**
     * Single-file mode. Only the first list entry plays, previous and next are disabled, and the
     * right-hand buttons and the speed button are hidden.
     */
    private boolean simpleConsume;
    /**
     * When set, the favorite entry of the more popup is hidden.
     */
    private boolean isFromEncryption;
    /**
     * Per-activity flag. The mobile-data check pauses and may prompt only on the first play; later
     * plays on mobile data go straight to doPlay.
     */
    private boolean hadShowedWifiDialog;
    /**
     * Set by the video output callback when the surfaces are destroyed. onResume attaches the
     * views again when it is set and none are attached.
     */
    private boolean isSurfaceDestoryed = false;
    //HDMI
    private boolean hdmiMuteOn;
    /**
     * 方向监听
     */
    private OrientationEventListener mOrientationListener;

    /**
     * Builds libVLC from VLCOptions and a MediaPlayer whose event listener drives the rest of the
     * playback UI. It has to run before attachViews and before any startPlay, because both use
     * mMediaPlayer and doPlay builds Media from mLibVLC.
     */
    private void initPlayer() {
        mLibVLC = ((ILibVLCFactory) FactoryManager.getFactory(ILibVLCFactory.factoryId))
                .getFromOptions(this, VLCOptions.getLibOptions(this));
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(event -> {
            XLog.tag("video").d("ppp type : " + Integer.toHexString(event.type));
            if (event.type == MediaPlayer.Event.Buffering) {
                // Buffering reports that arrive before the first Playing event are ignored; the
                // initial spinner comes from startLoading instead.
                if (mIsPlaying == false) {
                    return;
                }
                // A buffering or playing event means a file is active again, so a later play tap
                // must not reload the file from the start.
                mStopWhenModePause = false;
                // At 100 percent buffering the spinner stops. Otherwise LOADING_ANIMATION is queued
                // after 1 s, at most once at a time, and not while loading, dragging or a seek
                // gesture is active.
                if (event.getBuffering() == 100) {
                    stopLoading();
                } else if (!mHandler.hasMessages(LOADING_ANIMATION)
                        && !mIsLoading
                        && mTouchAction != TOUCH_SEEK && !mDragging) {
                    mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION, LOADING_ANIMATION_DELAY);
                }
            } else if (event.type == MediaPlayer.Event.Stopped) {
                // Lets the screen turn off once playback has stopped.
                mRootView.setKeepScreenOn(false);
            } else if (event.type == MediaPlayer.Event.EncounteredError) {
                XLog.d("ppp EncounteredError");
                encounteredError();
            } else if (event.type == MediaPlayer.Event.PausableChanged) {
                // These two flags gate every seek and pause path, and they are updated each time a
                // new media reports its capabilities.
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
                // length comes from the player and cur from the on-screen time text, or from
                // length times position when the text gives nothing.
                long length = mMediaPlayer.getLength();
                long cur = getMilSecFromTimeText();

                XLog.d("ppp EndReached:cur" + cur + ",length:" + length);
                // Reported end well before the real length: resume from the current position
                if (length - cur > 5000) {
                    // For example, with a length of 600000 and cur of 120000 the gap is 480000,
                    // which is above 5000, so the file restarts at 120000 through resumePlay
                    // instead of moving on.
                    XLog.d("ppp fake end");
                    mSavedTime = cur;
                    resumePlay(mFiles.get(mPositionInPlaylist));
                } else {
                    // On a real end the bar goes back to 0 and 0 is stored for this file, so the
                    // next time it opens it starts from the beginning.
                    mSeekbar.setProgress(0);
                    updateOverlayPausePlay();
                    mSettings.edit().putLong(getValuedPathFromUri(mUri), 0).apply();
                    // Open popups close before the next file loads. Closing the speed and more
                    // popups also runs their dismiss listeners, which apply the rate again.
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
                    // Play modes: AUTO advances and stops after the last file, QUEUE advances and
                    // wraps to the first, SINGLE repeats the current file, PAUSE stops after each
                    // file.
                    if (mPlayMode == PLAY_MODE_AUTO) {
                        // On the last file the index is stepped back so it stays valid, and
                        // mStopWhenModePause makes the next play tap reload that file.
                        mPositionInPlaylist++;
                        if (mPositionInPlaylist == mFiles.size()) {
                            mStopWhenModePause = true;
                            mPositionInPlaylist -= 1;
                        } else {
                            // Path resolution may call native and network code, so it runs on the
                            // io scheduler and playback starts on the main thread. The saved
                            // position of the new file is looked up under that file's own key.
                            getFullPath(mFiles.get(mPositionInPlaylist)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    mUri = Uri.parse(s);
                                    mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0);
                                    startPlay(mUri.toString());
                                    updateTitleText();
                                }
                            });
                        }
                    } else if (mPlayMode == PLAY_MODE_QUEUE) {
                        mPositionInPlaylist++;
                        if (mPositionInPlaylist == mFiles.size()) {
                            // QUEUE wraps from the last file to index 0, so it never stops on its
                            // own.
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
                    } else if (mPlayMode == PLAY_MODE_SINGLE) {
                        // SINGLE restarts the same mUri from 0 and ignores any saved position.
                        mSavedTime = 0;
                        startPlay(mUri.toString());
                    } else if (mPlayMode == PLAY_MODE_PAUSE) {
                        mStopWhenModePause = true;
                        // Posts HIDE_INFO if the overlay is showing, otherwise SHOW_INFO, after
                        // 200 ms.
                        mHandler.sendEmptyMessageDelayed(mShowing ? HIDE_INFO : SHOW_INFO, 200);
                    }
                }
            }
        });
    }

    /**
     * Sets up the screen. The order of steps matters: initPlayer runs before the views are
     * attached at the end, and showOverlayTimeout runs before setHudClickListeners and getData.
     * Those two use HUD views that exist only after initOverlay has inflated the stub.
     */
    @Override
    public void initData(Bundle bundle) {
        mActionBarView = findViewById(R.id.layout_head);
        dimStatusBar(false);
        mRootView = findViewById(R.id.player_root);
        mLock = (ImageView) findViewById(R.id.lock_overlay_button);
        // The lock button stays hidden until the first overlay show makes it visible.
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
        // The play mode persists across sessions, and the more popup writes it back when it
        // closes.
        mPlayMode = mSettings.getInt("video_play_mode", PLAY_MODE_AUTO);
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
        // The cast button starts hidden, and nothing in the shown code makes it visible again.
        mCast.setVisibility(View.GONE);
        initHdmiViews();
        rl_casting = (RelativeLayout) findViewById(R.id.rl_casting);
        mCastBack = (ImageView) findViewById(R.id.iv_cast_back);
        mCastTitle = (TextView) findViewById(R.id.tv_cast_title);
        mCastDeviceName = (TextView) findViewById(R.id.tv_device_name);
        mCastBack.setOnClickListener(this);
        findViewById(R.id.btn_cast_stop).setOnClickListener(this);
        findViewById(R.id.btn_cast_switch).setOnClickListener(this);

        // The player must exist before showOverlayTimeout, which calls mMediaPlayer.isPlaying when
        // it picks a default timeout.
        initPlayer();

        mVideoLayout = (VLCVideoLayout) findViewById(R.id.video_layout);

        getWindowManager().getDefaultDisplay().getMetrics(mScreen);

        // Each screen side is kept by its length, not by the current orientation, so the values
        // stay right after a rotation until onConfigurationChanged updates them.
        mSurfaceYDisplayRange = Math.min(mScreen.widthPixels, mScreen.heightPixels);
        mSurfaceXDisplayRange = Math.max(mScreen.widthPixels, mScreen.heightPixels);

        mCurrentScreenOrientation = getResources().getConfiguration().orientation;

        // The first overlay show inflates the HUD stub and arms a 6 s fade.
        showOverlayTimeout(6 * 1000);

        // Queues the spinner after 1 s. getData also calls startLoading directly, and startLoading
        // ignores a second call while loading.
        mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION, LOADING_ANIMATION_DELAY);

        // startListener creates mOrientationListener before startObserver registers the observer,
        // because the observer's onChange calls methods on that listener.
        mRotationObserver = new RotationObserver(new Handler());
        startListener();
        setHudClickListeners();
        mRotationObserver.startObserver();
        getData();
        // Attaches libVLC's video output to the layout with subtitles enabled and no texture view,
        // matching USE_TEXTURE_VIEW.
        mMediaPlayer.attachViews(mVideoLayout, null, true, false);

        mMediaPlayer.getVLCVout().addCallback(new IVLCVout.Callback() {
            @Override
            public void onSurfacesCreated(IVLCVout ivlcVout) {

            }

            @Override
            public void onSurfacesDestroyed(IVLCVout ivlcVout) {
                // Only destruction is recorded. onResume uses the flag to decide whether the views
                // must be attached again.
                isSurfaceDestoryed = true;
            }
        });
    }

    /**
     * Finds the HDMI cast panel's controls and sends their clicks to onClick, except the seek bar,
     * which gets its own listener.
     */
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
                // Dragging the HDMI bar casts the same file again from the dropped position. Its
                // units are those of the cast status poll, which sets the bar's maximum and
                // progress.
                DMFile dmFile = mFiles.get(mHdmiCastPosition);
                hdmiVideoCast(dmFile, seekBar.getProgress());
            }
        });
    }

    /**
     * Registers this activity's UI listener with the device manager and binds the casting SDK with
     * the manager's listeners. It also adds a player listener whose start, completion, stop and
     * error callbacks show or hide rl_casting.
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
                // View work is posted with runOnUiThread, which runs it at once if the callback is
                // already on the main thread.
                runOnUiThread(() -> {
                    rl_casting.setVisibility(View.VISIBLE);
                    mCastTitle.setText(mTitle.getText());
                    // The device name is filled in only when a device is selected, so the panel
                    // can show a title with no device name.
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
                    // Clearing the play path stops onPlaying from pausing local playback for this
                    // URI later on.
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
     * Parses the time text shown in mTime. "01:02:03" gives 3723000 ms and "05:07" gives 307000
     * ms; text with no colon or another number of fields gives 0.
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
            // When the text yields 0, including at a true 0:00, the player's length times its
            // position is used instead.
            result = (int) (mMediaPlayer.getLength() * mMediaPlayer.getPosition());
        }
        return result;
    }

    /**
     * Checks the network before doPlay. A remote http file with a known size on a connection that
     * is neither wifi nor "null" is paused, and on the first play it may ask the user before
     * playing.
     */
    private void startPlay(final String playPath) {
        String fileSize = FileUtils.getLegibilityFileSize(mFiles.get(mPositionInPlaylist).mSize);
        if (!NetHelper.getNetTypeName(this).equalsIgnoreCase("null")
                && !NetHelper.getNetTypeName(this).equalsIgnoreCase("wifi")
                && !TextUtils.isEmpty(fileSize) && mUri.toString().startsWith("http")) {
            mMediaPlayer.pause();
            if (!hadShowedWifiDialog) {
                hadShowedWifiDialog = true;
                // The don't-ask-again choice is stored per account and device, under the MD5 of
                // the stored phone number and the device UUID. By default the dialog is shown.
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
     * thread afterwards, even if setup threw, because the exception is caught there.
     */
    private void doPlay(final String playPath) {
        // The spinner starts at once, before the io work begins, so the user sees loading even
        // while the media is being built.
        startLoading();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    Media media;
                    // Strings with a scheme are parsed as a Uri; bare file paths go to the path
                    // constructor.
                    if (playPath.contains("://")) {
                        media = new Media(mLibVLC, Uri.parse(playPath));
                    } else {
                        media = new Media(mLibVLC, playPath);
                    }
                    // Turns hardware decoding on without forcing it.
                    media.setHWDecoderEnabled(true, false);
                    mMediaPlayer.setMedia(media);
                    // start-time is in whole seconds, so a mSavedTime of 125500 ms starts playback
                    // at 125 s.
                    media.addOption(":start-time=" + mSavedTime / 1000);
                    // The rate chosen in the popups is applied again for every new media.
                    mMediaPlayer.setRate(mSpeed);
                    media.release();
                    mMediaPlayer.play();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while setting up shows the failure panel on the main thread.
                    // The subscriber still receives its value, so acceptNetworkChageEvent is
                    // restored.
                    runOnUiThread(() -> encounteredError());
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

    /**
     * 获取数据
     */
    private void getData() {
        // Reads the playlist extras, then resolves the starting file's URI and starts playing it.
        // The extra keys are the same text as the PLAY_EXTRA constants.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (intent.hasExtra("app_host")) {
                mHost = extras.getString("app_host");
            }
            if (intent.hasExtra("video_items")) {
                mFiles = extras.getParcelableArrayList("video_items");
            }
            XLog.d("vvv files:" + mFiles.size());
            if (intent.hasExtra("simole_consume")) {
                simpleConsume = extras.getBoolean("simole_consume");
            }
            if (intent.hasExtra("from_encryption")) {
                isFromEncryption = extras.getBoolean("from_encryption");
            }
            // Previous and next are disabled for a single file or in simple-consume mode. This
            // uses mPlayPre and mPlayNext, which showOverlayTimeout inflated earlier in initData.
            if (mFiles.size() == 1 || simpleConsume) {
                mPlayPre.setEnabled(false);
                mPlayNext.setEnabled(false);
            } else {
                mPlayPre.setEnabled(true);
                mPlayNext.setEnabled(true);
            }
            // Defaults to 0 because the start methods put this extra only when the index is not
            // -1.
            mPositionInPlaylist = intent.getIntExtra("opened_position", 0);
        }
        startLoading();
        if (simpleConsume) {
            ll_rightbuttons.setVisibility(View.GONE);
            mTextSpeed.setVisibility(View.GONE);
            // Simple-consume mode plays entry 0 from its raw mPath, without getFullPath.
            mPositionInPlaylist = 0;
            mUri = Uri.parse(mFiles.get(0).mPath);
            if (null == mUri) {
                finish();
            }
            if (mUri != null) {
                mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0L);
            }
            XLog.d("loadMedia uri2:" + mUri.toString());
            XLog.d("ddd mSavedTime2:" + mSavedTime);
            startPlay(mUri.toString()); // start playing
            updateTitleText();
        } else {
            // Share is hidden for files on the phone, downloaded copies, files with an
            // originalPath and files under the encryption root.
            if (mFiles.get(mPositionInPlaylist).mLocation == DMFile.LOCATION_LOCAL
                    || mFiles.get(mPositionInPlaylist).mPath.contains("/downloadService/download/")
                    || !TextUtils.isEmpty(mFiles.get(mPositionInPlaylist).originalPath)
                    || (App.getInstance().getEncryptionRootPath() != null
                    && mFiles.get(mPositionInPlaylist).mPath.contains(App.getInstance().getEncryptionRootPath()))) {
                mShare.setVisibility(View.GONE);
            }
            //获取公网地址
            if (mFiles.get(mPositionInPlaylist).mLocation != DMFile.LOCATION_LOCAL && DeviceSupportFetcher.isSupportNetApiV1()) {
                List<String> paths = new ArrayList<>();
                for (DMFile file : mFiles) {
                    paths.add(file.getPath());
                }
                HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance()
                        .switchUrlToPublic(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), paths)
                        .flatMap(new Func1<JsonObject, Observable<List<DMFile>>>() {
                            @Override
                            public Observable<List<DMFile>> call(JsonObject jsonObject) {
                                for (int i = 0; i < paths.size(); i++) {
                                    // pathMap is keyed by each file's own path in the same order
                                    // as the request, and "&type=0" is added to every link
                                    // returned.
                                    String uri = jsonObject.get("data").getAsJsonObject().get("pathMap").getAsJsonObject().get(mFiles.get(i).getPath()).getAsString() + "&type=0";
                                    mFiles.get(i).setPublicNetUri(uri);
                                }
                                return Observable.just(mFiles);
                            }
                        })
                        .flatMap(new Func1<List<DMFile>, Observable<String>>() {
                            @Override
                            public Observable<String> call(List<DMFile> dmFiles) {
                                return getFullPath(dmFiles.get(mPositionInPlaylist));
                            }
                        }).onErrorResumeNext(getFullPath(mFiles.get(mPositionInPlaylist))).compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String path) {
                                mUri = Uri.parse(path);
                                if (null == mUri) {
                                    finish();
                                }
                                if (mUri != null) {
                                    mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0L);
                                }
                                Log.d("jdoe", "loadMedia uri3:" + mUri.toString());
                                Log.d("jdoe", "ddd mSavedTime2:" + mSavedTime);
                                startPlay(mUri.toString()); // start playing
                                updateTitleText();
                            }
                        }, throwable -> encounteredError());
            } else {
                getFullPath(mFiles.get(mPositionInPlaylist)).compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String path) {
                                // An empty path leaves mUri as it was. On the first load it is
                                // still null, so the activity finishes instead of playing.
                                if (!TextUtils.isEmpty(path)) {
                                    mUri = Uri.parse(path);
                                    Log.d("jdoe", "loadMedia uri4:" + mUri.toString());
                                }
                                if (null == mUri) {
                                    finish();
                                }
                                if (mUri != null) {
                                    mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0L);
                                }
                                Log.d("jdoe", "ddd mSavedTime2:" + mSavedTime);
                                if (mUri != null) {
                                    startPlay(mUri.toString()); // start playing
                                }
                                updateTitleText();
                            }
                        });
            }
        }
    }

    /**
     * Resolves a playable address for one file after asking whether the device is on the LAN.
     * Files with LOCATION_NET use their path as is and files on the phone become file URIs. Remote
     * files try a local copy mapped by the native layer first, then a URL that depends on the
     * connection type.
     */
    public Observable<String> getFullPath(DMFile mFile) {
        return App.getInstance().getConnectManager().isLanDevice()
                .flatMap(new Func1<Boolean, Observable<String>>() {
                             @Override
                             public Observable<String> call(Boolean isLan) {
                                 XLog.d("ppp isLanDevice:" + isLan + ",isP2PConnected:" + P2PInitTask.getInstance().isP2PInited());
                                 if (mFile.mLocation == DMFile.LOCATION_NET) {
                                     return Observable.just(mFile.mPath);
                                 } else if (mFile.mLocation == DMFile.LOCATION_LOCAL) {
                                     return Observable.just("file://" + mFile.mPath);
                                 } else if (!isLan && !P2PInitTask.getInstance().isP2PInited()) {
                                     String uri = DMNativeAPIs.getInstance().nativeGetLocalPathByRemotePath(mFile.getPath());
                                     if (TextUtils.isEmpty(uri)) {
                                         if (mFile.getPath().contains("efs/")) {
                                             if (DeviceSupportFetcher.isSupportEfsPublicConsume()) {
                                                 return Observable.just(mFile.publicNetUri);
                                             }
                                             return Observable.just("http://" + ServerProperty.getHost() + "/cloud/v1/efs/file?opt=consume&path=" + FileInfoUtils.encodeUri(mFile.mPath) + "&kid=" + DMCSDK.getInstance().getSrcToken());
                                         } else if (DeviceSupportFetcher.isSupportNetApiV1()) {
                                             XLog.d("ppp checkDeviceConnect:" + mFile.getPublicNetUri());
                                             return Observable.just(mFile.getPublicNetUri());
                                         } else {
                                             return Observable.just("");
                                         }
                                     } else {
                                         return Observable.just("file://" + new File(uri).getPath());
                                     }
                                 } else {
                                     String uri = DMNativeAPIs.getInstance().nativeGetLocalPathByRemotePath(mFile.getPath());
                                     if (TextUtils.isEmpty(uri)) {
                                         if (mFile.getPath().contains("efs/")) {
                                             return Observable.just("http://" + ServerProperty.getHost() + "/cloud/v1/efs/file?opt=consume&path=" + FileInfoUtils.encodeUri(mFile.mPath) + "&kid=" + DMCSDK.getInstance().getSrcToken());
                                         } else {
                                             return Observable.just("http://" + ServerProperty.getHost() + mFile.mUri);
                                         }
                                     } else {
                                         return Observable.just("file://" + new File(uri).getPath());
                                     }
                                 }
                             }
                         }
                );
    }

    private void updateTitleText() {
        // Guards against an index past the end by showing an empty title instead of throwing.
        if (mPositionInPlaylist < mFiles.size()) {
            mTitle.setText(mFiles.get(mPositionInPlaylist).mName);
        } else {
            mTitle.setText("");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses and saves the position when the screen is no longer visible. commit writes
        // synchronously, so the value is stored before this method returns.
        pause();

        mSavedTime = getMilSecFromTimeText();
        // Positions within the last 3 s are not saved. A length of 600000 and a position of 598500
        // leave 1500, so the older stored value, such as the 0 written at EndReached, stays.
        if (mMediaPlayer.getLength() - mSavedTime > 3 * 1000L) {
            SharedPreferences.Editor editor = mSettings.edit();
            if (mUri != null) {
                editor.putLong(getValuedPathFromUri(mUri), mSavedTime);
            }
            XLog.d("ddd mSavedTime:" + mSavedTime);
            editor.commit();
        }
        if (speedPop != null && speedPop.isShowing()) {
            speedPop.dismiss();
        }
        if (morePop != null && morePop.isShowing()) {
            morePop.dismiss();
        }
        if (null != subtitlePopupWindow && subtitlePopupWindow.isShowing()) {
            subtitlePopupWindow.dismiss();
        }
        if (null != audioTrackPop && audioTrackPop.isShowing()) {
            audioTrackPop.dismiss();
        }
        if (null != castDevicePop && castDevicePop.isShowing()) {
            castDevicePop.dismiss();
        }
    }

    /**
     * Removes the keep-screen-on flag and the gesture and system-UI listeners.
     */
    private void cleanUI() {
        if (mRootView != null) {
            mRootView.setKeepScreenOn(false);
        }
        if (mDetector != null) {
            mDetector.setOnDoubleTapListener(null);
            mDetector = null;
        }
        if (AndroidUtil.isICSOrLater) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        mActionBarView.setOnTouchListener(null);
    }

    /**
     * Shows the failure panel and ends loading. The replay button then resumes from the time shown
     * on screen.
     */
    private void encounteredError() {
        if (isFinishing()) {
            return;
        }
        mHasError = true;
        layout_play_fail.setVisibility(View.VISIBLE);
        stopLoading();
        // Setting mIsPlaying lets later Buffering events drive the spinner after a replay.
        mIsPlaying = true;
        stopLoading();
        updateOverlayPausePlay();
        // updateNavStatus hides the overlay, and FADE_OUT below hides it again after the timeout
        // if it was shown in between.
        updateNavStatus();
        // FADE_OUT is the same message showOverlayTimeout schedules for its timeout. Here it fires
        // 6 s after the error.
        mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
    }

    private void hideError() {
        if (isFinishing()) {
            return;
        }
        mHasError = false;
        layout_play_fail.setVisibility(View.GONE);
    }

    /**
     * Runs on every Playing event. It marks playback active, keeps the screen on, ends loading,
     * updates the play/pause icon and hides a shown overlay a second later.
     */
    private void onPlaying() {
        mIsPlaying = true;
        mRootView.setKeepScreenOn(true);
        stopLoading();
        updateOverlayPausePlay();
        if (mShowing) {
            // HIDE_INFO is queued 1 s later only while the overlay is visible.
            mHandler.sendEmptyMessageDelayed(HIDE_INFO, 1000L);
        }
        String playUrl = CastDeviceManager.getInstance().getPlayPath();
        LelinkServiceInfo selectTv = CastDeviceManager.getInstance().getSelectInfo();
        // If this URI is the one last sent to the selected cast device, the casting panel is shown
        // and local playback paused, so the file does not play locally as well.
        if (playUrl != null && null != selectTv && playUrl.equals(mUri.toString())) {
            rl_casting.setVisibility(View.VISIBLE);
            mCastTitle.setText(mTitle.getText());
            mCastDeviceName.setText(CastDeviceManager.getInstance().getSelectInfo().getName());
            pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        XLog.d("vvv onResume:" + isSurfaceDestoryed);

        //根据点击Home键回到Video界面的横竖屏模式来显示相应界面
        if (isSurfaceDestoryed && !mMediaPlayer.getVLCVout().areViewsAttached()) {
            // The views are attached again only after the surfaces were destroyed and nothing is
            // attached, so they are not attached twice.
            mMediaPlayer.attachViews(mVideoLayout, null, true, false);
            FrameLayout frameLayout = (FrameLayout) mVideoLayout.findViewById(R.id.player_surface_frame);
            // Writes the stored orientation into the frame's Configuration object, the same
            // assignment onConfigurationChanged makes.
            frameLayout.getResources().getConfiguration().orientation = mCurrentScreenOrientation;
            isSurfaceDestoryed = false;
        }
        // Resumes whenever the activity returns with a media loaded, including after a pause the
        // user made before leaving.
        if (null != mMediaPlayer && !mMediaPlayer.isPlaying() && mUri != null) {
            play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        //根据点击Home键回到应用后横竖屏模式点击锁定状态显示内容
        if (mIsLocked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(getScreenOrientation(100));
            }
        }
    }

    /**
     * Shows the spinner and the loading text. The mIsLoading guard makes repeated calls from
     * getData, doPlay and LOADING_ANIMATION start it only once.
     */
    private void startLoading() {
        XLog.d("vvv mIsLoading: " + mIsLoading);
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        AnimationSet anim = new AnimationSet(true);
        // Rotates about its own centre, 0 to 360 degrees every 1500 ms, and repeats forever.
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500L);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        anim.addAnimation(rotate);

        // The stub is inflated on the first call; after that initLoadingOverlay finds nothing and
        // keeps the views it already has.
        initLoadingOverlay();
        mLoading.startAnimation(anim);
        layout_loading.setVisibility(View.VISIBLE);
        XLog.d("vvv mIsLoading mSavedTime: " + mSavedTime);
        // The resume hint appears only on the first load and only when a saved position exists.
        if (mFirstShowResumePlay && mSavedTime > 0) {
            String resumeTime = Tools.millisToString(mSavedTime);
            mTvLoading.setText("您上回观看到(" + resumeTime + "),正在为您加载...");
        } else {
            mTvLoading.setText("正在加载...");
        }
        XLog.d("vvv mIsLoading mTvLoading: " + mTvLoading.getText());
        mFirstShowResumePlay = false;
    }

    private void stopLoading() {
        // LOADING_ANIMATION is cancelled on every call, even when no loading is in progress.
        mHandler.removeMessages(LOADING_ANIMATION);
        if (!mIsLoading) {
            return;
        }
        mIsLoading = false;
        // Hidden with INVISIBLE rather than GONE, which keeps its space in the layout.
        layout_loading.setVisibility(View.INVISIBLE);
        mLoading.clearAnimation();
    }

    // *********************************************
    // *********** Menu / Overlay events ***********

    @SuppressLint("RestrictedApi")
    private void initOverlay() {
        // A ViewStubCompat can be found by its id only until it is inflated, since it replaces
        // itself. Later calls skip the block, so the HUD is inflated and its listeners are wired
        // only once.
        ViewStubCompat viewStub = (ViewStubCompat) findViewById(R.id.player_hud_stub);
        if (viewStub != null) {
            viewStub.inflate();
            mOverlayProgress = findViewById(R.id.progress_overlay);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOverlayProgress.getLayoutParams();
            // A width of -1 is MATCH_PARENT, so the progress bar spans the parent.
            layoutParams.width = -1;
            mOverlayProgress.setLayoutParams(layoutParams);
            mTime = (TextView) findViewById(R.id.player_overlay_time);
            mLandTime = (TextView) findViewById(R.id.player_overlay_land_time);
            mLength = (TextView) findViewById(R.id.player_overlay_length);
            mLandLength = (TextView) findViewById(R.id.player_overlay_land_length);
            mPlayPause = (ImageView) findViewById(R.id.player_overlay_play);
            mPlayPre = (ImageView) findViewById(R.id.player_btn_rewind);
            mPlayNext = (ImageView) findViewById(R.id.player_btn_forward);
            mSubtitle = (TextView) findViewById(R.id.player_overlay_subtitle);
            mAudioTrack = (TextView) findViewById(R.id.player_overlay_audiotrack);
            mTextPlayMode = (TextView) findViewById(R.id.player_overlay_playmode);
            mTextSpeed = (TextView) findViewById(R.id.player_overlay_speed);
            mOrientation = (ImageView) findViewById(R.id.player_overlay_orientation);
            mSeekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
            updateOverlayPausePlay();
            updateNavStatus();
            setHudClickListeners();
        }
    }

    private void showOverlay() {
        showOverlay(false);
    }

    /**
     * forceFadeout zeroes mOverlayTimeout, so a timeout left over from an infinite show is not
     * kept.
     */
    private void showOverlay(boolean forceFadeout) {
        if (forceFadeout) {
            mOverlayTimeout = 0;
        }
        showOverlayTimeout(0);
    }

    /**
     * A timeout of 0 keeps the previous mOverlayTimeout and any other value replaces it. Every
     * call inflates the HUD if needed, starts a progress refresh and arms FADE_OUT again.
     */
    private void showOverlayTimeout(int timeout) {
        initOverlay();
        if (timeout != 0) {
            mOverlayTimeout = timeout;
        }
        if (mOverlayTimeout == 0) {
            // The timeout is 6000 ms while playing. It is OVERLAY_INFINITE while paused, which
            // keeps the overlay up with no auto-hide.
            mOverlayTimeout = mMediaPlayer.isPlaying() ? 6000 : OVERLAY_INFINITE;
        }
        // SHOW_PROGRESS is sent on every call, even when the overlay is already showing.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        // Visibility is set only on the change from hidden to shown. While locked, only the
        // progress bar and the lock button appear.
        if (!mShowing) {
            mShowing = true;
            if (!mIsLocked) {
                mPlayPause.setVisibility(View.VISIBLE);
                mPlayNext.setVisibility(View.VISIBLE);
                mPlayPre.setVisibility(View.VISIBLE);
                mOrientation.setVisibility(View.VISIBLE);

                // Landscape outside simple-consume mode shows the full subtitle and audio buttons;
                // every other case shows the floating ones.
                if (CommonUtil.isScreenLandscape(this) && !simpleConsume) {
                    mSubtitle.setVisibility(View.VISIBLE);
                    mAudioTrack.setVisibility(View.VISIBLE);
                    mTextPlayMode.setVisibility(View.GONE);
                    mOverlaySubtitle.setVisibility(View.GONE);
                    mOverlayAudioTrack.setVisibility(View.GONE);
                } else {
                    mSubtitle.setVisibility(View.GONE);
                    mAudioTrack.setVisibility(View.GONE);
                    mTextPlayMode.setVisibility(View.GONE);
                    mOverlaySubtitle.setVisibility(View.VISIBLE);
                    mOverlayAudioTrack.setVisibility(View.VISIBLE);
                }
                if (!simpleConsume) {
                    mTextSpeed.setVisibility(View.VISIBLE);
                }
            }
            dimStatusBar(false);
            mOverlayProgress.setVisibility(View.VISIBLE);
            mLock.setVisibility(View.VISIBLE);
        }
        // Any pending fade is replaced, so each call restarts the countdown from now.
        mHandler.removeMessages(FADE_OUT);
        if (mOverlayTimeout != OVERLAY_INFINITE) {
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, mOverlayTimeout);
        }
        updateOverlayPausePlay();
    }

    protected void seek(long position) {
        seek(position, mMediaPlayer.getLength());
    }

    /**
     * Both seek overloads and setTime do nothing until SeekableChanged has set canSeek.
     */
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
        // Hides every HUD control and dims the system bars. If the overlay is already hidden, a
        // call with fromUser false still applies the dimmed bars, while a user call does nothing.
        if (mShowing) {
            mHandler.removeMessages(FADE_OUT);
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
     * Flips between portrait and sensor landscape and sets the time and button visibility for the
     * new side. It then re-arms orientation following after 2 s, so the sensor does not undo the
     * flip at once.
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
        // Half the screen height is the range of the subtitle margin formula in refreshSrtPosition
        // and the subtitle seek listener.
        margin = Util.getScreentH() / 2;
        orientationHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Creates the orientation listener, used later when rotation is re-armed, and subscribes to
     * network change events for the lifetime of the activity.
     */
    private void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (startRotation == -2) {
                    startRotation = orientation;
                }
                // Circular difference between two angles. A baseline of 350 with a reading of 20
                // gives 330, folded to 30, which does not trigger; a reading of 25 gives 35, which
                // does.
                int t = Math.abs(startRotation - orientation);
                if (t > 180) {
                    t = 360 - t;
                }
                // More than 30 degrees from the baseline gives rotation back to the full sensor
                // and stops listening until the listener is re-armed.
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
                    DMFile file = mFiles.get(mPositionInPlaylist);
                    // Only files on the device's UDISK react to network changes; other locations
                    // are left alone.
                    if (event == null || file.mLocation != DMFile.LOCATION_UDISK) {
                        return;
                    }
                    if (event.isConnected && acceptNetworkChageEvent) {
                        XLog.d("ppp net connected:" + mSavedTime);
                        resumePlay(file);
                    } else {
                        ToastUtil.showToast(this, "网络已断开");
                        try {
                            // On disconnect the on-screen time is saved, so the next connect event
                            // resumes from there.
                            mSavedTime = getMilSecFromTimeText();
                        } catch (Exception e) {
                            mSavedTime = 0;
                        }
                    }
                });
    }

    //**网络连接上或者本地文件。需要从新计算路径**
    private void resumePlay(DMFile file) {
        // Resolves the file's address again after a network change or a false end and starts it
        // from mSavedTime. acceptNetworkChageEvent stays false until doPlay's setup finishes.
        acceptNetworkChageEvent = false;
        String uri = "";
        String localPathByRemotePath = DMNativeAPIs.getInstance().nativeGetLocalPathByRemotePath(file.getPath());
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
        // An empty result keeps the previous mUri, so the same address is tried again.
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
     * Returns the system auto-rotate setting, where 1 means on. A missing setting gives 0.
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
     * Called both from initOverlay and from initData, and setting the same listeners twice changes
     * nothing. The last six calls need the HUD already inflated.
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
            // After AUTO ran out of files, or in PAUSE mode, the play button reloads the file
            // instead of toggling, because the player has reached its end.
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
            // In landscape the screen is flipped to portrait before the share task starts.
            if (mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeVideoScreenDirection();
            }
            DMFile file = mFiles.get(mPositionInPlaylist);
            List<DMFile> sharedFiles = new ArrayList<>();
            if (file != null) {
                sharedFiles.add(file);
            }
            FileOperationHelper.getInstance().mShareTask = new ShareTask(this, sharedFiles).execute();
        } else if (v.getId() == R.id.btn_replay) {
            hideError();
            // Replay resumes from the time shown on screen, or from length times position if that
            // text is empty.
            mSavedTime = getMilSecFromTimeText();
            startPlay(mUri.toString());
        } else if (v.getId() == R.id.player_btn_rewind) {
            mPositionInPlaylist--;
            // Previous wraps to the last file: with 5 files at index 0 it goes to 4.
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
            mPositionInPlaylist++;
            // Next wraps to the first file: with 5 files at index 4 it goes to 0.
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
            // Asks for the opposite of the last known mute state; setHdmiMute changes hdmiMuteOn
            // only if the request succeeds.
            setHdmiMute(!hdmiMuteOn);
        } else if (v.getId() == R.id.iv_hdmi_play) {
            if (isHdmiPlaying) {
                pauseHdmiPlay();
            } else {
                resumeHdmiPlay();
            }
        } else if (v.getId() == R.id.iv_hdmi_forward) {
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
                                // The HDMI cast of the newly chosen file starts from that file's
                                // saved local position, read under the same key local playback
                                // uses.
                                startTime = (int) mSettings.getLong(getValuedPathFromUri(uri), 0);
                            }
                            hdmiVideoCast(mFiles.get(mHdmiCastPosition), startTime);
                        }
                    });
        } else if (v.getId() == R.id.iv_hdmi_rewind) {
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
                        }
                    });
        }
    }

    /**
     * Resumes HDMI playback of the cast file. The pause icon shows that it is playing again.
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
     * Pauses HDMI playback through the stop request, and the play icon shows the paused state.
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
     * Reads the real mute state after a cast starts and replaces the value hdmiVideoCast assumed.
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

    /**
     * 打开/关闭HDMI 静音
     */
    private void setHdmiMute(final boolean muteOn) {
        // hdmiMuteOn and the icon change only when the device reports success, so a failed request
        // leaves both as they were.
        loadingDialog.show();
        HttpServiceApi.getInstance().getHdmiCastApi().switchMute(muteOn, DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        loadingDialog.dismiss();
                        if (baseResponse.getErrorCode() == 0) {
                            hdmiMuteOn = muteOn;
                            if (hdmiMuteOn) {
                                player_cast_mute.setImageResource(R.drawable.icon_mute_on);
                            } else {
                                player_cast_mute.setImageResource(R.drawable.icon_mute_off);
                            }
                        } else {
                            ToastUtil.showErrorToast(VideoPlayerActivity.this, ErrorMessageExchange.getErrorMessage(VideoPlayerActivity.this, baseResponse.getErrorCode()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(VideoPlayerActivity.this, "设置声音状态失败");
                    }
                });
    }

    /**
     * 退出HDMI 投屏
     */
    private void quitHdmiCast() {
        // On success the normal player UI comes back with the HDMI title, and the one-second
        // status poll stops.
        loadingDialog.show();
        HttpServiceApi.getInstance().getHdmiCastApi().quitCast(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        loadingDialog.dismiss();
                        if (baseResponse.getErrorCode() == 0) {
                            setHdmiCastMode(false);
                            mTitle.setText(tv_hdmi_title.getText());
                            if (mHdmiTimer != null) mHdmiTimer.unsubscribe();
                        } else {
                            ToastUtil.showErrorToast(VideoPlayerActivity.this, ErrorMessageExchange.getErrorMessage(VideoPlayerActivity.this, baseResponse.getErrorCode()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        ToastUtil.showErrorToast(VideoPlayerActivity.this, "退出投屏失败");
                    }
                });
    }

    /**
     * 关闭投屏
     */
    private void stopCast() {
        // The SDK disconnect and stop run on the io scheduler. The selection and play path are
        // cleared on the main thread afterwards, so onPlaying no longer pauses for this URI.
        WaitDialog.show(this, "关闭投屏中...").setCancelable(true);
        Observable.create(subscriber -> {
            LelinkSourceSDK.getInstance().disconnect(CastDeviceManager.getInstance().getSelectInfo());
            LelinkSourceSDK.getInstance().stopPlay();
            subscriber.onNext(true);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    WaitDialog.dismiss();
                    rl_casting.setVisibility(View.GONE);
                    CastDeviceManager.getInstance().setSelectInfo(null);
                    CastDeviceManager.getInstance().setPlayPath(null);
                    ToastUtil.showSuccessToast(VideoPlayerActivity.this, "投屏已关闭");
                });
    }

    /**
     * Opens the cast device picker for the current URI. In landscape it takes half the screen
     * width at the top; in portrait it is placed above the subtitle button.
     */
    private void showCastDialog() {
        if (mUri == null) {
            return;
        }
        XLog.d("showCastDialog orientation:" + this.getResources().getConfiguration().orientation);
        castDevicePop = new CastDevicePopupWindow(VideoPlayerActivity.this, mUri.toString());
        castDevicePop.setFocusable(false);
        castDevicePop.setOutsideTouchable(true);
        castDevicePop.setAnimationStyle(R.style.popupSlideAnimation);
        castDevicePop.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            castDevicePop.setWidth(mScreen.widthPixels / 2);
            castDevicePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            int[] location = new int[2];
            mTitle.getLocationOnScreen(location);

            castDevicePop.showAtLocation(mTitle, Gravity.TOP, mScreen.widthPixels, 0);

        } else {
            castDevicePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            castDevicePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            int[] location = new int[2];
            mSubtitle.getLocationOnScreen(location);

            castDevicePop.showAtLocation(mSubtitle, Gravity.NO_GRAVITY, location[0], location[1] - castDevicePop.getHeight());

        }

        mHandler.removeMessages(HIDE_INFO);
        showOverlayTimeout(OVERLAY_INFINITE);

        // Choosing a device pauses local playback so the file is not heard locally while it casts.
        castDevicePop.setOnSelectDeviceEventListener(info -> mMediaPlayer.pause());
    }

    /**
     * Builds the more popup: volume and brightness bars, speed, play mode, scale, file details and
     * file actions. Speed and play-mode choices take effect in its dismiss listener, which every
     * choice triggers by dismissing the popup.
     */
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

        // One listener for every entry. Each branch only records a choice or starts a task, and
        // the dismiss call at the end applies the rate and stores the play mode.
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
                mPlayMode = PLAY_MODE_AUTO;
            } else if (v.getId() == R.id.tv_mode_queue) {
                mPlayMode = PLAY_MODE_QUEUE;
            } else if (v.getId() == R.id.tv_mode_single) {
                mPlayMode = PLAY_MODE_SINGLE;
            } else if (v.getId() == R.id.tv_mode_stop) {
                mPlayMode = PLAY_MODE_PAUSE;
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
                DMFile DMFile = mFiles.get(mPositionInPlaylist);
                DMFile.mType = DMFileCategoryType.E_VIDEO_CATEGORY;
                downloadFile(DMFile);
            } else if (v.getId() == R.id.tv_delete) {
                DMFile DMFile = mFiles.get(mPositionInPlaylist);
                DMFile.mType = DMFileCategoryType.E_VIDEO_CATEGORY;
                deleteFile(DMFile);
            } else if (v.getId() == R.id.tv_hdmi) {
                // In landscape it turns back to portrait first, and setHdmiCastMode also requests
                // portrait when cast mode begins.
                if (mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                DMFile file = mFiles.get(mPositionInPlaylist);
                mHdmiCastPosition = mPositionInPlaylist;
                // Starts the HDMI cast at the current local position, computed as length times
                // position.
                hdmiVideoCast(file, (int) (mMediaPlayer.getLength() * mMediaPlayer.getPosition()));
            } else if (v.getId() == R.id.tv_favorite) {
                DMFile file = mFiles.get(mPositionInPlaylist);
                file.setType(DMFileCategoryType.E_VIDEO_CATEGORY.ordinal());
                List<DMFile> mSelectFiles = new ArrayList<>();
                mSelectFiles.add(file);
                // The favorite state is read from the label: the add text means the file is not
                // yet a favorite.
                if (((TextView) v).getText().equals(getText(R.string.DL_File_Favorite))) {
                    FavoriteFileTask favoriteFileTask = new FavoriteFileTask(true, this, null, mSelectFiles);
                    favoriteFileTask.setFinishListener(new FavoriteFileTask.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_vod_favorite_cancel);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_favorite.setCompoundDrawables(null, drawable, null, null);
                            tv_favorite.setText(R.string.DL_File_Favorite);
                            BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.UPDATE, file, file));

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
                            BusProvider.getBus().post(new FileChangeEvent(FileChangeEvent.UPDATE, file, file));

                        }
                    }).execute();
                }

            }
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

        // The index guards give "--" instead of throwing when mPositionInPlaylist is past the end.
        if (mPositionInPlaylist < mFiles.size()) {
            long lastModify = mFiles.get(mPositionInPlaylist).mLastModify;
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

        if (mPositionInPlaylist < mFiles.size()) {
            // Local files show their raw path and hide the file actions. Downloaded copies hide
            // both the path and the actions.
            if (mFiles.get(mPositionInPlaylist).mLocation == DMFile.LOCATION_LOCAL) {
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

        // The HDMI entry appears only for admins on HDMI-capable devices, and only for UDISK files
        // that are neither downloads, nor files with an originalPath, nor under the encryption
        // root.
        if (DMCSDK.getInstance().getCloudUserInfo().isAdmin() && DeviceSupportFetcher.isSupportHdmi() && mFiles.get(mPositionInPlaylist).mLocation == DMFile.LOCATION_UDISK && !mFiles.get(mPositionInPlaylist).mPath.contains("/downloadService/download/")
                && TextUtils.isEmpty(mFiles.get(mPositionInPlaylist).originalPath)
                && (App.getInstance().getEncryptionRootPath() == null || !mFiles.get(mPositionInPlaylist).mPath.contains(App.getInstance().getEncryptionRootPath()))) {
            tv_hdmi.setVisibility(View.VISIBLE);
            // loadingDialog is created here, which is what lets the HDMI calls show it.
            loadingDialog = new CircularProgressDialog(VideoPlayerActivity.this);
        } else {
            tv_hdmi.setVisibility(View.GONE);
        }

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
        morePop.setFocusable(false);
        morePop.setOutsideTouchable(true);
        morePop.setBackgroundDrawable(new BitmapDrawable());
        // Applies the chosen rate, stores the play mode and restores the 6 s overlay timeout when
        // the popup closes.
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

        morePop.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        morePop.setAnimationStyle(R.style.popupSlideAnimation);

        int[] location = new int[2];
        mMore.getLocationOnScreen(location);
        // Anchored at the more button's x position at the top of the screen.
        morePop.showAtLocation(mMore, Gravity.NO_GRAVITY, location[0], 0);

        // While the popup is open, pending HIDE_INFO is dropped and the overlay timeout is set to
        // OVERLAY_INFINITE. The dismiss listener sets it back to 6000.
        mHandler.removeMessages(HIDE_INFO);
        showOverlayTimeout(OVERLAY_INFINITE);
    }

    /**
     * Asks the device to play the file on HDMI from startTime. On success it loads the cover,
     * restarts the status poll, and on the first cast switches to cast mode and reads the mute
     * state.
     */
    private void hdmiVideoCast(DMFile file, int startTime) {
        // Assumed muted until getHdmiMuteStatus reports the real state after cast mode begins.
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
                                   loadingDialog.dismiss();
                                   if (response.getErrorCode() == 0) {
                                       tv_hdmi_title.setText(file.mName);

                                       MyGlideUrl myGlideUrl = new MyGlideUrl(file.getPath(), MyGlideUrl.SwitchParam.TYPE_SWITHC_PUBLIC, ThumbSize.TYPE_MIDIAN.ordinal());
                                       Glide.with(VideoPlayerActivity.this)
                                               .load(myGlideUrl)
                                               .into(iv_video_cover);

                                       startHdmiTimer(file);
                                       // Later casts from forward, rewind or the HDMI seek bar
                                       // only refresh the cover and the poll, since cast mode is
                                       // already on.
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

    /**
     * Any earlier poll is cancelled first, so only one file's status is polled.
     */
    private void startHdmiTimer(DMFile file) {
        if (mHdmiTimer != null) {
            mHdmiTimer.unsubscribe();
        }
        // Ticks at once and then every second, each tick asking for the cast file's status.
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

    /**
     * Updates the HDMI play icon, times and bar from the device's report.
     */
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
                                   if (response.getError_code() == 0) {
                                       isHdmiPlaying = response.getData().isStatus();
                                       if (isHdmiPlaying) {
                                           iv_hdmi_play.setImageResource(R.drawable.ic_pause_circle_normal_o);
                                           // While HDMI is playing, local playback is paused on
                                           // every tick, so the two do not play at once.
                                           if (mMediaPlayer.isPlaying()) {
                                               mMediaPlayer.pause();
                                           }
                                       } else {
                                           iv_hdmi_play.setImageResource(R.drawable.ic_play_circle_normal_o);
                                       }
                                       tv_hdmi_time.setText(Tools.millisToString(response.getData().getSeek()));
                                       tv_hdmi_length.setText(Tools.millisToString(response.getData().getTotal()));
                                       // The bar takes the device's total and seek values
                                       // unchanged, so dragging it sends back the same units.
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

    /**
     * Set hdmi cast mode or return to normal mode
     *
     * @param isCasting true to switch to hdmi cast mode
     */
    private void setHdmiCastMode(boolean isCasting) {

        // Switches between the HDMI panel and the normal player UI. Entering cast mode pins
        // portrait and stops orientation following; leaving restores the sensor and re-arms
        // following only if auto-rotate is on.
        if (isCasting) {
            this.isCasting = true;
            mLock.setVisibility(View.GONE);
            mOverlayProgress.setVisibility(View.GONE);
            mActionBarView.setVisibility(View.GONE);
            rl_hdmi_casting.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mOrientationListener.disable();
        } else {
            this.isCasting = false;
            mLock.setVisibility(View.VISIBLE);
            mOverlayProgress.setVisibility(View.VISIBLE);
            mActionBarView.setVisibility(View.VISIBLE);
            rl_hdmi_casting.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            showOverlay();
            if (getRotationStatus(this) == 1) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }

    }

    /**
     * Asks for the storage permissions first, and adds the download only if they are granted.
     */
    private void downloadFile(DMFile file) {
        List<DMFile> list = new ArrayList<>();
        list.add(file);
        getRxPermissions()
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        FileOperationHelper.getInstance().addDownloadTask(this, list, null);
                    } else {
                        ToastUtil.showErrorToast(this, R.string.DM_No_Permission_On_Android_6);
                    }
                });
    }

    /**
     * Leaves the player once deletion finishes, since the file being played is gone.
     */
    private void deleteFile(DMFile file) {
        List<DMFile> list = new ArrayList<>();
        list.add(file);
        new DeleteTask(this, list).execute(s ->
                exitOK());
    }

    private void initBrightSeekBar(SeekBar seekBar) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // set the max value
        seekBar.setMax(100);
        // With no window override the brightness is -1, which getWindowBrightness turns into -100;
        // the SeekBar clamps that to 0.
        seekBar.setProgress(getWindowBrightness());
        // listener for dragging the SeekBar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }

            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
                // change LayoutParams, progress 0~100 maps to brightness 0~1
                lp.screenBrightness = progress * 1.0f / 100.0f;
                // apply Window
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Window brightness as a percentage, rounded: 0.456 gives 46.
     */
    private int getWindowBrightness() {
        return Math.round(getWindow().getAttributes().screenBrightness * 100.0f);
    }

    /**
     * Progress is the STREAM_MUSIC index itself, from 0 to mAudioMax, and each change is applied
     * without the system volume UI.
     */
    private void initVolumeSeekBar(SeekBar seekBar) {
        mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(mAudioMax);
        seekBar.setProgress((int) mVol);
        // listener for dragging the SeekBar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }

            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }

    /**
     * Lists the audio tracks of the current media in a popup centered above the audio-track
     * button. Choosing one switches the track and marks it as selected.
     */
    private void showAudioTrackPopupWindow() {
        final View audioHudView = LayoutInflater.from(this).inflate(R.layout.player_hud, null);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.vod_pop_audiotrack, null);
        RecyclerView audioRecycleView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        final List<AudioTrackBean> trackBeanList = new ArrayList<>();
        int curAudio = mMediaPlayer.getAudioTrack();
        XLog.d("curAudio:" + curAudio);
        XLog.d("total Audio:" + mMediaPlayer.getAudioTracksCount());
        if (mMediaPlayer.getAudioTracksCount() > 0) {
            for (MediaPlayer.TrackDescription td : mMediaPlayer.getAudioTracks()) {
                XLog.d("track -->" + td.id + ",name -->" + td.name);
                // Negative ids are skipped; libVLC uses them for its disable entry.
                if (td.id < 0) {
                    continue;
                }
                AudioTrackBean bean = new AudioTrackBean(td);
                bean.selected = curAudio == td.id;
                trackBeanList.add(bean);
            }
        }
        AudioTrackAdapter adapter = new AudioTrackAdapter(this);
        adapter.setData(trackBeanList);
        adapter.setOnItemClickListener(new AudioTrackAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, AudioTrackBean t) {
                mMediaPlayer.setAudioTrack(t.info.id);
                for (AudioTrackBean bean : trackBeanList) {
                    bean.selected = bean.info.id == t.info.id;
                }
                adapter.notifyDataSetChanged();
                audioTrackPop.dismiss();
            }
        });
        audioRecycleView.setAdapter(adapter);
        audioRecycleView.setLayoutManager(new LinearLayoutManager(this));
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        audioHudView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //声明当前contentView的宽和高
        int w = contentView.getMeasuredWidth();
        int h = audioHudView.getMeasuredHeight();
        audioTrackPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外部可触摸
        audioTrackPop.setFocusable(false);
        audioTrackPop.setOutsideTouchable(true);
        // 沉浸式全屏，隐藏导航栏
        audioTrackPop.getContentView().setSystemUiVisibility(
                0
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        //重要属性，否则外部点击无效
        audioTrackPop.setBackgroundDrawable(new BitmapDrawable());

        // For example, with the button at x 800, a button width of 100 and a popup width of 300,
        // the popup starts at x 700 and sits h pixels above the button.
        int location[] = new int[2];
        mAudioTrack.getLocationOnScreen(location);

        // 在音轨按钮上方居中显示
        audioTrackPop.showAtLocation(mAudioTrack, Gravity.NO_GRAVITY,
                location[0] + mAudioTrack.getWidth() / 2 - w / 2, location[1] - h);
        audioTrackPop.setAnimationStyle(R.style.popupSlideAnimation);
        audioTrackPop.setFocusable(true);
        audioTrackPop.update();
        // While a popup is open, pending HIDE_INFO is removed and
        // showOverlayTimeout(OVERLAY_INFINITE) is called. The speed popup's dismiss listener passes
        // 6000 again.
        mHandler.removeMessages(HIDE_INFO);
        showOverlayTimeout(OVERLAY_INFINITE);
    }

    /**
     * Offers six playback rates above the speed button. Dismissing the popup, whether by a choice
     * or by an outside tap, applies mSpeed and updates the button label.
     */
    private void showPlaySpeedPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_player_speed, null);
        // 设置按钮的点击事件
        View.OnClickListener speedListener = v -> {
            if (v.getId() == R.id.tv_speed_2) {
                mSpeed = 2.0f;
            } else if (v.getId() == R.id.tv_speed_1_5) {
                mSpeed = 1.5f;
            } else if (v.getId() == R.id.tv_speed_1_25) {
                mSpeed = 1.25f;
            } else if (v.getId() == R.id.tv_speed_1) {
                mSpeed = 1.0f;
            } else if (v.getId() == R.id.tv_speed_0_75) {
                mSpeed = 0.75f;
            } else if (v.getId() == R.id.tv_speed_0_5) {
                mSpeed = 0.5f;
            }
            // The toast and dismiss run for any click, so a tap on the current speed still
            // confirms it.
            ToastUtil.showSuccessToast(this, "已为您切换到" + mSpeed + "X速度播放");
            speedPop.dismiss();
        };
        TextView speed2 = ((TextView) contentView.findViewById(R.id.tv_speed_2));
        speed2.setOnClickListener(speedListener);
        TextView speed1_5 = ((TextView) contentView.findViewById(R.id.tv_speed_1_5));
        speed1_5.setOnClickListener(speedListener);
        TextView speed1_25 = ((TextView) contentView.findViewById(R.id.tv_speed_1_25));
        speed1_25.setOnClickListener(speedListener);
        TextView speed1 = ((TextView) contentView.findViewById(R.id.tv_speed_1));
        speed1.setOnClickListener(speedListener);
        TextView speed0_75 = ((TextView) contentView.findViewById(R.id.tv_speed_0_75));
        speed0_75.setOnClickListener(speedListener);
        TextView speed0_5 = ((TextView) contentView.findViewById(R.id.tv_speed_0_5));
        speed0_5.setOnClickListener(speedListener);
        setSpeedHighLight(speed2, speed1_5, speed1_25, speed1, speed0_75, speed0_5);

        // 测量View获取宽和高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();

        // The popup width is the measured width of its content.
        speedPop = new PopupWindow(mActionBarView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        speedPop.setContentView(contentView);
        speedPop.setOutsideTouchable(true);
        //重要属性，否则外部点击无效
        speedPop.setBackgroundDrawable(new BitmapDrawable());
        // popupWindow消失监听方法
        speedPop.setOnDismissListener(() -> {
            // 确定倍数
            showOverlayTimeout(6000);
            mMediaPlayer.setRate(mSpeed);
            if (mSpeed == 1.0f) {
                mTextSpeed.setText("倍速");
            } else {
                mTextSpeed.setText(mSpeed + "X");
            }
        });
        // Anchored at the speed button's screen position and lifted by the popup's height.
        int location[] = new int[2];
        mTextSpeed.getLocationOnScreen(location);
        // 在控件上方显示
        speedPop.showAtLocation(mTextSpeed, Gravity.NO_GRAVITY, location[0], location[1] - speedPop.getHeight());
        speedPop.setAnimationStyle(R.style.popupSlideAnimation);
        // 沉浸式全屏，隐藏导航栏
        speedPop.getContentView().setSystemUiVisibility(
                0
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        speedPop.update();
        mHandler.removeMessages(HIDE_INFO);
        showOverlayTimeout(OVERLAY_INFINITE);
    }

    /**
     * The exact float comparisons hold because mSpeed is only ever given these six literal values,
     * which floats store exactly.
     */
    private void setSpeedHighLight(TextView speed2, TextView speed1_5, TextView speed1_25, TextView speed1, TextView speed0_75, TextView speed0_5) {
        if (mSpeed == 2.0f) {
            speed2.setTextColor(getResources().getColor(R.color.vlc_main_red));
            speed1_5.setTextColor(getResources().getColor(R.color.white));
            speed1_25.setTextColor(getResources().getColor(R.color.white));
            speed1.setTextColor(getResources().getColor(R.color.white));
            speed0_75.setTextColor(getResources().getColor(R.color.white));
            speed0_5.setTextColor(getResources().getColor(R.color.white));
        } else if (mSpeed == 1.5) {
            speed2.setTextColor(getResources().getColor(R.color.white));
            speed1_5.setTextColor(getResources().getColor(R.color.vlc_main_red));
            speed1_25.setTextColor(getResources().getColor(R.color.white));
            speed1.setTextColor(getResources().getColor(R.color.white));
            speed0_75.setTextColor(getResources().getColor(R.color.white));
            speed0_5.setTextColor(getResources().getColor(R.color.white));
        } else if (mSpeed == 1.25) {
            speed2.setTextColor(getResources().getColor(R.color.white));
            speed1_5.setTextColor(getResources().getColor(R.color.white));
            speed1_25.setTextColor(getResources().getColor(R.color.vlc_main_red));
            speed1.setTextColor(getResources().getColor(R.color.white));
            speed0_75.setTextColor(getResources().getColor(R.color.white));
            speed0_5.setTextColor(getResources().getColor(R.color.white));
        } else if (mSpeed == 1) {
            speed2.setTextColor(getResources().getColor(R.color.white));
            speed1_5.setTextColor(getResources().getColor(R.color.white));
            speed1_25.setTextColor(getResources().getColor(R.color.white));
            speed1.setTextColor(getResources().getColor(R.color.vlc_main_red));
            speed0_75.setTextColor(getResources().getColor(R.color.white));
            speed0_5.setTextColor(getResources().getColor(R.color.white));
        } else if (mSpeed == 0.75) {
            speed2.setTextColor(getResources().getColor(R.color.white));
            speed1_5.setTextColor(getResources().getColor(R.color.white));
            speed1_25.setTextColor(getResources().getColor(R.color.white));
            speed1.setTextColor(getResources().getColor(R.color.white));
            speed0_75.setTextColor(getResources().getColor(R.color.vlc_main_red));
            speed0_5.setTextColor(getResources().getColor(R.color.white));
        } else if (mSpeed == 0.5) {
            speed2.setTextColor(getResources().getColor(R.color.white));
            speed1_5.setTextColor(getResources().getColor(R.color.white));
            speed1_25.setTextColor(getResources().getColor(R.color.white));
            speed1.setTextColor(getResources().getColor(R.color.white));
            speed0_75.setTextColor(getResources().getColor(R.color.white));
            speed0_5.setTextColor(getResources().getColor(R.color.vlc_main_red));
        }
    }

    private void setPlayModeHighLight(TextView single, TextView order, TextView random, TextView loop) {
        // Play modes AUTO, QUEUE, SINGLE and PAUSE map to the single, order, random and loop
        // labels in that order. Other values leave all colors unchanged.
        if (mPlayMode == PLAY_MODE_AUTO) {
            single.setTextColor(getResources().getColor(R.color.vlc_main_red));
            order.setTextColor(getResources().getColor(R.color.white));
            random.setTextColor(getResources().getColor(R.color.white));
            loop.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayMode == PLAY_MODE_QUEUE) {
            single.setTextColor(getResources().getColor(R.color.white));
            order.setTextColor(getResources().getColor(R.color.vlc_main_red));
            random.setTextColor(getResources().getColor(R.color.white));
            loop.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayMode == PLAY_MODE_SINGLE) {
            single.setTextColor(getResources().getColor(R.color.white));
            order.setTextColor(getResources().getColor(R.color.white));
            random.setTextColor(getResources().getColor(R.color.vlc_main_red));
            loop.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayMode == PLAY_MODE_PAUSE) {
            single.setTextColor(getResources().getColor(R.color.white));
            order.setTextColor(getResources().getColor(R.color.white));
            random.setTextColor(getResources().getColor(R.color.white));
            loop.setTextColor(getResources().getColor(R.color.vlc_main_red));
        }
    }

    /**
     * Marks the entry for the current mPlayScale red and the rest white.
     */
    private void setPlayScaleHighLight(TextView best, TextView screen, TextView fill, TextView s_16_9, TextView s_4_3) {
        if (mPlayScale == MediaPlayer.ScaleType.SURFACE_BEST_FIT) {
            best.setTextColor(getResources().getColor(R.color.vlc_main_red));
            screen.setTextColor(getResources().getColor(R.color.white));
            fill.setTextColor(getResources().getColor(R.color.white));
            s_16_9.setTextColor(getResources().getColor(R.color.white));
            s_4_3.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayScale == MediaPlayer.ScaleType.SURFACE_FIT_SCREEN) {
            best.setTextColor(getResources().getColor(R.color.white));
            screen.setTextColor(getResources().getColor(R.color.vlc_main_red));
            fill.setTextColor(getResources().getColor(R.color.white));
            s_16_9.setTextColor(getResources().getColor(R.color.white));
            s_4_3.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayScale == MediaPlayer.ScaleType.SURFACE_FILL) {
            best.setTextColor(getResources().getColor(R.color.white));
            screen.setTextColor(getResources().getColor(R.color.white));
            fill.setTextColor(getResources().getColor(R.color.vlc_main_red));
            s_16_9.setTextColor(getResources().getColor(R.color.white));
            s_4_3.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayScale == MediaPlayer.ScaleType.SURFACE_16_9) {
            best.setTextColor(getResources().getColor(R.color.white));
            screen.setTextColor(getResources().getColor(R.color.white));
            fill.setTextColor(getResources().getColor(R.color.white));
            s_16_9.setTextColor(getResources().getColor(R.color.vlc_main_red));
            s_4_3.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayScale == MediaPlayer.ScaleType.SURFACE_4_3) {
            best.setTextColor(getResources().getColor(R.color.white));
            screen.setTextColor(getResources().getColor(R.color.white));
            fill.setTextColor(getResources().getColor(R.color.white));
            s_16_9.setTextColor(getResources().getColor(R.color.white));
            s_4_3.setTextColor(getResources().getColor(R.color.vlc_main_red));
        }
    }

    /**
     * Pins the current orientation, stops orientation following, disables the time, seek and
     * orientation controls and hides the overlay. mIsLocked is set last, after hideOverlay has
     * run.
     */
    private void lockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(getScreenOrientation(100));
        }
        mOrientationListener.disable();
        showInfo(R.string.locked, 1000);
        mLock.setImageResource(R.drawable.ic_locked_circle);
        mTime.setEnabled(false);
        mSeekbar.setEnabled(false);
        mLength.setEnabled(false);
        mOrientation.setEnabled(false);
        hideOverlay(true);
        mIsLocked = true;
    }

    /**
     * Gives orientation back according to the current configuration and the auto-rotate setting,
     * enables the controls again and shows the overlay.
     */
    private void unlockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(getScreenOrientation(100));
        }
        if (getRotationStatus(this) == 1) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
        showInfo(R.string.unlocked, 1000);
        mLock.setImageResource(R.drawable.ic_lock_circle);
        mTime.setEnabled(true);
        mSeekbar.setEnabled(true);
        mLength.setEnabled(true);
        mOrientation.setEnabled(true);
        // Resetting mShowing makes showOverlay redo all visibility, this time without the locked
        // limits.
        mShowing = false;
        mIsLocked = false;
        showOverlay();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void dimStatusBar(boolean dim) {
        // The action bar shows only when not dimming and not locked.
        if (!dim && !mIsLocked) {
            mActionBarView.setVisibility(View.VISIBLE);
        } else {
            mActionBarView.setVisibility(View.GONE);
        }
        if (dim) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Rounds to the nearest pixel: 50 dp at a density of 3.0 gives 150.5, which becomes 150.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * update the play/pause button of the overlay
     */
    private void updateOverlayPausePlay() {
        // Shows the pause icon while playing and the play icon otherwise. Before the HUD is
        // inflated it does nothing.
        if (mMediaPlayer == null || mPlayPause == null) {
            return;
        }
        try {
            mPlayPause.setImageResource(mMediaPlayer.isPlaying() ?
                    R.drawable.ic_pause_circle_normal_o
                    : R.drawable.ic_play_circle_normal_o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the bar, time and length to the player's state and returns the position in
     * milliseconds. A length of 600000 with position 0.25 gives 150000, which also drives the
     * subtitle lines.
     */
    private int setOverlayProgress() {
        if (mMediaPlayer == null) {
            return 0;
        }
        int time = (int) (mMediaPlayer.getLength() * mMediaPlayer.getPosition());
        int length = (int) mMediaPlayer.getLength();
        if (mSeekbar != null) {
            mSeekbar.setMax(length);
            mSeekbar.setProgress(time);
        }
        if (time >= 0) {
            mTime.setText(Tools.millisToString(time));
            mLandTime.setText(Tools.millisToString(time));
        }
        if (length >= 0) {
            mLength.setText(Tools.millisToString(length));
            mLandLength.setText(Tools.millisToString(length));
        }

        updateTimedText(time);
        return time;
    }

	/**
	 * Only hides the overlay; the system bars are dimmed through hideOverlay.
	 */
	private void updateNavStatus() {
		hideOverlay(false);
	}

	/**
	 * Reads the display rotation through reflection and falls back to ROTATION_0 if the call
	 * fails.
	 */
	private int getScreenRotation() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		try {
			return (Integer) display.getClass().getDeclaredMethod("getRotation").invoke(display);
		} catch (Exception ex) {
			return Surface.ROTATION_0;
		}
	}

	/**
	 * Turns a rotation code into a requested orientation. Callers pass 100, which falls to the
	 * default branch and locks the current orientation. For example, a phone held at ROTATION_90
	 * that is naturally narrow asks for LANDSCAPE.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private int getScreenOrientation(int rotation) {
		switch (rotation) {
			case 99:
				if (AndroidUtil.isJellyBeanMR2OrLater)
					return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
				else
					return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			case 101:
				return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			case 102:
				return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			default:
				// Application default setting
				int req;
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				// 4 possible rotations
				int rot = getScreenRotation();
				// Is the screen using a default rotation?
				boolean defaultWide = display.getWidth() > display.getHeight();
				// Width and height already reflect the rotation, so at 90 or 270 degrees the
				// comparison is flipped to recover the device's natural shape.
				if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270)
					defaultWide = !defaultWide;
				if (defaultWide) {
					switch (rot) {
						case Surface.ROTATION_0:
							req = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;
						case Surface.ROTATION_90:
							req = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;
						case Surface.ROTATION_180:
							req = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							break;
						case Surface.ROTATION_270:
							req = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
							break;
						default:
							req = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					}
				} else {
					switch (rot) {
						case Surface.ROTATION_0:
							req = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;
						case Surface.ROTATION_90:
							req = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;
						case Surface.ROTATION_180:
							req = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
							break;
						case Surface.ROTATION_270:
							req = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							break;
						default:
							req = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					}
				}
				return req;
		}
	}

	/**
	 * Shows the text and sets the bar's layout weight to barNewValue, which is 0 to 100 for volume
	 * and brightness.
	 */
	private void showInfoWithVerticalBar(String text, int duration, int barNewValue) {
		showInfo(text, duration);
		if (mVerticalBarProgress == null)
			return;
		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVerticalBarProgress
				.getLayoutParams();
		layoutParams.weight = barNewValue;
		mVerticalBarProgress.setLayoutParams(layoutParams);
		mVerticalBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the text and replaces any pending fade, so only the latest delay applies.
	 */
	private void showInfo(String text, int duration) {
		initInfoOverlay();
		mVerticalBar.setVisibility(View.GONE);
		mOverlayInfo.setVisibility(View.VISIBLE);
		mInfo.setText(text);
		// Any pending FADE_OUT_INFO is dropped so only the latest call's delay applies.
		mHandler.removeMessages(FADE_OUT_INFO);
		mHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
	}

	/**
	 * Inflates the loading stub once; after that findViewById no longer finds the stub.
	 */
	@SuppressLint("RestrictedApi")
	private void initLoadingOverlay() {
		ViewStubCompat loadingStub = (ViewStubCompat) findViewById(R.id.player_overlay_loading);
		if (loadingStub != null) {
			loadingStub.inflate();
			layout_loading = findViewById(R.id.layout_loading);
			mLoading = (ImageView) findViewById(R.id.iv_loading);
			mTvLoading = (TextView) findViewById(R.id.tv_loading);
		}
	}

	/**
	 * Inflates the info stub once, the same way as initLoadingOverlay.
	 */
	@SuppressLint("RestrictedApi")
	private void initInfoOverlay() {
		ViewStubCompat infaStub = (ViewStubCompat) findViewById(R.id.player_info_stub);
		if (infaStub != null) {
			infaStub.inflate();
			mInfo = (TextView) findViewById(R.id.player_overlay_textinfo);
			mOverlayInfo = findViewById(R.id.player_overlay_info);
			mVerticalBar = findViewById(R.id.verticalbar);
			mVerticalBarProgress = findViewById(R.id.verticalbar_progress);
		}
	}

	/**
	 * Same as the text overload, but for a string resource id.
	 */
	private void showInfo(int textid, int duration) {
		initInfoOverlay();
		mVerticalBar.setVisibility(View.GONE);
		mOverlayInfo.setVisibility(View.VISIBLE);
		mInfo.setText(textid);
		mHandler.removeMessages(FADE_OUT_INFO);
		mHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
	}

	/**
	 * Fades and hides the info text only when it is visible.
	 */
	@SuppressLint("InlinedApi")
	private void fadeOutInfo() {
		if (mOverlayInfo != null && mOverlayInfo.getVisibility() == View.VISIBLE) {
			mOverlayInfo.startAnimation(AnimationUtils.loadAnimation(
					VideoPlayerActivity.this, android.R.anim.fade_out));
			mOverlayInfo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Jumps by delta milliseconds and clamps at 0. At position 0.1 of 600000 (60000 ms), a delta
	 * of -10000 seeks to 50000 and shows -10s with the new time.
	 */
	private void seekDelta(int delta) {
		// unseekable stream
		if (mMediaPlayer.getLength() <= 0 || !canSeek)
			return;
		float position = mMediaPlayer.getPosition() * mMediaPlayer.getLength();
		long time = (long) (position + delta);
		if (time < 0)
			time = 0;
		seek(time);
		StringBuilder sb = new StringBuilder();
		if (delta > 0)
			sb.append('+');
		sb.append((int) (delta / 1000f)).append("s (")
				.append(Tools.millisToString((long) (mMediaPlayer.getPosition() * mMediaPlayer.getLength()))).append(')');
		showInfo(sb.toString(), 1000);
	}

	/**
	 * Asks before playing over mobile data. Cancel or back leaves the player; confirm stores
	 * whether to ask again and plays.
	 */
	public void showConfirmNotWifiDialog(String size, String playUrl) {
		if (isFinishing()) return;
		CustomDialog.show(this, R.layout.dialog_data_tip, (dialog, dialogView) -> {

            TextView tv_oper_content = dialogView.findViewById(R.id.tv_oper_cpntent);
            RadioButton rb_show_dialog = dialogView.findViewById(R.id.rb_show_dialog);

            tv_oper_content.setText(String.format(getString(R.string.DL_Cell_Data_Prompt), size));

            String key = MD5.getMD5(SpUtil.get("CLOUD", "PHONE_NUM") + "-" + DMCSDK.getInstance().getConnectingDevice().getUuid());
			dialogView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> {
				dialog.doDismiss();
                exitOK();
            });
			dialogView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
				dialog.doDismiss();
				// A checked box stores false, so later plays for this account and device skip the
				// dialog.
				if (rb_show_dialog.isChecked()) {
					SpUtil.put(key, "VIDEO_NETWORK_DIALOG", false);
				} else {
					SpUtil.put(key, "VIDEO_NETWORK_DIALOG", true);
				}
				doPlay(playUrl);
			});
		}).setOnShowListener(dialog -> {
			Window window = dialog.dialog.get().getDialog().getWindow();
			// The dialog window is made non-focusable and given the same immersive flags as the
			// popups.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}).setOnBackClickListener(() -> {exitOK(); return true;})
				.setAlign(CustomDialog.ALIGN.DEFAULT);
	}

	/**
	 * Does nothing until PausableChanged has reported the media as pausable.
	 */
	private void doPlayPause() {
		if (!canPause)
			return;
		if (mMediaPlayer.isPlaying())
			pause();
		else
			play();
	}

	/**
	 * Plays and keeps the screen on while playing.
	 */
	private void play() {
		mMediaPlayer.play();
		if (mRootView != null) {
			// 播放的时候保持屏幕亮起
			mRootView.setKeepScreenOn(true);
		}
	}

	/**
	 * Pauses and lets the screen turn off.
	 */
	private void pause() {
		mMediaPlayer.pause();
		if (mRootView != null) {
			// 暂停的时候关闭屏幕常亮
			mRootView.setKeepScreenOn(false);
		}
	}

	/**
	 * Handles rotation without recreating the activity. It swaps the time views and side buttons,
	 * recomputes screen ranges, closes popups and adjusts margins, then pins the orientation again
	 * if locked.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		getWindowManager().getDefaultDisplay().getMetrics(mScreen);

		// Check if the system is in landscape or portrait mode
		mCurrentScreenOrientation = newConfig.orientation;
		boolean isLandscape = mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;

		if (isLandscape) {
			mTime.setVisibility(View.GONE);
			mLength.setVisibility(View.GONE);
			if (!simpleConsume) {
				mSubtitle.setVisibility(View.VISIBLE);
				mAudioTrack.setVisibility(View.VISIBLE);
			}
			mTextPlayMode.setVisibility(View.GONE);

			mLandTime.setVisibility(View.VISIBLE);
			mLandLength.setVisibility(View.VISIBLE);
			FrameLayout surfaceFrame = mVideoLayout.findViewById(R.id.player_surface_frame);
			surfaceFrame.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
		} else { /* Portrait */
			mTime.setVisibility(View.VISIBLE);
			mLength.setVisibility(View.VISIBLE);
			mSubtitle.setVisibility(View.GONE);
			mAudioTrack.setVisibility(View.GONE);

			mTextPlayMode.setVisibility(View.GONE);

			mLandTime.setVisibility(View.GONE);
			mLandLength.setVisibility(View.GONE);

			FrameLayout surfaceFrame = mVideoLayout.findViewById(R.id.player_surface_frame);
			surfaceFrame.getResources().getConfiguration().orientation = Configuration.ORIENTATION_PORTRAIT;
		}

		// Recomputed because the surface ranges feed the double-tap zones and the gesture
		// thresholds.
		mSurfaceYDisplayRange = Math.min(mScreen.widthPixels, mScreen.heightPixels);
		mSurfaceXDisplayRange = Math.max(mScreen.widthPixels, mScreen.heightPixels);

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

		// The margin for the subtitle position is set again from the current screen height.
		margin = Util.getScreentH() / 2;

		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mOverlayProgress.getLayoutParams();
		int marginBottom = Kits.Dimens.dpToPxInt(this, 36);
		// 36 dp below the progress bar in portrait and none in landscape; the more and orientation
		// buttons get 50 and 65 dp in landscape and 5 dp otherwise.
		parms.bottomMargin = isLandscape ? 0 : marginBottom;

		int normalMargin = Kits.Dimens.dpToPxInt(this, 5);
		LinearLayout.LayoutParams moreParms = (LinearLayout.LayoutParams) mMore.getLayoutParams();
		int other = Kits.Dimens.dpToPxInt(this, 50);
		moreParms.rightMargin = isLandscape ? other : normalMargin;

		RelativeLayout.LayoutParams lockParms = (RelativeLayout.LayoutParams) mOrientation.getLayoutParams();
		lockParms.rightMargin = isLandscape ?  Kits.Dimens.dpToPxInt(this, 65): normalMargin;

		if (mIsLocked) {
			// Re-pins the orientation so a locked screen stays in the new configuration.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		}
	}

	/**
	 * Handle touch events
	 *
	 * @param event
	 *
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any cast panel is active every touch is consumed, so gestures cannot change local
        // playback.
        if (rl_casting.getVisibility() == View.VISIBLE || isCasting ) return true;

		boolean ret = false;
		// With gestures off or the screen locked, a finger lift toggles the overlay and nothing
		// else happens.
		if (mTouchControls == 0 || mIsLocked) {
			final int action = event.getAction();
			if ((action == MotionEvent.ACTION_UP))
				if (!mShowing)
					showOverlay();
				else
					hideOverlay(true);
			return false;
		}
		final float x_changed, y_changed;

		// The detector is created on the first touch that gets this far and handles taps and
		// double taps before any swipe logic.
		if (mDetector == null) {
			mDetector = new GestureDetectorCompat(this, mGestureListener);
			mDetector.setOnDoubleTapListener(mGestureListener);
		}
		if (mDetector != null && mDetector.onTouchEvent(event)) {
			return true;
		}

		// Seek
		if (mTouchX != -1f && mTouchY != -1f) {
			y_changed = event.getRawY() - mTouchY;
			x_changed = event.getRawX() - mTouchX;
		} else {
			x_changed = 0f;
			y_changed = 0f;
		}
		// coef is the gradient's move to determine a neutral zone
		final float coef = Math.abs(y_changed / x_changed);
		// Horizontal travel in centimetres, using the screen's x dpi.
		final float xgesturesize = ((x_changed / mScreen.xdpi) * 2.54f);
		// The seek speed divisor grows as the finger moves vertically from where it started. At
		// 160 dpi, a 240 px drift gives (1.5 + 0.5) * 2 = 4.
		float scrollFactor = Math.max(1f, (Math.abs(mInitTouchY - event.getRawY()) / mScreen.xdpi + 0.5f) * 2);

        final float rawX = Math.round(event.getRawX());
        final float rawY = Math.round(event.getRawY());

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Audio
				mTouchY = mInitTouchY = event.getRawY();
				mVol = (float) mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				mTouchAction = TOUCH_NONE;
				// Seek
				mTouchX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				// No volume/brightness action if coef < 2
				if (mTouchAction != TOUCH_SEEK && coef > 2){
					// Vertical moves below 5% of the short side are ignored and the touch point is
					// not updated, so small moves add up. On a 1080 px side the threshold is 54
					// px.
					if (Math.abs(y_changed / mSurfaceYDisplayRange) < 0.05)
						return false;
                    // The touch point is updated only here, so volume and brightness react to the
                    // change since the last applied step, while seek measures from ACTION_DOWN.
                    mTouchY = event.getRawY();
                    mTouchX = event.getRawX();
					// Volume (Up or Down - Right side)
					if (mTouchControls == 1 ||
							(mTouchControls == 3 && (int)mTouchX > mScreen.widthPixels * 4 / 7f)){
						doVolumeTouch(y_changed);
						hideOverlay(true);
					}
					//  Brightness (Up or Down - Left side)
					if (mTouchControls == 2 ||
							(mTouchControls == 3 && (int)mTouchX < mScreen.widthPixels * 3 / 7f)){
						doBrightnessTouch(y_changed);
						hideOverlay(true);
					}
					break;
				}
				// Mostly horizontal moves preview a seek; the jump is applied on ACTION_UP.
				doSeekTouch(Math.round(scrollFactor), xgesturesize, false);
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchAction == TOUCH_SEEK)
					doSeekTouch(Math.round(scrollFactor), xgesturesize, true);
				// Clears the touch point so the next gesture starts with zero deltas.
				mTouchX = -1f;
				mTouchY = -1f;
				break;
		}
		// The event counts as consumed only if this gesture took one of the actions TOUCH_VOLUME,
		// TOUCH_BRIGHTNESS or TOUCH_SEEK. ACTION_DOWN resets it to TOUCH_NONE.
		ret = mTouchAction != TOUCH_NONE;
		return ret;
	}

	/**
	 * Shows the seek preview, or seeks when seek is true. The jump grows with the fourth power of
	 * the gesture size and is divided by coef.
	 */
	private void doSeekTouch(int coef, float gesturesize, boolean seek) {
		if (coef == 0)
			coef = 1;

		// No seek action if gesturesize < 1cm
		if (Math.abs(gesturesize) < 1)
			return;

		if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_SEEK)
			return;
		mTouchAction = TOUCH_SEEK;

		final long length = mMediaPlayer.getLength();
		long time = (int) (mMediaPlayer.getLength() * mMediaPlayer.getPosition());

		// At 4 cm and coef 1, (4/8)^4 is 0.0625, giving 37500 + 3000 = 40500 ms; at 8 cm it is
		// 603000 ms.
		int jump = (int) (Math.signum(gesturesize)
				* ((600000 * Math.pow(gesturesize / 8, 4)) + 3000) / coef);

		// Keep the target inside [0, length]
		if (jump > 0 && jump + time > length)
			jump = (int) (length - time);
		if (jump < 0 && jump + time < 0)
			jump = (int) -time;
		// The jump is clamped so the target stays inside the media, and it is applied only for
		// media with a known length.
		if (seek && length > 0) {
			seek(time + jump, length);
		}
		if (length > 0)
			// Show the jump's size
			showInfo(String.format("%s%s (%s)%s",
							jump >= 0 ? "+" : "",
							Tools.millisToString(jump),
							Tools.millisToString(time + jump),
							coef > 1 ? String.format(" x%.1g", 1.0 / coef) : ""),
					50);
		else
			showInfo(R.string.unseekable_stream, 1000);
	}

	/**
	 * Volume follows vertical travel over the full screen height. Moving up 200 px on a 2000 px
	 * screen with a maximum of 15 adds 1.5 to mVol.
	 */
	private void doVolumeTouch(float y_changed) {
		if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_VOLUME)
			return;
		final float delta = - ((y_changed / mScreen.heightPixels) * mAudioMax);
		mVol += delta;
		int vol = (int) Math.min(Math.max(mVol, 0), mAudioMax);
		if (delta != 0f)
			setAudioVolume(vol);
	}

	/**
	 * Set the audio volume of the media player
	 */
	private void setAudioVolume(int vol) {
		// Sets the volume silently, then again with the system UI if the silent call did not take
		// effect.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);

		/* Show the system volume UI only when the volume could not be set silently. */
		int newVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(vol != newVol)
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);

		mTouchAction = TOUCH_VOLUME;
		// As a percentage of the maximum: 9 of 15 gives 60.
		vol = vol * 100 / mAudioMax;
		showInfoWithVerticalBar(getString(R.string.volume) + "\n" + Integer.toString(vol) + '%', 1000, vol);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void initBrightnessTouch() {
		mIsFirstBrightnessGesture = false;
	}

	private void doBrightnessTouch(float y_changed) {
		if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_BRIGHTNESS)
			return;
		// Clears the first-gesture flag, so this setup runs only for the first brightness gesture.
		if (mIsFirstBrightnessGesture) initBrightnessTouch();
		mTouchAction = TOUCH_BRIGHTNESS;

		// Brightness follows vertical travel over the short side. Moving up 108 px on a 1080 px
		// side adds 0.1.
		float delta = - (y_changed / (mSurfaceYDisplayRange * 1f));
		changeBrightness(delta);
	}

	private void changeBrightness(float delta) {
		// Estimate and adjust Brightness
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Clamped to between 0.01 and 1. A window with no override (-1) clamps up to 0.01 on the
		// first change.
		float brightness =  Math.min(Math.max(lp.screenBrightness + delta, 0.01f), 1f);
		// Set Brightness
		setWindowBrightness(brightness);
		float brightnessPercent = Math.round(brightness*100);
		showInfoWithVerticalBar(getString(R.string.brightness) + "\n"+(int)brightnessPercent+'%', 1000, (int)brightnessPercent);
	}

	/**
	 * Sets the window's own brightness, without touching the system setting.
	 */
	private void setWindowBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness;
		// Set Brightness
		getWindow().setAttributes(lp);
	}

	/**
	 * Starts the player on files at openedIndex. The index is stored only when it is not -1, and
	 * NEW_TASK is added whenever an index is given or the context is not an Activity.
	 */
	public static void start(Context context, String host, ArrayList<DMFile> files, int openedIndex, boolean fromEncryption) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("app_host", host);
		XLog.d("vvv start files:" + files.size());
		bundle.putParcelableArrayList("video_items", files);
		if (openedIndex != -1 || !(context instanceof Activity)) {
			if (openedIndex != -1)
				bundle.putInt("opened_position", openedIndex);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		bundle.putBoolean("from_encryption", fromEncryption);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Starts the player in simple-consume mode, which plays the first file only, and always adds
	 * NEW_TASK.
	 */
	public static void start(Context context, ArrayList<DMFile> files, boolean simpleConsume, boolean fromEncryption) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		XLog.d("vvv start files:" + files.size());
		bundle.putParcelableArrayList("video_items", files);
		bundle.putBoolean("simole_consume", simpleConsume);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bundle.putBoolean("from_encryption", fromEncryption);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Same as the first start method, but without a host or an encryption flag.
	 */
	public static void startHttpVideo(Context context, ArrayList<DMFile> files, int openedIndex) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		XLog.d("vvv start files:" + files.size());
		bundle.putParcelableArrayList("video_items", files);
		if (openedIndex != -1 || !(context instanceof Activity)) {
			if (openedIndex != -1)
				bundle.putInt("opened_position", openedIndex);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Finishes the activity unless it is already finishing.
	 */
	private void exitOK() {
		if (isFinishing()) return;
		finish();
	}

	/**
	 * Stops the observers, timers and subscriptions, then releases the player on a new thread.
	 * Views are detached before stop and release, and libVLC is released last.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		XLog.d("vvv onDestroy");
		if (this.mCompositeSubscription != null) {
			this.mCompositeSubscription.unsubscribe();
		}
		if (mHdmiTimer != null) {
			mHdmiTimer.unsubscribe();
		}
		mAudioManager = null;
		mRotationObserver.stopObserver();
		orientationHandler.removeCallbacksAndMessages(null);
		mOrientationListener.disable();
		App.getInstance().setStopAutoConnect(false);
		new Thread(() -> {
			mMediaPlayer.detachViews();
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mLibVLC.release();
		}).start();
	}

    /**
     * 显示字幕设置弹窗
     */
    public void showSubtitlePop(String subtitlePath) {
        // While the popup is open, the pending FADE_OUT is cancelled; dismissing re-arms it.
        mHandler.removeMessages(FADE_OUT);

        // Builds the popup and its views once, on first use.
        if (subtitlePopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popView = inflater.inflate(R.layout.vod_pop_subtitle, null);

            subtitlePopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            subtitlePopupWindow.setFocusable(true);
            subtitlePopupWindow.setOutsideTouchable(true);
            subtitlePopupWindow.setOnDismissListener(popuWindowDismissListener);


            initPopView();
            subtitlePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        Util.getScreentH();
        int width = Util.getScreentW();
        subtitlePopupWindow.setFocusable(false);

        int x;

        // The value 2 is Configuration.ORIENTATION_LANDSCAPE, where the popup takes a third of the
        // width. Otherwise it takes half plus 100 px, so 1080 px gives 640.
        if (mCurrentScreenOrientation == 2) {
            x = width / 3;
            subtitlePopupWindow.setWidth(x);
        } else {
            x = width / 2;
            subtitlePopupWindow.setWidth(x + 100);
        }

        int[] location = new int[2];
        mSubtitle.getLocationOnScreen(location);

        // Anchored at the subtitle button's position and lifted by the popup's height.
        subtitlePopupWindow.showAtLocation(mSubtitle, Gravity.NO_GRAVITY, location[0], location[1] - subtitlePopupWindow.getHeight());

        subtitlePopupWindow.setAnimationStyle(R.style.popupSlideAnimation);
        subtitlePopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        subtitlePopupWindow.setFocusable(true);
        subtitlePopupWindow.update();
    }

    /**
     * 关闭字幕
     */
    public void closeSrt() {
        // Turns subtitles off and hides the text. The popup's list and controls are reset only if
        // the popup exists.
        toogle_on = false;
        if (subtitlePopupWindow != null) {
            ib_toogle.setImageResource(R.drawable.togglebutton_close);
            mData.clear();
            emptyTextView.setText(R.string.DM_Srt_close);
            mChooseSrtAdapter.notifyDataSetChanged();
            setSrtControlEnable(false);
        }
        layout_srt.setVisibility(View.GONE);
        mTVSrt1.setText("");
        mTVSrt2.setText("");
        if (llyt_vod_pop_sub_srt_position != null) {
            llyt_vod_pop_sub_srt_position.setVisibility(View.GONE);
        }
        if (llyt_vod_pop_sub_srt_size != null) {
            llyt_vod_pop_sub_srt_size.setVisibility(View.GONE);
        }
    }

    /**
     * 打开字幕
     */
    public void openSrt() {
        // Turns subtitles on and, if the popup exists, loads the list of subtitle files from the
        // folder of the playing file, through a route chosen by where the file lives.
        toogle_on = true;
        layout_srt.setVisibility(View.VISIBLE);
        if (subtitlePopupWindow == null) {
            return;
        }
        emptyTextView.setText(getString(R.string.DM_Srt_loading));
        pb_srt_loading.setVisibility(View.VISIBLE);
        if (llyt_vod_pop_sub_srt_position != null) {
            llyt_vod_pop_sub_srt_position.setVisibility(View.VISIBLE);
        }
        if (llyt_vod_pop_sub_srt_size != null) {
            llyt_vod_pop_sub_srt_size.setVisibility(View.VISIBLE);
        }
        ib_toogle.setImageResource(R.drawable.togglebutton_open);
        setSrtControlEnable(true);

        // A new listing starts only when no earlier one is still running.
        if (openSrtSubscription == null || openSrtSubscription.isUnsubscribed()) {
            DMFile fileToPlay = mFiles.get(mPositionInPlaylist);
            String targetPath = fileToPlay.getParent();
            // 获取当前播放文件的父目录下所有字幕文件，加载列表
            if (fileToPlay.mLocation == DMFile.LOCATION_UDISK && fileToPlay.mPath.contains("efs/")) {
                // Encrypted folders are listed through the encryption API, up to 1000 entries.
                HttpServiceApi.getInstance().getFileManagerModule()
                        .getEncryption()
                        .getFilesEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid()
                                , DMCSDK.getInstance().getSrcToken(), targetPath, 0, 1000, App.getInstance().getSortType().ordinal())
                        .flatMap(new Func1<EncryptionFilesResponse, Observable<DMFile>>() {
                            @Override
                            public Observable<DMFile> call(EncryptionFilesResponse encryptionFilesResponse) {
                                if (encryptionFilesResponse != null && encryptionFilesResponse.getError_code() == 0) {
                                    ArrayList<DMFile> dmFiles = new ArrayList<DMFile>();
                                    if (encryptionFilesResponse
                                            .getData().getTotal_file_amount() > 0) {
                                        List<FileListBean> client_file_list
                                                = encryptionFilesResponse.getData().getFile_list();
                                        if (client_file_list != null) {
                                            for (FileListBean bean : client_file_list) {
                                                String name = FileInfoUtils.fileName(bean.getPath());
                                                name = name.toLowerCase();
                                                // Only names ending in .srt, .stl, .scc, .xml or
                                                // .ass count as subtitle files.
                                                if (name.endsWith(".srt") || name.endsWith(".stl")
                                                        || name.endsWith(".scc") || name.endsWith(".xml")
                                                        || name.endsWith(".ass")) {
                                                    DMFile file = new DMFile();
                                                    file.mPath = bean.getPath();
                                                    file.mName = name;
                                                    file.mSize = bean.getSize();
                                                    // The server gives modification times in seconds,
                                                    // and DMFile keeps them in milliseconds.
                                                    file.mLastModify = bean.getMtime() * 1000L;
                                                    file.isDir = bean.is_dir();
                                                    file.mLocation = DMFile.LOCATION_UDISK;
                                                    if (bean.is_dir()) {
                                                        file.mType = DMFileCategoryType.E_DIR_CATEGORY;
                                                    } else {
                                                        file.mType = DMFileTypeUtil.getFileCategoryTypeByName(bean.getPath());
                                                    }
                                                    dmFiles.add(file);
                                                }
                                            }
                                            return Observable.from(dmFiles);
                                        }
                                    }
                                } else {
                                    runOnUiThread(() -> {
                                        emptyTextView.setText(R.string.DM_Srt_no_file);
                                        pb_srt_loading.setVisibility(View.GONE);
                                    });
                                    return Observable.empty();
                                }
                                return Observable.just(null);
                            }
                        })
                        .flatMap(new Func1<DMFile, Observable<String>>() {
                            @Override
                            public Observable<String> call(DMFile dmFile) {
                                if (dmFile != null) {
                                    return getFullPath(dmFile);
                                }
                                return null;
                            }
                        })
                        .collect(new Func0<ArrayList<String>>() {
                            @Override
                            public ArrayList<String> call() {
                                return new ArrayList<String>();
                            }
                        }, new Action2<ArrayList<String>, String>() {
                            @Override
                            public void call(ArrayList<String> strings, String s) {
                                // Null addresses are left out of the collected list.
                                if (s != null) {
                                    strings.add(s);
                                }
                            }

                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrayList<String>>() {
                            @Override
                            public void call(ArrayList<String> strings) {
                                startOpenSrtTask(strings);
                            }
                        });
            } else if (fileToPlay.mLocation == DMFile.LOCATION_UDISK) {
                // Ordinary UDISK folders are listed through the file API, up to 1000 entries, and
                // their addresses are resolved by getFileUris.
                HttpServiceApi.getInstance().getFileManagerModule()
                        .getFileBase()
                        .getFileList(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid()
                                , DMCSDK.getInstance().getSrcToken(), targetPath, 0, 1000, App.getInstance().getSortType().ordinal())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FileResponse>() {
                            @Override
                            public void call(FileResponse fileResponse) {
                                if (fileResponse != null && fileResponse.getError_code() == 0) {
                                    ArrayList<DMFile> dmFiles = new ArrayList<DMFile>();
                                    if (fileResponse.getData() != null
                                            && fileResponse.getData().getFile_list() != null) {
                                        List<FileListBean> client_file_list = fileResponse.getData().getFile_list();
                                        for (FileListBean bean : client_file_list) {
                                            String name = bean.getName().toLowerCase();
                                            if (name.endsWith(".srt") || name.endsWith(".stl")
                                                    || name.endsWith(".scc") || name.endsWith(".xml")
                                                    || name.endsWith(".ass")) {
                                                DMFile file = new DMFile();
                                                file.mPath = bean.getPath();
                                                file.mName = name;
                                                file.mSize = bean.getSize();
                                                file.mLastModify = bean.getMtime() * 1000L;
                                                file.mLocation = DMFile.LOCATION_UDISK;
                                                dmFiles.add(file);
                                            }
                                        }
                                        if (dmFiles.size() > 0) {
                                            getFileUris(dmFiles);
                                        } else {
                                            emptyTextView.setText(R.string.DM_Srt_no_file);
                                            pb_srt_loading.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    emptyTextView.setText(R.string.DM_Srt_no_file);
                                    pb_srt_loading.setVisibility(View.GONE);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                emptyTextView.setText(R.string.DM_Srt_no_file);
                                pb_srt_loading.setVisibility(View.GONE);
                            }
                        });
            } else {
                // Every other location is read with the file system, but only files on the phone
                // are listed; the rest get an empty list.
                Observable.create(new Observable.OnSubscribe<ArrayList<String>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<String>> subscriber) {
                        ArrayList<String> localSrts = new ArrayList<String>();
                        if (fileToPlay.mLocation == DMFile.LOCATION_LOCAL) {
                            File parent = new File(targetPath);
                            File[] files = parent.listFiles(new FileFilter() {
                                @Override
                                public boolean accept(File pathname) {
                                    // Names starting with a dot are skipped.
                                    return !pathname.getName().startsWith(".");
                                }
                            });
                            if (files != null && files.length > 0) {
                                for (File file : files) {
                                    if (!file.isDirectory()) {
                                        String name = FileInfoUtils.fileName(file.getPath());
                                        name = name.toLowerCase();
                                        if (name.endsWith(".srt") || name.endsWith(".stl")
                                                || name.endsWith(".scc") || name.endsWith(".xml")
                                                || name.endsWith(".ass")) {
                                            localSrts.add("file://" + file.getPath());
                                        }
                                    }
                                }
                            }
                        }
                        subscriber.onNext(localSrts);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrayList<String>>() {
                            @Override
                            public void call(ArrayList<String> strings) {
                                startOpenSrtTask(strings);
                            }
                        });
            }
        }
    }

    /**
     * 打开字幕任务
     */
    private void startOpenSrtTask(List<String> srtListPaths) {
        // Parses the paths into list entries off the main thread. The list is replaced only when
        // entries exist, and the selection is then cleared.
        openSrtSubscription = Observable.fromCallable(new Callable<List<ChooseSrtBean>>() {
            @Override
            public List<ChooseSrtBean> call() throws Exception {
                List<ChooseSrtBean> tmpDataBeans = SubtitleTool.getChooseSrtBeanList(srtListPaths);
                XLog.d("vvv tmpDataBeans:" + tmpDataBeans.size());
                return tmpDataBeans;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChooseSrtBean>>() {
                    @Override
                    public void call(List<ChooseSrtBean> tmpDataBeans) {
                        boolean dataHasValue = tmpDataBeans.size() > 0;
                        if (dataHasValue) {
                            mData.clear();
                            mData.addAll(tmpDataBeans);
                            mChooseSrtAdapter.selectedPosition = -1;
                        }
                        if (!dataHasValue) {
                            emptyTextView.setText(R.string.DM_Srt_no_file);
                        }
                        mChooseSrtAdapter.notifyDataSetChanged();
                        pb_srt_loading.setVisibility(View.GONE);
                        // Removes itself from the composite once done, so the composite does not
                        // keep finished subscriptions.
                        mCompositeSubscription.remove(openSrtSubscription);
                    }
                });
        mCompositeSubscription.add(openSrtSubscription);
    }

    /**
     * Sets each file's mUri from the native layer, resolves each address with getFullPath, and
     * opens the list once every address has come in.
     */
    private void getFileUris(ArrayList<DMFile> files) {
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                for (DMFile dmFile : files) {
                    // mUri is set first because getFullPath joins it with the host on the LAN or
                    // P2P route.
                    dmFile.mUri = DMNativeAPIs.getInstance().nativeGetUriByToken(dmFile.getPath());
                }
                subscriber.onNext(files);
                subscriber.onCompleted();
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFile>>() {
                    @Override
                    public void call(final List<DMFile> dmFiles) {
                        final List<String> tempSrts = new ArrayList<String>();
                        for (final DMFile file : dmFiles) {
                            getFullPath(file).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String s) {
                                            tempSrts.add(s);
                                            // Each path is delivered on the main thread. The list is
                                            // opened only when the count of received paths equals
                                            // the number of files, so each getFullPath must emit
                                            // exactly one value. If one emits nothing,
                                            // startOpenSrtTask is not called for this batch.
                                            if (tempSrts.size() == dmFiles.size()) {
                                                startOpenSrtTask(tempSrts);
                                            }
                                        }
                                    });

                        }
                    }
                });
    }

    /**
     * 异步解析播放记录中的字幕文件
     */
    private void parseSubtitle() {
        // Loads the subtitle stored for the current file, if its record is on and has a path, and
        // shows it. Only one parse runs at a time.
        if (parseSubtitleSubscription == null || parseSubtitleSubscription.isUnsubscribed()) {
            parseSubtitleSubscription = Observable.fromCallable(new Callable<TimedTextObject>() {
                @Override
                public TimedTextObject call() throws Exception {
                    VlcPlayRecordDB recordDB = VlcPlayRecordDB.getInstance(VideoPlayerActivity.this);
                    String playPath = getValuedPathFromUri(mUri);
                    PlayRecordBean bean = recordDB.getRecordByUrl(playPath);
                    TimedTextObject tempSrt = null;
                    if (bean != null && bean.subtitle_onoff && bean.subtitle_path != null) {
                        tempSrt = SubtitleTool.parseCaption(bean.subtitle_path);
                    }
                    return tempSrt;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<TimedTextObject>() {
                        @Override
                        public void call(TimedTextObject srt) {
                            if (srt != null) {
                                XLog.d("vvv parseCaption has substile");
                                toogle_on = true;
                                layout_srt.setVisibility(View.VISIBLE);
                                setSrts(srt);
                                refreshSrtPosition();
                            }
                            mCompositeSubscription.remove(parseSubtitleSubscription);
                        }
                    });

            mCompositeSubscription.add(parseSubtitleSubscription);
        }
    }

    /**
     * Replaces the captions that updateTimedText draws from.
     */
    public void setSrts(TimedTextObject srt) {
        srts = srt;
    }

    /**
     * Shows the caption whose open interval contains curPos and clears the lines once curPos is
     * more than 3000 ms past a caption's end. For a caption from 10000 to 12000, 11000 shows it
     * and 15500 clears it.
     */
    private void updateTimedText(int curPos) {

        if (srts == null || srts.captions == null) {
            return;
        }

        for (final Map.Entry<Integer, Caption> entry : srts.captions.entrySet()) {
            Caption caption = entry.getValue();

            if (curPos > caption.start.getMseconds()
                    && curPos < caption.end.getMseconds()) {
                mTVSrt1.setText(caption.content);
                mTVSrt2.setText(caption.content1);
            } else {
                if (curPos - caption.end.getMseconds() > 3000) {
                    mTVSrt1.setText("");
                    mTVSrt2.setText("");
                }
            }
        }
    }

    /**
     * Uses the same margin formula as the subtitle seek listener, with 15 of 100 when the popup's
     * seek bar does not exist yet.
     */
    public void refreshSrtPosition() {
        if (toogle_on == true) {
            int newTop;
            if (vod_player_srt_seekbar != null) {
                newTop = margin + margin * (-2) * vod_player_srt_seekbar.getProgress() / vod_player_srt_seekbar.getMax() + halfOfHeight;
            } else {
                newTop = margin + margin * (-2) * 15 / 100 + halfOfHeight;
            }
            FrameLayout.LayoutParams Params = (FrameLayout.LayoutParams) layout_srt.getLayoutParams();
            Params.setMargins(0, newTop, 0, 0);
            layout_srt.setLayoutParams(Params);
        }
    }

    /**
     * The size buttons and the position bar work only while subtitles are on.
     */
    private void setSrtControlEnable(boolean enable) {
        tv_size_small.setEnabled(enable);
        tv_size_large.setEnabled(enable);
        vod_player_srt_seekbar.setEnabled(enable);
    }

    /**
     * Finds the popup's controls and adds an empty view to the list's parent, which the list shows
     * when mData is empty.
     */
    private void initPopView() {
        tv_size_small = (TextView) popView.findViewById(R.id.tv_size_small);
        tv_size_large = (TextView) popView.findViewById(R.id.tv_size_large);
        ib_toogle = (ImageButton) popView.findViewById(R.id.ib_toogle);
        vod_player_srt_seekbar = (SeekBar) popView.findViewById(R.id.vod_player_srt_seekbar);
        vod_player_srt_seekbar.setEnabled(false);
        lv_pop_srt_choose = (ListView) popView.findViewById(R.id.lv_pop_srt_choose);

        llyt_vod_pop_sub_srt_position = (LinearLayout) popView.findViewById(R.id.llyt_vod_pop_sub_srt_position);
        llyt_vod_pop_sub_srt_size = (LinearLayout) popView.findViewById(R.id.llyt_vod_pop_sub_srt_size);

        ViewGroup vg = (ViewGroup) lv_pop_srt_choose.getParent();

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = mInflater.inflate(R.layout.vod_pop_subtitle_empty_view, vg, false);

        vg.addView(emptyView);
        lv_pop_srt_choose.setEmptyView(emptyView);
        pb_srt_loading = (ProgressBar) emptyView.findViewById(R.id.pb_srt_onoff);
        pb_srt_loading.setVisibility(View.GONE);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_choose_empty);

        mChooseSrtAdapter = new ChooseSrtAdapter(VideoPlayerActivity.this, mData);
        lv_pop_srt_choose.setAdapter(mChooseSrtAdapter);

        tv_size_large.setOnClickListener(subtitleListener);
        tv_size_small.setOnClickListener(subtitleListener);
        ib_toogle.setOnClickListener(subtitleListener);
        vod_player_srt_seekbar.setOnSeekBarChangeListener(subtitleSeekChangeListener);
        lv_pop_srt_choose.setOnItemClickListener(popUpWindowOnItemClickListener);

        // Set here in pixels, as 50 dp, for the subtitle position formula.
        halfOfHeight = dip2px(this, 50);
    }

    private String getValuedPathFromUri(Uri uri) {
        String path = uri.toString();
        if (path.startsWith("http")) {
            path = path.replace("http://", "");
            path = path.substring(path.indexOf("/"));
            if (path.contains("efs/")) {
                path = path.substring(0, path.lastIndexOf("&kid"));
            } else {
                if (path.contains("?")) {
                    path = path.substring(0, path.lastIndexOf("?"));
                }
            }
            XLog.d("ddd getPathValue:" + path);
            return path;
        }
        return path;
    }

    /**
     * Watches the system auto-rotate setting. When it is on and the screen is unlocked,
     * orientation following and the sensor are turned on; otherwise the current orientation is
     * pinned.
     */
    private class RotationObserver extends ContentObserver {

        ContentResolver mResolver;

        /**
         * Keeps the content resolver used to register and unregister this observer.
         */
        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            // The new setting is read again inside the handler instead of being taken from the
            // callback.
            super.onChange(selfChange);
            XLog.d("旋转屏幕设置有变化");
            if (getRotationStatus(VideoPlayerActivity.this) == 1
                    && mIsLocked == false) {
                XLog.d("开启旋转");
                mOrientationListener.enable();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (getRotationStatus(VideoPlayerActivity.this) == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                } else {
                    setRequestedOrientation(getScreenOrientation(100));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    setRequestedOrientation(getScreenOrientation(100));
                }
            }
        }


        /**
         * Registers for changes to the auto-rotate setting only.
         */
        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        /**
         * Called from onDestroy to stop the callbacks.
         */
        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * Layout the base activity inflates for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_vlc_player;
    }

    /**
     * No presenter is used, so null is returned.
     */
    @Override
    public Object newP() {
        return null;
    }
}
