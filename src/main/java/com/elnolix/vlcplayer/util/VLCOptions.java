package com.elnolix.vlcplayer.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * The options the player's LibVLC instance is created with.
 */
public class VLCOptions {

    public static ArrayList<String> getLibOptions(Context context) {
        ArrayList<String> options = new ArrayList<>();
        // Streams come from the device over HTTP; a larger cache rides out short stalls.
        options.add("--network-caching=1500");
        // Keeps the pitch when the playback speed is changed.
        options.add("--audio-time-stretch");
        return options;
    }
}
