/*
 * Keeps one shared INewPlayerListener that can be given to the cast SDK through getPlayerListener.
 * Each of its callbacks passes the same arguments, unchanged, to every listener added with
 * addPlayerListener, in the order they were added.
 */
package com.elnolix.cloud.cast.manager;

import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.bean.CastBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one player listener given to the cast SDK; it passes every playback event on to the
 * listeners added here.
 */
public class CastManager {
    private static final CastManager INSTANCE = new CastManager();
    /**
     * Copy-on-write lets listeners be added while an event is being delivered; the loop in
     * progress runs over the list as it stood when it began, so a newly added listener first hears
     * the next event.
     */
    private final List<INewPlayerListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Built once with the instance, so getPlayerListener hands out the same object on every call.
     */
    private final INewPlayerListener mPlayerListener = new INewPlayerListener() {
        @Override
        public void onLoading(CastBean castBean) {
            for (INewPlayerListener l : mListeners) l.onLoading(castBean);
        }

        @Override
        public void onStart(CastBean castBean) {
            for (INewPlayerListener l : mListeners) l.onStart(castBean);
        }

        @Override
        public void onPause(CastBean castBean) {
            for (INewPlayerListener l : mListeners) l.onPause(castBean);
        }

        @Override
        public void onCompletion(CastBean castBean, int type) {
            for (INewPlayerListener l : mListeners) l.onCompletion(castBean, type);
        }

        @Override
        public void onStop(CastBean castBean) {
            for (INewPlayerListener l : mListeners) l.onStop(castBean);
        }

        @Override
        public void onSeekComplete(CastBean castBean, int position) {
            for (INewPlayerListener l : mListeners) l.onSeekComplete(castBean, position);
        }

        @Override
        public void onInfo(CastBean castBean, int what, int extra) {
            for (INewPlayerListener l : mListeners) l.onInfo(castBean, what, extra);
        }

        // The SDK has two onInfo forms, one with an int extra and one with a String; both are
        // forwarded as received.
        @Override
        public void onInfo(CastBean castBean, int what, String data) {
            for (INewPlayerListener l : mListeners) l.onInfo(castBean, what, data);
        }

        @Override
        public void onError(CastBean castBean, int what, int extra) {
            for (INewPlayerListener l : mListeners) l.onError(castBean, what, extra);
        }

        @Override
        public void onVolumeChanged(CastBean castBean, float percent) {
            for (INewPlayerListener l : mListeners) l.onVolumeChanged(castBean, percent);
        }

        @Override
        public void onPositionUpdate(CastBean castBean, long duration, long position) {
            for (INewPlayerListener l : mListeners) l.onPositionUpdate(castBean, duration, position);
        }
    };

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public INewPlayerListener getPlayerListener() {
        return mPlayerListener;
    }

    public void addPlayerListener(INewPlayerListener listener) {
        // There is no duplicate check here, so a listener added twice receives every event twice.
        mListeners.add(listener);
    }
}
