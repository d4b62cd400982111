package com.elnolix.vlcplayer.subtitle;

import java.util.TreeMap;

/**
 * A parsed subtitle file: its cues keyed and ordered by start time in milliseconds.
 */
public class TimedTextObject {
    public TreeMap<Integer, Caption> captions = new TreeMap<>();
}
