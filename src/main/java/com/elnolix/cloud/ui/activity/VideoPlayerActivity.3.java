package com.elnolix.cloud.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonObject;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.cast.manager.CastDeviceManager;
import com.elnolix.cloud.ui.widget.dialog.CastDevicePopupWindow;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.vlcplayer.util.AndroidUtil;
import com.elnolix.vlcplayer.util.Tools;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportActivity;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {
    private PopupWindow audioTrackPop;
    CastDevicePopupWindow castDevicePop;
    private boolean isFromEncryption;
    private View layout_loading;
    private RelativeLayout layout_play_fail;
    private LinearLayout ll_rightbuttons;
    private View mActionBarView;
    private TextView mAudioTrack;
    private TextView mCastDeviceName;
    private TextView mCastTitle;
    private int mCurrentScreenOrientation;
    private List<DMFile> mFiles;
    private String mHost;
    private boolean mIsLoading;
    private TextView mLandLength;
    private TextView mLandTime;
    private TextView mLength;
    private ImageView mLoading;
    private ImageView mLock;
    private ImageView mOrientation;
    private TextView mOverlayAudioTrack;
    private View mOverlayProgress;
    private TextView mOverlaySubtitle;
    private ImageView mPlayNext;
    private ImageView mPlayPause;
    private ImageView mPlayPre;
    private int mPositionInPlaylist;
    private View mRootView;
    private SeekBar mSeekbar;
    private SharedPreferences mSettings;
    private ImageView mShare;
    private boolean mShowing;
    private TextView mSubtitle;
    private TextView mTextPlayMode;
    private TextView mTextSpeed;
    private TextView mTime;
    private TextView mTitle;
    private TextView mTvLoading;
    private Uri mUri;
    private VLCVideoLayout mVideoLayout;
    private PopupWindow morePop;
    private RelativeLayout rl_casting;
    private boolean simpleConsume;
    private PopupWindow speedPop;
    private PopupWindow subtitlePopupWindow;

    private MediaPlayer mMediaPlayer = null;
    private boolean mIsPlaying = false;
    private boolean mIsLocked = false;
    private int mOverlayTimeout = 0;

    private boolean mHasError = false;

    private long mSavedTime = 0L;

    private boolean mFirstShowResumePlay = true;

    private GestureDetectorCompat mDetector = null;
    private boolean isSurfaceDestoryed = false;

    /**
     * 获取数据
     */
    private void getData() {
        // Expects a video_items extra whenever extras exist, because mFiles is dereferenced right
        // after reading it. Also expects initOverlay to have run, because the prev/next buttons
        // are touched here.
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
            if (mFiles.size() == 1 || simpleConsume) {
                mPlayPre.setEnabled(false);
                mPlayNext.setEnabled(false);
            } else {
                mPlayPre.setEnabled(true);
                mPlayNext.setEnabled(true);
            }
            // Defaults to 0. It is used directly as an index into mFiles, so it must be below
            // mFiles.size().
            mPositionInPlaylist = intent.getIntExtra("opened_position", 0);
        }
        startLoading();
        // Simple-consume mode always plays the first file straight from its mPath. It skips path
        // resolution and hides the right-hand buttons and the speed control.
        if (simpleConsume) {
            ll_rightbuttons.setVisibility(View.GONE);
            mTextSpeed.setVisibility(View.GONE);
            mPositionInPlaylist = 0;
            mUri = Uri.parse(mFiles.get(0).mPath);
            if (null == mUri) {
                finish();
            }
            if (mUri != null) {
                // The saved position is keyed by getValuedPathFromUri(mUri), the same key onStop
                // writes.
                mSavedTime = mSettings.getLong(getValuedPathFromUri(mUri), 0L);
            }
            XLog.d("loadMedia uri2:" + mUri.toString());
            XLog.d("ddd mSavedTime2:" + mSavedTime);
            startPlay(mUri.toString()); // start playing
            updateTitleText();
        } else {
            // Share is hidden for local files, download-service paths, files with an originalPath,
            // and files under the encryption root.
            if (mFiles.get(mPositionInPlaylist).mLocation == 0
                    || mFiles.get(mPositionInPlaylist).mPath.contains("/downloadService/download/")
                    || !TextUtils.isEmpty(mFiles.get(mPositionInPlaylist).originalPath)
                    || (App.getInstance().getEncryptionRootPath() != null
                    && mFiles.get(mPositionInPlaylist).mPath.contains(App.getInstance().getEncryptionRootPath()))) {
                mShare.setVisibility(View.GONE);
            }
            //获取公网地址
            if (mFiles.get(mPositionInPlaylist).mLocation != 0 && DeviceSupportFetcher.isSupportNetApiV1()) {
                List<String> paths = new ArrayList<>();
                for (DMFile file : mFiles) {
                    paths.add(file.getPath());
                }
                // bindToLifecycle drops the subscription when the activity ends, so the callbacks
                // do not touch views after destruction.
                HttpServiceApi.getInstance().getFileManagerModule().getFileAdvance()
                        .switchUrlToPublic(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), paths)
                        .flatMap(new Func1<JsonObject, Observable<List<DMFile>>>() {
                            @Override
                            public Observable<List<DMFile>> call(JsonObject jsonObject) {
                                for (int i = 0; i < paths.size(); i++) {
                                    // paths was built from mFiles in the same order, so index i
                                    // matches both lists. Each requested path must appear as a key
                                    // under data.pathMap, and "&type=0" is appended to every
                                    // returned URL.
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
                        }).compose(bindToLifecycle())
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
                        });
            } else {
                getFullPath(mFiles.get(mPositionInPlaylist)).compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String path) {
                                // An empty path leaves mUri as it was. finish() does not return,
                                // so updateTitleText still runs after it.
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

    public Observable<String> getFullPath(DMFile mFile) {
        return App.getInstance().getConnectManager().isLanDevice()
                .flatMap(new Func1<Boolean, Observable<String>>() {
                             @Override
                             public Observable<String> call(Boolean isLan) {
                                 XLog.d("ppp isLanDevice:" + isLan + ",isP2PConnected:" + P2PInitTask.getInstance().isP2PInited());
                                 if (mFile.mLocation == 2) {
                                     return Observable.just(mFile.mPath);
                                 } else if (mFile.mLocation == 0) {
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
                                             // An empty string is not an error here. The caller at
                                             // the else branch of getData then keeps the previous
                                             // mUri, or finishes if there is none.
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
        // An index past the end clears the title instead of failing.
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
        pause();

        // The position comes from the displayed time text, not from the player.
        mSavedTime = getMilSecFromTimeText();
        // The position is written only when more than 3 s remain. For example, with length 60000
        // and position 58000 only 2000 ms are left, so nothing is written and any earlier value
        // stays.
        if (mMediaPlayer.getLength() - mSavedTime > 3 * 1000L) {
            SharedPreferences.Editor editor = mSettings.edit();
            if (mUri != null) {
                editor.putLong(getValuedPathFromUri(mUri), mSavedTime);
            }
            XLog.d("ddd mSavedTime:" + mSavedTime);
            // commit() writes synchronously, so the position is stored before onStop returns.
            editor.commit();
        }
        // Open popups are dismissed so none stays attached while the activity is stopped.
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

    private void encounteredError() {
        // Once finishing, the error UI is left untouched.
        if (isFinishing()) {
            return;
        }
        mHasError = true;
        layout_play_fail.setVisibility(View.VISIBLE);
        stopLoading();
        mIsPlaying = true;
        stopLoading();
        updateOverlayPausePlay();
        updateNavStatus();
        // Message 1 is the same one showOverlayTimeout schedules for its timeout. Here it fires 6
        // s after the error.
        mHandler.sendEmptyMessageDelayed(1, 6000L);
    }

    private void hideError() {
        if (isFinishing()) {
            return;
        }
        mHasError = false;
        layout_play_fail.setVisibility(View.GONE);
    }

    private void onPlaying() {
        mIsPlaying = true;
        mRootView.setKeepScreenOn(true);
        stopLoading();
        updateOverlayPausePlay();
        if (mShowing) {
            // Message 10 is queued 1 s later only while the overlay is visible.
            mHandler.sendEmptyMessageDelayed(10, 1000L);
        }
        String playUrl = CastDeviceManager.getInstance().getPlayPath();
        LelinkServiceInfo selectTv = CastDeviceManager.getInstance().getSelectInfo();
        // If the cast manager is already playing this same URI on a selected device, the casting
        // panel is shown and local playback is paused.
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
            mMediaPlayer.attachViews(mVideoLayout, null, true, false);
            FrameLayout frameLayout = (FrameLayout) mVideoLayout.findViewById(R.id.player_surface_frame);
            frameLayout.getResources().getConfiguration().orientation = mCurrentScreenOrientation;
            isSurfaceDestoryed = false;
        }
        // On every resume with a known URI, playback restarts if the player is not playing.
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

    private void startLoading() {
        XLog.d("vvv mIsLoading: " + mIsLoading);
        // Repeated calls are ignored while loading, so the animation is never stacked.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        AnimationSet anim = new AnimationSet(true);
        // Rotates about its own centre, 0 to 360 degrees every 1500 ms. A repeat count of -1
        // repeats it forever.
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500L);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setRepeatCount(-1);
        anim.addAnimation(rotate);

        initLoadingOverlay();
        mLoading.startAnimation(anim);
        layout_loading.setVisibility(View.VISIBLE);
        XLog.d("vvv mIsLoading mSavedTime: " + mSavedTime);
        // The resume hint appears only on the first call and only when a saved time is above 0.
        if (mFirstShowResumePlay && mSavedTime > 0) {
            String resumeTime = Tools.millisToString(mSavedTime);
            mTvLoading.setText("您上回观看到(" + resumeTime + "),正在为您加载...");
        } else {
            mTvLoading.setText("正在加载...");
        }
        XLog.d("vvv mIsLoading mTvLoading: " + mTvLoading.getText());
        // Cleared on every call, even when the hint was not shown, so a later call never shows it.
        mFirstShowResumePlay = false;
    }

    private void stopLoading() {
        // Message 8 is cancelled on every call, even when no loading is in progress.
        mHandler.removeMessages(8);
        if (!mIsLoading) {
            return;
        }
        mIsLoading = false;
        layout_loading.setVisibility(View.INVISIBLE);
        mLoading.clearAnimation();
    }

    // *********************************************
    // *********** Menu / Overlay events ***********

    @SuppressLint("RestrictedApi")
    private void initOverlay() {
        // The stub exists only until its first inflate, so the HUD views are bound once and later
        // calls do nothing.
        ViewStubCompat viewStub = (ViewStubCompat) findViewById(R.id.player_hud_stub);
        if (viewStub != null) {
            viewStub.inflate();
            mOverlayProgress = findViewById(R.id.progress_overlay);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOverlayProgress.getLayoutParams();
            // -1 is MATCH_PARENT, so the progress bar spans the full width.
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
     * Forcing a fade-out resets the timeout, so showOverlayTimeout recomputes it from the play
     * state.
     */
    private void showOverlay(boolean forceFadeout) {
        if (forceFadeout) {
            mOverlayTimeout = 0;
        }
        showOverlayTimeout(0);
    }

    private void showOverlayTimeout(int timeout) {
        initOverlay();
        if (timeout != 0) {
            mOverlayTimeout = timeout;
        }
        if (mOverlayTimeout == 0) {
            // The timeout is 6000 ms while playing. It is -1 while paused, which keeps the overlay
            // up with no auto-hide.
            mOverlayTimeout = mMediaPlayer.isPlaying() ? 6000 : -1;
        }
        // Message 2 is sent on every call, even when the overlay is already showing.
        mHandler.sendEmptyMessage(2);
        // Visibility is changed only when the overlay goes from hidden to shown. When locked, only
        // the progress bar and lock stay visible.
        if (!mShowing) {
            mShowing = true;
            if (!mIsLocked) {
                mPlayPause.setVisibility(View.VISIBLE);
                mPlayNext.setVisibility(View.VISIBLE);
                mPlayPre.setVisibility(View.VISIBLE);
                mOrientation.setVisibility(View.VISIBLE);

                // In landscape outside simple-consume mode, the subtitle and audio-track buttons
                // sit in the HUD. Otherwise the overlay versions are shown instead.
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
        // Any pending hide is replaced, so each call restarts the countdown from now.
        mHandler.removeMessages(1);
        if (mOverlayTimeout != -1) {
            Message msg = mHandler.obtainMessage(1);
            mHandler.sendMessageDelayed(msg, mOverlayTimeout);
        }
        updateOverlayPausePlay();
    }

}
