// Stands in for org.videolan.libvlc.FactoryManager (libVLC for Android).
package org.videolan.libvlc;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.ILibVLCFactory;

/**
 * Hands out the libVLC factory by its id.
 */
public class FactoryManager {
    private static final ILibVLCFactory LIBVLC = (context, options) -> new ILibVLC() {
        @Override
        public void release() {
        }
    };

    public static Object getFactory(String factoryId) {
        return ILibVLCFactory.factoryId.equals(factoryId) ? LIBVLC : null;
    }
}
