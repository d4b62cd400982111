package com.elnolix.vlcplayer.subtitle;

/**
 * One subtitle cue: shown from start to end, content on the first line and content1 on the
 * second (empty when the cue has one line).
 */
public class Caption {
    public Time start;
    public Time end;
    public String content = "";
    public String content1 = "";

    /**
     * A cue time in milliseconds from the start of the video.
     */
    public static class Time {
        private final int mseconds;

        public Time(int mseconds) {
            this.mseconds = mseconds;
        }

        public int getMseconds() {
            return mseconds;
        }
    }
}
