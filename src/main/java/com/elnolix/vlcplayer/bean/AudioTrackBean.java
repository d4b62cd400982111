package com.elnolix.vlcplayer.bean;

import org.videolan.libvlc.MediaPlayer;

/**
 * One audio track of the playing media, and whether it is the one in use.
 */
public class AudioTrackBean {
    public final MediaPlayer.TrackDescription info;
    public boolean selected;

    public AudioTrackBean(MediaPlayer.TrackDescription info) {
        this.info = info;
    }
}
