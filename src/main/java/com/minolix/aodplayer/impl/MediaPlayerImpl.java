/*
 * Manages the background MusicService on behalf of the app: it binds to the service, sends player
 * commands over the MusicConnect binder, and passes the service's callbacks on to registered
 * MusicPlayerListener objects on the main thread through mHandler. The constructor runs init,
 * which registers the notification-button receiver, starts a one-second progress timer and creates
 * the executor. bindMusicService or startService must run next to build the ServiceConnection and
 * bind. Until onServiceConnected delivers the binder, mMusicConnect is null and every forwarding
 * method returns a default instead of acting. The status-bar notification built here sends
 * broadcasts back to mReceiver, which turns them into play, pause, next and stop commands. exit
 * undoes init and the binding.
 */
package com.minolix.aodplayer.impl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.minolix.aodplayer.IOnServiceConnectComplete;
import com.minolix.aodplayer.MusicConnect;
import com.minolix.aodplayer.MusicConnectListener;
import com.minolix.aodplayer.MusicService;
import com.minolix.aodplayer.R;
import com.minolix.aodplayer.api.IAodPlayer;
import com.minolix.aodplayer.floatingview.FloatingViewManager;
import com.minolix.aodplayer.util.CommonAsync;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import longsys.commonlibrary.util.FileUtil;

/**
 * 用来管理后台MusicService服务的, 绑定, 启动, 释放等操作
 */
public class MediaPlayerImpl implements IAodPlayer {

    /**
     * Context from the constructor, used to register the receiver, bind and unbind the service and
     * post notifications; when it is null those steps are skipped.
     */
    private Context mContext;
    /**
     * Binder proxy to the service. It is null until onServiceConnected, and defaultParam and
     * disconnectService set it back to null, so every forwarding method checks it first.
     */
    private MusicConnect mMusicConnect;
    /**
     * Receives onServiceDisconnected when the system drops the service connection.
     */
    private IOnServiceConnectComplete mIOnServiceConnectComplete;
    /**
     * Created fresh by defaultParam; the same instance must be passed to both bindService and
     * unbindService.
     */
    private ServiceConnection mServiceConnection;
    /**
     * True once bindService has been called, not once the binder has arrived; written only by
     * defaultParam, connectService and disconnectService.
     */
    private Boolean mConnectComplete;
    private CommonAsync mCommonAsync;
    /**
     * Pool of five threads created by init and shut down by exit; startPlay(int) runs play on it.
     */
    private ExecutorService executorService;

    /**
     * Holds the last listener passed to setMusicConnectListener.
     */
    private MusicConnectListener musicConnectListener;

    private static final String TAG = "ServiceManager";
    /**
     * Play mode remembered so onServiceConnected can push it to the service; 1 until a mode is set
     * while connected.
     */
    private int mCurPlayMode = 1;

    /**********************************************************
     * M 播放器相关
     **********************************************************/
    public static final long INVALID_COOKIE = 0; // 无效cookie
    /**
     * Static, so cookies count up across all instances; starting at 1 keeps them distinct from
     * INVALID_COOKIE (0).
     */
    private static long mInitCookie = 1; // 播放器监听器初始cookie
    /**
     * Created on the first attachListener call. Firing and changes are not synchronized, so the
     * map is expected to be used from the handler's thread.
     */
    private Map<Long, MusicPlayerListener> mListenerMap; // 播放器监听器存储
    /**
     * Callbacks for registered listeners; every fire method below runs them through mHandler, so
     * they arrive on the thread that owns its looper.
     */
    public interface MusicPlayerListener {
        void onPlayFileChanged(String name, String path);
        void onPlayStateChanged(int state);
        void onProgressChanged(String path, int duration, int current);
        void onMusicFloatingViewClick();
    }
    /** 设置播放器监听器 */
    @Override
    public void setMusicConnectListener(MusicConnectListener listener){
        // The value is stored even when not connected. onServiceConnected calls this method with
        // the internal mMusicConnectListener, which replaces whatever a caller set earlier.
        musicConnectListener = listener;
        if (mMusicConnect != null) {
            try {
                mMusicConnect.setMusicConnectListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /** 为播放器添加监听器 */
    @Override
    public long attachListener(MusicPlayerListener listener) {
        // Cookies are handed out in order and never reused: the first call returns 1 and the
        // second returns 2, even if the first has been removed by then.
        if (mListenerMap == null) {
            mListenerMap = new HashMap<>();
        }

        long ret = mInitCookie;
        mListenerMap.put(ret, listener);
        mInitCookie++;

        return ret;
    }
    /** 移除播放器监听器 */
    @Override
    public void removeListener(long cookie) {
        if (mListenerMap == null) {
            return;
        }

        // An unknown or already removed cookie is ignored.
        if (mListenerMap.containsKey(cookie)) {
            mListenerMap.remove(cookie);
        }
    }
    /**
     * Tells every listener that the service reported a tap on the floating view.
     */
    private void FileClickEvent() {
        if (mListenerMap == null) {
            return;
        }

        for (Map.Entry<Long, MusicPlayerListener> entry : mListenerMap.entrySet()) {
            entry.getValue().onMusicFloatingViewClick();
        }
    }
    /**
     * Looks up the display name by the path's position in fileList and reads nameList at that
     * index. For example, fileList [a, b] with nameList [A, B] and path b gives name B; a path not
     * in the list gives "".
     */
    private void FireEvent(String filePath) {
        if (mListenerMap == null) {
            return;
        }

        for (Map.Entry<Long, MusicPlayerListener> entry : mListenerMap.entrySet()) {
            String name = "";
            int idx = fileList.indexOf(filePath);
            if (idx != -1) {
                name = nameList.get(idx);
            }
            entry.getValue().onPlayFileChanged(name, filePath);
        }
    }
    /**
     * Passes the service's raw state value to listeners unchanged.
     */
    private void FirePlayStateChanged(int iPlayState) {
        if (mListenerMap == null) {
            return;
        }

        for (Map.Entry<Long, MusicPlayerListener> entry : mListenerMap.entrySet()) {
            entry.getValue().onPlayStateChanged(iPlayState);
        }
    }

    /**********************************************************
     * S 监听器
     **********************************************************/
    private MusicConnectListener mMusicConnectListener = new MusicConnectListener() {
        // These callbacks come in from the service over the binder, so any that touch listeners or
        // the notification post to mHandler instead of running in place.
        @Override
        public boolean onCompletion() throws RemoteException {
            Log.d(TAG,"onCompletion");
            return false;
        }

        @Override
        public boolean onError(int what, int error) throws RemoteException {
            Log.e(TAG,"onError what = " + what);
            return false;
        }

        @Override
        public void onFileChanged(final String filePath) throws RemoteException {
            Log.d(TAG,"onFileChanged filePath = " + filePath);

            // A null path is logged and then dropped, so listeners and the notification are not
            // told about it.
            if(filePath != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FireEvent(filePath);
                        updateNotificationPlayInfo(FileUtil.getFileNameFromPath(filePath));
                    }
                });
            }
        }

        @Override
        public void onLoopStop(int loops, String file) throws RemoteException {

        }

        @Override
        public void onPlayStateChanged(final int state) throws RemoteException {
            // State 2 shows the pause icon and state 3 the play icon; every state, including those
            // two, is passed to listeners first.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FirePlayStateChanged(state);
                    if (state == 2) {
                        updateNotificationPlayBtnState(BTN_STATE_PAUSE);
                    }else if(state == 3) {
                        updateNotificationPlayBtnState(BTN_STATE_START);
                    }
                }
            });

        }

        @Override
        public void onClickFloatingView() throws RemoteException {
            // Hops to the handler thread before fanning out the click.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FileClickEvent();
                }
            });
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    };

    /**********************************************************
     * S 播放相关
     **********************************************************/
    private Timer mTimer = null;
    private TimerTask mTimerTask;
    /**
     * Created without an explicit Looper, so it is tied to the looper of the thread that
     * constructs this object; listener callbacks run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs on the Timer's own thread. It reads duration and position over the binder there and
     * posts only the fan-out. While not connected it reports 0, 0 and a null path.
     */
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            final int duration = getDuration();
            final int position = getCurPosition();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FireEvent(getCurPlayPath(), duration, position);
                }
            });
        }

    }

    /**
     * Progress fan-out; duration and current are passed through exactly as the service returns
     * them.
     */
    private void FireEvent(String path, int duration, int current) {
        if (mListenerMap == null) {
            return;
        }

        for (Map.Entry<Long, MusicPlayerListener> entry : mListenerMap.entrySet()) {
            entry.getValue().onProgressChanged(path, duration, current);
        }
    }

    /**********************************************************
     * M 播放器管理
     **********************************************************/

    /** 构造函数 */
    public MediaPlayerImpl(Context context)
    {
        mContext = context;
        // The constructor depends on init, so creating an instance registers a receiver and starts
        // a timer at once.
        init(context);
    }

    /** 初始化播放器 */
    public void init(Context context) {
        // exit clears mInited, so init can run again after exit.
        if (mInited) {
            return;
        }
        // 注册通知栏按钮的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MUSIC_PLAYER_START_PAUSE);
        filter.addAction(ACTION_MUSIC_PLAYER_NEXT);
        filter.addAction(ACTION_MUSIC_PLAYER_CLOSE);
        // A null context skips receiver registration, but the timer and executor are still
        // created.
        if (context != null) {
            context.registerReceiver(mReceiver, filter);
        }
        // 每秒回调一次播放进度
        if (mTimer != null)
            mTimer.cancel();

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new MyTimeTask();
        mTimer = new Timer();
        // The first tick comes after 1000 ms and later ticks every 1000 ms after that, each firing
        // onProgressChanged.
        mTimer.schedule(mTimerTask, 1000, 1000);
        mInited = true;

        // A new pool is created on each init; exit calls shutdownNow on it.
        executorService = Executors.newScheduledThreadPool(5);
    }

    /** 音乐服务绑定 */
    public void bindMusicService(Activity activity) {
        Log.d(TAG,"bindMusicService()");
        // defaultParam must run first: it builds the ServiceConnection that connectService passes
        // to bindService. It also resets mConnectComplete to false.
        defaultParam();
        connectService(activity);
    }

    @Override
    public void startService(Activity activity) {
        bindMusicService(activity);
    }

    /**
     * 让service重回非前台service服务
     */
    @Override
    public void setServiceStopForeGround() {
        if (mMusicConnect != null) {
            try {
                mMusicConnect.setServiceStopForeGround();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** 获取音频文件列表 */
    @Override
    public List<String> getFileList() {
        // The binder fills the list passed in. The result is empty when not connected or when the
        // remote call fails.
        List<String> fileList = new ArrayList<>();
        if (mMusicConnect != null) {
            try {
                mMusicConnect.getFileList(fileList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return fileList;
    }

    /** 重新播放 */
    @Override
    public boolean rePlay() {
        // Like the other forwarding methods, this returns false when not bound or when the remote
        // call throws.
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.rePlay();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /** 播放、继续播放*/
    public boolean play(String path) {
        // Not part of the interface. Unlike startPlay, it neither records an index nor shows the
        // notification.
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.play(path);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /** 暂停播放 */
    @Override
    public boolean pause() {
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /** 停止播放 */
    @Override
    public boolean stop() {
        if (mMusicConnect != null) {
            try {
                // The notification is cancelled before the remote stop call, so it is gone even if
                // that call throws.
                clearMusicNotification();
                return mMusicConnect.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /** 下一曲 */
    @Override
    public boolean playNext() {
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.playNext();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /** 上一曲 */
    @Override
    public boolean playPre() {
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.playPre();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /** 播放跳转 */
    @Override
    public boolean seekTo(int pos) {
        if (mMusicConnect != null){
            try {
                return mMusicConnect.seekTo(pos);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /** 获取当前播放位置 */
    @Override
    public int getCurPosition() {
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.getCurPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /** 获取音频时长 */
    @Override
    public int getDuration() {
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.getDuration();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /** 获取播放状态 */
    @Override
    public int getPlayState() {
        // -1 marks "no connection or remote failure", so callers can tell it apart from any state
        // the service reports.
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.getPlayState();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Set true only when onServiceConnected gets a non-null binder, and false by exit. It gates
     * pushing the mode and list to the service.
     */
    private boolean mServericeOK = false;

    /** 设置播放模式 */
    @Override
    public void setPlayMode(int mode) {
        // Before the binder exists the mode is not stored either, so a call made then has no
        // effect, and onServiceConnected sends the previously stored mCurPlayMode.
        if (mMusicConnect == null) {
            return;
        }

        mCurPlayMode = mode;

        if (mServericeOK == false) {
            return;
        }
        try {
            mMusicConnect.setPlayMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * nameList and fileList run in parallel by index; FireEvent maps a path to its display name
     * through them.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<String> fileList = new ArrayList<>();
    @Override
    public void setPlayList(List<String> nameList, List<String> fileList) {

        Log.d(TAG,"setPlayList()");

        // Both lists are copied into the fields, so later changes to the caller's lists have no
        // effect. They are kept even before connection so that onServiceConnected can send
        // fileList.
        this.nameList.clear();
        this.nameList.addAll(nameList);
        this.fileList.clear();
        this.fileList.addAll(fileList);

        if (mServericeOK == false) {
            return;
        }

        if (mMusicConnect != null) {
            try {
                mMusicConnect.refreshMusicList(this.fileList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** 初始化错误值 */
    @Override
    public void initErrorVal() {
        if (mMusicConnect != null) {
            try {
                mMusicConnect.initErrorVal();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** 显示服务端通知 */
    @Override
    public void showNotification() {
        if (mMusicConnect != null) {
            try {
                mMusicConnect.showNotifiction();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** 释放播放器 */
    @Override
    public void exit() {
        // Runs in this order: clear the flags so the timer and connection-driven pushes stop,
        // cancel the timer, remove the notification, unregister the receiver, then, if bound, tell
        // the service to exit, unbind and stop the executor.
        mServericeOK = false;
        mInited = false;

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        XLog.d("clearMusicNotification");
        clearMusicNotification();

        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }

        // When bindService was never called there is nothing to exit or unbind, so only the
        // executor is stopped.
        if (mConnectComplete == false) {
            executorService.shutdownNow();
            return;
        }

        try {
            if (mMusicConnect != null) {
                mMusicConnect.exit();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        disconnectService();
        executorService.shutdownNow();
    }

    /** 重置 */
    public void reset() {
        // Asks the service to exit but keeps the binding, flags, timer and receiver; a remote
        // failure is ignored.
        if (mConnectComplete == false) {
            return;
        }

        try {
            if (mMusicConnect != null) {
                mMusicConnect.exit();
            }
        } catch(RemoteException e) {
        }
    }

    public void setOnServiceConnectComplete(IOnServiceConnectComplete onServiceConnectComplete) {
        mIOnServiceConnectComplete = onServiceConnectComplete;
    }

    private void defaultParam() {
        // 注意，这个回调是在UI线程里面执行。
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (mIOnServiceConnectComplete != null) {
                    mIOnServiceConnectComplete.onServiceDisconnected();
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface turns the raw IBinder into the MusicConnect proxy that every
                // forwarding method uses.
                mMusicConnect = MusicConnect.Stub.asInterface(service);
                if (mMusicConnect != null) {
                    // mServericeOK must be set before setPlayMode, because setPlayMode returns
                    // early while it is false.
                    mServericeOK = true;
                    setPlayMode(mCurPlayMode);
                    setMusicConnectListener(mMusicConnectListener);
                    // Sends the list stored by setPlayList before connection, because setPlayList
                    // skipped the remote call then.
                    if (fileList != null && mMusicConnect != null) {
                        try {
                            mMusicConnect.refreshMusicList(fileList);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // Replays a start requested before connection. For example, startPlay("b")
                    // with fileList [a, b] while unbound sets mIndex to 1 and play returns false;
                    // here startPlay(1) plays "b" on the executor and mIndex goes back to -1.
                    if (mIndex >= 0) {
                        startPlay(mIndex);
                        mIndex = -1;
                    }
                    if (mPlayPath != null) {
                        play(mPlayPath);
                        mPlayPath = null;
                    }
                }
            }
        };
        mConnectComplete = false;
        mMusicConnect = null;
    }

    /**
     * Does nothing if bindService has already been called since the last defaultParam or
     * disconnectService. The activity is used only to measure the cutout safe area sent to the
     * service.
     */
    public void connectService(Activity activity) {
        if (mConnectComplete == true) {
            return;
        }

        if (mContext != null) {
            Intent musicService = new Intent(mContext, MusicService.class);
            // 把刘海屏安全区域传递进来
            musicService.putExtra("cutout_safe_area", FloatingViewManager.findCutoutSafeArea(activity));
            // 绑定service
            mContext.bindService(musicService, mServiceConnection, Context.BIND_AUTO_CREATE);
            // Set as soon as bindService is called, whatever it returns and before the binder
            // arrives.
            mConnectComplete = true;
        }
    }

    /**
     * Clears mMusicConnect at once instead of waiting for a disconnect callback;
     * onServiceDisconnected is not called for an unbind made here.
     */
    public void disconnectService() {
        if (mConnectComplete == false) {
            return;
        }

        if (mContext != null) {
            mContext.unbindService(mServiceConnection);
            mMusicConnect = null;
            mConnectComplete = false;
        }
    }


    /**
     * Activity intent wrapped by createPendingIntent as the notification's content intent, so it
     * should be set before a notification is built.
     */
    public Intent mIntent;
    @Override
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    /**********************************************************
     * M 播放器悬浮视图相关
     ***********************************************************/
    /**
     * 显示播放器悬浮视图
     */
    @Override
    public void showFloatingView() {
        // Catches every Exception, not just RemoteException, and only prints it.
        if (mMusicConnect != null) {
            try {
                mMusicConnect.showMusicFloatingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 移除播放器悬浮视图
     */
    @Override
    public void hideFloatingView() {
        if (mMusicConnect != null) {
            try {
                mMusicConnect.hideMusicFloatingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 更新悬浮视图封面
     */
    @Override
    public void setFloatingViewCover(String uri) {
        if (mMusicConnect != null) {
            try {
                mMusicConnect.setMusicFloatingViewCover(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**********************************************************
     * M 播放case
     ***********************************************************/
    public static final String ACTION_MUSIC_PLAYER_CLOSE = "com.neutral.hidisk.MUSIC_PLAYER_CLOSE";
    /**
     * Action strings for the notification buttons; mReceiver is registered for exactly these three
     * in init.
     */
    private static final String ACTION_MUSIC_PLAYER_START_PAUSE = "com.neutral.hidisk.MUSIC_PLAYER_ACTION";
    private static final String ACTION_MUSIC_PLAYER_NEXT = "com.neutral.hidisk.MUSIC_PLAYER_NEXT";
    private boolean mInited = false;
    /**
     * Handles taps on the notification buttons. Play/pause asks the service whether it is playing
     * and sets the icon right away, without waiting for onPlayStateChanged. Close stops and
     * unbinds but does not call exit, so the timer and receiver stay active.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_MUSIC_PLAYER_START_PAUSE: {
                    if(getIsPlaying()) {
                        pause();
                        updateNotificationPlayBtnState(BTN_STATE_START);
                    }else {
                        rePlay();
                        updateNotificationPlayBtnState(BTN_STATE_PAUSE);
                    }
                    break;
                }
                case ACTION_MUSIC_PLAYER_NEXT: {
                    playNext();
                    break;
                }
                case ACTION_MUSIC_PLAYER_CLOSE: {
                    XLog.d("ACTION_MUSIC_PLAYER_CLOSE");
                    stop();
                    disconnectService();
                    break;
                }
            }
        }
    };
    private String mPlayPath;
    /**
     * Index waiting to be played when the service connects; -1 means none.
     */
    private int mIndex = -1;
    @Override
    public int getCurIndex() {
        // Returns 0 when not connected or when the remote call fails.
        int index =0;
        if (mMusicConnect != null){
            try {
                return mMusicConnect.getCurIndex();
            } catch (RemoteException e) {
                e.printStackTrace();
                return index;
            }
        }

        return index;
    }
    @Override
    public String getCurPlayPath() {
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.getCurPlayPath();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
    @Override
    public int getPlayMode(){
        // Returns 1, the same default as mCurPlayMode, when not connected or on failure.
        int mode = 1;
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.getPlayMode();
            } catch (RemoteException e) {
                e.printStackTrace();
                return mode;
            }
        }

        return mode;
    }
    @Override
    public boolean getIsPlaying() {
        boolean result = false;
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.getIsPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
                return result;
            }
        }

        return result;
    }
    @Override
    public void sendPlayStateBrocast() {
        if (mMusicConnect != null) {
            try {
                mMusicConnect.sendPlayStateBrocast();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean removeUrl(String url) {
        if (mMusicConnect != null) {
            try {
                return mMusicConnect.removeUrl(url);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    // 播放状态 开始
    private static final int BTN_STATE_START = 1;
    // 播放状态   暂停
    private static final int BTN_STATE_PAUSE = 2;
    /**
     * A single fixed ID, so each post replaces the one music notification and
     * clearMusicNotification removes it.
     */
    private static final int NOTIIFY_ID_MUSIC_PLAYER = 888;
    /**
     * Last notification built by showProgressNotify. The update methods change its contentView in
     * place and post it again.
     */
    private Notification mMusicPlayerNotification;
    /**
     * status bar 通知栏，  播放进度
     */
    private void showProgressNotify(String path) {
        Log.d(TAG,"showProgressNotify():" + path);
        // Builds and posts a new notification showing the pause icon, since playback is starting.
        mMusicPlayerNotification = getNotification(path, BTN_STATE_PAUSE);
        Log.d(TAG,"showProgressNotify() 22");
    }
    /**
     * 更新音乐播放状态，和按钮ui
     * 在状态栏
     * @param btnState
     */
    private void updateNotificationPlayBtnState(int btnState) {
        // Edits the RemoteViews of the notification kept by showProgressNotify and re-posts it
        // under the same ID; before startPlay has built one it does nothing. BTN_STATE_START shows
        // the play icon and BTN_STATE_PAUSE the pause icon.
        if (mMusicPlayerNotification == null) {
            return;
        }
        RemoteViews remoteViews = mMusicPlayerNotification.contentView;
        if(btnState == BTN_STATE_START) {
            remoteViews.setImageViewResource(R.id.player_start_pause, R.drawable.nofification_play_normal);
        }else if(btnState == BTN_STATE_PAUSE) {
            remoteViews.setImageViewResource(R.id.player_start_pause, R.drawable.nofification_pause_normal);
        }

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIIFY_ID_MUSIC_PLAYER, mMusicPlayerNotification);
    }
    /**
     * Removes the query suffix from the displayed name. For example, a decoded name
     * "song.mp3?KID=x" becomes "song.mp3". "?KID" is checked before "?dKey", and only text from
     * the first match onward is cut. The three PendingIntents share request code 0 but have
     * different actions, so they stay separate.
     */
    private Notification getNotification(String path, int btnState){
        String fileName = FileUtil.decode(FileUtil.getFileNameFromPath(path));
        if (fileName.contains("?KID")) {
            fileName = fileName.substring(0, fileName.indexOf("?KID"));
        } else if (fileName.contains("?dKey")) {
            fileName = fileName.substring(0, fileName.indexOf("?dKey"));
        }

        final RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.music_player_notification);

        Intent playIntent = new Intent(ACTION_MUSIC_PLAYER_START_PAUSE);
        Intent nextIntent = new Intent(ACTION_MUSIC_PLAYER_NEXT);
        Intent closeIntent = new Intent(ACTION_MUSIC_PLAYER_CLOSE);

        PendingIntent playPendingIntent = PendingIntent.getBroadcast(mContext, 0,playIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.player_start_pause, playPendingIntent);

        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(mContext, 0,nextIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.player_next, nextPendingIntent);

        PendingIntent closePendingIntent = PendingIntent.getBroadcast(mContext, 0,closeIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.player_close, closePendingIntent);

        if(btnState == BTN_STATE_START) {
            remoteViews.setImageViewResource(R.id.player_start_pause, R.drawable.nofification_play_normal);
        }else if(btnState == BTN_STATE_PAUSE) {
            remoteViews.setImageViewResource(R.id.player_start_pause, R.drawable.nofification_pause_normal);
        }

        remoteViews.setImageViewResource(R.id.music_poster, R.drawable.music_default);

        remoteViews.setTextViewText(R.id.music_progress, fileName);

        Notification noti = null;
        // android 8.0 起通知需要通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "com.elnolix.music";
            final String CHANNEL_NAME = "MUSIC";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

          NotificationCompat.Builder mNotificationBuilder =  new NotificationCompat.Builder(mContext);
            mNotificationBuilder.setSmallIcon(R.drawable.music_default)
                    .setContent(remoteViews).setContentIntent(createPendingIntent(0, fileName))
                    .setOngoing(false)
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true);


            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(notificationChannel);
            noti =mNotificationBuilder.setChannelId(CHANNEL_ID).build();
            // 发送状态栏通知
            mNotificationManager.notify(NOTIIFY_ID_MUSIC_PLAYER, noti);
        }else {
            NotificationCompat.Builder mNotificationBuilder =  new NotificationCompat.Builder(mContext);
            mNotificationBuilder.setContent(remoteViews)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.music_default)
                    .setContentIntent(createPendingIntent(0, fileName))
                    .setOngoing(false)
                    .setOnlyAlertOnce(true);


            noti = mNotificationBuilder.build();
            // FLAG_INSISTENT is added only on versions before API 26.
            noti.flags |= Notification.FLAG_INSISTENT;
            // 发送状态栏通知
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIIFY_ID_MUSIC_PLAYER, noti);
        }

        // Only logs; the path is not used as an image, and the poster stays the default drawable.
        XLog.d("NotificationTarget imgPath:" + (path.startsWith("file://") ? path : (path + "&THUMBNAIL=small")));
        XLog.d("NotificationTarget 22");
        return noti;
    }
    /**
     * id and name are ignored. It always wraps mIntent with request code 0, so each call updates
     * the same PendingIntent.
     */
    private PendingIntent createPendingIntent(int id, String name) {
        return  PendingIntent.getActivity(mContext, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * 刷新音乐文件名称
     */
    private void updateNotificationPlayInfo(String path) {
        // Does nothing until showProgressNotify has built a notification; the name is cleaned the
        // same way as in getNotification.
        if (mMusicPlayerNotification == null) {
            return;
        }
        RemoteViews remoteViews = mMusicPlayerNotification.contentView;

        String fileName = FileUtil.decode(FileUtil.getFileNameFromPath(path));
        if (fileName.contains("?KID")) {
            fileName = fileName.substring(0, fileName.indexOf("?KID"));
        } else if (fileName.contains("?dKey")) {
            fileName = fileName.substring(0, fileName.indexOf("?dKey"));
        }
        remoteViews.setTextViewText(R.id.music_progress, fileName);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIIFY_ID_MUSIC_PLAYER, mMusicPlayerNotification);

    }

    /**
     * Cancels by ID but keeps mMusicPlayerNotification, so a later play-state or file-change
     * callback posts it again.
     */
    public void clearMusicNotification() {
        XLog.d("clearMusicNotification 11");
        if (mContext != null) {
            XLog.d("clearMusicNotification 22");
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIIFY_ID_MUSIC_PLAYER);
        } else {
            XLog.d("clearMusicNotification 33");
        }

    }

    @Override
    public boolean startPlay(String path) {
        // Records the path's index for replay on connect; a path not in fileList gives -1, which
        // onServiceConnected skips.
        mIndex = fileList.indexOf(path);
        // The notification is posted before play, even when not connected and play returns false.
        showProgressNotify(path);
        return play(path);
    }
    void startPlay(final int index) {
        // An empty list or an index outside fileList is a no-op. Lookup and notification run on
        // the calling thread; only play runs on an executor thread.
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        Log.d(TAG, "startPlay() " + index);
        if (index < 0 || index >= fileList.size()) {
            return;
        }
        // Read on the calling thread, so the notification is posted before the executor thread
        // starts play.
        final String path = fileList.get(index);
        showProgressNotify(path);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                play(path);
            }
        });
    }

}
