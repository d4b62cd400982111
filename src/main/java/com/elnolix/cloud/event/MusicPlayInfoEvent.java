/*
 * Mutable bus event, built with the default constructor and then filled through setters: two int
 * state codes, a long play time and a change flag; tag 0. Any field left unset keeps its Java
 * default of 0 or false.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class MusicPlayInfoEvent implements IBus.IEvent {

    private int musicPlayState;  //播放状态
    private long playTime;       //播放时间点

    /**
     * Kept apart from musicPlayState; nothing in this class links the two codes or checks their
     * values.
     */
    private int musicStatus;

    public int getMusicStatus() {
        return musicStatus;
    }

    public void setMusicStatus(int musicStatus) {
        this.musicStatus = musicStatus;
    }

    public int getMusicPlayState() {
        return musicPlayState;
    }

    public void setMusicPlayState(int musicPlayState) {
        this.musicPlayState = musicPlayState;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    private boolean isChange;   //是否切歌

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
