/*
 * Plays the playlist through one lazily created MediaPlayer, keeping the current path and index, a
 * play state and a run of consecutive failures. play resets the player, sets the source and
 * prepares asynchronously. onPrepared then starts playback and reports the file and states to the
 * MusicConnectListener. onCompletion and onError pick the next file by play mode unless the
 * listener returns true to take over. Every public method and callback is synchronized on the
 * instance, so service calls and MediaPlayer callbacks never interleave.
 */
package com.minolix.aodplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.RemoteException;

import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays MusicService's playlist through android.media.MediaPlayer.
 * Play states: 0 idle or stopped, 1 preparing, 2 playing, 3 paused, 4 a new file has just started.
 * Play modes (as MusicPlayerDialog saves them): 0 single-track loop, 1 list loop, 2 random.
 */
public class MP_MusicPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_STARTED = 4;
    private static final int MODE_SINGLE = 0;
    private static final int MODE_RANDOM = 2;

    /**
     * Created on first use by player(); exit releases it and sets it back to null.
     */
    private MediaPlayer mPlayer;
    /**
     * True only between onPrepared and the next reset, error, stop or exit. Every call that
     * touches the playing file checks this first.
     */
    private boolean mPrepared;
    private int mState = STATE_IDLE;
    private int mPlayMode = 1;
    private List<String> mFileList = new ArrayList<>();
    private String mCurPath;
    /**
     * -1 when the current path is not in the list.
     */
    private int mCurIndex = -1;
    /** Files that failed in a row; when every file of the list failed, playing stops. */
    private int mErrorCount;
    private MusicConnectListener mListener;
    private final Random mRandom = new Random();

    public MP_MusicPlayer(Context context) {
    }

    /**
     * The listeners are registered once, when the player is created, and the stream type is set
     * before any data source.
     */
    private MediaPlayer player() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        }
        return mPlayer;
    }

    public synchronized void refreshMusicList(List<String> list) {
        mFileList = new ArrayList<>(list);
        // The index is recomputed from the current path, so next and previous go on from the same
        // song in the new list, or start over when the song is gone.
        mCurIndex = mCurPath == null ? -1 : mFileList.indexOf(mCurPath);
    }

    public synchronized List<String> getFileList() {
        return mFileList;
    }

    public synchronized boolean removeUrl(String url) {
        boolean removed = mFileList.remove(url);
        mCurIndex = mCurPath == null ? -1 : mFileList.indexOf(mCurPath);
        return removed;
    }

    public synchronized int getCurPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public synchronized int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    /** Starts path from its beginning; the list position follows it when the list holds it. */
    public synchronized boolean play(String path) {
        if (path == null) {
            return false;
        }
        mCurPath = path;
        // A path outside the list leaves mCurIndex unchanged, so next and previous go on from the
        // last listed file.
        int index = mFileList.indexOf(path);
        if (index >= 0) {
            mCurIndex = index;
        }
        mPrepared = false;
        try {
            // reset returns the player to its idle state, which a new setDataSource needs even
            // while something is playing.
            player().reset();
            mPlayer.setDataSource(path);
            setState(STATE_PREPARING);
            mPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            XLog.e("MP_MusicPlayer play " + path + " failed: " + e);
            // A source that cannot be set is treated like a player error: it counts towards
            // mErrorCount and moves on to another file.
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return false;
        }
    }

    public synchronized boolean pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            setState(STATE_PAUSED);
            return true;
        }
        return false;
    }

    /** Resumes the current file, from its start when fromStart; a stopped file is loaded again. */
    public synchronized boolean replay(boolean fromStart) {
        if (mPrepared) {
            if (fromStart) {
                mPlayer.seekTo(0);
            }
            mPlayer.start();
            setState(STATE_PLAYING);
            return true;
        }
        // Without a prepared file, only a stopped player reloads mCurPath. While preparing, this
        // returns false.
        return mState == STATE_IDLE && play(mCurPath);
    }

    public synchronized boolean playNext() {
        int size = mFileList.size();
        if (size == 0) {
            return false;
        }
        // For example, in a list of 3 at index 2, (2+1)%3 = 0 wraps to the first file, and index
        // -1 also gives 0. Random mode can pick the current file again.
        int index = mPlayMode == MODE_RANDOM ? mRandom.nextInt(size) : (mCurIndex + 1) % size;
        return play(mFileList.get(index));
    }

    public synchronized boolean playPre() {
        int size = mFileList.size();
        if (size == 0) {
            return false;
        }
        int index = mPlayMode == MODE_RANDOM ? mRandom.nextInt(size)
                : (mCurIndex <= 0 ? size - 1 : mCurIndex - 1);
        return play(mFileList.get(index));
    }

    /** The position comes as a percentage of the duration, as MusicPlayerDialog's seek bar sends it. */
    public synchronized boolean seekTo(int percent) {
        if (!mPrepared) {
            return false;
        }
        // The long cast keeps duration × percent from overflowing: 25,000,000 ms × 100 is above
        // the int range.
        mPlayer.seekTo((int) ((long) mPlayer.getDuration() * percent / 100));
        return true;
    }

    public synchronized boolean stop() {
        if (mPlayer != null) {
            // Resets but keeps the object, so a later play reuses it.
            mPlayer.reset();
        }
        mPrepared = false;
        setState(STATE_IDLE);
        return true;
    }

    public synchronized int getPlayState() {
        return mState;
    }

    /** Releases the MediaPlayer; a later play makes a new one. */
    public synchronized void exit() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        setState(STATE_IDLE);
    }

    public synchronized void setPlayMode(int mode) {
        mPlayMode = mode;
    }

    public synchronized int getPlayMode() {
        return mPlayMode;
    }

    public synchronized void initErrorVal() {
        mErrorCount = 0;
    }

    public synchronized String getCurPlayPath() {
        return mCurPath;
    }

    public synchronized boolean getIsPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public synchronized int getCurPlayMusicIndex() {
        return mCurIndex;
    }

    public synchronized void setMusicConnectListener(MusicConnectListener listener) {
        mListener = listener;
    }

    public synchronized MusicConnectListener getMusicConnectListener() {
        return mListener;
    }

    /**
     * Every state change reaches the listener. A RemoteException is only printed, so playback goes
     * on.
     */
    private void setState(int state) {
        mState = state;
        if (mListener != null) {
            try {
                mListener.onPlayStateChanged(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // A file that prepares ends the run of failures.
        mErrorCount = 0;
        mp.start();
        if (mListener != null) {
            try {
                mListener.onFileChanged(mCurPath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reports 4 and then 2, so the listener sees that a new file began and then that it is
        // playing.
        setState(STATE_STARTED);
        setState(STATE_PLAYING);
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        try {
            // A listener that returns true handles completion itself, and nothing plays next.
            if (mListener != null && mListener.onCompletion()) {
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (mPlayMode == MODE_SINGLE) {
            // mPrepared is still true after completion, so replay seeks to 0 and restarts the same
            // file.
            replay(true);
        } else {
            playNext();
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        XLog.e("MP_MusicPlayer error " + what + "/" + extra + " on " + mCurPath);
        mPrepared = false;
        if (mp != null) {
            mp.reset();
        }
        try {
            // A listener that returns true takes over the error; it is neither counted nor skipped
            // past.
            if (mListener != null && mListener.onError(what, extra)) {
                return true;
            }
            mErrorCount++;
            // Stops once the run of failures reaches the list size. For example, in a list of 3,
            // three failing files in a row set state 0 and call onLoopStop. An empty list stops on
            // the first error.
            if (mErrorCount >= mFileList.size()) {
                setState(STATE_IDLE);
                if (mListener != null) {
                    mListener.onLoopStop(mErrorCount, mCurPath);
                }
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // playNext may fail at once and come back through onError, and each failure there raises
        // mErrorCount until the check above stops it.
        playNext();
        return true;
    }
}
