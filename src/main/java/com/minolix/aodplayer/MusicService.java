/*
 * Runs a bound music service that exposes an MP_MusicPlayer to clients through a MusicConnect
 * binder, with nearly every binder method delegating straight to the player. The player is created
 * in onCreate, together with a phone-state listener that pauses playback for calls and resumes it
 * afterwards, and a media session that hands hardware media buttons to AodPlayer. When the service
 * has overlay permission, onBind also builds a floating view with a round cover image. Binder
 * calls then show or hide that view, and set its cover through Glide, either from a remote URL or
 * from album art pulled from a local file on a background executor. onDestroy releases the
 * session, the listener and the floating view.
 */
package com.minolix.aodplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.floatingview.FloatingViewListener;
import com.minolix.aodplayer.floatingview.FloatingViewManager;
import com.minolix.aodplayer.util.CommonAsync;
import com.minolix.aodplayer.util.SongUtil;
import com.minolix.aodplayer.widget.ChangeShapeAndColorButton;
import com.elvishew.xlog.XLog;
import com.github.jokar.multilanguages.library.MultiLanguage;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicService extends Service implements FloatingViewListener {
    private static final String TAG = "MusicService";

    public static final String EXTRA_CUTOUT_SAFE_AREA = "cutout_safe_area";
    /**
     * Created in onCreate. The binder, the phone listener and the floating view's click handler
     * all call into it, so they rely on onCreate having run first.
     */
    private MP_MusicPlayer m_mMusicPlayer;
    private TelephonyManager telManager;
    private MobliePhoneStateListener phoneCallListener;
    private boolean regPhoneListenFlag = false;
    private MediaSessionCompat mMediaSession;

    /**
     * These views and the manager stay null until initFloatingView runs, which happens only from
     * onBind and only with overlay permission.
     */
    private RelativeLayout floatingView;
    private ImageView coverView;
    private FloatingViewManager mFloatingViewManager;
    /**
     * Holds only the latest album-art task, so that a new cover request can call destory on the
     * previous task before starting its own.
     */
    private CommonAsync mCommonAsync;
    /**
     * A cached pool creates threads on demand and reuses idle ones for album-art extraction.
     */
    private final ExecutorService FULL_TASK_EXECUTOR = Executors
            .newCachedThreadPool();

    private ChangeShapeAndColorButton floatShapeBgView;

    /**
     * This is the object handed to clients in onBind. Calls from another process arrive on Binder
     * threads, not on the main thread.
     */
    private MusicConnect.Stub mBinder = new MusicConnect.Stub() {
        @Override
        public void refreshMusicList(List<String> list) throws RemoteException {
            m_mMusicPlayer.refreshMusicList(list);
        }

        @Override
        public void getFileList(List<String> list) throws RemoteException {
            // Copies the player's list into the list the caller passed in. Entries are appended,
            // so any items already in the caller's list are kept.
            List<String> fileList = m_mMusicPlayer.getFileList();
            int size = fileList.size();
            for (int index = 0; index < size; index++) {
                list.add(fileList.get(index));
            }
        }

        @Override
        public int getCurPosition() throws RemoteException {
            return m_mMusicPlayer.getCurPosition();
        }

        @Override
        public int getDuration() throws RemoteException {
            return m_mMusicPlayer.getDuration();
        }

        @Override
        public boolean pause() throws RemoteException {
            return m_mMusicPlayer.pause();
        }

        @Override
        public boolean play(String path) throws RemoteException {
            return m_mMusicPlayer.play(path);
        }

        @Override
        public boolean playNext() throws RemoteException {
            return m_mMusicPlayer.playNext();
        }

        @Override
        public boolean playPre() throws RemoteException {
            return m_mMusicPlayer.playPre();
        }

        @Override
        public boolean rePlay() throws RemoteException {
            return m_mMusicPlayer.replay(false);
        }

        @Override
        public boolean seekTo(int msec) throws RemoteException {
            return m_mMusicPlayer.seekTo(msec);
        }

        @Override
        public boolean stop() throws RemoteException {
            return m_mMusicPlayer.stop();
        }

        @Override
        public void showNotifiction() throws RemoteException {

        }

        @Override
        public void sendPlayStateBrocast() throws RemoteException {

        }

        @Override
        public int getPlayState() throws RemoteException {
            return m_mMusicPlayer.getPlayState();
        }

        @Override
        public void exit() throws RemoteException {
            m_mMusicPlayer.exit();
        }

        @Override
        public void setPlayMode(int mode) throws RemoteException {
            m_mMusicPlayer.setPlayMode(mode);
        }

        @Override
        public int getPlayMode() throws RemoteException {
            return m_mMusicPlayer.getPlayMode();
        }

        @Override
        public void initErrorVal() {
            m_mMusicPlayer.initErrorVal();
        }

        @Override
        public String getCurPlayPath() throws RemoteException {
            return m_mMusicPlayer.getCurPlayPath();
        }

        @Override
        public boolean getIsPlaying() throws RemoteException {
            return m_mMusicPlayer.getIsPlaying();
        }

        @Override
        public void setServiceStopForeGround() throws RemoteException {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }

        @Override
        public int getCurIndex() throws RemoteException {
            return m_mMusicPlayer.getCurPlayMusicIndex();
        }

        @Override
        public void setMusicConnectListener(MusicConnectListener listener) throws RemoteException {
            // The player keeps this listener for its callbacks, and the floating view's click
            // handler reads it back from the player.
            m_mMusicPlayer.setMusicConnectListener(listener);
        }

        @Override
        public boolean removeUrl(String url) throws RemoteException {
            return m_mMusicPlayer.removeUrl(url);
        }

        @Override
        public void showMusicFloatingView() throws RemoteException {
            XLog.d("music service showMusicFloatingView:"+floatingView);
            // floatingView is null when the service was bound without overlay permission, so this
            // call then does nothing.
            if (floatingView != null) {
                XLog.d("music service showMusicFloatingView2");
                floatingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hideMusicFloatingView() throws RemoteException {
            XLog.d("music service hideMusicFloatingView");
            if (floatingView != null) {
                // INVISIBLE keeps the view attached to the window, so showMusicFloatingView only
                // has to switch the visibility back.
                floatingView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void setMusicFloatingViewCover(String coverUrl)
                throws RemoteException {
            // Only changes the cover image, and only when the floating view exists.
            if (coverView != null) {
                // setMusicImg chooses the loading path by the URL's scheme prefix.
                setMusicImg(MusicService.this,coverUrl);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Without overlay permission no floating view is built. The bind intent is also the source
        // of the cutout safe area that initFloatingView reads.
        if (Settings.canDrawOverlays(this)) {
            initFloatingView(intent);
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is created before the phone listener is registered, because the listener's
        // callbacks use the player.
        m_mMusicPlayer = new MP_MusicPlayer(this);
        registerPhoneListener();
        initMediaSession();
    }

    private void initMediaSession() {
        ComponentName mComponent = new ComponentName(getPackageName(), MusicService.class.getName());
        // The service's own component is passed as the media button receiver. The flags let the
        // session receive both media buttons and transport controls.
        mMediaSession = new MediaSessionCompat(this, "mbr", mComponent, null);
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSession.setCallback(new MediaSessionCompat.Callback(){

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent event = mediaButtonEvent
                        .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                AodPlayer.getInstance().onGetHeadSetEvent(event);
                return true;
            }

        });
        // The session has to be active before it can receive media button events.
        if(!mMediaSession.isActive()) {
            mMediaSession.setActive(true);
        }
    }

    @Override
    public void onDestroy() {
        // The session is released and playback paused before the phone listener and the floating
        // windows are torn down.
        mMediaSession.release();
        m_mMusicPlayer.pause();
        unregisterPhoneListener();
        // The manager is null when the service was never bound with overlay permission.
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
        }
        super.onDestroy();
    }

    @Override
    public void onFinishFloatingView() {
        // When the floating view is finished, the whole service stops itself.
        stopSelf();
    }

    @Override
    public void onTouchStart() {
        floatShapeBgView.setStatus(2);
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The button's status is picked by which side of the screen the touch ended on. For
        // example, with a screen 1080 px wide and a view 120 px wide, the threshold is (1080 -
        // 120) / 2 = 480, so x = 600 gives status 0 and x = 300 gives status 1.
        if (x > ((dm.widthPixels -floatShapeBgView.getWidth()) / 2)) {
            floatShapeBgView.setStatus(0);
        } else {
            floatShapeBgView.setStatus(1);
        }
    }

    private class MobliePhoneStateListener extends PhoneStateListener {
        /**
         * Records that playback was paused by a call, so that returning to idle resumes playback
         * only in that case.
         */
        boolean phoneFlag = false;

        public MobliePhoneStateListener() {
            phoneFlag = false;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: //电话等待接听
                case TelephonyManager.CALL_STATE_OFFHOOK: //电话接听
                    try {
                        if (m_mMusicPlayer.getIsPlaying()) {
                            // The flag is set only when music was playing as the call came in, so
                            // a call made while playback was already paused does not start it
                            // again later.
                            phoneFlag = true;
                            m_mMusicPlayer.pause();
                        }
                    } catch (Exception e) {
                        // Exceptions are printed and swallowed, so the listener keeps receiving
                        // call-state changes.
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: //电话挂机

                    try {

                        // Playback resumes only if a call paused it and nothing has restarted it
                        // since. The flag is cleared before replay, so a later idle state does not
                        // trigger a second resume.
                        if (phoneFlag == true && !m_mMusicPlayer.getIsPlaying()) {
                            phoneFlag = false;
                            m_mMusicPlayer.replay(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void unregisterPhoneListener() {
        if (phoneCallListener != null) {
            // LISTEN_NONE stops the callbacks. Nulling the field lets registerPhoneListener
            // register a new listener later.
            telManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            phoneCallListener = null;
        }
    }

    public void registerPhoneListener() {
        // The null check prevents a second registration while one listener is active.
        if (phoneCallListener == null) {
            telManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            phoneCallListener = new MobliePhoneStateListener();
            telManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void initFloatingView(Intent intent) {
        XLog.d("music service initFloatingView");
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        floatingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.widget_btn_float_music, null, false);
        floatingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The click is forwarded to the listener the client set through
                    // setMusicConnectListener. A RemoteException from the call is printed and
                    // ignored.
                    m_mMusicPlayer.getMusicConnectListener().onClickFloatingView();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        coverView = (ImageView)floatingView.findViewById(R.id.iv_music_cover);
        floatShapeBgView = (ChangeShapeAndColorButton) floatingView.findViewById(R.id.btn_change_shape_color);
        mFloatingViewManager = new FloatingViewManager(this, this);
        // If the bind intent carries no EXTRA_CUTOUT_SAFE_AREA extra, getParcelableExtra returns
        // null, and that null is what is passed to the manager.
        mFloatingViewManager.setSafeInsetRect((Rect) intent.getParcelableExtra(EXTRA_CUTOUT_SAFE_AREA));
        final FloatingViewManager.Options options = loadOptions(dm);
        mFloatingViewManager.addViewToWindow(floatingView, options);
        XLog.d("music service initFloatingView:"+floatingView.getWidth());
        // The view starts hidden and appears only after a client calls showMusicFloatingView.
        floatingView.setVisibility(View.INVISIBLE);
    }

    private FloatingViewManager.Options loadOptions(DisplayMetrics dm) {
        final FloatingViewManager.Options options = new FloatingViewManager.Options();

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing or unrecognised shape string leaves the default shape in options.
        final String shape = sp.getString("settings_shape", "");
        if ("Circle".equals(shape)) {
            options.shape = 1.0f;
        } else if ("Rectangle".equals(shape)) {
            options.shape = 1.4142f;
        }

        // The default is the current overMargin as a string, so a missing key keeps that value. A
        // stored value that is not an integer makes parseInt throw a NumberFormatException.
        final int overMargin = Integer.parseInt(sp.getString("settings_margin", String.valueOf(options.overMargin)));
        options.overMargin = overMargin;

        // A direction string that matches none of the cases leaves the default moveDirection in
        // place.
        final String moveDirection = sp.getString("settings_move_direction", "");
        if ("Default".equals(moveDirection)) {
            options.moveDirection = 0;
        } else if ("Left".equals(moveDirection)) {
            options.moveDirection = 1;
        } else if ("Right".equals(moveDirection)) {
            options.moveDirection = 2;
        } else if ("Nearest".equals(moveDirection)) {
            options.moveDirection = 4;
        } else if ("Fix".equals(moveDirection)) {
            options.moveDirection = 3;
        } else if ("Thrown".equals(moveDirection)) {
            options.moveDirection = 5;
        }

        options.usePhysics = sp.getBoolean("settings_use_physics", true);

        final boolean saveLastPosition = sp.getBoolean("settings_save_last_position", false);
        // The start position is derived from screen size and density. For example, at density 2 on
        // a 1080 × 1920 screen, iSize = 2 × 8 + 48 = 64, giving x = 108 - 64 = 44 and y = 960 - 64
        // = 896.
        final int iSize = (int) (dm.density * 8 + 48);
        options.floatingViewX = (int)((dm.widthPixels * 0.1) - iSize);
        options.floatingViewY = (int)((dm.heightPixels * 0.5) - iSize);
        // A missing key keeps the value that options already holds.
        options.animateInitialMove = sp.getBoolean("settings_animation", options.animateInitialMove);

        return options;
    }

    public void setMusicImg(Context context,String finalUrl) {

        if (!finalUrl.startsWith("file://")) {
            // The extra parameter is joined with '&', so the URL is expected to already carry a
            // query string.
            String url = finalUrl + "&THUMBNAIL=median";
            //加载图片
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.music_default)
                    .error(R.drawable.music_default)
                    .into(new BitmapImageViewTarget(coverView) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            // The loaded bitmap is wrapped in a circular drawable instead of being
                            // shown as a square.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            circularBitmapDrawable.setCircular(true);
                            coverView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }else {
            // The default image is shown at once while extraction runs, and it stays there if
            // extraction yields no bitmap.
            coverView.setImageResource(R.drawable.music_default);

            CommonAsync.Runnable runnable = new CommonAsync.Runnable() {

                @Override
                public void stop() {

                }

                @Override
                public Object run() {
                    // run() does the extraction, and CommonAsync runs it on FULL_TASK_EXECUTOR
                    // once the task is started below.
                    return SongUtil.createAlbumArt(context,finalUrl);
                }
            };
            CommonAsync.CommonAsyncListener listener = new CommonAsync.CommonAsyncListener() {

                @Override
                public void onError() {

                }

                @Override
                public void onDestory() {
                }

                @Override
                public void onResult(Object result) {
                    // A null or non-Bitmap result is ignored, so the cover keeps the default
                    // image.
                    if (result == null || !(result instanceof Bitmap)) {
                        return;
                    }
                    Bitmap bitmap = (Bitmap) result;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as PNG bytes so that it can go through Glide with
                    // the same placeholder, error image and circular target as the network path.
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] datas = baos.toByteArray();
                    Glide.with(context)
                            .load(datas)
                            .asBitmap()
                            .placeholder(R.drawable.music_default)
                            .error(R.drawable.music_default)
                            .into(new BitmapImageViewTarget(coverView) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                    circularBitmapDrawable.setCircular(true);
                                    coverView.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            };
            // Any previous task is destroyed before it is replaced, so mCommonAsync always refers
            // to the latest request.
            if (mCommonAsync != null) {
                mCommonAsync.destory();
            }
            mCommonAsync = new CommonAsync(runnable, listener);
            mCommonAsync.executeOnExecutor(FULL_TASK_EXECUTOR);
        }





    }

    class SDStateBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent paramIntent) {
            String strAction = paramIntent.getAction();
            // Mount, unmount and scanner-finished actions reach an empty branch. Only MEDIA_EJECT
            // makes the player exit.
            if (strAction.equals(Intent.ACTION_MEDIA_MOUNTED) || strAction.equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
                    "android.intent.action.MEDIA_SCANNER_FINISHED".equals(strAction)) {
            } else if ("android.intent.action.MEDIA_EJECT".equals(strAction)) {
                m_mMusicPlayer.exit();
            }
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        XLog.d( "MUSIC onLowMemory");
        // The service keeps running, so the session, phone listener and floating view stay in
        // place. They are released in onDestroy.
        if(m_mMusicPlayer != null){
            m_mMusicPlayer.pause();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen through MultiLanguage, so resources loaded
        // by the service use that language.
        super.attachBaseContext(MultiLanguage.setLocal(newBase));
    }
}
