package com.elnolix.cloud.ui.activity;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.cast.IUIUpdateListener;
import com.elnolix.cloud.cast.manager.CastDeviceManager;
import com.elnolix.cloud.ui.widget.dialog.CastDevicePopupWindow;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.vlcplayer.adapter.ChooseSrtAdapter;
import com.elnolix.vlcplayer.db.PlayRecordBean;
import com.elnolix.vlcplayer.db.VlcPlayRecordDB;
import com.elnolix.vlcplayer.subtitle.ChooseSrtBean;
import com.elnolix.vlcplayer.subtitle.TimedTextObject;
import com.elnolix.vlcplayer.util.Tools;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.util.VLCVideoLayout;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {
    public static final String PLAY_EXTRA_ITEMS = "video_items";
    public static final String PLAY_EXTRA_OPENED_POSITION = "opened_position";
    public static final String PLAY_EXTRA_HOST = "app_host";
    public static final String PLAY_FROM_ENCRYPTION = "from_encryption";
    public static final String PLAY_SIMPLE_CONSUME = "simole_consume";
    /**
     * Values used as message codes for mHandler must stay distinct from one another. The TOUCH_*
     * values form a separate set held in mTouchAction, so 2 and 3 repeating across the sets is
     * harmless.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int FADE_OUT = 1;
    private static final int FADE_OUT_INFO = 3;
    private static final int START_PLAYBACK = 4;
    private static final int TOUCH_MOVE = 3;
    private static final boolean USE_TEXTURE_VIEW = false;
    private static final int TOUCH_BRIGHTNESS = 2;
    private static final int TOUCH_VOLUME = 1;
    private static final int OVERLAY_INFINITE = -1;
    private static final int TOUCH_NONE = 0;
    private static final boolean ENABLE_SUBTITLES = true;
    private static final int TOUCH_SEEK = 4;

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
     * Milliseconds.
     */
    private static final int LOADING_ANIMATION_DELAY = 1000;
    /**
     * Milliseconds the overlay stays visible before FADE_OUT hides it.
     */
    private static final int OVERLAY_TIMEOUT = 6000;//control view show long.
    private static final int FULL_SCREEN_FLAG = 4866;

    private AudioManager mAudioManager;
    private int mAudioMax = 0;
    private boolean mHasError = false;

    private SharedPreferences mSettings;

    private boolean canSeek = false;
    private boolean canPause = false;

    /**
     * Subtitle text size bounds in sp; both subtitle lines are always kept at the same size.
     */
    private static final int SRT_MIN_SIZE = 8;
    private static final int SRT_MAX_SIZE = 28;

    private int halfOfHeight = 0;
    private int margin = 0;

    private boolean mDragging = false;
    private boolean mShowing = false;
    private int mOverlayTimeout = 0;
    private long mSavedTime = 0;
    private boolean mFirstShowResumePlay = true;
    boolean acceptNetworkChageEvent = true;
    private float mSpeed = 1;

    private int mTouchAction = TOUCH_NONE;
    private float mTouchY = -1f, mTouchX = -1f;
    private float mInitTouchY;
    private float mVol;
    private GestureDetectorCompat mDetector = null;
    private final DisplayMetrics mScreen = new DisplayMetrics();
    private int mSurfaceXDisplayRange;
    private int mSurfaceYDisplayRange;
    private boolean mIsFirstBrightnessGesture = true;
    private int mPlayMode = PLAY_MODE_AUTO;

    private MediaPlayer.ScaleType mPlayScale = MediaPlayer.ScaleType.SURFACE_16_9;


    //播放视频列表
    private List<DMFile> mFiles;
    private int mPositionInPlaylist;
    //可见控制view
    private View mOverlayProgress;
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
    private View mRootView;
    private View popView;
    private View mVerticalBar;
    private View mVerticalBarProgress;
    private View mActionBarView;
    private View layout_loading;
    private ImageView mLoading;
    private TextView mTvLoading;
    private SeekBar mSeekbar;
    private ImageView mBack;
    private ImageView mCast;
    private ImageView mLock;
    private ImageView mMore;
    private ImageView mOrientation;
    private ImageView mPlayNext;
    private ImageView mPlayPause;
    private ImageView mPlayPre;
    private ImageView mShare;
    private ImageView iv_video_cover;
    private TextView emptyTextView;
    private TextView mTextPlayMode;
    private TextView mTextRplay;
    private TextView mTextSpeed;
    private ImageView mCastBack;
    private TextView mCastTitle;
    private PopupWindow speedPop;
    private TextView mAudioTrack;
    private TextView mOverlayAudioTrack;
    private PopupWindow morePop;
    private PopupWindow audioTrackPop;
    private LinearLayout ll_rightbuttons;
    private VLCVideoLayout mVideoLayout;
    private PopupWindow subtitlePopupWindow;
    private ImageButton ib_toogle;
    private ProgressBar pb_srt_loading;
    private TextView tv_size_small;
    private TextView tv_size_large;
    private LinearLayout llyt_vod_pop_sub_srt_size;
    private LinearLayout llyt_vod_pop_sub_srt_position;
    private SeekBar vod_player_srt_seekbar;
    ListView lv_pop_srt_choose;

    private TextView mCastDeviceName;

    private RelativeLayout layout_play_fail;

    private ImageView player_cast_mute;
    private TextView tv_quit;
    private ImageView iv_hdmi_play;
    private ImageView iv_hdmi_forward;
    private ImageView iv_hdmi_rewind;
    private SeekBar seekbar_hdmi;
    private TextView tv_hdmi_time;
    private TextView tv_hdmi_length;
    private TextView tv_hdmi_title;
    private RelativeLayout rl_hdmi_casting;
    private RelativeLayout rl_casting;
    private int mHdmiCastPosition;
    private Subscription mHdmiTimer;
    //是否投屏
    private boolean isCasting;
    private boolean isHdmiPlaying;


    private ILibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    private boolean mIsLoading;
    private CircularProgressDialog loadingDialog;

    //投屏
    CastDevicePopupWindow castDevicePop;
    private Uri mUri = null;
    private boolean mIsPlaying = false;
    private int mTouchControls = 0;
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
            // On disconnect, the casting layout is hidden and the shared device manager's selected
            // device and play path are cleared.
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


    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the thumb is dragged, the overlay stays up with no timeout. Releasing it
            // restores the normal timeout.
            mDragging = true;
            showOverlayTimeout(OVERLAY_INFINITE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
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
            // Changes made from code arrive with fromUser false and are ignored, so refreshing the
            // bar never triggers a seek.
            if (isFinishing() || !fromUser) {
                return;
            }
            seek(progress);
            setOverlayProgress();
            // Progress is treated as milliseconds here, so the bar's range must be in the same
            // unit as seek().
            mTime.setText(Tools.millisToString(progress));
            mLandTime.setText(Tools.millisToString(progress));
            showInfo(Tools.millisToString(progress), 1000);
        }
    };
    Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The orientation listener runs only when getRotationStatus returns 1 and the screen
            // is not locked. startRotation is reset before enabling; any other state disables the
            // listener.
            if (getRotationStatus(VideoPlayerActivity.this) == 1 && !mIsLocked) {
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
     * Bound to the main looper, so these overlay updates run on the UI thread even when posted
     * from elsewhere.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        /**
         * mMediaPlayer非空时才进行更新
         * @param msg
         * @return
         */
        @Override
        public boolean handleMessage(Message msg) {
            // While there is no player, every message is consumed and dropped, including FADE_OUT
            // and the tap-driven SHOW_INFO/HIDE_INFO.
            if (mMediaPlayer == null) {
                return true;
            }
            switch (msg.what) {
                case SHOW_PROGRESS: {
                    // Stops the self-rescheduling chain once the activity is destroyed; otherwise
                    // it would keep reposting itself.
                    if (isDestroyed()) {
                        return true;
                    }
                    // Clears any queued refresh before posting a new one, so only one
                    // SHOW_PROGRESS chain is ever pending.
                    mHandler.removeMessages(SHOW_PROGRESS);

                    int pos = setOverlayProgress();
                    msg = mHandler.obtainMessage(SHOW_PROGRESS);
                    // Reschedules at the next whole-second boundary of the playback position. For
                    // example, pos 12345 gives a delay of 1000 - 345 = 655 ms, so the next refresh
                    // lands at about 13000.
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

    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Delayed by 200 ms so a following double tap can cancel it. The choice between show
            // and hide uses mShowing at tap time.
            mHandler.sendEmptyMessageDelayed(mShowing ? HIDE_INFO : SHOW_INFO, 200);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Cancels the pending single-tap toggle even when locked, so a locked double tap
            // changes nothing at all.
            mHandler.removeMessages(HIDE_INFO);
            mHandler.removeMessages(SHOW_INFO);
            if (!mIsLocked) {
                float xTouch = e.getX();
                // The horizontal extent follows the current orientation. For a width of 1920, the
                // threshold is 480: x < 480 rewinds 10 s, x > 1440 skips ahead 10 s, and anything
                // between toggles play/pause.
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
                // When locked, the double tap is reported as not handled and playback is left
                // alone.
                return false;
            }

        }

    };
    /**
     * 字幕是否开启
     */
    private volatile boolean toogle_on = false;
    private LinearLayout layout_srt = null;
    private TextView mTVSrt1 = null;
    private TextView mTVSrt2 = null;

    private ChooseSrtAdapter mChooseSrtAdapter;
    private List<ChooseSrtBean> mData = new ArrayList<>();
    private TimedTextObject srts = null; // 字幕文件实体
    private int srtDefaultSizeSp = 18;

    private Subscription parseSubtitleSubscription;
    private Subscription openSrtSubscription;
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private AdapterView.OnItemClickListener popUpWindowOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
            int selectedPosition = mChooseSrtAdapter.selectedPosition;
            //重复点击事件
            if (selectedPosition == index) {
                return;
            }
            //刷新非选中项显示
            if (selectedPosition >= 0
                    && selectedPosition < mChooseSrtAdapter.getCount()) {
                // Only a visible row can be cleared directly. getChildAt takes an index relative
                // to the first visible row, so selected 7 with first visible 5 gives child 2.
                if (selectedPosition >= lv_pop_srt_choose.getFirstVisiblePosition()
                        && selectedPosition <= lv_pop_srt_choose.getLastVisiblePosition()) {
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

            // Runs on a worker thread. The record is always written before parseSubtitle() is
            // called.
            new Thread(()->{
                VlcPlayRecordDB.getInstance(VideoPlayerActivity.this).addRecord(new PlayRecordBean(true, getValuedPathFromUri(mUri), bean.path));
                parseSubtitle();
            }).start();
            // Dismissal is posted on the main handler 200 ms after the tap.
            mHandler.postDelayed(() -> subtitlePopupWindow.dismiss(), 200);

        }
    };



    private SeekBar.OnSeekBarChangeListener subtitleSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Maps progress linearly from margin + halfOfHeight (progress 0) down to
                // halfOfHeight - margin (progress max). For example, margin 100, halfOfHeight 500,
                // max 100 and progress 50 give -100 + 600 = 500. Integer division truncates, and
                // getMax() must not be 0.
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
                if (toogle_on) {
                    closeSrt();

                } else {
                    openSrt();
                }
                // The worker reads toogle_on after openSrt()/closeSrt() have run. Being volatile,
                // its latest value is visible there. Off deletes the record; on stores one with a
                // null subtitle path.
                new Thread(()->{
                    if (!toogle_on){
                        VlcPlayRecordDB.getInstance(VideoPlayerActivity.this).deleteRecord(getValuedPathFromUri(mUri));
                    }else {
                        VlcPlayRecordDB.getInstance(VideoPlayerActivity.this).addRecord(new PlayRecordBean(true, getValuedPathFromUri(mUri),null));
                    }
                }).start();
            } else if (viewId == R.id.tv_size_small) {
                // Each tap moves one sp, clamped to SRT_MIN_SIZE..SRT_MAX_SIZE. At 8 a further
                // "smaller" tap stays at 8.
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
    private PopupWindow.OnDismissListener popuWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Removing first ensures only one fade-out is queued. After any popup closes, the
            // overlay hides 6 s later.
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
        }
    };
    private boolean mStopWhenModePause;
    private String mHost;
    private boolean simpleConsume;
    private boolean isFromEncryption;
    private boolean hadShowedWifiDialog;
    private boolean isSurfaceDestoryed = false;
    private boolean hdmiMuteOn;
    /**
     * 方向监听
     */
    private OrientationEventListener mOrientationListener;

}
