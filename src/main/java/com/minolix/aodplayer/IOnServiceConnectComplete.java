package com.minolix.aodplayer;

/**
 * Told when the bound MusicService goes away.
 */
public interface IOnServiceConnectComplete {
    void onServiceDisconnected();
}
