// Stands in for org.videolan.libvlc.interfaces.ILibVLCFactory (libVLC for Android).
package org.videolan.libvlc.interfaces;

import android.content.Context;

import java.util.List;

public interface ILibVLCFactory {
    String factoryId = ILibVLCFactory.class.getName();

    ILibVLC getFromOptions(Context context, List<String> options);
}
