// Stands in for org.videolan.libvlc.interfaces.ILibVLC (libVLC for Android).
package org.videolan.libvlc.interfaces;

/**
 * A libVLC instance, made by the ILibVLCFactory from FactoryManager.
 */
public interface ILibVLC {
    void release();
}
