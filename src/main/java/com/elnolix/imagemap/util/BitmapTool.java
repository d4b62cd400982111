package com.elnolix.imagemap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapTool {
    /**
     * Decodes the picture at path scaled down by a power of two until it is no smaller than
     * reqWidth x reqHeight, using at least minSampleSize. Null when it cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, int minSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = Math.max(1, minSampleSize);
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
