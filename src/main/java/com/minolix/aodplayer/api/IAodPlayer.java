/*
 * Defines the playback contract that AodPlayer forwards each call to; its getImpl returns a
 * MediaPlayerImpl as this type. AodPlayer calls startService just before startPlay on the same
 * pool thread, and disconnects the service only when stop returns true.
 */
package com.minolix.aodplayer.api;

import android.app.Activity;
import android.content.Intent;

import com.minolix.aodplayer.MusicConnectListener;
import com.minolix.aodplayer.impl.MediaPlayerImpl;

import java.util.List;

public interface IAodPlayer {
    public void setIntent(Intent intent);

    public void setServiceStopForeGround();

    public String getCurPlayPath();

    public int getCurIndex();

    public void showNotification();

    public List<String> getFileList();

    public boolean rePlay();

    /**
     * Always followed by startPlay on the same pool thread when called through
     * AodPlayer.startPlay.
     */
    public void startService(Activity activity);

    public boolean startPlay(String path);

    boolean pause();

    /**
     * A true result makes AodPlayer call disconnectService.
     */
    boolean stop();

    public boolean playNext();

    public boolean playPre();

    public boolean seekTo(int msec);

    public boolean getIsPlaying();

    public int getCurPosition();

    public int getDuration();

    public int getPlayState();

    public int getPlayMode();

    public void initErrorVal();

    public void setPlayMode(int playMode);

    public void sendPlayStateBrocast();

    public void exit();

    public void setMusicConnectListener(MusicConnectListener musicServiceListener);

    public boolean removeUrl(String path);

    public void showFloatingView();

    public void hideFloatingView();

    public void setFloatingViewCover(String coverPath);

    public void setPlayList(final List<String> pathList, final List<String> uidList);

    public long attachListener(MediaPlayerImpl.MusicPlayerListener musicPlayerListener);

    public void removeListener(long id);
}
