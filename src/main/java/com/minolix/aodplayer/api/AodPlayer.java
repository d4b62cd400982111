/*
 * Acts as a single shared front end that passes playback, playlist, notification and floating-view
 * calls to a MediaPlayerImpl, which getImpl creates lazily and which exit discards. init must run
 * with a non-null context before any method that touches the status listener map, the pool or the
 * Handler, because init is where those are created. startPlay, pause, stop and exit first send a
 * code (1, 2, 0, 0) to every registered status listener and then call the implementation.
 * startPlay, playNext, playPre and setPlayList run on the pool and return at once. Headset key
 * events become OnHeadSetEventListener calls, and play/pause presses are counted inside a
 * one-second window.
 */
package com.minolix.aodplayer.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.minolix.aodplayer.MusicConnectListener;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.elvishew.xlog.XLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class AodPlayer {
    private static AodPlayer instance = null;
    private Context mContext;
    private static Object mObject = new Object();
    private DecodeLibMode mDecodeLibMode = DecodeLibMode.MEDIAPLAYER;
    private HashMap<Long, OnAodPlayerStatusListener> mStateListener;
    private ExecutorService mExecutorService;
    private MediaPlayerImpl mMediaPlayerImpl;
    private Handler mHandler;

    /**
     * Non-null while a click-counting window is open, so only one window runs at a time; set back
     * to null when the window closes.
     */
    private Subscription sub;
    private OnHeadSetEventListener mHeadSetListener;
    /**
     * Pre-incremented on each registration, so the first id handed out is 0x01000001.
     */
    private static long mId = 0x01000000;

    private boolean previewMode;

    /**
     * Read and written only while holding this object's lock; reset to 0 whenever the window
     * subscription ends.
     */
    private int clickCount; // PLAY键被点击次数

    private AodPlayer() {
        super();
    }

    /**
     * The int key is widened to long because the map is keyed by the Long ids from
     * addAodPlayerStatusListener; an unknown key gives null.
     */
    public OnAodPlayerStatusListener getAodPlayerStatusListener(int key) {
        if (mStateListener.containsKey((long) key)) {
            return mStateListener.get((long) key);
        }
        return null;
    }

    /**
     * Each call gets a new id, even for a listener already added, so the same listener added twice
     * is notified twice and needs both ids removed.
     */
    public long addAodPlayerStatusListener(OnAodPlayerStatusListener key) {
        mStateListener.put(++mId, key);  
        return mId;
    }

    public void removeAodPlayerStatusListener(long key) {
        if (mStateListener.containsKey(key)) {
            mStateListener.remove(key);
        }
    }

    public interface OnAodPlayerStatusListener {
        public void status(int code);
    }

    public static AodPlayer getInstance() {
        synchronized (mObject) {
            if (instance == null) {
                instance = new AodPlayer();
            }
            return instance;
        }
    }

    /**
     * With a null context only mContext is set, and the map, pool and Handler stay null. new
     * Handler() binds to the calling thread's Looper, so posted headset actions later run on that
     * thread.
     */
    public void init(Context context) {
        mContext = context;
        if (null != context) {
            mStateListener = new HashMap<Long, OnAodPlayerStatusListener>();
            mExecutorService = Executors.newScheduledThreadPool(5);
            mHandler = new Handler();
        }
    }

    public void setIntent(Intent intent) {
        getImpl().setIntent(intent);
    }

    public enum DecodeLibMode {
        MEDIAPLAYER
    }

    public void setDecodeLibMode(DecodeLibMode mode) {
        this.mDecodeLibMode = mode;
    }

    public DecodeLibMode getDecodeLibMode() {
        return this.mDecodeLibMode;
    }

    /**
     * Synchronized so that pool threads and callers calling at the same moment create at most one
     * MediaPlayerImpl, built with the context given to init.
     */
    private synchronized IAodPlayer getImpl() {
        IAodPlayer impl = null;
        switch (mDecodeLibMode) {
            case MEDIAPLAYER:
                if (null == mMediaPlayerImpl) {
                    mMediaPlayerImpl = new MediaPlayerImpl(mContext);
                }
                impl = mMediaPlayerImpl;
                break;
        }
        return impl;
    }

    public void setServiceStopForeGround() {
        getImpl().setServiceStopForeGround();
    }

    public String getCurPlayPath() {
        return getImpl().getCurPlayPath();
    }

    public int getCurIndex() {
        return getImpl().getCurIndex();
    }

    public void showNotification() {
        getImpl().showNotification();
    }

    public List<String> getFileList() {
        return getImpl().getFileList();
    }

    public boolean rePlay() {
        return getImpl().rePlay();
    }

    /**
     * Listeners get 1 on the calling thread before playback is attempted. startService and then
     * startPlay run in that order on one pool thread, and true is returned whatever they do.
     */
    public boolean startPlay(final Activity activity, final String path) {
        for (Map.Entry<Long, OnAodPlayerStatusListener> entry : mStateListener.entrySet()) {
            entry.getValue().status(1);
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                getImpl().startService(activity);
                getImpl().startPlay(path);
            }
        });

        return true;
    }

    /**
     * Listeners get 2 even when the implementation's pause returns false.
     */
    public boolean pause() {
        for (Map.Entry<Long, OnAodPlayerStatusListener> entry : mStateListener.entrySet()) {
            entry.getValue().status(2);
        }
        boolean result = getImpl().pause();
        return result;
    }

    /**
     * The service is disconnected only when the implementation reports that stop succeeded.
     */
    public void stop() {
        for (Map.Entry<Long, OnAodPlayerStatusListener> entry : mStateListener.entrySet()) {
            entry.getValue().status(0);
        }
        boolean result = getImpl().stop();
        if (result) {
            mMediaPlayerImpl.disconnectService();
        }
    }

    /**
     * Returns true at once and discards the implementation's result. With five pool threads, tasks
     * queued back to back may run at the same time, so their order is not fixed.
     */
    public boolean playNext() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                getImpl().playNext();
            }
        });
        return true;
    }

    public boolean playPre() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                getImpl().playPre();
            }
        });
        return true;
    }

    public boolean seekTo(int msec) {
        return getImpl().seekTo(msec);
    }

    public boolean getIsPlaying() {
        return getImpl().getIsPlaying();
    }

    public int getCurPosition() {
        return getImpl().getCurPosition();
    }

    public int getDuration() {
        return getImpl().getDuration();
    }

    public int getPlayState() {
        return getImpl().getPlayState();
    }

    public int getPlayMode() {
        return getImpl().getPlayMode();
    }

    public void initErrorVal() {
        getImpl().initErrorVal();
    }

    public void setPlayMode(int playMode) {
        getImpl().setPlayMode(playMode);
    }

    public void sendPlayStateBrocast() {
        getImpl().sendPlayStateBrocast();
    }

    /**
     * Clearing the field makes the next getImpl build a fresh MediaPlayerImpl. After shutdown the
     * pool rejects new tasks, so startPlay, playNext, playPre and setPlayList need init to run
     * again first.
     */
    public void exit() {
        getImpl().exit();
        //  销毁当前的业务实现实例
        mMediaPlayerImpl = null;
        for (Map.Entry<Long, OnAodPlayerStatusListener> entry : mStateListener.entrySet()) {
            entry.getValue().status(0);
        }
        if (null != mExecutorService) {
            mExecutorService.shutdown();
        }
    }

    public void setMusicConnectListener(MusicConnectListener musicConnectListener) {
        getImpl().setMusicConnectListener(musicConnectListener);
    }

    public void setOnHeadSetEventListener(OnHeadSetEventListener listener) {
        this.mHeadSetListener = listener;
    }

    public interface OnHeadSetEventListener {
        void play();

        void pause();

        void playPrevious();

        void playNext();

        void adjustVolume(boolean increase);

        void playOrPause();
    }

    /**
     * Only key-up events are handled. longpress compares up time with down time: down at 5000 ms
     * and up at 6200 ms gives 1200 > 1000, so a NEXT key would raise the volume.
     */
    public void onGetHeadSetEvent(KeyEvent event) {
        if (event == null) {
            return;
        }

        boolean isActionUp = event.getAction() == KeyEvent.ACTION_UP;
        if (!isActionUp) {
            return;
        }

        int keyCode = event.getKeyCode();
        XLog.d("mmm onGetHeadSetEvent keyCode:" + keyCode);
        boolean longpress = event.getEventTime() - event.getDownTime() > 1000;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Each press adds one to the count. Only the first press of a window starts the 1
                // ms interval, whose ticks count 0, 1, 2… so tick 1000 is about one second after
                // that press.
                synchronized (this) {
                clickCount++;
                //使用rxjava，轮询检测
                Log.d("AodPlayer", "clickCount:" + clickCount);
                if (null == sub) {
                    sub = Observable.interval(1, TimeUnit.MILLISECONDS)
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long tick) {
                                    synchronized (AodPlayer.this) {
                                    // Three presses before tick 1000 trigger playPrevious at once
                                    // and close the window. Otherwise, at tick 1000, a count of 1
                                    // gives playOrPause and 2 gives playNext; for example, two
                                    // presses wait the full second and then skip forward. Actions
                                    // are posted to mHandler so they run on init's thread, not the
                                    // timer thread.
                                    if (tick < 1000 && clickCount >= 3) {
                                        //按下三次上一首
                                        Log.d("AodPlayer", "1秒内已经3次了，播放上一首");
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mHeadSetListener != null) {
                                                    mHeadSetListener.playPrevious();
                                                }
                                            }
                                        });

                                        // Closing the window and zeroing the count means the next
                                        // press opens a new one-second window.
                                        if (!sub.isUnsubscribed()) {
                                            sub.unsubscribe();
                                            sub = null;
                                            clickCount = 0;
                                        }
                                    } else if (tick == 1000) {
                                        Log.d("AodPlayer", "1秒已到：" + clickCount );
                                        if (clickCount == 1) {
                                            //按下一次播放或者暂停
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mHeadSetListener != null) {
                                                        mHeadSetListener.playOrPause();
                                                    }
                                                }
                                            });
                                        } else if (clickCount == 2) {
                                            //按下两次下一首
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mHeadSetListener != null) {
                                                        mHeadSetListener.playNext();
                                                    }
                                                }
                                            });
                                        }

                                        if (!sub.isUnsubscribed()) {
                                            sub.unsubscribe();
                                            sub = null;
                                            clickCount = 0;
                                        }
                                    }
                                    }

                                }
                            });
                }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Unlike the play/pause hook, these keys call the listener directly on the thread
                // that delivered the event.
                if (longpress) {
                    if (mHeadSetListener != null) {
                        mHeadSetListener.adjustVolume(true);
                    }
                } else {
                    //下一首
                    if (mHeadSetListener != null) {
                        mHeadSetListener.playNext();
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (longpress) {
                    if (mHeadSetListener != null) {
                        mHeadSetListener.adjustVolume(false);
                    }
                } else {
                    if (mHeadSetListener != null) {
                        mHeadSetListener.playPrevious();
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (mHeadSetListener != null) {
                    mHeadSetListener.play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (mHeadSetListener != null) {
                    mHeadSetListener.pause();
                }
                break;

            default:
                break;
        }
    }

    public boolean removeUrl(String path) {
        return getImpl().removeUrl(path);
    }

    /*小浮窗相关操作 start*/
    public void showFloatingView() {
        getImpl().showFloatingView();
    }

    public void hideFloatingView() {
        getImpl().hideFloatingView();
    }

    public void setFloatingViewCover(String coverPath) {
        getImpl().setFloatingViewCover(coverPath);
    }
    /*小浮窗相关操作 end*/

    /*保存列表相关操作 start*/
    public void setPreviewMode(boolean isPreviewMode) {
        // Only stored and returned here; nothing else in AodPlayer reads it.
        this.previewMode = isPreviewMode;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    /**
     * Runs on the pool, so the list may not be set yet when this returns; the lists are passed on
     * as given.
     */
    public void setPlayList(final List<String> pathList, final List<String> uidList) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                getImpl().setPlayList(pathList, uidList);
            }
        });
    }
    /*保存列表相关操作 end*/

    public long attachListener(MediaPlayerImpl.MusicPlayerListener musicPlayerListener) {
        // Returns the implementation's id, which removeListener takes later.
        return getImpl().attachListener(musicPlayerListener);
    }

    public void removeListener(long id) {
        getImpl().removeListener(id);
    }
}
