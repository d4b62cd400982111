// Stands in for org.videolan.libvlc.Media (libVLC for Android).
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.ArrayList;
import java.util.List;

/**
 * A file path or URI to play, with its options (":start-time=SECONDS" is honoured).
 */
public class Media {
    final Uri uri;
    final List<String> options = new ArrayList<>();

    public Media(ILibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Media(ILibVLC libVLC, String path) {
        this.uri = Uri.fromFile(new java.io.File(path));
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }

    /** The start time asked for, in milliseconds. */
    long startTime() {
        for (String o : options) {
            if (o.startsWith(":start-time=")) {
                try {
                    return (long) (Double.parseDouble(o.substring(12)) * 1000);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }
}
