package com.minolix.aodplayer.floatingview;

/**
 * Told about the floating view's touches: a drag starts, a drag ends at (x, y), or the view is
 * finished with.
 */
public interface FloatingViewListener {
    void onFinishFloatingView();

    void onTouchStart();

    void onTouchFinished(boolean isFinishing, int x, int y);
}
