package com.elnolix.cloud.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zenribex.dmcsdk.model.DMFile;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.vlcplayer.adapter.AudioTrackAdapter;
import com.elnolix.vlcplayer.bean.AudioTrackBean;
import com.elnolix.vlcplayer.util.Tools;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import org.videolan.libvlc.MediaPlayer;

/**
 * Full-screen player activity built on a libVLC MediaPlayer. It handles the overlay, screen lock,
 * brightness and volume bars, audio track and speed popups, and HDMI cast mode.
 */
public class VideoPlayerActivity extends SupportActivity implements View.OnClickListener {

    private float mVol;
    private boolean mShowing;
    private ImageView mLock;
    private TextView mTime;
    private TextView mLandTime;
    private TextView mLandLength;
    private TextView mLength;
    private ImageView mOrientation;
    private View mActionBarView;
    private boolean mIsLocked = false;
    private TextView mTextSpeed;
    private ImageView mPlayPause;
    private View mOverlayProgress;
    private AudioManager mAudioManager;
    private int mAudioMax;
    private SeekBar mSeekbar;
    private float mSpeed = 1.0f;
    /**
     * 0 to 3 select the single, order, random or loop play mode.
     */
    private int mPlayMode = 0;
    private MediaPlayer.ScaleType mPlayScale = MediaPlayer.ScaleType.SURFACE_16_9;
    private TextView mAudioTrack;
    private PopupWindow speedPop;
    private PopupWindow audioTrackPop;
    private OrientationEventListener mOrientationListener;
    private MediaPlayer mMediaPlayer = null;
    private boolean isCasting;
    private RelativeLayout rl_hdmi_casting;

    /**
     * Set hdmi cast mode or return to normal mode
     *
     * @param isCasting true to switch to hdmi cast mode
     */
    private void setHdmiCastMode(boolean isCasting) {

        // Casting hides the lock button, progress overlay and action bar, forces portrait, and
        // stops the orientation listener. Leaving cast mode restores all of these.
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
            // Leaving cast mode requests FULL_SENSOR, whatever orientation was requested before
            // casting.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            showOverlay();
            if (getRotationStatus(this) == 1) {
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
            }
        }

    }

    private void downloadFile(DMFile file) {
        List<DMFile> list = new ArrayList<>();
        list.add(file);
        // Both storage permissions are requested together. The download is queued only if they are
        // granted, otherwise an error toast is shown.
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

    private void deleteFile(DMFile file) {
        List<DMFile> list = new ArrayList<>();
        list.add(file);
        // The activity exits through exitOK() from the delete task's callback.
        new DeleteTask(this, list).execute(s ->
                exitOK());
    }

    private void initBrightSeekBar(SeekBar seekBar) {
        // The same LayoutParams object is changed and set again on every progress change.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // set the max value
        seekBar.setMax(100);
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

    private int getWindowBrightness() {
        // screenBrightness is a 0..1 fraction. 0.4 gives 40. A window that has not overridden
        // brightness reports -1, giving -100, which the 0..100 seek bar clamps to 0.
        return Math.round(getWindow().getAttributes().screenBrightness * 100.0f);
    }

    private void initVolumeSeekBar(SeekBar seekBar) {
        // The volume bar works in stream index steps from 0 to mAudioMax, not in percent.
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
                // Flag 0 changes the volume without showing the system volume panel.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }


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
                // Tracks with a negative id are left out, so only non-negative ids can be listed
                // or selected.
                if (td.id < 0) {
                    continue;
                }
                AudioTrackBean bean = new AudioTrackBean(td);
                // Exactly one bean is marked selected, the one matching the player's current
                // track, or none if no id matches.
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
        // The width comes from the popup content, but the height comes from the separately
        // inflated player_hud layout. The popup therefore sits one HUD height above the button.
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

        int location[] = new int[2];
        mAudioTrack.getLocationOnScreen(location);

        // 在音轨按钮上方居中显示
        audioTrackPop.showAtLocation(mAudioTrack, Gravity.NO_GRAVITY,
                location[0] + mAudioTrack.getWidth() / 2 - w / 2, location[1] - h);
        audioTrackPop.setAnimationStyle(R.style.popupSlideAnimation);
        // The popup is shown non-focusable and made focusable afterwards. A focusability change on
        // a showing PopupWindow only takes effect after update().
        audioTrackPop.setFocusable(true);
        audioTrackPop.update();
        // While a popup is open, pending message 10 is removed and showOverlayTimeout(-1) is
        // called. The speed popup's dismiss listener passes 6000 again.
        mHandler.removeMessages(10);
        showOverlayTimeout(-1);
    }

    /**
     * Builds and shows the speed menu above the speed button. A choice only stores mSpeed. The
     * rate is applied when the popup is dismissed.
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
            ToastUtil.showSuccessToast(this, "已为您切换到" + mSpeed + "X速度播放");
            // Dismissing triggers the listener below, which applies the rate and updates the speed
            // label.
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

        speedPop = new PopupWindow(mActionBarView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        speedPop.setContentView(contentView);
        speedPop.setOutsideTouchable(true);
        //重要属性，否则外部点击无效
        speedPop.setBackgroundDrawable(new BitmapDrawable());
        // popupWindow消失监听方法
        speedPop.setOnDismissListener(() -> {
            // 确定倍数
            showOverlayTimeout(6000);
            // This runs on every dismissal, including an outside touch, so the rate is set again
            // even when no speed was picked.
            mMediaPlayer.setRate(mSpeed);
            // At normal speed the label shows the generic "倍速" text instead of "1.0X".
            if (mSpeed == 1.0f) {
                mTextSpeed.setText("倍速");
            } else {
                mTextSpeed.setText(mSpeed + "X");
            }
        });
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
        mHandler.removeMessages(10);
        showOverlayTimeout(-1);
    }


    private void setSpeedHighLight(TextView speed2, TextView speed1_5, TextView speed1_25, TextView speed1, TextView speed0_75, TextView speed0_5) {
        // Exact float comparison works here because mSpeed is only ever assigned 2, 1.5, 1.25, 1,
        // 0.75 or 0.5, and all of these are exact in binary. Any other value leaves every label's
        // color unchanged.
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
        // Play modes 0 to 3 map to the single, order, random and loop labels in that order. Other
        // values leave all colors unchanged.
        if (mPlayMode == 0) {
            single.setTextColor(getResources().getColor(R.color.vlc_main_red));
            order.setTextColor(getResources().getColor(R.color.white));
            random.setTextColor(getResources().getColor(R.color.white));
            loop.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayMode == 1) {
            single.setTextColor(getResources().getColor(R.color.white));
            order.setTextColor(getResources().getColor(R.color.vlc_main_red));
            random.setTextColor(getResources().getColor(R.color.white));
            loop.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayMode == 2) {
            single.setTextColor(getResources().getColor(R.color.white));
            order.setTextColor(getResources().getColor(R.color.white));
            random.setTextColor(getResources().getColor(R.color.vlc_main_red));
            loop.setTextColor(getResources().getColor(R.color.white));
        } else if (mPlayMode == 3) {
            single.setTextColor(getResources().getColor(R.color.white));
            order.setTextColor(getResources().getColor(R.color.white));
            random.setTextColor(getResources().getColor(R.color.white));
            loop.setTextColor(getResources().getColor(R.color.vlc_main_red));
        }
    }


    private void setPlayScaleHighLight(TextView best, TextView screen, TextView fill, TextView s_16_9, TextView s_4_3) {
        // Exactly one of the five scale labels is highlighted. mPlayScale starts as SURFACE_16_9.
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

    private void lockScreen() {
        // From API 18, SCREEN_ORIENTATION_LOCKED keeps the current rotation. Older versions take
        // the value from getScreenOrientation(100).
        if (Build.VERSION.SDK_INT >= 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(getScreenOrientation(100));
        }
        // The orientation listener stays disabled while locked, so it cannot change the rotation.
        mOrientationListener.disable();
        showInfo(R.string.locked, 1000);
        mLock.setImageResource(R.drawable.ic_locked_circle);
        mTime.setEnabled(false);
        mSeekbar.setEnabled(false);
        mLength.setEnabled(false);
        mOrientation.setEnabled(false);
        hideOverlay(true);
        // The flag is set only after hideOverlay(true) has run.
        mIsLocked = true;
    }

    private void unlockScreen() {
        if (Build.VERSION.SDK_INT >= 18) {
            // Unlocking keeps the current orientation family. Landscape becomes SENSOR_LANDSCAPE,
            // so it can still flip 180 degrees but cannot turn to portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(getScreenOrientation(100));
        }
        // This is the same getRotationStatus(this) == 1 check that setHdmiCastMode uses to decide
        // whether the listener runs.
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
        // mShowing is cleared before showOverlay() runs.
        mShowing = false;
        mIsLocked = false;
        showOverlay();
    }


    /**
     * SYSTEM_UI_FLAG_IMMERSIVE requires API 19, hence the KitKat target. This uses non-sticky
     * immersive mode, while the popups use the sticky flag.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void dimStatusBar(boolean dim) {
        // The action bar is shown only when not dimming and not locked.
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
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density 2.75
     * gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * update the play/pause button of the overlay
     */
    private void updateOverlayPausePlay() {
        // The method does nothing until both the player and the button exist.
        if (mMediaPlayer == null || mPlayPause == null) {
            return;
        }
        // If isPlaying() throws, the exception is only logged and the icon keeps its previous
        // image.
        try {
            mPlayPause.setImageResource(mMediaPlayer.isPlaying() ?
                    R.drawable.ic_pause_circle_normal_o
                    : R.drawable.ic_play_circle_normal_o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the seek bar and both time label pairs with the player and returns the elapsed
     * milliseconds. Returns 0 and touches nothing when there is no player.
     */
    private int setOverlayProgress() {
        if (mMediaPlayer == null) {
            return 0;
        }
        // Position is a fraction of the length, so the elapsed time is length × position. For
        // example, a length of 120000 ms at position 0.25 gives 30000 ms. Both values are cast to
        // int, which holds up to 2147483647 ms, about 24.8 days.
        int time = (int) (mMediaPlayer.getLength() * mMediaPlayer.getPosition());
        int length = (int) mMediaPlayer.getLength();
        if (mSeekbar != null) {
            mSeekbar.setMax(length);
            mSeekbar.setProgress(time);
        }
        // A negative time or length leaves the previous label text in place, while the seek bar
        // still receives the raw values.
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

}
