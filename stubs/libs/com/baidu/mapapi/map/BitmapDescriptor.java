// Stands in for com.baidu.mapapi.map.BitmapDescriptor (Baidu Map SDK).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * The picture of a marker.
 */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
