// Stands in for org.videolan.libvlc.interfaces.IVLCVout (libVLC for Android).
package org.videolan.libvlc.interfaces;

/**
 * The player's video output: whether views are attached, and who is told when their surfaces
 * come and go.
 */
public interface IVLCVout {

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void addCallback(Callback callback);

    boolean areViewsAttached();
}
