package com.minolix.aodplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * What MusicService offers its clients through its binder: the playlist, playback control and
 * state, and the floating music view.
 */
public interface MusicConnect extends IInterface {
    void refreshMusicList(List<String> list) throws RemoteException;

    /**
     * Appends the playlist to the given list.
     */
    void getFileList(List<String> list) throws RemoteException;

    int getCurPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    boolean pause() throws RemoteException;

    boolean play(String path) throws RemoteException;

    boolean playNext() throws RemoteException;

    boolean playPre() throws RemoteException;

    boolean rePlay() throws RemoteException;

    boolean seekTo(int msec) throws RemoteException;

    boolean stop() throws RemoteException;

    void showNotifiction() throws RemoteException;

    void sendPlayStateBrocast() throws RemoteException;

    int getPlayState() throws RemoteException;

    void exit() throws RemoteException;

    void setPlayMode(int mode) throws RemoteException;

    int getPlayMode() throws RemoteException;

    void initErrorVal() throws RemoteException;

    String getCurPlayPath() throws RemoteException;

    boolean getIsPlaying() throws RemoteException;

    void setServiceStopForeGround() throws RemoteException;

    int getCurIndex() throws RemoteException;

    void setMusicConnectListener(MusicConnectListener listener) throws RemoteException;

    boolean removeUrl(String url) throws RemoteException;

    void showMusicFloatingView() throws RemoteException;

    void hideMusicFloatingView() throws RemoteException;

    void setMusicFloatingViewCover(String coverUrl) throws RemoteException;

    /**
     * The service side. MusicService runs in the app's process, so clients always get the local
     * object back from asInterface and call it directly.
     */
    abstract class Stub extends Binder implements MusicConnect {
        private static final String DESCRIPTOR = "com.minolix.aodplayer.MusicConnect";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MusicConnect asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof MusicConnect ? (MusicConnect) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
