/*
 * A dialog that plays music: it shows the current track's title, cover art, progress and times,
 * and has play/pause, previous, next, play-mode and close controls, all of which drive the shared
 * AodPlayer singleton. The constructor builds the views, registers a progress/state listener on
 * the player and a headset-button listener, and sizes the window. Player callbacks update the seek
 * bar, times, cover and buttons. Button taps and headset events call back into the player and
 * report play status to an optional CurrentMusicInfoListener. The play mode is kept in
 * SharedPreferences and restored each time the dialog is built.
 */
package com.minolix.aodplayer.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.minolix.aodplayer.R;
import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.minolix.aodplayer.util.CommonAsync;
import com.minolix.aodplayer.util.SongUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: 音乐播放录对话框 <br/>
 */
public class MusicPlayerDialog extends Dialog implements View.OnClickListener {

    /**
     * Progress is expressed as a percentage: the player callback writes current*100/duration into
     * it, and a finished drag sends progress*100/max back to the player.
     */
    private SeekBar sb_music_player_prg;

    private ImageView iv_music_player_playmode, iv_music_player_pre, iv_music_player_play, iv_music_player_next, iv_music_player_close, iv_music_player_dismiss, iv_music_player_header_image;

    private TextView tv_music_player_start_time, tv_music_player_end_time, tv_music_player_song_name,
            tv_music_palyer_singer_name, tv_music_toast;

    /**
     * Registration handle returned by attachListener; 0 means no listener is attached, so attach
     * and remove can each be called repeatedly without doubling up.
     */
    private long mCookie = 0;
    private static MusicPlayerDialog instance = null;
    private ObjectAnimator mMusicRotationAnim;
    private AlphaAnimation showAnimation, hideAnimation;
    private Runnable hideAnimationRunnable;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the dialog, which must therefore be a looper thread such as the main thread.
     */
    private final Handler hideAnimationHandler = new Handler();

    /**
     * Play mode code: 0 single-track loop, 1 list loop, 2 random (going by the icons and toasts
     * used for each). It is overwritten from preferences during construction.
     */
    private int curPlayMode = 1;

    private static String PLAY_MODE_RANDOM = "随机播放";
    private static String PLAY_MODE_PLAY = "列表循环";
    private static String PLAY_MDOE_SINGLE = "单曲循环";

    private Context mContext;

    private WindowManager mWindowManager;
    /**
     * Cached pool owned by this dialog; it runs the local album-art decoding tasks.
     */
    private ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    private CommonAsync mCommonAsync;
    /**
     * Elapsed time of the cover rotation when it was last paused, used to resume the spin at the
     * same angle.
     */
    private long mCurrentPlayTime;// 当前封面唱片播放的时间
    /**
     * Path of the last file reported as new to mCurrentMusicInfoListener; used to tell a replay of
     * the same file from a track change.
     */
    private String preFilePath;

    /**
     * Every constructor ends in initView, so the views, listeners and window layout exist as soon
     * as the object does.
     */
    public MusicPlayerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    public MusicPlayerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        initView();
    }

    /**
     * Uses the common_dialog style as the theme.
     */
    public MusicPlayerDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    /**
     * Inflates the layout, binds the views, restores state, hooks up player and click listeners,
     * then sizes the window; the steps after setContentView rely on the window the dialog already
     * has.
     */
    private void initView() {

        mWindowManager = (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout view = (RelativeLayout) inflater.inflate(
                R.layout.music_player_dialog, null);
        sb_music_player_prg = (SeekBar) view.findViewById(R.id.sb_music_player_prg);
        iv_music_player_playmode = (ImageView) view.findViewById(R.id.iv_music_player_playmode);
        iv_music_player_pre = (ImageView) view.findViewById(R.id.iv_music_player_pre);
        iv_music_player_play = (ImageView) view.findViewById(R.id.iv_music_player_play);
        iv_music_player_next = (ImageView) view.findViewById(R.id.iv_music_player_next);
        iv_music_player_close = (ImageView) view.findViewById(R.id.iv_music_player_close);
        iv_music_player_dismiss = (ImageView) view.findViewById(R.id.iv_music_player_dismiss);
        iv_music_player_header_image = (ImageView) view.findViewById(R.id.iv_music_player_header_image);
        tv_music_player_start_time = (TextView) view.findViewById(R.id.tv_music_player_start_time);
        tv_music_player_end_time = (TextView) view.findViewById(R.id.tv_music_player_end_time);
        tv_music_player_song_name = (TextView) view.findViewById(R.id.tv_music_player_song_name);
        tv_music_palyer_singer_name = (TextView) view.findViewById(R.id.tv_music_palyer_singer_name);
        tv_music_toast = (TextView) view.findViewById(R.id.tv_music_message);

        // Sets the play button icon from the player's current state and restores the saved play
        // mode; the preference key fields it reads are instance initializers, so they are already
        // set before this body runs.
        updateView();

        // mMusicPlayerListener is a field initializer, so it is already non-null here even though
        // it is declared further down.
        attachPlayerListener();

        initAnimation();
        // 播放进度条监听
        sb_music_player_prg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 停止拖动调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Guards against division by zero when the bar has no range.
                if (seekBar.getMax() != 0) {
                    int progress;
                    // Converts the drag position to a percentage of the bar's range; for example
                    // progress 50 with max 100 gives 50, and with max 200 gives 25.
                    progress = seekBar.getProgress() * 100 / seekBar.getMax();
                    AodPlayer.getInstance().seekTo(progress);
                }

            }

            // 当进度条有改变时会调用
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // 当进度条拖动时会调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });

        // 各按键监听
        iv_music_player_play.setOnClickListener(this);
        iv_music_player_playmode.setOnClickListener(this);
        iv_music_player_close.setOnClickListener(this);
        iv_music_player_dismiss.setOnClickListener(this);
        iv_music_player_next.setOnClickListener(this);
        iv_music_player_pre.setOnClickListener(this);
        // After this call the inflated layout becomes the dialog's content, so the window
        // attributes set below apply to it.
        setContentView(view);

        Window window = getWindow();
        // 底部动画方式打开
        window.setWindowAnimations(R.style.MusicPlayer_Dialog);
        float density = mContext.getResources().getDisplayMetrics().density;

        // 距离左右各为30dp
        View decor = window.getDecorView();
        // Converts 30dp to pixels with rounding; at density 3.0 this is 90px of padding on each
        // side, which narrows the MATCH_PARENT width.
        int hor = (int) (30 * density + 0.5f);
        decor.setPadding(hor, 0, hor, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed 382dp height in pixels; at density 3.0 this is 1146px.
        wl.height = (int) (382 * density + 0.5f);
        // 设置显示位置垂直居中
        wl.gravity = Gravity.CENTER_VERTICAL;
        window.setAttributes(wl);

        // 点击Dialog外部消失
        setCanceledOnTouchOutside(true);

        // 点击线控耳机的监听
        AodPlayer.getInstance().setOnHeadSetEventListener(new AodPlayer.OnHeadSetEventListener() {
            @Override
            public void play() {
                // Headset play resumes the player, shows the stop icon (state 2) and reports
                // status 2 as not being a new track.
                AodPlayer.getInstance().rePlay();
                setCtrlBtnState(2);
                if (mCurrentMusicInfoListener != null) {
                    mCurrentMusicInfoListener.playStatusResult(2, false);
                }
            }

            @Override
            public void pause() {
                // Headset pause shows the play icon (state 3); the cover rotation is stopped only
                // when an info listener is set, the same as in setPlayPause.
                AodPlayer.getInstance().pause();
                setCtrlBtnState(3);
                if (mCurrentMusicInfoListener != null) {
                    mCurrentMusicInfoListener.playStatusResult(3, false);
                    closeMusicDialogAnim();
                }
            }

            @Override
            public void playOrPause() {
                setPlayPause();
            }

            @Override
            public void adjustVolume(boolean isUp) {
                // Volume keys on the headset adjust the music stream by one step, showing the
                // system volume UI and playing a feedback sound.
                AudioManager audioManager = (AudioManager) getContext()
                        .getSystemService(Service.AUDIO_SERVICE);
                if (isUp) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
            }

            @Override
            public void playNext() {
                // The view is set to a loading state first; the new title, cover and times arrive
                // later through onPlayFileChanged and onProgressChanged.
                resetView();
                AodPlayer.getInstance().playNext();
            }

            @Override
            public void playPrevious() {
                resetView();
                AodPlayer.getInstance().playPre();
            }
        });

    }

    // 初始化播放淡入淡出的动画效果
    private void initAnimation() {
        // Fade in and fade out of the message label, each 900 ms; they are started by showToast.
        this.showAnimation = new AlphaAnimation(0, 1);
        this.hideAnimation = new AlphaAnimation(1, 0);
        this.showAnimation.setDuration(900);
        this.hideAnimation.setDuration(900);

        // Posted 200 ms after the fade-in ends; showToast removes it again when a new fade-in
        // starts, so rapid taps do not hide the newer message early.
        this.hideAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                tv_music_toast.startAnimation(hideAnimation);
            }
        };
    }

    /**
     * Shows the loading-music text and zeroed progress and times while the player switches tracks.
     */
    public void resetView() {
        tv_music_player_song_name.setText(mContext.getString(R.string.DM_airdisk_loading_music));
        tv_music_palyer_singer_name.setText("");
        sb_music_player_prg.setProgress(0);
        tv_music_player_start_time.setText("00:00");
        tv_music_player_end_time.setText("00:00");
    }

    /**
     * Registers mMusicPlayerListener only if no cookie is held, so a second call does not register
     * it twice.
     */
    public void attachPlayerListener() {
        if (mCookie == 0) {
            mCookie = AodPlayer.getInstance().attachListener(mMusicPlayerListener);
        }
    }

    /**
     * Unregisters by cookie and resets it to 0 so the listener can be attached again later.
     */
    public void removePlayerListener() {
        if (mCookie != 0) {
            AodPlayer.getInstance().removeListener(mCookie);
            mCookie = 0;
        }
    }

    /**
     * State 2 shows the stop icon while playing and state 3 the play icon otherwise; setPlayMode
     * also pushes the restored mode back to the player and re-saves it.
     */
    private void updateView() {
        if (AodPlayer.getInstance().getIsPlaying()) {
            setCtrlBtnState(2);
        } else {
            setCtrlBtnState(3);
        }
        // 恢复播放模式
        setPlayMode(getPlayModeByMemory());
    }

    /**
     * The parameter named AodPlayer shadows the class name inside this method. When the player has
     * no current path, nothing is updated, not even the title.
     */
    private void getMusicThumbPicAndName(String title, AodPlayer AodPlayer) {
        String filePath = AodPlayer.getCurPlayPath();
        if (filePath != null) {
            Log.e("filePath:", "filePath have found");

            tv_music_player_song_name.setText(title);
            tv_music_palyer_singer_name.setText("");

            if (!filePath.startsWith("file://")) {
                if (filePath.contains("/downloadService/download/")) {
                    if (filePath.contains("&type=0")) {
                        filePath = filePath.replace("type=0", "type=1");
                    } else {
                        filePath += "&THUMBNAIL=small";
                    }
                } else {
                    filePath += "&THUMBNAIL=small";
                }
            }

            setSingerImage(filePath);
        }
    }

    /**
     * Loads the cover into the header image with rounded corners, through Glide for http(s) URLs
     * or by decoding album art on a background task for any other path.
     */
    private void setSingerImage(final String filePath) {
        // Remote images go straight to Glide; the original download is cached on disk, and the
        // default image is shown while loading and on error.
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            Glide.with(mContext.getApplicationContext()).load(filePath).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().dontAnimate()
                    .error(R.drawable.music_default)
                    .placeholder(R.drawable.music_default)
                    .into(new BitmapImageViewTarget(iv_music_player_header_image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the loaded bitmap in a drawable with a 23px corner radius
                            // instead of letting the target set it directly.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(23f);
                            iv_music_player_header_image.setImageDrawable(circularBitmapDrawable);
                        }

                    });
        } else {//本地url
            // The default image is shown right away so the previous track's cover does not stay up
            // while the album art is decoded.
            iv_music_player_header_image.setImageResource(R.drawable.music_default);
            // Runs SongUtil.createAlbumArt off the main thread; its result arrives in onResult
            // below.
            CommonAsync.Runnable task = new CommonAsync.Runnable() {
                @Override
                public Object run() {
                    return SongUtil.createAlbumArt(mContext, filePath);
                }

                @Override
                public void stop() {
                }
            };
            CommonAsync.CommonAsyncListener listener = new CommonAsync.CommonAsyncListener() {
                @Override
                public void onResult(Object ret) {
                    // Only a Bitmap result is used; null or any other type leaves the default
                    // image in place.
                    if (ret != null && ret instanceof Bitmap) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = (Bitmap) ret;
                                // The bitmap is re-encoded as lossless PNG bytes so Glide can load
                                // it from a byte array, with the same placeholder and rounding as
                                // the remote branch; this runs through mHandler so the view is
                                // touched on the handler's thread.
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] cover = baos.toByteArray();
                                Glide.with(mContext).load(cover).
                                        asBitmap().placeholder(R.drawable.music_default).
                                        error(R.drawable.music_default).
                                        into(new BitmapImageViewTarget(iv_music_player_header_image) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                RoundedBitmapDrawable circularBitmapDrawable =
                                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                                circularBitmapDrawable.setCornerRadius(23f);
                                                iv_music_player_header_image.setImageDrawable(circularBitmapDrawable);
                                            }

                                        });

                            }
                        });
                    }
                }

                @Override
                public void onError() {

                }

                @Override
                public void onDestory() {

                }
            };

            // The previous decoding task gets destory before it is replaced, so the dialog holds
            // one album-art task at a time when tracks change quickly.
            if (mCommonAsync != null) {
                mCommonAsync.destory();
            }
            mCommonAsync = new CommonAsync(task, listener);
            mCommonAsync.executeOnExecutor(FULL_TASK_EXECUTOR);
        }
    }

    /**
     * Bound to the thread that constructs the dialog; album-art results are posted through it.
     */
    private Handler mHandler = new Handler();
    // 清除View显示，不会释放资源
    public void clearView(String title) {
        // Unlike resetView, times are blanked and the seek bar and play button are disabled;
        // onPlayStateChanged re-enables both.
        tv_music_player_start_time.setText("");
        tv_music_player_end_time.setText("");
        sb_music_player_prg.setProgress(0);
        tv_music_player_song_name.setText(title);
        tv_music_palyer_singer_name.setText("");

        sb_music_player_prg.setEnabled(false);
        iv_music_player_play.setEnabled(false);
    }

    // 设置播放控件状态
    private void setCtrlBtnState(int state) {
        // State 3 shows the play icon and state 2 the stop icon; any other state leaves the icon
        // unchanged.
        if (state == 3) {
            iv_music_player_play.setImageResource(R.drawable.ic_music_player_play_default);
        } else if (state == 2) {
            iv_music_player_play.setImageResource(R.drawable.music_player_stop_default);
        }
    }

    // 格式化播放时间
    private static String formatTime(int ms) {
        // Splits milliseconds into hours, minutes and seconds. For 3723000 ms this gives 1, 2 and
        // 3, so "01:02:03"; for 65000 ms hour is 0, giving "01:05".
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        int hour = ms / hh;
        int minute = (ms - hour * hh) / mi;
        int second = (ms - hour * hh - minute * mi) / ss;

        // The hour field appears only when the time is at least one hour.
        if (hour == 0) {
            return String.format("%02d:%02d", Integer.valueOf(minute % 60),
                    Integer.valueOf(second % 60));
        }
        return String.format("%02d:%02d:%02d", Integer.valueOf(hour),
                Integer.valueOf(minute % 60), Integer.valueOf(second % 60));
    }

    /**
     * Tapping the mode button cycles 1 to 0 to 2 and back to 1, showing the name of the new mode
     * and its icon. For example, from list loop (1) the toast reads single-track loop and the mode
     * becomes 0.
     */
    private void selectPlayMode() {
        switch (curPlayMode) {
            case 0:
                showToast(PLAY_MODE_RANDOM);
                curPlayMode = 2;
                iv_music_player_playmode.setImageResource(R.drawable.ic_music_player_random_default);
                break;
            case 1:
                showToast(PLAY_MDOE_SINGLE);
                curPlayMode = 0;
                iv_music_player_playmode.setImageResource(R.drawable.ic_music_player_single_default);
                break;
            case 2:
                showToast(PLAY_MODE_PLAY);
                curPlayMode = 1;
                iv_music_player_playmode.setImageResource(R.drawable.music_player_order_default);
                break;
            // An unknown mode falls back to list loop without a toast or icon change, but is still
            // sent to the player and saved.
            default:
                curPlayMode = 1;
                break;
        }
        // 保存播放模式
        AodPlayer.getInstance().setPlayMode(curPlayMode);
        savePlayModeToMemory(curPlayMode);

    }

    /**
     * Used when restoring a saved mode. An unknown value keeps the current icon but is still
     * stored as the current mode, sent to the player and saved.
     */
    private void setPlayMode(int name) {
        switch (name) {
            case 0:
                iv_music_player_playmode.setImageResource(R.drawable.ic_music_player_single_default);
                break;
            case 1:
                iv_music_player_playmode.setImageResource(R.drawable.music_player_order_default);
                break;
            case 2:
                iv_music_player_playmode.setImageResource(R.drawable.ic_music_player_random_default);
                break;
            default:
                break;
        }
        curPlayMode = name;
        AodPlayer.getInstance().setPlayMode(curPlayMode);
        savePlayModeToMemory(curPlayMode);
    }

    /**
     * Fades the message label in, holds it, then fades it out and hides it. Both animation
     * listeners are replaced on each call.
     */
    private void showToast(String message) {
        tv_music_toast.setVisibility(View.VISIBLE);
        tv_music_toast.setText(message);
        tv_music_toast.startAnimation(showAnimation);
        // Keeps the label fully visible after the fade-in, until the hide animation runs.
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // A new fade-in cancels any hide still pending from an earlier message.
                hideAnimationHandler.removeCallbacks(hideAnimationRunnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The message stays fully shown for 200 ms after the fade-in completes, then fades
                // out.
                hideAnimationHandler.postDelayed(hideAnimationRunnable, 200);
            }
        });

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE after the fade-out, so the label takes no layout space until the next
                // message.
                tv_music_toast.setVisibility(View.GONE);
            }
        });

    }
    // 更新进度条监听
    private MediaPlayerImpl.MusicPlayerListener mMusicPlayerListener = new MediaPlayerImpl.MusicPlayerListener() {
        @Override
        public void onProgressChanged(String filePath, int duration, int current) {
            // Progress is written only for a positive duration, which also avoids dividing by
            // zero.
            if (duration > 0) {
                // Percentage of the track played; 30000 ms of 120000 ms gives 25. The int product
                // holds while current stays below 21474836 ms.
                sb_music_player_prg.setProgress(current * 100 / duration);
                tv_music_player_start_time.setText(MusicPlayerDialog.formatTime(current));
                tv_music_player_end_time.setText(MusicPlayerDialog.formatTime(duration));
            }
        }

        @Override
        public void onPlayFileChanged(String title, String filePath) {
            // In preview mode the mode button is hidden and previous/next are disabled; outside
            // preview mode all three are restored.
            if (AodPlayer.getInstance().isPreviewMode()) {
                iv_music_player_playmode.setVisibility(View.GONE);
                iv_music_player_pre.setEnabled(false);
                iv_music_player_next.setEnabled(false);
            } else {
                iv_music_player_playmode.setVisibility(View.VISIBLE);
                iv_music_player_pre.setEnabled(true);
                iv_music_player_next.setEnabled(true);
            }
            // Progress is cleared before the cover and title for the new file are loaded.
            sb_music_player_prg.setProgress(0);
            getMusicThumbPicAndName(title, AodPlayer.getInstance());
            if (mCurrentMusicInfoListener != null) {
                mCurrentMusicInfoListener.thumbResut(filePath);
                // 同一文件不算新曲目
                if (preFilePath != null && preFilePath.equals(filePath)) {
                    // The same path again is reported as status 2 without the new-track flag; a
                    // different path is reported with the flag set and remembered. preFilePath
                    // changes only while an info listener is set.
                    mCurrentMusicInfoListener.playStatusResult(2, false);
                } else {
                    mCurrentMusicInfoListener.playStatusResult(2, true);
                    preFilePath = filePath;
                }
            }
        }

        @Override
        public void onMusicFloatingViewClick() {

        }

        @Override
        public void onPlayStateChanged(int playstate) {
            // Also re-enables the controls that clearView disabled.
            setCtrlBtnState(playstate);
            sb_music_player_prg.setEnabled(true);
            iv_music_player_play.setEnabled(true);
            // States 1 and 4 show the play icon as well, in addition to state 3 handled by
            // setCtrlBtnState.
            if (playstate == 1 || playstate == 4) {
                iv_music_player_play.setImageResource(R.drawable.ic_music_player_play_default);
            }
        }
    };
    /**
     * Preference key and file name used to persist the play mode across dialog instances.
     */
    private String KEY = "play_mode";
    private String PREFERENCE_NAME = "com_airdiskpro_music_dialog";

    @Override
    public void dismiss() {
        // Hides the message label too, so a fade left half finished is not shown the next time the
        // dialog opens.
        super.dismiss();
        tv_music_toast.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Close dismisses and stops the player, while the dismiss button only hides the dialog and
        // leaves playback running.
        if (v.getId() == R.id.iv_music_player_playmode) {
            selectPlayMode();
        } else if (v.getId() == R.id.iv_music_player_close) {
            dismiss();
            AodPlayer.getInstance().stop();
        } else if (v.getId() == R.id.iv_music_player_dismiss) {
            dismiss();
        } else if (v.getId() == R.id.iv_music_player_next) {
            resetView();
            AodPlayer.getInstance().playNext();
        } else if (v.getId() == R.id.iv_music_player_pre) {
            resetView();
            AodPlayer.getInstance().playPre();
        } else if (v.getId() == R.id.iv_music_player_play) {
            setPlayPause();
        }
    }

    /**
     * Toggles playback from the player's own state rather than the icon. Pausing reports status 3
     * and saves the cover rotation position, but only when an info listener is set. Resuming
     * reports status 2.
     */
    void setPlayPause() {
        if (AodPlayer.getInstance().getIsPlaying()) {
            AodPlayer.getInstance().pause();
            setCtrlBtnState(3);
            if (mCurrentMusicInfoListener != null) {
                mCurrentMusicInfoListener.playStatusResult(3, false);
                closeMusicDialogAnim();
            }
        } else {
            // When the player reports state 1, the call returns without resuming or changing the
            // icon.
            if (AodPlayer.getInstance().getPlayState() == 1) {
                return;
            }
            AodPlayer.getInstance().rePlay();
            setCtrlBtnState(2);
            if (mCurrentMusicInfoListener != null) {
                mCurrentMusicInfoListener.playStatusResult(2, false);
            }
        }
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    private void savePlayModeToMemory(int mode) {
        SharedPreferences play_mode_sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        play_mode_sp.edit().putInt(KEY, mode).commit();
    }

    /**
     * Defaults to 1 (list loop) when no mode has been saved.
     */
    private int getPlayModeByMemory() {
        SharedPreferences play_mode_sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return play_mode_sp.getInt(KEY, 1);
    }

    /**
     * Callbacks for the owner of the dialog: the current file path and play-status changes.
     */
    public interface CurrentMusicInfoListener {
        void thumbResut(String filePath);

        /**
         * status is 2 when playing and 3 when paused; flage is true only when onPlayFileChanged
         * reports a file different from the previous one.
         */
        void playStatusResult(int status, boolean flage);
    }

    /**
     * Optional; when it is null, status reports are skipped and the cover rotation is not stopped
     * on pause.
     */
    private CurrentMusicInfoListener mCurrentMusicInfoListener;

    public void setCurrentMusicInfoListener(CurrentMusicInfoListener CurrentMusicInfoListener) {
        this.mCurrentMusicInfoListener = CurrentMusicInfoListener;
    }

    /**
     * 开始唱片动画
     *
     * @param fromStart 是否为播放的起点
     */
    private void startMusicDialogAnim(boolean fromStart) {
        // Creates the rotation once: one full turn every 10000 ms, repeating forever at a constant
        // speed. Later calls cancel the running one before restarting it.
        if (mMusicRotationAnim == null) {
            mMusicRotationAnim = ObjectAnimator.ofFloat(iv_music_player_header_image, "rotation", 0.0f, 360f);
            mMusicRotationAnim.setDuration(10000);
            mMusicRotationAnim.setRepeatCount(ValueAnimator.INFINITE);// 无限循环
            mMusicRotationAnim.setInterpolator(new LinearInterpolator());// 匀速线性插值器
        } else {
            mMusicRotationAnim.cancel();
        }

        // With fromStart the spin restarts at 0 degrees; otherwise it resumes from
        // mCurrentPlayTime, so a pause at 2500 ms resumes at 90 degrees.
        if (fromStart) {
            mMusicRotationAnim.setCurrentPlayTime(0);
        } else {
            mMusicRotationAnim.setCurrentPlayTime(mCurrentPlayTime);
        }
        mMusicRotationAnim.start();
    }

    private void closeMusicDialogAnim() {
        // Saves the elapsed time before cancelling, because startMusicDialogAnim(false) needs it
        // to resume at the same angle.
        if (mMusicRotationAnim != null && mMusicRotationAnim.isStarted()) {
            mCurrentPlayTime = mMusicRotationAnim.getCurrentPlayTime();
            mMusicRotationAnim.cancel();
        }
    }

}
