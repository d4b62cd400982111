/*
 * Callback pair that reports where a thumbnail was written, or why writing it failed.
 */
package com.elnolix.cloud.ui.widget.glide;

public interface GlideCacheListener {
    void success(String path);

    void error(Exception e);
}
