package com.elnolix.vlcplayer.util;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Facts about the device the player runs on.
 */
public class AndroidDevices {

    /**
     * True when back and home are not hardware keys, so the system draws a navigation bar.
     */
    public static boolean hasNavBar() {
        return !(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME));
    }
}
