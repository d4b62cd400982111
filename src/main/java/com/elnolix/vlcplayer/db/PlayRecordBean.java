package com.elnolix.vlcplayer.db;

/**
 * What the player remembers of a video: whether subtitles are on and which subtitle file.
 */
public class PlayRecordBean {
    public boolean subtitle_onoff;
    public String url;
    public String subtitle_path;

    public PlayRecordBean(boolean subtitle_onoff, String url, String subtitle_path) {
        this.subtitle_onoff = subtitle_onoff;
        this.url = url;
        this.subtitle_path = subtitle_path;
    }
}
