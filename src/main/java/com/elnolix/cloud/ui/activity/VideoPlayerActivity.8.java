package com.elnolix.cloud.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.ViewStubCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.dialog.CastDevicePopupWindow;
import com.elnolix.cloud.util.MD5;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.vlcplayer.util.AndroidUtil;
import com.elnolix.vlcplayer.util.Tools;
import com.elnolix.vlcplayer.util.Util;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.kit.Kits;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.util.VLCVideoLayout;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {
	
	private ILibVLC mLibVLC = null;
	private MediaPlayer mMediaPlayer = null;
	private View mRootView;
	private int mSurfaceXDisplayRange; // horizontal range of the video
	private int mSurfaceYDisplayRange;
	private AudioManager mAudioManager;
	private int mCurrentScreenOrientation;
	private boolean canPause;
	private boolean canSeek;
	private int mAudioMax;

	// for checking the overlay display
	private boolean mShowing;
	private int mTouchControls = 0;

	private TextView mSubtitle;
	private TextView mAudioTrack;
	private TextView mTextPlayMode;
	private ImageView mMore;
	private ImageView mOrientation;
	private boolean mIsLocked = false;

	// Brightness
	private boolean mIsFirstBrightnessGesture = true;

	// Volume
	private int mTouchAction = 0;
	private float mVol;

	private float mTouchY = -1f, mTouchX = -1f;

	private GestureDetectorCompat mDetector = null;
	private TextView mLandTime;
	private TextView mLandLength;
	private TextView mTime;
	private TextView mLength;
	private final DisplayMetrics mScreen = new DisplayMetrics();
	private float mInitTouchY;
	// Overlays
	private View mOverlayProgress;
	private View mOverlayInfo;
	private View mVerticalBar;
	private View mVerticalBarProgress;
	private TextView mInfo;
	private VLCVideoLayout mVideoLayout;
	private int margin;
	private boolean simpleConsume;
	private PopupWindow morePop;
	private PopupWindow subtitlePopupWindow;
	private PopupWindow audioTrackPop;
	private PopupWindow speedPop;
	private TextView mTvLoading;
	private ImageView mLoading;
	private View layout_loading;
	private RelativeLayout rl_casting;
	private boolean isCasting;
	private Subscription mHdmiTimer;
	private RotationObserver mRotationObserver;

	CastDevicePopupWindow castDevicePop;

	public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	private void updateNavStatus() {
		hideOverlay(false);
	}

	/**
	 * Any reflection failure falls back to ROTATION_0.
	 */
	private int getScreenRotation() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		try {
			return (Integer) display.getClass().getDeclaredMethod("getRotation").invoke(display);
		} catch (Exception ex) {
			return Surface.ROTATION_0;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private int getScreenOrientation(int rotation) {
		switch (rotation) {
			case 99:
				if (AndroidUtil.isJellyBeanMR2OrLater)
					return 10;// SCREEN_ORIENTATION_FULL_SENSOR
				else
					return 4; // SCREEN_ORIENTATION_SENSOR
			case 101:
				return 6;
			case 102:
				return 7;
			default:
				// Application default setting
				int req;
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				// 4 possible rotations
				int rot = getScreenRotation();
				// Is the screen using a default rotation?
				boolean defaultWide = display.getWidth() > display.getHeight();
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

	private void showInfo(String text, int duration) {
		initInfoOverlay();
		// The bar is hidden first. showInfoWithVerticalBar shows it again after this call, so that
		// order must stay.
		mVerticalBar.setVisibility(View.GONE);
		mOverlayInfo.setVisibility(View.VISIBLE);
		mInfo.setText(text);
		// Any pending message 3 is dropped so only the latest call's delay applies.
		mHandler.removeMessages(3);
		mHandler.sendEmptyMessageDelayed(3, duration);
	}

	@SuppressLint("RestrictedApi")
	private void initLoadingOverlay() {
		// Inflating replaces the stub in the view tree, so later lookups return null and the views
		// are bound only once.
		ViewStubCompat loadingStub = (ViewStubCompat) findViewById(R.id.player_overlay_loading);
		if (loadingStub != null) {
			loadingStub.inflate();
			layout_loading = findViewById(R.id.layout_loading);
			mLoading = (ImageView) findViewById(R.id.iv_loading);
			mTvLoading = (TextView) findViewById(R.id.tv_loading);
		}
	}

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

	private void showInfo(int textid, int duration) {
		initInfoOverlay();
		mVerticalBar.setVisibility(View.GONE);
		mOverlayInfo.setVisibility(View.VISIBLE);
		mInfo.setText(textid);
		mHandler.removeMessages(3);
		mHandler.sendEmptyMessageDelayed(3, duration);
	}

	@SuppressLint("InlinedApi")
	private void fadeOutInfo() {
		if (mOverlayInfo != null && mOverlayInfo.getVisibility() == View.VISIBLE) {
			mOverlayInfo.startAnimation(AnimationUtils.loadAnimation(
					VideoPlayerActivity.this, android.R.anim.fade_out));
			mOverlayInfo.setVisibility(View.INVISIBLE);
		}
	}

	private void seekDelta(int delta) {
		// unseekable stream
		if (mMediaPlayer.getLength() <= 0 || !canSeek)
			return;
		// getPosition() is a 0..1 fraction of the length in ms, so this is the current time in ms.
		float position = mMediaPlayer.getPosition() * mMediaPlayer.getLength();
		long time = (long) (position + delta);
		if (time < 0)
			time = 0;
		seek(time);
		StringBuilder sb = new StringBuilder();
		if (delta > 0)
			sb.append('+');
		// The label shows whole seconds, truncated, for example 10000 gives "+10s". The time in
		// brackets is read after the seek.
		sb.append((int) (delta / 1000f)).append("s (")
				.append(Tools.millisToString((long) (mMediaPlayer.getPosition() * mMediaPlayer.getLength()))).append(')');
		showInfo(sb.toString(), 1000);
	}

	public void showConfirmNotWifiDialog(String size, String playUrl) {
		if (isFinishing()) return;
		CustomDialog.show(this, R.layout.dialog_data_tip, (dialog, dialogView) -> {

            TextView tv_oper_content = dialogView.findViewById(R.id.tv_oper_cpntent);
            RadioButton rb_show_dialog = dialogView.findViewById(R.id.rb_show_dialog);

            tv_oper_content.setText(String.format(getString(R.string.DL_Cell_Data_Prompt), size));

            // The preference is keyed per phone number and connected device.
            String key = MD5.getMD5(SpUtil.get("CLOUD", "PHONE_NUM") + "-" + DMCSDK.getInstance().getConnectingDevice().getUuid());
			dialogView.findViewById(R.id.tv_btn_cancel).setOnClickListener(v -> {
				dialog.doDismiss();
                exitOK();
            });
			dialogView.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v -> {
				dialog.doDismiss();
				// A checked box stores false so the prompt is not shown again.
				if (rb_show_dialog.isChecked()) {
					SpUtil.put(key, "VIDEO_NETWORK_DIALOG", false);
				} else {
					SpUtil.put(key, "VIDEO_NETWORK_DIALOG", true);
				}
				doPlay(playUrl);
			});
		}).setOnShowListener(dialog -> {
			Window window = dialog.dialog.get().getDialog().getWindow();
			// The dialog window does not take focus and hides navigation, so showing it does not
			// bring the system bars back.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}).setOnBackClickListener(() -> {exitOK(); return true;})
				.setAlign(CustomDialog.ALIGN.DEFAULT);
	}

	private void doPlayPause() {
		if (!canPause)
			return;
		if (mMediaPlayer.isPlaying())
			pause();
		else
			play();
	}

	private void play() {
		mMediaPlayer.play();
		// The screen is kept on only while playing.
		if (mRootView != null) {
			// 播放的时候保持屏幕亮起
			mRootView.setKeepScreenOn(true);
		}
	}

	private void pause() {
		mMediaPlayer.pause();
		if (mRootView != null) {
			// 暂停的时候关闭屏幕常亮
			mRootView.setKeepScreenOn(false);
		}
	}
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Metrics must be refreshed before the gesture ranges below are derived from them.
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

		// The Y range is always the short side and the X range the long side, whatever the
		// orientation.
		mSurfaceYDisplayRange = Math.min(mScreen.widthPixels, mScreen.heightPixels);
		mSurfaceXDisplayRange = Math.max(mScreen.widthPixels, mScreen.heightPixels);

		// Open popups are dismissed so none stays placed for the old layout.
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

		margin = Util.getScreentH() / 2;

		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mOverlayProgress.getLayoutParams();
		int marginBottom = Kits.Dimens.dpToPxInt(this, 36);
		parms.bottomMargin = isLandscape ? 0 : marginBottom;

		int normalMargin = Kits.Dimens.dpToPxInt(this, 5);
		LinearLayout.LayoutParams moreParms = (LinearLayout.LayoutParams) mMore.getLayoutParams();
		int other = Kits.Dimens.dpToPxInt(this, 50);
		moreParms.rightMargin = isLandscape ? other : normalMargin;

		RelativeLayout.LayoutParams lockParms = (RelativeLayout.LayoutParams) mOrientation.getLayoutParams();
		lockParms.rightMargin = isLandscape ?  Kits.Dimens.dpToPxInt(this, 65): normalMargin;

		// A locked player stays fixed at the new orientation.
		if (mIsLocked) {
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
        // While casting, every touch is swallowed so no local gesture reaches the player.
        if (rl_casting.getVisibility() == View.VISIBLE || isCasting ) return true;

		boolean ret = false;
		// With gestures off or the screen locked, a tap only toggles the overlay and nothing else
		// is handled.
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

		if (mDetector == null) {
			mDetector = new GestureDetectorCompat(this, mGestureListener);
			mDetector.setOnDoubleTapListener(mGestureListener);
		}
		// Taps and double taps taken by the detector end handling here, before any swipe logic.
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
		// Horizontal drag converted to centimetres: pixels / dpi gives inches, and * 2.54 gives
		// cm. doSeekTouch ignores anything under 1 cm.
		final float xgesturesize = ((x_changed / mScreen.xdpi) * 2.54f);
		// Slow-down factor from the vertical distance away from the touch-down point, in inches
		// plus 0.5, doubled, and never below 1. For example, no vertical drift gives 1, and 1 inch
		// of drift gives 3, which divides the seek jump by 3.
		float scrollFactor = Math.max(1f, (Math.abs(mInitTouchY - event.getRawY()) / mScreen.xdpi + 0.5f) * 2);

        final float rawX = Math.round(event.getRawX());
        final float rawY = Math.round(event.getRawY());

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Audio
				mTouchY = mInitTouchY = event.getRawY();
				mVol = (float) mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				mTouchAction = 0;
				// Seek
				mTouchX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				// No volume/brightness action if coef < 2
				if (mTouchAction != 4 && coef > 2){
					if (Math.abs(y_changed / mSurfaceYDisplayRange) < 0.05)
						return false;
                    // The anchor moves only after a vertical step is applied. The seek path never
                    // moves mTouchX, so its x_changed stays the total drag since touch-down.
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
				// Any move that is not clearly vertical is treated as a seek preview. The actual
				// seek happens only on ACTION_UP.
				doSeekTouch(Math.round(scrollFactor), xgesturesize, false);
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchAction == 4)
					doSeekTouch(Math.round(scrollFactor), xgesturesize, true);
				mTouchX = -1f;
				mTouchY = -1f;
				break;
		}
		// The event counts as consumed only if this gesture took one of the actions 1 (volume), 2
		// (brightness) or 4 (seek). ACTION_DOWN resets it to 0.
		ret = mTouchAction != 0;
		return ret;
	}

	private void doSeekTouch(int coef, float gesturesize, boolean seek) {
		if (coef == 0)
			coef = 1;

		// No seek action if gesturesize < 1cm
		if (Math.abs(gesturesize) < 1)
			return;

		// One gesture drives only one action. A gesture that has already changed volume or
		// brightness cannot start seeking.
		if (mTouchAction != 0 && mTouchAction != 4)
			return;
		mTouchAction = 4;

		final long length = mMediaPlayer.getLength();
		long time = (int) (mMediaPlayer.getLength() * mMediaPlayer.getPosition());

		// Seek size in ms grows with the fourth power of the swipe length in cm, plus a 3 s floor,
		// divided by the slow-down factor. For example, 4 cm at coef 1 gives 600000 * (4/8)^4 +
		// 3000 = 40500 ms, and at coef 2 it gives 20250 ms. The sign of gesturesize sets the
		// direction.
		int jump = (int) (Math.signum(gesturesize)
				* ((600000 * Math.pow(gesturesize / 8, 4)) + 3000) / coef);

		// Keep the target inside [0, length]
		if (jump > 0 && jump + time > length)
			jump = (int) (length - time);
		if (jump < 0 && jump + time < 0)
			jump = (int) -time;
		// Only the final ACTION_UP call seeks. Move events just show the target, refreshed every
		// 50 ms.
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

	private void doVolumeTouch(float y_changed) {
		if (mTouchAction != 0 && mTouchAction != 1)
			return;
		// A swipe across the full screen height changes volume by mAudioMax. For example, with max
		// 15 and a 2000 px tall screen, 200 px upward adds 1.5. mVol keeps the fraction, but the
		// applied volume is truncated.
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
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);

		/* Show the system volume UI only when the volume could not be set silently. */
		int newVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(vol != newVol)
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);

		mTouchAction = 1;
		// Whole-number percent, for example 7 * 100 / 15 = 46. It is also used as the bar weight.
		vol = vol * 100 / mAudioMax;
		showInfoWithVerticalBar(getString(R.string.volume) + "\n" + Integer.toString(vol) + '%', 1000, vol);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void initBrightnessTouch() {
		mIsFirstBrightnessGesture = false;
	}

	private void doBrightnessTouch(float y_changed) {
		if (mTouchAction != 0 && mTouchAction != 2)
			return;
		if (mIsFirstBrightnessGesture) initBrightnessTouch();
		mTouchAction = 2;

		// A swipe across the short screen side moves brightness by the full 0..1 range.
		float delta = - (y_changed / (mSurfaceYDisplayRange * 1f));
		changeBrightness(delta);
	}

	private void changeBrightness(float delta) {
		// Estimate and adjust Brightness
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Clamped to [0.01, 1], so the window override is never 0 or negative.
		float brightness =  Math.min(Math.max(lp.screenBrightness + delta, 0.01f), 1f);
		// Set Brightness
		setWindowBrightness(brightness);
		// For example, 0.456 becomes 46%.
		float brightnessPercent = Math.round(brightness*100);
		showInfoWithVerticalBar(getString(R.string.brightness) + "\n"+(int)brightnessPercent+'%', 1000, (int)brightnessPercent);
	}

	private void setWindowBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness;
		// Set Brightness
		getWindow().setAttributes(lp);
	}

	public static void start(Context context, String host, ArrayList<DMFile> files, int openedIndex, boolean fromEncryption) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("app_host", host);
		XLog.d("vvv start files:" + files.size());
		bundle.putParcelableArrayList("video_items", files);
		// An index of -1 is not stored. NEW_TASK is required when starting from a non-Activity
		// context.
		if (openedIndex != -1 || !(context instanceof Activity)) {
			if (openedIndex != -1)
				bundle.putInt("opened_position", openedIndex);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		bundle.putBoolean("from_encryption", fromEncryption);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void start(Context context, ArrayList<DMFile> files, boolean simpleConsume, boolean fromEncryption) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		XLog.d("vvv start files:" + files.size());
		bundle.putParcelableArrayList("video_items", files);
		// The key is spelled "simole_consume" and must match wherever it is read.
		bundle.putBoolean("simole_consume", simpleConsume);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bundle.putBoolean("from_encryption", fromEncryption);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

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

	private void exitOK() {
		if (isFinishing()) return;
		finish();
	}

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
		App.getInstance().setStopAutoConnect(false);
		// Player teardown runs off the main thread. The player is detached, stopped and released
		// before the LibVLC instance it came from.
		new Thread(() -> {
			mMediaPlayer.detachViews();
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mLibVLC.release();
		}).start();
	}
}
